/*
 * Produces the byte payload a terminal sends back to answer a host's capability query: a single
 * 0x88 structured-field identifier followed by a run of length-prefixed query reply entries.
 * Callers either ask for everything through buildAllQueryReplies or pass the requested codes to
 * buildQueryReplies, and both funnel each body through appendQueryReply. The graphicsMode field,
 * set at construction or later through setGraphicsMode, decides whether the vector-graphics
 * replies are offered and which code list the summary reply advertises. Screen dimensions come in
 * as effective columns and rows per call, while the alphanumeric partition size is read from the
 * screen buffer.
 */
package org.quamenex.datastream;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;

import org.quamenex.graphics.GocaConstants;
import org.quamenex.graphics.GraphicsMode;
import org.quamenex.screen.ScreenBuffer;

/**
 * Builds 3270-like QueryReply SF fields restricted to the current mode (base or vector).
 */
public class QueryReplyBuilder {
    private static final Logger log = Logger.getLogger(QueryReplyBuilder.class.getName());

    /**
     * Cell size and resolution values written unchanged into the usable-area reply by
     * buildUsableArea.
     */
    private static final int SW_3279_2 = 9;
    private static final int SH_3279_2 = 12;
    private static final int Xr_3279_2 = 656101;
    private static final int Yr_3279_2 = 131183;

    /**
     * Written once at the very start of every payload; the entries that follow carry only their
     * own length, subfield byte and code.
     */
    private static final int SFID_QUERY_REPLY = 0x88;
    private static final int QR_SUBFIELD = 0x81;

    /**
     * Reply codes; each is written as the second byte after an entry's length and, in
     * buildSummary, as a byte of the advertised list.
     */
    private static final int QR_SUMMARY = 0x80;
    private static final int QR_USABLE_AREA = 0x81;
    private static final int QR_ALPHA_PARTITIONS = 0x84;
    private static final int QR_CHARSETS = 0x85;
    private static final int QR_COLOR = 0x86;
    private static final int QR_HIGHLIGHTING = 0x87;
    private static final int QR_REPLY_MODES = 0x88;
    private static final int QR_SAVE_RESTORE = 0x8C;
    private static final int QR_DDM = 0x95;
    private static final int QR_TRANSPARENCY = 0x99;
    private static final int QR_RPQNAMES_ALT = 0xA1;
    private static final int QR_IMPLICIT_PARTITION = 0xA6;
    private static final int QR_RPQNAMES = 0xA8;
    private static final int QR_GRAPHICS = 0xB0;
    private static final int QR_GIMAGE = 0xB1;
    private static final int QR_AUXDEV = 0xB2;
    private static final int QR_OEMFMT = 0xB3;
    private static final int QR_GCOLOR = 0xB4;
    private static final int QR_GSYMBOLS = 0xB6;
    private static final int QR_NULL = 0xFF;

    /**
     * Read only by buildAlphaPartitions, for the maximum column and row counts.
     */
    private final ScreenBuffer screen;
    /**
     * Never null: both the two-argument constructor and the setter map null to NONE, so the
     * isVectorGraphicsEnabled calls below cannot fail on this field.
     */
    private GraphicsMode graphicsMode = GraphicsMode.NONE;

    /**
     * Advertised by the summary when vector graphics is off; these are exactly the nine codes
     * buildAllQueryReplies always emits.
     */
    private static final int[] SUPPORTED_QR_BASE = {QR_SUMMARY, QR_USABLE_AREA, QR_ALPHA_PARTITIONS, QR_CHARSETS, QR_COLOR, QR_HIGHLIGHTING, QR_REPLY_MODES, QR_DDM,
            QR_IMPLICIT_PARTITION};
    /**
     * The base list plus the nine codes emitted only in vector mode, so the summary matches what
     * buildAllQueryReplies writes, though not in the same order (save/restore and transparency sit
     * among the base codes here).
     */
    private static final int[] SUPPORTED_QR_VECTOR = {QR_SUMMARY, QR_USABLE_AREA, QR_ALPHA_PARTITIONS, QR_CHARSETS, QR_COLOR, QR_HIGHLIGHTING, QR_REPLY_MODES,
            QR_SAVE_RESTORE, QR_DDM, QR_TRANSPARENCY, QR_IMPLICIT_PARTITION, QR_RPQNAMES, QR_GRAPHICS, QR_GIMAGE, QR_AUXDEV, QR_OEMFMT, QR_GCOLOR, QR_GSYMBOLS};

