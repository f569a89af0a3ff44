/*
 * Checks the Query Reply structured field that QueryReplyBuilder builds for an 80 by 24
 * ScreenBuffer. Each test splits the field with replies() and compares codes, lengths and exact
 * bodies. It covers the full set per GraphicsMode, a requested subset answered in the asked order
 * with 0xFF null replies, and which replies follow the effective size rather than the buffer
 * maximum.
 */
package org.quamenex.datastream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.quamenex.graphics.GocaConstants;
import org.quamenex.graphics.GraphicsMode;
import org.quamenex.screen.ScreenBuffer;

class QueryReplyBuilderTest {

    private static final ScreenBuffer SCREEN = new ScreenBuffer(80, 24);
    private static final int[] BASE = {0x80, 0x81, 0x84, 0x85, 0x86, 0x87, 0x88, 0x95, 0xA6};
    /**
     * 0xB3 appears four times because the vector mode answers with four replies of that code in a
     * row.
     */
    private static final int[] VECTOR = {0x80, 0x81, 0x84, 0x85, 0x86, 0x87, 0x88, 0x95, 0xA6,
            0x8C, 0x99, 0xA8, 0xB0, 0xB1, 0xB2, 0xB3, 0xB3, 0xB3, 0xB3, 0xB4, 0xB6};

    /** Splits a Query Reply structured field into its replies, each as its code and body. */
    private static List<byte[]> replies(byte[] sf) {
        assertEquals(0x88, sf[0] & 0xFF);
        List<byte[]> out = new ArrayList<>();
        int pos = 1;
        while (pos < sf.length) {
            // Each reply opens with a two-byte length that counts itself, then 0x81 and the code;
            // in 88 0004 81FF the length 4 spans 0004, 81 and FF, so the kept slice is just FF.
            int len = ((sf[pos] & 0xFF) << 8) | (sf[pos + 1] & 0xFF);
            assertEquals(0x81, sf[pos + 2] & 0xFF);
            out.add(Arrays.copyOfRange(sf, pos + 3, pos + len));
            pos += len;
        }
        // Ending exactly on the last byte proves the lengths tile the whole field.
        assertEquals(sf.length, pos);
        return out;
    }

    private static int[] codes(List<byte[]> replies) {
        return replies.stream().mapToInt(r -> r[0] & 0xFF).toArray();
    }

    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    @Test
    void everyModeSendsItsRepliesAndTheSummaryNamesThem() {
        for (GraphicsMode mode : GraphicsMode.values()) {
            List<byte[]> r = replies(new QueryReplyBuilder(SCREEN, mode).buildAllQueryReplies(80, 24, 0));
            int[] codes = codes(r);
            assertArrayEquals(mode == GraphicsMode.VECTOR ? VECTOR : BASE, codes, mode.name());
            TreeSet<Integer> summary = new TreeSet<>();
            // The summary lists codes after its own code byte; comparing sets lets the four 0xB3
            // replies count once and includes 0x80 itself.
            for (int i = 1; i < r.get(0).length; i++) summary.add(r.get(0)[i] & 0xFF);
            assertEquals(new TreeSet<>(Arrays.stream(codes).boxed().toList()), summary, mode.name());
            assertEquals(mode == GraphicsMode.PROGRAM_SYMBOLS ? 66 : 24, r.get(3).length, mode.name());
        }
        List<byte[]> r = replies(new QueryReplyBuilder(SCREEN, GraphicsMode.VECTOR).buildAllQueryReplies(80, 24, 0));
        byte[] gcolor = r.get(19);
        // Index 19 of VECTOR is 0xB4: a code byte, nine header bytes, then sixteen six-byte colour
        // entries from offset 10.
        assertEquals(1 + 9 + 16 * 6, gcolor.length);
        for (int i = 0; i < 16; i++) {
            Color c = GocaConstants.GOCA_COLORS[i];
            byte[] entry = {0, (byte) i, (byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), 0};
            assertArrayEquals(entry, Arrays.copyOfRange(gcolor, 10 + 6 * i, 16 + 6 * i));
        }
    }

    @Test
    void requestedRepliesComeInTheOrderAskedWithNullRepliesForWhatTheModeLacks() {
        byte[] asked = {(byte) 0x86, (byte) 0xB0, 0x12, (byte) 0x81, (byte) 0xA1, (byte) 0xB3};
        QueryReplyBuilder none = new QueryReplyBuilder(SCREEN);
        assertArrayEquals(new int[]{0x86, 0xFF, 0xFF, 0x81, 0xFF, 0xFF}, codes(replies(none.buildQueryReplies(asked, 80, 24, 0))));
        assertArrayEquals(hex("88 0004 81FF"), none.buildQueryReplies(new byte[]{0x12}, 80, 24, 0));
        QueryReplyBuilder vector = new QueryReplyBuilder(SCREEN, GraphicsMode.VECTOR);
        // One asked code can bring several replies: 0xA1 is answered by 0xA8 and 0xB3 by four 0xB3
        // replies, while 0x12 still gets one 0xFF.
        assertArrayEquals(new int[]{0x86, 0xB0, 0xFF, 0x81, 0xA8, 0xB3, 0xB3, 0xB3, 0xB3},
                codes(replies(vector.buildQueryReplies(asked, 80, 24, 0))));
        assertArrayEquals(vector.buildAllQueryReplies(80, 24, 0), vector.buildQueryReplies(new byte[0], 80, 24, 0));
    }

    @Test
    void sizesComeFromTheEffectiveScreenAndPartitionsFromTheMaximum() {
        byte[] asked = {(byte) 0x81, (byte) 0x84, (byte) 0xA6};
        List<byte[]> r = replies(new QueryReplyBuilder(SCREEN).buildQueryReplies(asked, 132, 27, 0));
        // 0084 and 001B are the effective 132 by 27 passed in, not the buffer's 80 by 24.
        assertArrayEquals(hex("81 0100 0084 001B 01 000A02E5 0002006F 090C 0DEC"), r.get(0));
        // 0780 is 1920, that is 80 times 24 from the ScreenBuffer, even though the effective
        // screen is 132 by 27.
        assertArrayEquals(hex("84 00 0780 00"), r.get(1));
        assertArrayEquals(hex("A6 0000 0B 01 00 0050 0018 0084 001B"), r.get(2));
    }
}
