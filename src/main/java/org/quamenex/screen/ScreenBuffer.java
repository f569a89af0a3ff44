package org.quamenex.screen;

/**
 * The terminal's screen size, in columns and rows.
 */
public class ScreenBuffer {
    private final int maxCols;
    private final int maxRows;

    /**
     * This is the maximum size; callers pass the effective size to the Query Reply builder on
     * their own.
     */
    public ScreenBuffer(int maxCols, int maxRows) {
        this.maxCols = maxCols;
        this.maxRows = maxRows;
    }

    public int getMaxCols() {
        return maxCols;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
