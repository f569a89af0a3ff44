/*
 * Tests how a ProgramSymbolManager draws loaded symbol bitmaps, both through a GocaDecoder on a
 * Screen and through direct drawSymbol calls. Each helper builds a set with one slot and installs
 * it in a fresh manager, and the tests then check the Screen's image pixels.
 */
package org.quamenex.graphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.quamenex.graphics.Screen.BLACK;
import static org.quamenex.graphics.Screen.GREEN;
import static org.quamenex.graphics.Screen.RED;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ProgramSymbolManagerTest {

    /** A set under lcid with one slot loaded for code, a bitmap of width by height pixels. */
    private static ProgramSymbolSet set(int lcid, boolean triplePlane, int code, byte[] pixels, int width, int height) {
        ProgramSymbolSet set = new ProgramSymbolSet(triplePlane);
        set.setLcid(lcid);
        // Slots are indexed from code 0x40, so code 0xC1 lands in slot 0x81.
        set.setSlot(code - 0x40, new ProgramSymbolSet.SymbolSlot(width, height, pixels, triplePlane));
        return set;
    }

    private static Screen screenWith(ProgramSymbolSet set) {
        Screen s = new Screen();
        ProgramSymbolManager psm = new ProgramSymbolManager();
        psm.addSymbolSet(set);
        s.decoder.setProgramSymbolManager(psm);
        return s;
    }

    @Test
    void aSinglePlaneSymbolPaintsInTheCurrentColourAndAMissingSlotFallsBack() {
        byte[] diagonal = new byte[9 * 16];
        // Marks column y % 9 in each row, so rows 9 to 15 wrap back to columns 0 to 6.
        for (int y = 0; y < 16; y++) diagonal[y * 9 + y % 9] = 1;
        // Position 0x0064 is 100 for both coordinates, so the cell's 16 rows are 268 to 283,
        // ending at 384 - 100 = 284.
        Screen s = screenWith(set(0x41, false, 0xC1, diagonal, 9, 16)).decode("0A02 3841 C306 0064 0064 C1C2");
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 9; x++)
                assertEquals(x == y % 9 ? RED : BLACK, s.rgb(100 + x, 268 + y));
        Screen ref = new Screen();
        // The second code has no slot, so it must match a vector "B" drawn one cell to the right.
        ref.plane.drawVectorText(109, 268, "B", Color.RED, 9, 16, 1, 0);
        // Keeps the comparison from passing on two blank images.
        assertTrue(ref.ink() > 0);
        // 611 = 720 - 109, so every column right of the symbol cell is compared.
        assertArrayEquals(ref.image.getRGB(109, 0, 611, 384, null, 0, 611), s.image.getRGB(109, 0, 611, 384, null, 0, 611));
    }

    @Test
    void aTriplePlaneSymbolPaintsEachPixelInItsOwnColour() {
        // The 3x1 bitmap stretches over the 9-pixel cell at three pixels per source pixel, so
        // values 1, 2 and 4 are probed at their centres 101, 104 and 107.
        Screen s = screenWith(set(0x42, true, 0xC1, new byte[]{1, 2, 4}, 3, 1)).decode("0A07 3842 C305 0064 0064 C1");
        assertEquals(RED, s.rgb(101, 275));
        assertEquals(GREEN, s.rgb(104, 275));
        assertEquals(0x0000FF, s.rgb(107, 275));
    }

    @Test
    void setsAreFoundByLcidAndSlotsByCodeFrom0x40() {
        byte[] dot = {1};
        ProgramSymbolManager psm = new ProgramSymbolManager();
        psm.addSymbolSet(set(0x41, false, 0x40, dot, 1, 1));
        ProgramSymbolSet last = set(0x41, false, 0xFE, dot, 1, 1);
        psm.addSymbolSet(last);                                                 // takes the place of the first
        Screen s = new Screen();
        assertFalse(psm.drawSymbol(s.plane.getGraphics(), 0x41, 0x40, 0, 0, 9, 16, Color.RED, null));
        assertFalse(psm.drawSymbol(s.plane.getGraphics(), 0x42, 0xFE, 0, 0, 9, 16, Color.RED, null));
        assertEquals(0, s.ink());
        // A 1x1 dot scaled to the 9x16 cell fills all 144 pixels.
        assertTrue(psm.drawSymbol(s.plane.getGraphics(), 0x41, 0xFE, 0, 0, 9, 16, Color.RED, null));
        assertEquals(9 * 16, s.ink());
        // The manager sees a slot added to the stored set after addSymbolSet.
        last.setSlot(0, last.getSlot(0xFE - 0x40));
        assertTrue(psm.drawSymbol(s.plane.getGraphics(), 0x41, 0x40, 20, 0, 9, 16, Color.RED, null));
    }
}
