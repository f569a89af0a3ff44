package org.quamenex.graphics;

import java.awt.Color;

/**
 * Holds only static constants for the GOCA graphics parser, and the private constructor keeps it
 * from being instantiated. GOCA_COLORS has 17 entries, so only color codes 0 to 16 index it. Any
 * larger or negative code throws ArrayIndexOutOfBoundsException, so callers must range-check a
 * code taken from the data stream before using it as an index.
 */
public final class GocaConstants {

	/**
	 * Private so that no instance is ever created. Every member is static.
	 */
	private GocaConstants() {
	}

	/* Default GOCA color table, indexed by color code */
	public static final Color[] GOCA_COLORS = {
			new Color(0x00, 0xff, 0x00),
			new Color(0x78, 0x90, 0xf0),
			new Color(0xff, 0x00, 0x00),
			new Color(0xff, 0x00, 0xff),
			new Color(0x00, 0xff, 0x00),
			new Color(0x00, 0xff, 0xff),
			new Color(0xff, 0xff, 0x00),
			new Color(0xff, 0xff, 0xff),
			new Color(0x00, 0x00, 0x00),
			new Color(0x00, 0x00, 0x80),
			new Color(0x80, 0x00, 0x00),
			new Color(0x80, 0x00, 0x80),
			new Color(0x00, 0x80, 0x00),
			new Color(0x00, 0x80, 0x80),
			new Color(0xd7, 0x97, 0x00),
			new Color(0xc0, 0xc0, 0xc0),
			new Color(0x49, 0x24, 0x00)
	};

	/**
	 * Drawing order codes. They are ints, but stream bytes read into a Java byte are signed. A
	 * byte must be masked with 0xFF before it is compared with codes at 0x80 or above. Without the
	 * mask, 0xC1 read as a byte is -63 and never equals G_GLINE.
	 */
	public static final int G_NOP1 = 0x00;   /* No Op first form             */
	public static final int G_COMT = 0x01;   /* Comment                      */
	public static final int G_GSMC = 0x07;   /* Set Maximum Coordinate       */
	public static final int G_GSPS = 0x08;   /* Set Picture Size             */
	public static final int G_GSCOL = 0x0A;  /* Set Color                    */
	public static final int G_GSMX = 0x0C;   /* Set Mix Mode                 */
	public static final int G_GSBMX = 0x0D;  /* Set Background Mix Mode      */
	public static final int G_GSFLW = 0x11;  /* Set Symbolic FillWeight      */
	public static final int G_GSLT = 0x18;   /* Set Line Type                */
	public static final int G_GSLW = 0x19;   /* Set Line Width               */
	public static final int G_GSMS = 0x1B;   /* Set Marker Symbol            */
	public static final int G_GSCP = 0x21;   /* Set Character Precision      */
	public static final int G_GSAP = 0x22;   /* Set Angle Precision          */
	public static final int G_GSECOL = 0x26; /* Set Extended Color           */
	public static final int G_GSVW = 0x27;   /* Set Line Width               */
	public static final int G_GSPT = 0x28;   /* Set Pattern                  */
	public static final int G_GSMT = 0x29;   /* Set Marker Type              */
	public static final int G_GSCH = 0x33;   /* Set Character Set            */
	public static final int G_GSCA = 0x34;   /* Set Character Angle          */
	public static final int G_GSCR = 0x35;   /* Set Character Rotation       */
	public static final int G_GSMCEL = 0x37; /* Set Marker Cell              */
	public static final int G_GSCS = 0x38;   /* Set Character Shear          */
	public static final int G_GSMP = 0x39;   /* Set Multiple Replicate       */
	public static final int G_GSCD = 0x3A;   /* Set Character Direction      */
	public static final int G_GSCC = 0x3B;   /* Set Character Cell           */
	public static final int G_GSMS_SET = 0x3C;    /* Set Mark Mode                */
	public static final int G_ENDPROLOGUE = 0x3E; /* End Prologue                 */
	public static final int G_GPOP = 0x3F;   /* Pop Graphics State           */
	public static final int G_GEAR = 0x60;   /* Erase/Reset                  */
	public static final int G_GBAR = 0x68;   /* Begin Area                   */
	public static final int G_BEGSEGM = 0x70;   /* Begin Segment                */
	public static final int G_ENDSEGM = 0x71;   /* End Segment                  */
	public static final int G_GERASE = 0x7E;   /* Erase Screen                 */
	/**
	 * Codes 0x81 to 0x87 and 0xA1 match the codes 0xC1 to 0xC7 and 0xE1 with bit 0x40 cleared. For
	 * example, G_GCLINE 0x81 pairs with G_GLINE 0xC1. Keep that relation when adding new pairs.
	 */
	public static final int G_GCLINE = 0x81;   /* Character Line               */
	public static final int G_GCMRK = 0x82;   /* Character Marker             */
	public static final int G_GCCHST = 0x83;   /* Character String             */
	public static final int G_GCFLT = 0x85;   /* Character Filled Line        */
	public static final int G_GCARC = 0x86;   /* Character Arc                */
	public static final int G_GCFARC = 0x87;   /* Character Filled Arc         */
	public static final int G_GEIMG = 0x91;   /* Image End                    */
	public static final int G_GIMD = 0x92;   /* Image Data                   */
	public static final int G_GCRLIN = 0xA1;   /* Character Relative Line      */
	public static final int G_GLINE = 0xC1;   /* Line                         */
	public static final int G_GMRK = 0xC2;   /* Marker                       */
	public static final int G_GCHST = 0xC3;   /* String                       */
	public static final int G_GFLT = 0xC5;   /* Filled Line                  */
	public static final int G_GARC = 0xC6;   /* Arc                          */
	public static final int G_GFARC = 0xC7;   /* Filled Arc                   */
	public static final int G_GBIMG = 0xD1;   /* Image Begin                  */
	public static final int G_GRLINE = 0xE1;   /* Relative Line                */
	/**
	 * This value equals G_GSFLW (0x11). The two live in different code spaces and must only be
	 * compared within their own context.
	 */
	public static final int SF_OBJCNTL_SUB = 0x11;      /* Sub-Fieled for Object Control */

