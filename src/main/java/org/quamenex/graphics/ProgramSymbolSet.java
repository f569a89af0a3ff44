package org.quamenex.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Container for a downloaded program symbol set.
 *
 * Structure:
 *   LCID
 *   191 numbered slots (0..190). Each slot may be null/undefined OR carry
 *   a rectangular bitmap stored as one byte per pixel, row by row.
 *   A zero byte is background; for single plane sets any other value is
 *   foreground, for triple plane sets the value carries its own color
 *   (bit0=red, bit1=green, bit2=blue).
 */
public class ProgramSymbolSet {

	/** Number of defined slots. 0..190 inclusive. */
	public static final int NUM_SLOTS = 191;

	private int lcid = 0;
	private final boolean triplePlane;
	private final SymbolSlot[] slots = new SymbolSlot[NUM_SLOTS];

	public ProgramSymbolSet(boolean triplePlane) {
		this.triplePlane = triplePlane;
	}

	public int getLcid() {
		return lcid;
	}

	public void setLcid(int lcid) {
		this.lcid = lcid;
	}

	public boolean isTriplePlane() {
		return triplePlane;
	}

	/** Clear every slot. */
	public void clear() {
		for (int i = 0; i < NUM_SLOTS; i++)
			slots[i] = null;
	}

	public void clearSlot(int index) {
		// Out of range indexes are silently ignored, as in setSlot; getSlot returns null for them.
		if (index < 0 || index >= NUM_SLOTS)
			return;
		slots[index] = null;
	}

	public void setSlot(int index, SymbolSlot slot) {
		if (index < 0 || index >= NUM_SLOTS)
			return;
		slots[index] = slot;
	}

	public SymbolSlot getSlot(int index) {
		if (index < 0 || index >= NUM_SLOTS)
			return null;
		return slots[index];
	}

	/**
	 * One loaded slot.
	 */
	public static class SymbolSlot {
		private final int width;
		private final int height;
		/** One byte per pixel, row by row; zero means background. */
		private final byte[] pixels;
		private final boolean triplePlane;

		// Cached rendering
		private BufferedImage cachedImage;
		private int cachedFgRgb = -1;
		private int cachedBgRgb = -1;

		public SymbolSlot(int width, int height, byte[] pixels, boolean triplePlane) {
			// A non-positive width or height falls back to a 9 by 16 cell, so the image is never
			// created with a zero dimension.
			this.width       = width  > 0 ? width  : 9;
			this.height      = height > 0 ? height : 16;
			this.pixels      = pixels;
			this.triplePlane = triplePlane;
		}

		public int getWidth()  { return width;  }
		public int getHeight() { return height; }

		public byte[] getPixelData() { return pixels; }

		public boolean isTriplePlane() { return triplePlane; }

		/**
		 * Render the slot to a BufferedImage. For single plane sets the image
		 * is in fgColor on bgColor background. For triple plane sets each
		 * pixel paints in its own color over bgColor.
		 *
		 * The image is cached per (fgRgb, bgRgb) combination; the returned
		 * image must be treated as read-only.
		 */
		public synchronized BufferedImage getImage(Color fgColor, Color bgColor) {
			// A null foreground falls back to opaque white and a null background to fully
			// transparent (0), so a null bgColor leaves background pixels clear.
			int fgRgb = (fgColor != null) ? fgColor.getRGB() : 0xffffffff;
			int bgRgb = (bgColor != null) ? bgColor.getRGB() : 0;

			// The cache holds only the last colour pair; alternating between two pairs rebuilds
			// the image every call.
			if (cachedImage != null && cachedFgRgb == fgRgb && cachedBgRgb == bgRgb) {
				return cachedImage;
			}

			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			int[] argb = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index, e.g. width 9 puts (x=2, y=1) at 11.
					int px = y * width + x;
					// Pixels beyond the end of a short array are read as background, so a
					// truncated bitmap still renders at full size without throwing.
					int idx = (px < pixels.length) ? (pixels[px] & 0xff) : 0;
					if (idx == 0) {
						argb[px] = bgRgb;
					} else if (!triplePlane) {
						argb[px] = fgRgb;
					} else {
						// Idx value carries its own RGB triad: bit0=red, bit1=green, bit2=blue.
						int r = ((idx & 0x01) != 0) ? 0xff : 0x00;
						int g = ((idx & 0x02) != 0) ? 0xff : 0x00;
						int b = ((idx & 0x04) != 0) ? 0xff : 0x00;
						// Triple plane pixels are always fully opaque and ignore fgColor; only
						// bits 0 to 2 count, so a value of 8 is black, not background.
						argb[px] = 0xff000000 | (r << 16) | (g << 8) | b;
					}
				}
			}
			img.setRGB(0, 0, width, height, argb, 0, width);
			cachedImage = img;
			cachedFgRgb = fgRgb;
			cachedBgRgb = bgRgb;
			return img;
		}

		/**
		 * Convenience: draw this slot at (x, y) within a target rectangle
		 * of (cellW × cellH). The slot scales to fit the cell.
		 */
		public void draw(Graphics2D g, int x, int y, int cellW, int cellH,
		                 Color fgColor, Color bgColor) {
			BufferedImage img = getImage(fgColor, bgColor);
			if (img == null)
				return;
			// Scales the cached image to cellW by cellH regardless of the slot's own size.
			g.drawImage(img, x, y, cellW, cellH, null);
		}
	}

}
