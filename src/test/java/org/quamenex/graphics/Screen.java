package org.quamenex.graphics;

import java.awt.image.BufferedImage;
import java.util.HexFormat;

/**
 * An 80x24 screen of 9x16 cells on a black 720x384 image, so that one logical unit is one pixel:
 * logical (x, y) lands on pixel (x, 384 - y).
 */
class Screen {
    static final int RED = 0xFF0000, GREEN = 0x00FF00, CYAN = 0x00FFFF, WHITE = 0xFFFFFF, BLACK = 0;

    /**
     * 720 x 384 is exactly 80 x 24 cells of 9 x 16 pixels.
     */
    final BufferedImage image = new BufferedImage(720, 384, BufferedImage.TYPE_INT_RGB);
    final GraphicsPlane plane = new GraphicsPlane(image, 80, 24);
    final GocaDecoder decoder = new GocaDecoder(plane);

    Screen() {
        plane.clear();
    }

    static byte[] hex(String orders) {
        // Spaces only group the orders for reading, and parseHex needs an even count of hex
        // digits.
        return HexFormat.of().parseHex(orders.replace(" ", ""));
    }

    Screen decode(String orders) {
        byte[] b = hex(orders);
        decoder.decodeStream(b, 0, b.length);
        return this;
    }

    int rgb(int x, int y) {
        // The mask drops the alpha byte getRGB adds, so results compare with the constants above.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    /** Counts the pixels of [x0, x1) x [y0, y1) that are not black. */
    int ink(int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (rgb(x, y) != BLACK) n++;
        return n;
    }

    int ink() {
        return ink(0, 0, image.getWidth(), image.getHeight());
    }
}
