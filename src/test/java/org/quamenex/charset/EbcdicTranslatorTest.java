/*
 * Decodes single bytes through code page 037: a capital, a lowercase letter, a digit, the space,
 * and 0xBA, which this page reads as an opening bracket.
 */
package org.quamenex.charset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EbcdicTranslatorTest {

    @Test
    void bytesAreReadAsCodePage037() {
        assertEquals('A', EbcdicTranslator.ebcdicToAscii((byte) 0xC1));
        assertEquals('a', EbcdicTranslator.ebcdicToAscii((byte) 0x81));
        assertEquals('0', EbcdicTranslator.ebcdicToAscii((byte) 0xF0));
        assertEquals(' ', EbcdicTranslator.ebcdicToAscii((byte) 0x40));
        assertEquals('[', EbcdicTranslator.ebcdicToAscii((byte) 0xBA));       // 0xAD in code page 1047
    }
}
