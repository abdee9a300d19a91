/*
 * Implements a phone-style drawing API over an Android Canvas: callers bind a canvas with
 * setCanvas, then set color, font and clip and draw shapes, text and image regions. All drawing
 * calls share a single Paint. setupPaint switches it between fill, stroke and text modes, while
 * setFont and the color setters leave their settings in it. Anchor flags are turned into top-left
 * offsets before drawing. translate and setClip cooperate through the canvas save stack so that a
 * clip change keeps the accumulated translation, and clip rectangles can also be saved on a static
 * stack shared by all instances.
 */
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Stack;

public class Graphics {
	/**
	 * Anchor flags are separate bits, so a horizontal and a vertical anchor can be combined, such
	 * as TOP | LEFT.
	 */
	public static final int BASELINE = (1 << 6);
	public static final int BOTTOM = (1 << 5);
	public static final int DOTTED = 1; // stroke style

	public static final int HCENTER = (1 << 0);
	public static final int LEFT = (1 << 2);
	public static final int RIGHT = (1 << 3);
	public static int h = 0;
	public static int w = 0;
	public static final int SOLID = 0; // stroke style
	public static final int TOP = (1 << 4);
	public static final int TRANS_MIRROR = 0x2; // mirror image along vertical
												// axis
	public static final int TRANS_MIRROR_ROT180 = 0x1; /* mirror image along horizontal axis */

	public static final int TRANS_MIRROR_ROT270 = 0x4;

	public static final int TRANS_MIRROR_ROT90 = 0x7;

	public static final int TRANS_NONE = 0x0; // identity transform

	public static final int TRANS_ROT180 = 0x3; // rotate 180 degrees

	public static final int TRANS_ROT270 = 0x6; // rotate 270 degrees
	public static final int TRANS_ROT90 = 0x5; // rotate 90 degrees

	public static final int VCENTER = (1 << 1);

	static Matrix m;

	static {
		m = new Matrix();
	}

	/**
	 * Restores the clip most recently saved by clipPush. The stack is static, so pushes and pops
	 * from every Graphics instance must pair up, and popping an empty stack throws.
	 */
	public static void clipPop(Graphics g) {
		int[] rec = (int[]) mClipStack.pop();
		g.setClip(rec[0], rec[1], rec[2], rec[3]);
	}

	public static void clipPush(Graphics g) {
		mClipStack.push(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
	}

	public static Stack mClipStack = new Stack();

	/**
	 * HCENTER takes precedence over RIGHT; for width 50 and x 100, HCENTER gives 75 and RIGHT
	 * gives 50.
	 */
	private static int adjustTextX(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0) {
			x -= width >> 1;
		} else if ((anchor & RIGHT) != 0) {
			x -= width;
		}
		return x;
	}

	/**
	 * Canvas.drawText expects a baseline y, so other anchors are converted. With height 25 and
	 * baseline 20, BOTTOM at y 100 gives 100 - 25 + 20 = 95, and TOP gives 120.
	 */
	private static int adjustTextY(int y, Font font, int anchor) {
		if ((anchor & BASELINE) == 0) {
			if ((anchor & BOTTOM) != 0) {
				y -= font.getHeight();
			} else if ((anchor & VCENTER) != 0) {
				y -= font.getHeight() >> 1;
			}
		} else {
			return y;
		}
		return y + font.getBaselinePosition();
	}
	private Font mFont;

	private char[] mTempChars;
	private RectF mTempRect;

	private Path mTempPath;

	private int mRGB;

	private byte mStrokeStyle;

	/**
	 * NOT equals screen height
	 */
	private int mClipHeight;

	/**
	 * NOT equals screen width
	 */
	private int mClipWidth;

	private int mClipX, mClipY;
	public Canvas mCanvas;

	private int mTranslateX;

