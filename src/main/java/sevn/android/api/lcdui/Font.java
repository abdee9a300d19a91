/*
 * Builds fonts for a phone-style text API on top of Android Paint and Typeface. A static
 * initializer prepares eight typefaces indexed by style bits and a monospace bit, records which
 * requested styles each typeface lacks, and creates a shared paint and the default font. Each Font
 * stores face, style and size codes plus a pixel height and baseline, measured once through the
 * shared paint. Width queries and Graphics.setFont configure a paint from those codes via
 * setupPaint before measuring or drawing.
 */
package sevn.android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	public static int FACE_SYSTEM = 0;
	public static int FACE_MONOSPACE = 32;
	public static int FACE_PROPORTIONAL = 64;
	public static int FONT_INPUT_TEXT = 1;
	public static int FONT_STATIC_TEXT = 0;
	public static int SIZE_MEDIUM = 0;
	public static int SIZE_SMALL = 8;
	public static int SIZE_LARGE = 16;
	public static int SIZE_XLARGE = 24;
	public static int STYLE_PLAIN = 0;
	public static int STYLE_BOLD = 1;
	public static int STYLE_ITALIC = 2;
	public static int STYLE_UNDERLINED = 4;

	/**
	 * Indexed by the size code shifted right by three: MEDIUM 0 gives 22, SMALL 8 gives 18, LARGE
	 * 16 gives 25 and XLARGE 24 gives 30.
	 */
	private static float[] sTextSize = { 22f, 18f, 25f, 30f };
	private static Typeface[] sTypeface = new Typeface[8];
	private static byte[] sAlphaStyle = new byte[8];
	private static Font sDefaultFont;

	static {
		initFontStatic();
	}

	private static void initFontStatic() {
		String ff = null;
		// Index bits 0-1 are bold and italic, and bit 2 is monospace; once set, ff stays monospace
		// for indices 4 to 7. sAlphaStyle keeps the requested style bits that the created typeface
		// does not report, so setupPaint can fake them.
		for (int i = 0; i < 8; i++) {
			if ((i & 4) != 0) {
				// 4 is the MONOSPACE bit.
				ff = "monospace";
			}
			Typeface tf = Typeface.create(ff, i & 3);
			sTypeface[i] = tf;
			sAlphaStyle[i] = (byte) ((i & 3) & ~tf.getStyle());
		}
		sPaint = new Paint();
		sPaint.setAntiAlias(true);
		sDefaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	private byte mFace;
	private byte mStyle;
	private byte mSize;
	private byte mHeight;
	private byte mBaseline;

	/**
	 * Temp buffer for {@link #charWidth(char)}
	 */
	private char[] mTempChars;

	private Font(int face, int style, int size) {
		this.mFace = (byte) face;
		this.mStyle = (byte) style;
		this.mSize = (byte) size;
		synchronized (sPaint) {
			Paint p = setupPaint();
			// Ascent is negative and descent positive. For example, ascent -20.4 and descent 5.3
			// round to -20 and 5, giving height 25 and baseline 20.
			int top = Math.round(p.ascent());
			int bottom = Math.round(p.descent());
			this.mHeight = (byte) (bottom - top);

			this.mBaseline = (byte) -top;
		}
	}

	public static Font getDefaultFont() {
		return sDefaultFont;
	}

	/**
	 * Returns the default font whatever the argument.
	 */
	public static Font getFont(int faceType) {
		return sDefaultFont;
	}

	public static Font getFont(int face, int style, int size) {
		if ((face != FACE_SYSTEM) && (face != FACE_MONOSPACE) && (face != FACE_PROPORTIONAL)) {
			throw new IllegalArgumentException();
		}

		if ((style & ~7) != 0) {
			throw new IllegalArgumentException();
		}

		if ((size != SIZE_MEDIUM) && (size != SIZE_SMALL) && (size != SIZE_LARGE) && (size != SIZE_XLARGE)) {
			throw new IllegalArgumentException();
		}

		// The plain medium system font reuses the shared instance instead of measuring a new one.
		if ((face == FACE_SYSTEM) && (style == 0) && (size == 0)) {
			return sDefaultFont;
		}

		return new Font(face, style, size);
	}

	static Paint sPaint;

	private Paint setupPaint() {
		return setupPaint(sPaint);
	}

	public int charWidth(char ch) {
		if (mTempChars == null) {
			mTempChars = new char[1];
		}
		mTempChars[0] = ch;
		return charsWidth(mTempChars, 0, 1);
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return Math.round(setupPaint().measureText(ch, offset, length));
	}

	public int getBaselinePosition() {
		return mBaseline;
	}

	public int getFace() {
		return mFace;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getSize() {
		return mSize;
	}

	public int getStyle() {
		return mStyle;
	}

	public boolean isBold() {
		return (mStyle & 1) != 0;
	}

	public boolean isItalic() {
		return (mStyle & 2) != 0;
	}

	public boolean isPlain() {
		return mStyle == 0;
	}

	public boolean isUnderlined() {
		return (mStyle & 4) != 0;
	}

	Paint setupPaint(Paint p) {
		// Combines style bits 0-1 with the monospace face bit 32 shifted down to 4, so a bold
		// monospace font maps to 1 | 4 = 5.
		int typefaceIndex = (mStyle & 3) | ((mFace & 32) >> 3);
		int algo = sAlphaStyle[typefaceIndex];
		p.setTypeface(sTypeface[typefaceIndex]);
		p.setTextSize(sTextSize[mSize >> 3]);

		if ((algo & 1) != 0) {
			// fake bold the font
			p.setFakeBoldText(true);
		} else {
			p.setFakeBoldText(false);
		}

		if ((algo & 2) != 0) {
			// fake slant the font
			p.setTextSkewX(-0.25f);
		} else {
			p.setTextSkewX(0f);
		}

		p.setStrokeWidth(0);
		return p;
	}

	public int stringWidth(String str) {
		return substringWidth(str, 0, str.length());
	}

	public int substringWidth(String str, int offset, int length) {
		return Math.round(setupPaint().measureText(str, offset, length));
	}
}
