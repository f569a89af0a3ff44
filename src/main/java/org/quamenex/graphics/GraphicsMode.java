package org.quamenex.graphics;

/**
 * Graphics capability of the terminal. It decides which Query Replies are sent.
 */
public enum GraphicsMode {

	/** No graphics; the default. */
	NONE,
	/** Program symbol sets without vector graphics. */
	PROGRAM_SYMBOLS,
	/** GOCA vector graphics. */
	VECTOR;

	/**
	 * Only VECTOR counts; PROGRAM_SYMBOLS does not enable vector graphics.
	 */
	public boolean isVectorGraphicsEnabled() {
		return this == VECTOR;
	}
}
