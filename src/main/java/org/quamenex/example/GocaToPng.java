package org.quamenex.example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;

import javax.imageio.ImageIO;

import org.quamenex.datastream.QueryReplyBuilder;
import org.quamenex.graphics.GocaDecoder;
import org.quamenex.graphics.GraphicsMode;
import org.quamenex.graphics.GraphicsPlane;
import org.quamenex.screen.ScreenBuffer;

/**
 * Draws a file of GOCA drawing orders on an 80x24 screen of 9x16 cells, writes it as a PNG, and
 * prints the VECTOR mode Query Replies for that screen in hex.
 *
 * <p>Run as {@code java -cp target/classes org.quamenex.example.GocaToPng ORDERS.bin OUT.png}.
 */
public class GocaToPng {

    public static void main(String[] args) throws IOException {
        // Exits with status 2 unless given exactly an orders file and an output file.
        if (args.length != 2) {
            System.err.println("usage: GocaToPng ORDERS.bin OUT.png");
            System.exit(2);
        }
        byte[] orders = Files.readAllBytes(Path.of(args[0]));

        // 80 columns of 9 pixels by 24 rows of 16 gives 720 by 384, so one device unit is one
        // pixel.
        BufferedImage image = new BufferedImage(80 * 9, 24 * 16, BufferedImage.TYPE_INT_RGB);
        GraphicsPlane plane = new GraphicsPlane(image, 80, 24);
        plane.clear();
        new GocaDecoder(plane).decodeStream(orders, 0, orders.length);
        ImageIO.write(image, "png", new File(args[1]));

        QueryReplyBuilder replies = new QueryReplyBuilder(new ScreenBuffer(80, 24), GraphicsMode.VECTOR);
        // Prints the Query Reply field for the same 80 by 24 screen as upper-case hex bytes split
        // by spaces.
        System.out.println(HexFormat.ofDelimiter(" ").withUpperCase().formatHex(replies.buildAllQueryReplies(80, 24, 0)));
    }
}