    /**
     * Leaves graphicsMode at its NONE default, so only the base replies and the two-descriptor
     * character set body are produced until setGraphicsMode is called.
     */
    public QueryReplyBuilder(ScreenBuffer screen) {
        this.screen = screen;
    }

    public QueryReplyBuilder(ScreenBuffer screen, GraphicsMode m) {
        this.screen = screen;
        this.graphicsMode = m != null ? m : GraphicsMode.NONE;
    }

    public GraphicsMode getGraphicsMode() {
        return graphicsMode;
    }

    /**
     * Takes effect on the next build call; nothing already built is changed.
     */
    public void setGraphicsMode(GraphicsMode m) {
        this.graphicsMode = m != null ? m : GraphicsMode.NONE;
    }

    /**
     * Emits the nine base replies in a fixed order, then the vector replies if enabled, all inside
     * one structured field. The result is a fresh array each call, and repeated calls with the
     * same mode and sizes give the same bytes as long as the screen buffer's maximum size does not
     * change.
     */
    public byte[] buildAllQueryReplies(int effCols, int effRows, int reservedBottom) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        out.write(SFID_QUERY_REPLY & 0xFF);

        appendQueryReply(out, QR_SUMMARY, buildSummary());
        appendQueryReply(out, QR_USABLE_AREA, buildUsableArea(effCols, effRows, reservedBottom));
        appendQueryReply(out, QR_ALPHA_PARTITIONS, buildAlphaPartitions(effRows));
        appendQueryReply(out, QR_CHARSETS, buildCharsets());
        appendQueryReply(out, QR_COLOR, buildColor());
        appendQueryReply(out, QR_HIGHLIGHTING, buildHighlighting());
        appendQueryReply(out, QR_REPLY_MODES, buildReplyModes());
        // 4096 is 0x1000, so both length fields in the DDM body come out as 10 00.
        appendQueryReply(out, QR_DDM, buildDdm(4096));
        appendQueryReply(out, QR_IMPLICIT_PARTITION, buildImplicitPartition(effCols, effRows));