	private int mTranslateY;
	public Paint mPaint;
	float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};

	/**
	 * Starts with the bold medium system font; there is no canvas until setCanvas is called.
	 */
	public Graphics() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		mTempChars = new char[1];
		mTempRect = new RectF();
		mTempPath = new Path();
	}

	public Graphics(Canvas canvas) {
		this();
		setCanvas(canvas);
	}

	/**
	 * Resets the stored clip size to the canvas size but leaves the clip x and y as they were.
	 */
	public void setCanvas(Canvas c) {
		mCanvas = c;
		mClipWidth = c.getWidth();
		mClipHeight = c.getHeight();
		mPaint.setStrokeWidth(1);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);

	}

	public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
	}

	private void doCopyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
	}

	/**
	 * Android measures arc angles clockwise, so both angles are negated to sweep counterclockwise
	 * from the start.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		RectF rect = new RectF(x, y, x + width, y + height);
		mCanvas.drawArc(rect, -startAngle, -arcAngle, false, setupPaint(1));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		RectF rectF = new RectF(x, y, x + width, y + height);
		mCanvas.drawArc(rectF, -startAngle, -arcAngle, true, setupPaint(0));
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img.mBitmap, x, y, anchor);

	}

	/**
	 * Later checks override earlier ones, so RIGHT wins over HCENTER and BOTTOM over VCENTER. A
	 * 40-pixel-wide image anchored HCENTER at x 100 is drawn from x 80.
	 */
	private void drawImage(Bitmap img, int x, int y, int anchor) {
		int ofsx = 0;
		int ofsy = 0;
		if ((anchor & HCENTER) > 0)
			ofsx = img.getWidth() >> 1;
		if ((anchor & RIGHT) > 0)
			ofsx = img.getWidth();
		if ((anchor & VCENTER) > 0)
			ofsy = img.getHeight() >> 1;
		if ((anchor & BOTTOM) > 0)
			ofsy = img.getHeight();

		mCanvas.drawBitmap(img, x - ofsx, y - ofsy, mPaint);
	}

	/**
	 * Allocates a bitmap on every call; without processAlpha it uses RGB_565, which drops the
	 * alpha channel.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		Bitmap b = Bitmap.createBitmap(width, height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		b.setPixels(rgbData, offset, scanlength, 0, 0, width, height);
		mCanvas.drawBitmap(b, x, y, mPaint);
	}

	public void drawRegion(Image bmp_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		// Scale is in tenths, so 10 draws at natural size.
		drawRegion(bmp_src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor, 10);
	}

	/**
	 * Returns without drawing when the region runs past the right or bottom edge of the image.
	 * Outside the plain path, the whole bitmap is drawn through a matrix that moves the source
	 * region onto the destination.
	 */
	public void drawRegion(Image bmp_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor, int Scale) {
		if (width > bmp_src.getWidth() - x_src || height > bmp_src.getHeight() - y_src)
			return;
		final float temp = 1.0f * Scale / 10;
		if ((anchor & VCENTER) != 0) {
			y_dest -= height >> 1;
		} else if ((anchor & BOTTOM) != 0) {
			y_dest -= height;
		}
		if ((anchor & RIGHT) != 0) {
			x_dest -= width;
		} else if ((anchor & HCENTER) != 0) {
			x_dest -= width >> 1;
		}
		Matrix mMatrix = null;
		// Each case flips or rotates about the region centre, then translates by an offset built
		// from the destination and source positions.
		switch (transform) {
		case 0:
			break;
		case 1:
			mMatrix = new Matrix();
			mMatrix.postScale(1, -1, width >> 1, height >> 1);
			mMatrix.postTranslate(x_dest - x_src, y_dest + y_src);
			break;
		case 2:
			mMatrix = new Matrix();
			mMatrix.postScale(-1, 1, width >> 1, height >> 1);
			mMatrix.postTranslate(x_dest + x_src, y_dest - y_src);
			break;
		case 3:
			mMatrix = new Matrix();
			mMatrix.setRotate(180, width >> 1, height >> 1);
			mMatrix.postTranslate(x_dest + x_src, y_dest + y_src);
			break;
		case 4:
			mMatrix = new Matrix();
			mMatrix.setRotate(90, width >> 1, height >> 1);
			mMatrix.postScale(-1, 1, width >> 1, height >> 1);
			mMatrix.postTranslate(-((width - height) >> 1), -((height - width) >> 1));
			mMatrix.postTranslate(x_dest - y_src, y_dest - x_src);
			break;
		case 5:
			mMatrix = new Matrix();
			mMatrix.setRotate(90, width >> 1, height >> 1);
			mMatrix.postTranslate(-((width - height) >> 1), -((height - width) >> 1));
			mMatrix.postTranslate(x_dest + y_src, y_dest - x_src);
			break;
		case 6:
			mMatrix = new Matrix();
			mMatrix.setRotate(270, width >> 1, height >> 1);
			mMatrix.postTranslate(-((width - height) >> 1), -((height - width) >> 1));
			mMatrix.postTranslate(x_dest - y_src, y_dest + x_src);
			break;
		case 7:
			mMatrix = new Matrix();
			mMatrix.setRotate(270, width >> 1, height >> 1);
			mMatrix.postScale(-1, 1, width >> 1, height >> 1);
			mMatrix.postTranslate(-((width - height) >> 1), -((height - width) >> 1));
			mMatrix.postTranslate(x_dest + y_src, y_dest + x_src);
			break;
		default:
			break;
		}
		// In the plain path only the source region is copied to the destination.
		if (transform == TRANS_NONE && Scale == 10)
			mCanvas.drawBitmap(bmp_src.mBitmap, new Rect(x_src, y_src, x_src + width, y_src + height),
					new Rect(x_dest, y_dest, x_dest + width, y_dest + height), mPaint);
		else {
			if (Scale != 10) {//need scale
				// When the region is scaled but not transformed, a plain translation moves the
				// source region's corner onto the destination.
				if (mMatrix == null) {
					mMatrix = new Matrix();
					mMatrix.postTranslate(x_dest - x_src, y_dest - y_src);
				}
				// Scaling about the destination centre keeps the scaled region centred where the
				// unscaled one would be.
				mMatrix.postScale(temp, temp, x_dest + width / 2f, y_dest + height / 2f);
				// The clip is set to the scaled region, centred on the unscaled one. For example,
				// width 40 at 1.5 gives x_dest - 10 and width 60. The previous clip is restored
				// after drawing.
				mCanvas.save();
				clipRect(x_dest - ((int) (width * (temp - 1)) >> 1), y_dest - ((int) (height * (temp - 1)) >> 1),
						(int) (width * temp), (int) (height * temp));
			}
			mCanvas.drawBitmap(bmp_src.mBitmap, mMatrix, mPaint);
			if (Scale != 10)
				mCanvas.restore();
		}
	}

	/**
	 * Copies the region into its own bitmap first, so the transform applies only to that region
	 * and no clip is needed.
	 */
	public void drawRegion1(Image image_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		if ((anchor & VCENTER) != 0) {
			y_dest -= height / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y_dest -= height;
		}
		if ((anchor & RIGHT) != 0) {
			x_dest -= width;
		} else if ((anchor & HCENTER) != 0) {
			x_dest -= width / 2;
		}

		Bitmap newMap = Bitmap.createBitmap(image_src.getBitmap(), x_src, y_src, width, height);
		Matrix mMatrix = new Matrix();

		Matrix temp = new Matrix();
		// Mirrors horizontally within the region: x becomes width - x.
		temp.setValues(new float[] {-1, 0, width, 0, 1, 0, 0, 0, 1});
		switch (transform) {
		case 0:
			break;
		case 1:
			mMatrix.postConcat(temp);
			mMatrix.postRotate(180, width / 2, height / 2);
			break;
		case 2:
			mMatrix.postConcat(temp);
			break;
		case 3:
			mMatrix.setRotate(180, width / 2, height / 2);
			break;
		case 4:
			mMatrix.postConcat(temp);
			mMatrix.postRotate(270, width / 2, height / 2);
			break;
		case 5:
			mMatrix.setRotate(90, width / 2, height / 2);
			break;
		case 6:
			mMatrix.setRotate(270, width / 2, height / 2);
			break;
		case 7:
			mMatrix.postConcat(temp);
			mMatrix.postRotate(90, width / 2, height / 2);
			break;
		default:
			break;
		}

		// Translation is applied last, after the flip and the rotation about the region centre.
		mMatrix.postTranslate(x_dest, y_dest);

		mCanvas.drawBitmap(newMap, mMatrix, mPaint);
	}

	public void drawgif(android.graphics.Bitmap img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor);
	}

	/**
	 * Orders the points so y1 is not below y2, and the 0.5 offset centres the one-pixel stroke on
	 * pixel centres.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		Paint p = setupPaint(1);
		int tmp;
		if (y1 > y2) {
			tmp = y1;
			y1 = y2;
			y2 = tmp;
			tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		mCanvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, p);
	}

	public void drawRect(int x, int y, int width, int height) {
		// The OR of the two sizes is negative if either size is negative, and zero only when both
		// are zero.
		int res = width | height;
		if (res < 0) {
			return;
		}
		if (res == 0) {
			// simple pixel
			mCanvas.drawRect(x, y, x + 1, y + 1, setupPaint(1));
		} else if (width == 0) {
			// Degenerate rectangles are drawn as lines.
			drawLine(x, y, x, y + height);
		} else if (height == 0) {
			drawLine(x, y, x + width, y);
		} else {
			// Outline corners shift by half a pixel so the stroke lands on pixel centres; filled
			// shapes use whole coordinates.
			mCanvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, setupPaint(1));
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		mCanvas.drawRect(x, y, x + width, y + height, setupPaint(0));
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// Reuses one path per instance; the fill style closes the triangle without an explicit
		// close.
		Path path = mTempPath;

		path.reset();

		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);

		mCanvas.drawPath(path, setupPaint(0));
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RectF r = mTempRect;
		r.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
		// Arc sizes are halved because Canvas.drawRoundRect takes corner radii.
		mCanvas.drawRoundRect(r, (float) arcWidth * 0.5f, (float) arcHeight * 0.5f,
				setupPaint(1));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RectF r = mTempRect;
		r.set(x, y, x + width, y + height);
		mCanvas.drawRoundRect(r, (float) arcWidth * 0.5f, (float) arcHeight * 0.5f, setupPaint(0));
	}

	public void drawChar(char ch, int x, int y, int anchor) {
		mTempChars[0] = ch;
		drawChars(mTempChars, 0, 1, x, y, anchor);
	}

	public void drawChars(char[] ch, int offset, int length, int x, int y, int anchor) {
		// Text width is measured only when a horizontal adjustment needs it.
		if ((anchor & (HCENTER | RIGHT)) != 0) {
			x = adjustTextX(x, mFont.charsWidth(ch, offset, length), anchor);
		}
		y = adjustTextY(y, mFont, anchor);

		mCanvas.drawText(ch, offset, length, x, y, setupPaint(2));
	}

	public void drawString(String str, int x, int y, int anchor) {
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	public void drawSubstring(String str, int offset, int length, int x, int y, int anchor) {
		if ((anchor & (HCENTER | RIGHT)) != 0) {
			x = adjustTextX(x, mFont.substringWidth(str, offset, length), anchor);
		}
		y = adjustTextY(y, mFont, anchor);
		mCanvas.drawText(str, offset, length, x, y, setupPaint(2));
	}

	public int getColor() {
		return mRGB;
	}

	/**
	 * Changes only the paint; mRGB and getColor keep the last setColor value.
	 */
	public void setAlpha(int v) {
		mPaint.setAlpha(v);
	}

	public void setARGBColor(int argb) {
		mPaint.setColor(argb);
	}

	public void setColor(int rgb) {
		// Masks to 24 bits and forces full opacity, so 0x12345678 stores 0x345678 and paints
		// 0xFF345678.
		mRGB = rgb &= 0xFFFFFF;
		mPaint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		// Shifting right by eight gives a nonzero result for any component above 255 or below 0.
		if (((r | g | b) >> 8) != 0) {
			throw new IllegalArgumentException();
		}
		mRGB = (r << 16) | (g << 8) | b;
		mPaint.setColor(0xFF000000 | mRGB);
	}

	public int getRedComponent() {
		return mRGB >> 16;
	}

	public int getGreenComponent() {
		return (mRGB >> 8) & 0xFF;
	}

	public int getBlueComponent() {
		return mRGB & 0x0FF;
	}

	public int getDisplayColor() {
		return mRGB;
	}

	/**
	 * The weights sum to 65536, so the shift by 16 gives a weighted average; white (255, 255, 255)
	 * gives 255.
	 */
	public int getGrayScale() {
		// rgb components should get multiplied by K components
		return (getRedComponent() * 19661 + getGreenComponent() * 38666 + getBlueComponent() * 7209) >> 16;
	}

	public void setGrayScale(int value) {

		setColor(value, value, value);
	}

	public Font getFont() {
		return mFont;
	}

	/**
	 * Null falls back to the default font. The font's typeface and size are written into the
	 * shared paint once here, and setupPaint for text leaves them in place.
	 */
	public void setFont(Font font) {
		if (font == null) {
			font = Font.getDefaultFont();
		}
		mFont = font;
		font.setupPaint(mPaint);
	}

	public int getSrokeStyle() {
		return mStrokeStyle;
	}

	/**
	 * Accepts only SOLID or DOTTED.
	 */
	public void setStrokeStyle(int stroke) {
		if (!((stroke == Graphics.SOLID) || (stroke == Graphics.DOTTED))) {
			throw new IllegalArgumentException();
		}
		mStrokeStyle = (byte) stroke;
	}

	public int getTranslateX() {
		return mTranslateX;
	}

	public int getTranslateY() {
		return mTranslateY;
	}

	/**
	 * Offsets accumulate in mTranslateX and mTranslateY. A save is made first when the canvas is
	 * at its base level, so a later setClip restore can discard this translation and reapply the
	 * total.
	 */
	public void translate(int dx, int dy) {
		if ((dx | dy) != 0) {
			mTranslateX += dx;
			mTranslateY += dy;
			if (mCanvas.getSaveCount() <= 1) {
				mCanvas.save();
			}
			mCanvas.translate(dx, dy);
		}
	}

	public int getClipHeight() {
		return mClipHeight;
	}

	public int getClipWidth() {
		return mClipWidth;
	}

	public int getClipX() {
		return mClipX;
	}

	public int getClipY() {
		return mClipY;
	}

	/**
	 * A negative width or height gives an empty clip. Restoring the previous save drops both the
	 * old clip and the translation, so the accumulated translation is reapplied before clipping,
	 * and the clip is therefore in translated coordinates. If an exception occurs, it is printed
	 * and the stored clip fields are left unchanged.
	 */
	public void setClip(int x, int y, int width, int height) {
		if ((width | height) < 0) {
			width = 0;
			height = 0;
		}
		try {
			if (mCanvas.getSaveCount() > 1) {

				mCanvas.restore();
			}
			mCanvas.save();
			mCanvas.translate(mTranslateX, mTranslateY);
			mCanvas.clipRect(x, y, x + width, y + height);

			mClipX = x;
			mClipY = y;
			mClipWidth = width;
			mClipHeight = height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Intersects with the current canvas clip without updating the stored clip fields, so the
	 * getClip methods do not reflect it.
	 */
	public void clipRect(int x, int y, int width, int height) {
		if ((width | height) < 0) {
			width = 0;
			height = 0;
		}
		mCanvas.clipRect(x, y, x + width, y + height);
	}

	// mode: 0 = fill, 1 = stroke, 2 = anti-aliased fill for text
	private Paint setupPaint(int mode) {
		// Anti-aliasing is on only for text; modes 0 and 2 both fill.
		Paint p = mPaint;
		p.setAntiAlias(mode == 2);
		switch (mode) {
		case 1:
			p.setStyle(Paint.Style.STROKE);
			break;
		default:
			p.setStyle(Paint.Style.FILL);
			break;
		}
		return p;
	}

}
