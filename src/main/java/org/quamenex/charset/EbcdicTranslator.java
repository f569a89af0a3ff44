package org.quamenex.charset;

import java.nio.charset.Charset;

/**
 * Turns EBCDIC bytes into characters with code page 037, the 3270's US code page, as the JDK's
 * own IBM037 charset decodes it.
 */
public final class EbcdicTranslator {
    private static final Charset CP037 = Charset.forName("IBM037");

    private EbcdicTranslator() {
    }

    /**
     * The character of b in code page 037; for example 0xC1 gives 'A' and 0x40 a space.
     */
    public static char ebcdicToAscii(byte b) {
        // IBM037 gives one char per byte, so decoding a one-byte array always yields exactly one
        // char.
        return new String(new byte[]{b}, CP037).charAt(0);
    }
}