	/**
	 * SF_LOADPS and SF_OBJDATA_SUB are both 0x0F. A single switch cannot list both as case labels.
	 */
	public static final int SF_LOADPS = 0x0F;         /* Load Pattern Symbol Sub */
	/**
	 * SF_LOADPS_DIRECT and SF_LOADPS_SUB are both 0x06. A switch can carry only one of them as a
	 * case label, or it will not compile.
	 */
	public static final int SF_LOADPS_DIRECT = 0x06;         /* Load Pattern Symbol Sub */
	public static final int SF_LOADPS_SUB = 0x06;         /* Loadpattern symbol subrecord */
	public static final int SF_LOADLT_SUB = 0x07;         /* Line type definition subrecord */
	public static final int SF_3270_G = 0x20;         /* 3270 Graphics Data Sub */
	public static final int SF_OBJCNTL = 0x24;         /* Object Control Sub */
	public static final int SF_OBJDATA = 0x85;         /* Object Data Sub */
	public static final int SF_OBJDATA_SUB = 0x0F;      /* Object data subrecord */
	public static final int SF_OBJPICT_SUB = 0x10;      /* Object graphics data subrecord */

	/**
	 * Procedure order codes. P_NOP1 and P_COMT share their values with G_NOP1 and G_COMT, so the
	 * meaning of a byte depends on which stream is being parsed.
	 */
	public static final int P_NOP1 = 0x00;          /* No Operation 1 */
	public static final int P_COMT = 0x01;          /* Comment */
	public static final int P_ATTCUR = 0x08;          /* Attach Cursor */
	public static final int P_DETCUR = 0x09;          /* DEtach Cursor */
	public static final int P_ERASE = 0x0A;          /* Erase Ps/Segment */
	public static final int P_STOPDR = 0x0F;          /* Halt Data Stream */
	public static final int P_SCUDEF = 0x21;          /* Screen Unit Definition */
	public static final int P_BEGPROC = 0x30;          /* Begine Proecedure Segment */
	public static final int P_SETCUR = 0x31;          /* Set Cursor */

	/**
	 * Line type values run from 0 to 7. Any value outside that range matches none of these names.
	 */
	public static final int LT_DEFAULT = 0x00;          /* Default line type */
	public static final int LT_DOT = 0x01;          /* Dot */
	public static final int LT_SHORTDASH = 0x02;          /* Short dash */
	public static final int LT_DASHDOT = 0x03;          /* Dash Dot */
	public static final int LT_DOUBLEDOT = 0x04;          /* Double dot */
	public static final int LT_LONGDASH = 0x05;          /* Long Dash */
	public static final int LT_DASHDOUBLEDOT = 0x06;          /* Dash double dot */
	public static final int LT_SOLID = 0x07;          /* Solid */

