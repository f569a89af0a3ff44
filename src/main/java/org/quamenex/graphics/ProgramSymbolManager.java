package org.quamenex.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the loaded program symbol sets by their LCID and paints their symbols.
 *
 * Slots 0..190 of a set hold the code points 0x40..0xFE.
 */
public class ProgramSymbolManager {

	/** Code point of slot 0. */
	private static final int FIRST_CODE = 0x40;

	/**
	 * ConcurrentHashMap lets sets be added while symbols are drawn, and it takes no null LCID.
	 */
	private final Map<Integer, ProgramSymbolSet> sets = new ConcurrentHashMap<>();

	/** Keep a set under its LCID, in place of any set already there. */
	public void addSymbolSet(ProgramSymbolSet set) {
		sets.put(set.getLcid(), set);
	}

	/**
	 * Paint the symbol of code from the set whose LCID is charSet, scaled to
	 * the w by h cell at (x, y).
	 *
	 * @return false, having painted nothing, when the set or the slot is missing.
	 */
	public boolean drawSymbol(Graphics2D g, int charSet, int code, int x, int y, int w, int h,
	                          Color fg, Color bg) {
		ProgramSymbolSet set = sets.get(charSet);
		if (set == null)
			return false;
		// Code 0x40 is slot 0 and 0xFE is slot 190; 0xC1 looks up slot 129.
		ProgramSymbolSet.SymbolSlot slot = set.getSlot(code - FIRST_CODE);
		if (slot == null)
			return false;
		slot.draw(g, x, y, w, h, fg, bg);
		return true;
	}
}
