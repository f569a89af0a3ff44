/*
 * Drives GraphicsPlane directly, one fresh test screen per case, and reads pixels back. It checks
 * the unit-to-pixel mapping, which line types and fill patterns leave gaps, marker shapes through
 * eight probe points, image data shorter than its height, the leftward and upward text directions,
 * and that fillets pass through edge midpoints rather than inner points.
 */
package org.quamenex.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.quamenex.graphics.Screen.BLACK;
import static org.quamenex.graphics.Screen.RED;
import static org.quamenex.graphics.Screen.WHITE;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GraphicsPlaneTest {

    @Test
    void mappingScalesNineBySixteenUnitsPerCellAndTurnsYUp() {
        GraphicsPlane p = new Screen().plane;
        assertEquals(100, p.mapX(100));
        assertEquals(284, p.mapY(100));
        assertEquals(384, p.mapY(0));
        GraphicsPlane big = new GraphicsPlane(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), 80, 24);
        // 800 * 5 / 720 = 5.56 rounds to 6, and 600 - 5 * 600 / 384 = 600 - 7.81 rounds to 592.
        assertEquals(6, big.mapX(5));                                           // 5.56
        assertEquals(592, big.mapY(5));                                         // 592.19
    }

    @Test
    void onlyTheDashedLineTypesLeaveGaps() {
        for (int type = 0; type <= 8; type++) {
            Screen s = new Screen();
            s.plane.drawLine(100, 100, 300, 100, Color.RED, type, 0);
            int painted = s.ink(0, 99, 720, 102);
            // Width 0 still gives a one-pixel stroke, so a solid line paints all 201 pixels from x
            // 100 to 300; types 0, 7 and 8 must come out solid.
            if (type == 0 || type == 7 || type == 8)
                assertEquals(201, painted, "type " + type);
            else
                assertTrue(painted > 20 && painted < 190, "type " + type + " paints " + painted);
        }
    }

    @Test
    void patternsShadeTheirWayAndLeaveTheirGapsAlone() {
        int last = 64 * 64;
        for (int pattern = 0; pattern <= 0x11; pattern++) {
            Screen s = new Screen();
            s.plane.getGraphics().setColor(Color.WHITE);
            // The white background shows that the tile's transparent gaps leave what was there
            // untouched.
            s.plane.getGraphics().fillRect(0, 0, 720, 384);
            s.plane.fillArea(new int[]{0, 64, 64, 0}, new int[]{0, 0, 64, 64}, 4, Color.RED, pattern, false, null, 0, 1);
            int red = 0;
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++) {
                    int c = s.rgb(x, y);
                    assertTrue(c == RED || c == WHITE);
                    if (c == RED) red++;
                }
            if (pattern == 0x0F) {
                assertEquals(0, red);
            } else if (pattern >= 1 && pattern <= 8) {
                assertTrue(red > 0 && red < last, "pattern " + pattern + " paints " + red);
                // Each denser dither step must paint fewer pixels than the one before, so last
                // starts at the whole 64 by 64 square.
                last = red;
            } else if (pattern == 9 || pattern == 0x0A) {
                // Every fourth column or row of the square is 16 lines of 64 pixels; (4,5) and
                // (4,6) share column 4, so both are red only for vertical lines.
                assertEquals(64 * 16, red);
                assertEquals(pattern == 9, s.rgb(4, 5) == RED && s.rgb(4, 6) == RED);
            } else if (pattern >= 0x0B && pattern <= 0x0E) {
                int dy = pattern <= 0x0C ? -1 : 1;                              // bottom left to top right, or down
                // A diagonal tile keeps x + y or x - y fixed, so the matching neighbour of (10,10)
                // is (11,9) for one slant and (11,11) for the other.
                assertEquals(s.rgb(10, 10), s.rgb(11, 10 + dy));
                assertNotEquals(s.rgb(10, 10), s.rgb(11, 10 - dy));
            } else {
                assertEquals(64 * 64, red, "pattern " + pattern);
            }
        }
    }

    @Test
    void markersDrawTheirOwnShapeAndFallBackToTheCross() {
        // Probes around the centre: right tip, centre, top tip, corner, on the right arm, and three
        // off the axes; a 1 says that the shape paints the probe.
        int[][] probes = {{5, 0}, {0, 0}, {0, -5}, {5, 5}, {2, 0}, {4, -4}, {3, -4}, {3, -3}};
        String[] want = {
                "01000101", "01000101",                                         // cross
                "11101000", "10100000", "10110000",                             // plus, diamond, square
                "01100000", "11101101",                                         // six- and eight-pointed stars
                "01001000", "11111111",                                         // solid diamond, solid square
                "01001001", "10100010",                                         // dot, circle
                "01000101"};                                                    // any other: cross
        for (int type = 0; type < want.length; type++) {
            Screen s = new Screen();
            s.plane.drawMarker(100, 100, type, 5, Color.RED);
            StringBuilder got = new StringBuilder();
            for (int[] p : probes)
                got.append(s.rgb(100 + p[0], 100 + p[1]) == RED ? '1' : '0');
            // For the cross at size 5, dx and dy are round(5 cos 45) = 4, so rays end at (±4,±4):
            // probes (4,-4) and (3,-3) fall on them but (5,5) and (3,-4) do not, giving 01000101.
            assertEquals(want[type], got.toString(), "type " + type);
        }
    }

    @Test
    void imageRowsThatTheDataLacksAreLeftAlone() {
        Screen s = new Screen();
        s.plane.drawImage(10, 10, 12, 4, new byte[]{(byte) 0x80, 0x10, (byte) 0xFF}, Color.WHITE);
        assertEquals(WHITE, s.rgb(10, 10));
        assertEquals(WHITE, s.rgb(21, 10));
        // Width 12 needs two bytes per row, so three bytes hold only row 0: 0x80 sets x 10 and
        // 0x10, bit 3 of the second byte, sets x 21.
        assertEquals(2, s.ink());
    }

    @Test
    void textCellsRunLeftAndUpward() {
        Screen left = new Screen(), up = new Screen();
        left.plane.drawVectorText(100, 100, "II", Color.WHITE, 9, 16, GocaConstants.CD_RL, 0);
        assertTrue(left.ink(91, 100, 100, 116) > 0);
        // Right to left puts the second cell at x 91, so all ink lies between 91 and 108.
        assertEquals(left.ink(), left.ink(91, 100, 109, 116));
        up.plane.drawVectorText(100, 100, "II", Color.WHITE, 9, 16, GocaConstants.CD_BT, 0);
        assertTrue(up.ink(100, 84, 109, 100) > 0);
        assertEquals(up.ink(), up.ink(100, 84, 109, 116));
    }

    @Test
    void filletsPassThroughTheMidpointsOfInnerEdges() {
        Screen s = new Screen();
        s.plane.drawFillet(new int[]{0, 100, 200, 300}, new int[]{200, 100, 100, 200}, 4, Color.RED, 7, 1);
        // The segments join at (150,100), the midpoint of the inner edge from (100,100) to
        // (200,100), and the last one ends on (300,200).
        assertEquals(RED, s.rgb(150, 100));                                     // midpoint of the inner edge
        assertEquals(BLACK, s.rgb(100, 100));                                   // an inner point itself
        assertEquals(RED, s.rgb(300, 200));
    }
}
