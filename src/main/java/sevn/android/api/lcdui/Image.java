/*
 * Wraps an Android Bitmap behind the J2ME image calls the game uses: asset loading, blank or
 * pixel-array creation, pixel reads, and a Graphics that draws onto the same bitmap. Created and
 * pixel-array images are ARGB_8888, while the format of an asset image is whatever BitmapFactory
 * picks.
 */
package sevn.android.api.lcdui;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obvator.thor5.GameActivity;

/**
 * J2ME's Image over an Android Bitmap.
 */
public class Image {
	Bitmap mBitmap;

	private Image(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/** Decodes a J2ME resource path ("/cover.png") from the activity's assets. */
	public static Image createImage(String name) throws IOException {
		// J2ME resource paths are absolute and AssetManager paths are relative, so one leading
		// slash is stripped: "/cover.png" opens "cover.png".
		InputStream in = GameActivity.getInstance().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream reports an undecodable stream by returning null, so that case becomes
			// an IOException here, and the finally block still closes the stream.
			if (bitmap == null) {
				throw new IOException("cannot decode " + name);
			}
			return new Image(bitmap);
		} finally {
			in.close();
		}
	}

	/** A mutable image, white as in J2ME. */
	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return new Image(bitmap);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] pixels = rgb;
		// Without processAlpha the alpha byte is ignored, so each pixel is forced opaque in a new
		// array, e.g. 0x00FF0000 becomes 0xFFFF0000, and the caller's array is left as it was. rgb
		// must hold at least width * height entries.
		if (!processAlpha) {
			pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = rgb[i] | 0xFF000000;
			}
		}
		return new Image(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height) {
		mBitmap.getPixels(rgb, offset, scanlength, x, y, width, height);
	}

	public Graphics getGraphics() {
		// Each call builds a new Canvas over the same bitmap, so drawing through any returned
		// Graphics changes this image.
		return new Graphics(new Canvas(mBitmap));
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}
}
