/*
 * Feeds hex GOCA orders to a GocaDecoder that draws on a test screen, then checks single pixels,
 * counts of painted pixels and the decoder's current position. Several tests call decode
 * repeatedly on one screen, so later orders draw over earlier ones and inherit the attributes and
 * position they left. Procedure orders go through processProcedureOrders instead of decodeStream.
 */
package org.quamenex.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.quamenex.graphics.Screen.BLACK;
import static org.quamenex.graphics.Screen.CYAN;
import static org.quamenex.graphics.Screen.GREEN;
import static org.quamenex.graphics.Screen.RED;
import static org.quamenex.graphics.Screen.WHITE;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the decoder, each run as a caller runs it. Logical (x, y) is pixel (x, 384 - y);
 * 100 = 0064, 200 = 00C8, 300 = 012C, 400 = 0190, 500 = 01F4, 600 = 0258.
 */
class GocaDecoderTest {

    @Test
    void linesTakeColourTypeAndWidthFromThePositionSet() {
        Screen s = new Screen()
                .decode("0A02 1903 2104 0064 0064 8104 012C 0064")              // red, width 3, from (100,100)
                .decode("2602 0005 1801 1901 C108 0064 00C8 012C 00C8")         // cyan, dotted, width 1
                .decode("1807 E106 0064 012C 3200 A102 0014");                  // solid, relative +50,0 then 0,+20
        assertEquals(RED, s.rgb(200, 284));
        // A width of 3 paints exactly three rows of column 200 around row 284.
        assertEquals(3, s.ink(200, 278, 201, 291));
        assertEquals(CYAN, s.rgb(100, 184));
        int dots = s.ink(100, 184, 301, 185);
        assertTrue(dots > 30 && dots < 90, "dotted line paints " + dots + " of 201 pixels");
        // From (100,300), +50,0 reaches (150,300) and 0,+20 reaches (150,320); pixel (125,84) lies
        // on the first leg and (150,74) on the second.
        assertEquals(CYAN, s.rgb(125, 84));
        assertEquals(CYAN, s.rgb(150, 74));
        assertEquals(150, s.decoder.getCurX());
        assertEquals(320, s.decoder.getCurY());
    }

    @Test
    void markersTakeTheirOwnColourTypeAndSize() {
        Screen s = new Screen().decode("0A05 0702 2908 1B04 C204 0064 0064");  // solid square, size 4
        // A solid square of size 4 fills 2*4+1 = 9 by 9 = 81 pixels centred on (100,284), so x 106
        // stays black.
        assertEquals(81, s.ink(96, 280, 105, 289));
        assertEquals(RED, s.rgb(100, 284));
        assertEquals(BLACK, s.rgb(106, 284));
        s.decode("290A 8204 00C8 0064");                                        // circles at (100,100), (200,100)
        // An outlined circle of radius 4 has its rim at x 204 and leaves its centre (200,284)
        // black.
        assertEquals(RED, s.rgb(204, 284));
        assertEquals(BLACK, s.rgb(200, 284));
    }

    @Test
    void arcsFollowTheBoxAndTheMultiplier() {
        Screen s = new Screen().decode("0A06 2200 0000 0000 0028 0014");         // yellow, box 40 by 20
        s.decode("C608 0064 0064 0100 0000");                                   // outline at (100,100)
        assertEquals(BLACK, s.rgb(100, 284));
        // The 40 by 20 box gives a half-width of 20, so the outline passes near x 120 while the
        // centre stays black.
        assertTrue(s.ink(115, 280, 125, 289) > 0);
        s.decode("C706 012C 0064 0200");                                        // filled, twice the box
        assertEquals(0xFFFF00, s.rgb(300, 284));
        // Twice the box is 80 by 40, half-width 40: x 335 is inside the fill and 345 outside.
        assertEquals(0xFFFF00, s.rgb(335, 284));
        assertEquals(BLACK, s.rgb(345, 284));
        s.decode("2104 01F4 0064 8702 0100");                                   // filled at the position
        assertEquals(0xFFFF00, s.rgb(515, 284));
        // Pixel (500,298) is logical y 86, 14 below the centre and beyond the half-height of 10.
        assertEquals(BLACK, s.rgb(500, 298));
        s.decode("2104 0258 0064 8604 0100 0000");                              // outline at the position
        assertEquals(BLACK, s.rgb(600, 284));
        assertTrue(s.ink(595, 270, 605, 280) > 0);
    }

    @Test
    void filletsCurveTowardTheInnerPoints() {
        Screen s = new Screen().decode("C50C 0064 0064 00C8 00C8 012C 0064");
        // With one inner point the fillet is one quadratic from (100,100) via (200,200) to
        // (300,100); at x 200 it peaks at y 150, row 234, short of the inner point at row 184.
        assertTrue(s.ink(200, 232, 201, 237) > 0);                              // the curve's top
        assertEquals(BLACK, s.rgb(200, 184));                                   // not the inner point
        // At x 150 the curve is at y 137.5, near row 246, whereas the straight polyline would be
        // at y 150, row 234.
        assertTrue(s.ink(150, 244, 151, 250) > 0);
        assertEquals(BLACK, s.rgb(150, 234));                                   // not the polyline
        s.decode("8504 0190 0064");                                             // straight, from (300,100)
        assertEquals(GREEN, s.rgb(350, 284));
    }