        // OEM format contributes four separate entries here, so vector mode adds twelve entries in
        // total, not nine.
        if (graphicsMode.isVectorGraphicsEnabled()) {
            appendQueryReply(out, QR_SAVE_RESTORE, buildSaveRestore());
            appendQueryReply(out, QR_TRANSPARENCY, buildTransparency());
            appendQueryReply(out, QR_RPQNAMES, buildRpqNames());
            appendQueryReply(out, QR_GRAPHICS, buildGraphics());
            appendQueryReply(out, QR_GIMAGE, buildGImage());
            appendQueryReply(out, QR_AUXDEV, buildAuxDev());
            appendOemFmt(out);
            appendQueryReply(out, QR_GCOLOR, buildGColor());
            appendQueryReply(out, QR_GSYMBOLS, buildGSymbols());
        }
        log.info("Built " + out.size() + " bytes of all query replies (graphicsMode=" + graphicsMode + ")");
        return out.toByteArray();
    }

    /**
     * Answers only the codes the host listed, in the host's order, one entry per listed byte; a
     * code repeated in the request produces a repeated entry. A null or empty list falls back to
     * the full set.
     */
    public byte[] buildQueryReplies(byte[] codes, int effCols, int effRows, int reservedBottom) {
        if (codes == null || codes.length == 0) {
            return buildAllQueryReplies(effCols, effRows, reservedBottom);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        out.write(SFID_QUERY_REPLY & 0xFF);

        for (byte code : codes) {
            // Masking turns the signed Java byte into 0..255 so codes such as 0x80 and above match
            // the int case labels instead of negative values.
            switch (code & 0xFF) {
                case QR_SUMMARY:
                    appendQueryReply(out, QR_SUMMARY, buildSummary());
                    break;
                case QR_USABLE_AREA:
                    appendQueryReply(out, QR_USABLE_AREA, buildUsableArea(effCols, effRows, reservedBottom));
                    break;
                case QR_ALPHA_PARTITIONS:
                    appendQueryReply(out, QR_ALPHA_PARTITIONS, buildAlphaPartitions(effRows));
                    break;
                case QR_CHARSETS:
                    appendQueryReply(out, QR_CHARSETS, buildCharsets());
                    break;
                case QR_COLOR:
                    appendQueryReply(out, QR_COLOR, buildColor());
                    break;
                case QR_HIGHLIGHTING:
                    appendQueryReply(out, QR_HIGHLIGHTING, buildHighlighting());
                    break;
                case QR_REPLY_MODES:
                    appendQueryReply(out, QR_REPLY_MODES, buildReplyModes());
                    break;
                case QR_DDM:
                    appendQueryReply(out, QR_DDM, buildDdm(4096));
                    break;
                case QR_IMPLICIT_PARTITION:
                    appendQueryReply(out, QR_IMPLICIT_PARTITION, buildImplicitPartition(effCols, effRows));
                    break;
                case QR_SAVE_RESTORE:
                    // Vector-only codes asked for while vector graphics is off are answered with a
                    // null reply (00 04 81 FF) rather than skipped, so each requested code still
                    // yields exactly one entry.
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_SAVE_RESTORE, buildSaveRestore());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_TRANSPARENCY:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_TRANSPARENCY, buildTransparency());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_RPQNAMES:
                // Both the alternate and the regular code are answered with an entry carrying the
                // QR_RPQNAMES code, so the reply code may differ from the byte the host sent.
                case QR_RPQNAMES_ALT:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_RPQNAMES, buildRpqNames());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_GRAPHICS:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_GRAPHICS, buildGraphics());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_GIMAGE:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_GIMAGE, buildGImage());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_AUXDEV:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_AUXDEV, buildAuxDev());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_OEMFMT:
                    // Unlike the other cases, this writes four entries for one requested code.
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendOemFmt(out);
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_GCOLOR:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_GCOLOR, buildGColor());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                case QR_GSYMBOLS:
                    if (graphicsMode.isVectorGraphicsEnabled())
                        appendQueryReply(out, QR_GSYMBOLS, buildGSymbols());
                    else
                        appendQueryReply(out, QR_NULL, new byte[0]);
                    break;
                // Any code not handled above, including 0xFF itself, gets the same empty null
                // entry.
                default:
                    appendQueryReply(out, QR_NULL, new byte[0]);
            }
        }
        log.info("Built " + out.size() + " bytes of requested query replies for " + codes.length + " codes");
        return out.toByteArray();
    }

    /**
     * Writes one entry: a two-byte big-endian length that counts itself, the subfield byte, the
     * code byte and the body. Example: the reply-modes body 00 01 02 gives len 7 and bytes 00 07
     * 81 88 00 01 02. Only the low 16 bits of len are written, so a body over 65531 bytes would
     * get a wrong length.
     */
    private void appendQueryReply(ByteArrayOutputStream out, int qcode, byte[] body) {
        int len = 2 + 2 + body.length; // length field + QR_SUBFIELD + qcode + data
        out.write((len >> 8) & 0xFF);
        out.write(len & 0xFF);
        out.write(QR_SUBFIELD & 0xFF);
        out.write(qcode & 0xFF);
        out.write(body, 0, body.length);
    }

    // === Query Replies ===
    private byte[] buildSummary() {
        // The body is just the list of supported codes, one byte each: 9 bytes in base mode, 18 in
        // vector mode.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] codes = graphicsMode.isVectorGraphicsEnabled() ? SUPPORTED_QR_VECTOR : SUPPORTED_QR_BASE;
        for (int code : codes) {
            out.write(code & 0xFF);
        }
        return out.toByteArray();
    }

    /**
     * Builds a 19-byte body: two leading bytes, columns and rows as 16-bit values, a units byte,
     * two 32-bit resolution values, the cell width and height, and a 16-bit character capacity.
     */
    private byte[] buildUsableArea(int effCols, int effRows, int reservedBottom) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(19);
        out.write(1);
        out.write(0); // Flags
        out.write((effCols >> 8) & 0xFF);
        out.write(effCols & 0xFF);
        out.write((effRows >> 8) & 0xFF);
        out.write(effRows & 0xFF);

        // Units
        out.write(1);

        // Xr (Xr_3279_2)
        out.write((Xr_3279_2 >> 24) & 0xFF);
        out.write((Xr_3279_2 >> 16) & 0xFF);
        out.write((Xr_3279_2 >> 8) & 0xFF);
        out.write(Xr_3279_2 & 0xFF);

        // Yr (Yr_3279_2)
        out.write((Yr_3279_2 >> 24) & 0xFF);
        out.write((Yr_3279_2 >> 16) & 0xFF);
        out.write((Yr_3279_2 >> 8) & 0xFF);
        out.write(Yr_3279_2 & 0xFF);

        // Character Cell Size (SW, SH)
        out.write(SW_3279_2);
        out.write(SH_3279_2);

        // Total Character Capacity
        int capacity = effCols * effRows;
        // Capacity is effCols * effRows, written big-endian: 80 x 24 = 1920 = 0x0780 gives 07 80.
        // Only the low 16 bits are sent, so a product above 65535 wraps.
        out.write((capacity >> 8) & 0xFF);
        out.write(capacity & 0xFF);
        return out.toByteArray();
    }

    /**
     * Sizes the partition from the buffer's maximum geometry rather than the effective size passed
     * in. A 4-byte body puts the 16-bit size between two zero bytes, e.g. 80 x 24 max gives 00 07
     * 80 00.
     */
    private byte[] buildAlphaPartitions(int effRows) {
        int size = screen.getMaxCols() * screen.getMaxRows();
        ByteArrayOutputStream out = new ByteArrayOutputStream(4);
        out.write(0x00);
        out.write((size >> 8) & 0xFF);
        out.write(size & 0xFF);
        out.write(0x00);
        return out.toByteArray();
    }

    private byte[] buildCharsets() {
        // The longer form applies only when a graphics mode other than NONE is set but vector
        // graphics is off; both NONE and vector mode get the short two-descriptor form below.
        if (!graphicsMode.isVectorGraphicsEnabled() && graphicsMode != GraphicsMode.NONE) {
            // 9 header bytes plus eight 7-byte descriptors make 65 bytes, the capacity given here;
            // each descriptor must stay 7 bytes to match the length byte written below.
            ByteArrayOutputStream out = new ByteArrayOutputStream(23 + 6 * 7);

            // Flags
            out.write(0x82);
            out.write(0x00);

            // Default character slot width and height
            out.write(0x09);
            out.write(0x0E);

            // Load PS format types
            out.write(0x0A);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            // Descriptor length
            out.write(0x07);

            // Descriptor 0: LCID 0x00
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x02);
            out.write(0xB9);
            out.write(0x01);
            out.write(0xF4);

            // Descriptor 1: LCID 0xF1
            out.write(0x01);
            out.write(0x00);
            out.write(0xF1);
            out.write(0x03);
            out.write(0xC3);
            out.write(0x01);
            out.write(0x36);

            // Descriptor 2: LCID 0x40
            out.write(0x02);
            out.write(0x80);
            out.write(0x40);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            // Descriptor 3: LCID 0x41
            out.write(0x03);
            out.write(0x80);
            out.write(0x41);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            // Descriptor 4: LCID 0x42
            out.write(0x04);
            out.write(0x80);
            out.write(0x42);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            // Descriptor 5: LCID 0x43
            out.write(0x05);
            out.write(0x80);
            out.write(0x43);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            // Descriptor 6: LCID 0x44
            out.write(0x06);
            out.write(0x80);
            out.write(0x44);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            // Descriptor 7: LCID 0x45
            out.write(0x07);
            out.write(0x80);
            out.write(0x45);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);

            return out.toByteArray();
        }
        // Short form: the same 9-byte header but with load PS format types all zero, plus two
        // 7-byte descriptors, 23 bytes in all.
        ByteArrayOutputStream out = new ByteArrayOutputStream(4 + 4 + 15);
        out.write(0x82);
        out.write(0x00); // Flags
        out.write(0x09);
        out.write(0x0E); // Default character slot width and height

        out.write(0x00);
        out.write(0x00);
        out.write(0x00);
        out.write(0x00); // Load PS format types

        out.write(0x07); // Descriptor length

        // Descriptor 0: LCID 0x00
        out.write(0x00);
        out.write(0x00);
        out.write(0x00);
        out.write(0x02);
        out.write(0xB9);
        out.write(0x01);
        out.write(0xF4);

        // Descriptor 1: LCID 0xF1
        out.write(0x01);
        out.write(0x00);
        out.write(0xF1);
        out.write(0x03);
        out.write(0xC3);
        out.write(0x01);
        out.write(0x36);

        return out.toByteArray();
    }

    /**
     * Fixed 18-byte body: two leading bytes followed by eight two-byte pairs; the second byte,
     * 0x08, equals that pair count.
     */
    private byte[] buildColor() {
        return new byte[]{0x00, 0x08, 0x00, (byte) 0xF4, (byte) 0xF1, (byte) 0xF1, (byte) 0xF2, (byte) 0xF2, (byte) 0xF3, (byte) 0xF3, (byte) 0xF4, (byte) 0xF4, (byte) 0xF5,
            (byte) 0xF5, (byte) 0xF6, (byte) 0xF6, (byte) 0xF7, (byte) 0xF7};
    }

    /**
     * Fixed 9-byte body: a leading 0x04 followed by four two-byte pairs.
     */
    private byte[] buildHighlighting() {
        return new byte[]{0x04, 0x00, (byte) 0xF0, (byte) 0xF1, (byte) 0xF1, (byte) 0xF2, (byte) 0xF2, (byte) 0xF4, (byte) 0xF4};
    }

    private byte[] buildReplyModes() {
        return new byte[]{0x00, 0x01, 0x02};
    }

    /**
     * The same bufferSize fills both 16-bit length fields; values above 65535 keep only their low
     * 16 bits.
     */
    private byte[] buildDdm(int bufferSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(8);
        out.write(0x00);
        out.write(0x00); // Flags
        out.write((bufferSize >> 8) & 0xFF);
        out.write(bufferSize & 0xFF); // Max Buffer Length
        out.write((bufferSize >> 8) & 0xFF);
        out.write(bufferSize & 0xFF); // Max Sync Buffer Length
        out.write(0x01);
        out.write(0x01);
        return out.toByteArray();
    }

    /**
     * The body is 13 bytes (the 22 is only the initial buffer capacity): a fixed 80 x 24 default
     * size followed by the effective size.
     */
    private byte[] buildImplicitPartition(int effCols, int effRows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(22);
        out.write(0x00);
        out.write(0x00); // Flag bytes
        out.write(0x0B); // Length = 11
        out.write(0x01);
        out.write(0x00);
        out.write(0x00);
        out.write(0x50); // 80 columns
        out.write(0x00);
        out.write(0x18); // 24 rows
        // Effective size as two 16-bit values, e.g. 132 columns and 27 rows give 00 84 00 1B.
        out.write((effCols >> 8) & 0xFF);
        out.write(effCols & 0xFF); // effCols
        out.write((effRows >> 8) & 0xFF);
        out.write(effRows & 0xFF); // effRows
        return out.toByteArray();
    }

    /**
     * Fixed bodies from here down do not depend on screen size or mode; the mode check happens in
     * the callers.
     */
    private byte[] buildGraphics() {
        return new byte[]{(byte) 0x80, 0x02, 0x00, 0x00, 0x00, (byte) 0xFC, 0x00};
    }

    private byte[] buildGImage() {
        return new byte[]{0x00, 0x01, 0x00, 0x00, 0x00, (byte) 0xFC, 0x00, 0x06, 0x40, 0x06, 0x40, 0x06, 0x01, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0};
    }

    private byte[] buildAuxDev() {
        return new byte[]{0x00, 0x09, 0x00, 0x07, 0x01, 0x01, 0x02, 0x02, 0x03, 0x03, 0x04, 0x04, 0x05, 0x05, 0x06, 0x06, 0x07, 0x07, 0x08, 0x08};
    }

    private byte[] buildSaveRestore() {
        return new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00}; // Block counts = 0
    }

    private byte[] buildTransparency() {
        return new byte[]{0x00, 0x00};
    }

    private byte[] buildRpqNames() {
        return new byte[]{0x02, 0x00, (byte) 0xF0, (byte) 0xFF, (byte) 0xFF};
    }

    /**
     * Each body gets its own length prefix and code, so the host sees four consecutive entries
     * with code 0xB3; the 13-byte bodies yield length 17 and the 11-byte bodies length 15.
     */
    private void appendOemFmt(ByteArrayOutputStream out) {
        // Four entries
        appendQueryReply(out, QR_OEMFMT, new byte[]{0x00, 0x03, 0x02, (byte) 0x90, 0x09, 0x01, 0x00, 0x03, 0x02, (byte) 0x80, 0x00, 0x7F, (byte) 0xFF});
        appendQueryReply(out, QR_OEMFMT, new byte[]{0x00, 0x04, 0x08, 0x40, 0x07, 0x03, 0x00, 0x03, (byte) 0x80, 0x00, 0x02});
        appendQueryReply(out, QR_OEMFMT, new byte[]{0x00, 0x05, 0x02, (byte) 0x80, 0x09, 0x01, 0x00, 0x01, 0x02, (byte) 0x80, 0x00, 0x7F, (byte) 0xFF});
        appendQueryReply(out, QR_OEMFMT, new byte[]{0x00, 0x07, 0x08, 0x40, 0x07, 0x03, 0x00, 0x01, 0x00, 0x00, 0x1C});
    }

    /**
     * Nine header bytes then sixteen 6-byte entries give 105 bytes. Each entry is a zero flag
     * byte, the index 0..15, the red, green and blue components (each 0..255, one byte apiece) of
     * GOCA_COLORS at that index, and a zero pad byte.
     */
    private byte[] buildGColor() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(110);
        out.write(0x00);
        out.write(0x04);
        out.write(0x00);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0x00);
        out.write(0x10);
        out.write(0x00);
        out.write(0x10);
        // GOCA_COLORS must hold at least 16 entries, or this loop throws
        // ArrayIndexOutOfBoundsException partway through the build.
        for (int i = 0; i < 16; i++) {
            out.write(0x00); // Flags = 00
            out.write(i); // Color index
            // RGB based on GOCA colors
            Color c = GocaConstants.GOCA_COLORS[i];
            out.write(c.getRed());
            out.write(c.getGreen());
            out.write(c.getBlue());
            out.write(0x00); // Padding
        }
        return out.toByteArray();
    }

    /**
     * Fixed 29-byte body returned as a new array on each call.
     */
    private byte[] buildGSymbols() {
        return new byte[]{0x00, 0x00, 0x0C, 0x18, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x12, 0x01, 0x00, 0x00, (byte) 0xF0, (byte) 0xC1, (byte) 0xC1, 0x00, 0x00, 0x0C,
            0x18, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    }
}