	public static final int LW_DEFAULT = 0x00;          /* Default line width */
	public static final int LW_NORMAL = 0x01;          /* Normal weight */
	public static final int LW_THICK = 0x02;          /* Heavy weight */

	/**
	 * Pattern values run from 0x00 to 0x10, which gives 17 symbolic patterns.
	 */
	public static final int PT_DEFAULT = 0x00;          /* Default patttern index */
	public static final int PT_D1 = 0x01;          /* Patttern D-1 */
	public static final int PT_D2 = 0x02;          /* Patttern D-2 */
	public static final int PT_D3 = 0x03;          /* Patttern D-3 */
	public static final int PT_D4 = 0x04;          /* Patttern D-4 */
	public static final int PT_D5 = 0x05;          /* Patttern D-5 */
	public static final int PT_D6 = 0x06;          /* Patttern D-6 */
	public static final int PT_D7 = 0x07;          /* Patttern D-7 */
	public static final int PT_D8 = 0x08;          /* Patttern D-8 */
	public static final int PT_VERT_LINE = 0x09;          /* Vertical Line */
	public static final int PT_HORIZ_LINE = 0x0A;          /* Horizontal Line */
	public static final int PT_DIAG_BLTR = 0x0B;          /* Diagonal bottom-left to top-right */
	public static final int PT_DIAG_BLTR2 = 0x0C;         /* Diagonal bottom-left to top-right (2) */
	public static final int PT_DIAG_TLBR = 0x0D;          /* Diagonal Top-Left to bottom-right */
	public static final int PT_DIAG_TLBR2 = 0x0E;         /* Diagonal Top-Left to bottom-right (2) */
	public static final int PT_EMPTY = 0x0F;          /* Empty Cell */
	public static final int PT_SOLID = 0x10;          /* Solid cell */

	public static final int MK_DEFAULT = 0x00;           /* Default marker type. */
	public static final int MK_CROSS = 0x01;           /* Cross. */
	public static final int MK_PLUS = 0x02;           /* Plus sign. */
	public static final int MK_DIAMOND = 0x03;           /* Diamond. */
	public static final int MK_SQUARE = 0x04;           /* Square <> by default. */
	public static final int MK_6STAR = 0x05;           /* Six-pointed star <* by default. */
	public static final int MK_8STAR = 0x06;           /* Eight-pointed star <* by default. */
	public static final int MK_SDIAMOND = 0x07;           /* Solid diamond. */
	public static final int MK_SSQUARE = 0x08;           /* Solid square. */
	public static final int MK_DOT = 0x09;           /* Dot. */
	public static final int MK_CIRCLE = 0x0A;          /* Circle */

	/**
	 * Character direction values run from 0 to 4. Each description sits beside its constant and
	 * should be read from the code values, not from the names.
	 */
	public static final int CD_DEFAULT = 0x00;           /* Default character direction.
                              The text is drawn from left to right. */
	public static final int CD_LR = 0x01;           /* Each character direction vector is down and right. */
	public static final int CD_TB = 0x02;           /* Each character direction vector is to the right. */
	public static final int CD_RL = 0x03;           /* Each character direction vector is up and right. */
	public static final int CD_BT = 0x04;           /* Each character direction vector is upward. */

	/**
	 * Mix mode values run from 0 to 5, with 0 selecting the default.
	 */
	public static final int MIX_DEFAULT = 0x00;           /* Default mix mode */
	public static final int MIX_OR = 0x01;           /* 'Or' used as mixed mode */
	public static final int MIX_OVER = 0x02;           /* Over-paint used as mixed mode */
	public static final int MIX_LEAVE = 0x03;           /* Leave-alone used as mixed mode */
	public static final int MIX_XOR = 0x04;           /* 'ExclusivOr' used as mixed mode */
	public static final int MIX_UNDER = 0x05;           /* Under-paint used as mixed mode */

	/**
	 * Largest virtual coordinate value, 4096 (0x1000, or 2 to the 12th power).
	 */
	public static final int VIRTUAL_COORD_MAX = 4096;

}