    @Test
    void areasAreFilledWithThePatternAndOutlinedOnRequest() {
        Screen s = new Screen()
                .decode("0A02 0809 6840 C114 0064 0064 00C8 0064 00C8 00C8 0064 00C8 0064 0064 6000")
                .decode("2810 6800 C114 012C 0064 0190 0064 0190 00C8 012C 00C8 012C 0064 6000");
        // The vertical-line tile repeats from pixel 0, so column 152, a multiple of 4, is painted
        // and 150 is not.
        assertEquals(RED, s.rgb(152, 234));                                     // vertical lines
        assertEquals(BLACK, s.rgb(150, 234));
        assertEquals(RED, s.rgb(150, 184));                                     // boundary
        assertEquals(RED, s.rgb(350, 234));                                     // solid
        // x 400 is the right edge of the second square, which the fill alone leaves unpainted.
        assertEquals(BLACK, s.rgb(400, 234));                                   // no boundary
    }

    @Test
    void imagesPaintTheirSetBits() {
        Screen s = new Screen().decode("0A07 D100 0064 0064 0010 0002 9204 FF00 8101 9100");
        assertEquals(WHITE, s.rgb(107, 284));
        assertEquals(BLACK, s.rgb(108, 284));
        assertEquals(WHITE, s.rgb(100, 285));
        assertEquals(BLACK, s.rgb(101, 285));
        assertEquals(WHITE, s.rgb(115, 285));
        // FF 00 sets x 100..107 of row 284 and 81 01 sets x 100, 107 and 115 of row 285: 8 + 3 =
        // 11 pixels.
        assertEquals(11, s.ink());
    }

    @Test
    void textFollowsTheBoxDirectionAndAngle() {
        Screen s = new Screen().decode("0A07 3304 0012 0020 C306 0064 0064 C8C9"); // "HI" in 18 by 32
        Screen ref = new Screen();
        // Row 252 is 284 - 32, so the decoder puts the bottom of the 32-high cell on logical y
        // 100.
        ref.plane.drawVectorText(100, 252, "HI", Color.WHITE, 18, 32, 1, 0);
        for (int y = 252; y < 284; y++)
            for (int x = 100; x < 136; x++)
                assertEquals(ref.rgb(x, y), s.rgb(x, y));
        int box = s.ink(100, 252, 136, 284);
        assertTrue(s.ink(100, 252, 118, 284) > 0 && s.ink(118, 252, 136, 284) > 0);

        s.decode("3A02 C306 012C 0064 C8C9");                                   // downward
        int down = s.ink(300, 252, 318, 316);
        assertTrue(s.ink(300, 284, 318, 316) > 0);

        s.decode("3A01 3404 0000 0001 C306 01F4 0064 C8C9");                    // turned 90 degrees
        int turned = s.ink(466, 246, 502, 286);
        // Turned 90 degrees about (500,284), the text rises above that point and lies left of it.
        assertTrue(s.ink(466, 246, 502, 266) > 0 && s.ink(466, 266, 502, 286) > 0);
        assertEquals(s.ink(), box + down + turned);
    }

    @Test
    void anOrderSplitAcrossCallsIsDrawnOnceWhole() {
        Screen s = new Screen().decode("C1");
        s.decode("08 0064 0064 012C 0064");
        // The line is drawn once the rest of its bytes arrive: 201 pixels from x 100 to 300.
        assertEquals(201, s.ink(100, 284, 301, 285));
        s.decode("0A02 2104 0064 0064 A104 14");                                // relative: (120,100), (140,100)
        assertEquals(201, s.ink());
        s.decode("00 1400");
        assertEquals(140, s.decoder.getCurX());
        // Only the relative segments up to x 140 are red; the earlier green line shows from 141
        // on.
        assertEquals(RED, s.rgb(140, 284));
        assertEquals(GREEN, s.rgb(141, 284));
    }

    @Test
    void procedureOrdersClearDrawAndResetAtBeginSegment() {
        Screen s = new Screen().decode("0A02 C108 0064 0064 012C 0064");
        proc(s, "0A");
        assertEquals(0, s.ink());
        assertEquals(0, s.decoder.getCurX());
        proc(s, "210A C108 0064 00C8 012C 00C8");
        assertEquals(GREEN, s.rgb(200, 184));
        proc(s, "2114 0A02 7006 0000 0000 0006 C108 0064 012C 012C 012C");      // attributes kept
        assertEquals(RED, s.rgb(200, 84));
        proc(s, "2114 0A02 7006 0000 0000 0000 C108 0064 015E 012C 015E");      // attributes reset
        assertEquals(GREEN, s.rgb(200, 34));
    }

    @Test
    void aBadCallKeepsTheSplitOrderForTheNext() {
        Screen s = new Screen().decode("C108 0064");
        // A null buffer and a range past the array's end must both leave the two pending bytes
        // intact.
        s.decoder.decodeStream(null, 0, 4);
        s.decoder.decodeStream(new byte[4], 2, 4);
        s.decode("0064 012C 0064");
        assertEquals(201, s.ink());
    }

    private static void proc(Screen s, String orders) {
        byte[] b = Screen.hex(orders);
        s.decoder.processProcedureOrders(b, 0, b.length);
    }
}
