/*
 * Checks under Robolectric that Image keeps RGB pixels through a round trip, with and without
 * alpha, and that Graphics.drawRegion copies a chosen source area onto a mutable image.
 */
package sevn.android.api.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

	@Test
	public void rgbRoundTripKeepsPixelsAndForcesAlphaOnlyWithoutProcessing() {
		int[] rgb = { RED, BLUE, 0x00000000, 0x0000FF00 };
		int[] out = new int[4];
		// With processing off, each alpha byte reads back as 0xFF, so 0x00000000 returns as opaque
		// black 0xFF000000 and 0x0000FF00 as 0xFF00FF00.
		Image.createRGBImage(rgb, 2, 2, false).getRGB(out, 0, 2, 0, 0, 2, 2);
		assertArrayEquals(new int[] { RED, BLUE, 0xFF000000, 0xFF00FF00 }, out);
		// With processing on, the two pixels whose alpha is 0 both read back as 0, so the green in
		// 0x0000FF00 is not kept.
		Image.createRGBImage(rgb, 2, 2, true).getRGB(out, 0, 2, 0, 0, 2, 2);
		assertArrayEquals(new int[] { RED, BLUE, 0, 0 }, out);
	}

	@Test
	public void drawRegionPutsTheSourceRegionAtTheDestinationInsideTheClip() {
		Image src = Image.createRGBImage(new int[] { RED, RED, BLUE, BLUE }, 4, 1, true);
		Image dest = Image.createImage(4, 1);
		assertEquals(4, dest.getWidth());
		Graphics g = dest.getGraphics();
		g.setClip(0, 0, 2, 1);
		// Source x 2 and width 2 pick the two blue pixels, which land at destination 0,0 with
		// transform 0 and anchor 0.
		g.drawRegion(src, 2, 0, 2, 1, 0, 0, 0, 0);
		int[] out = new int[4];
		dest.getRGB(out, 0, 4, 0, 0, 4, 1);
		// The right two pixels were never drawn, so their value shows that createImage fills a new
		// image with white.
		assertArrayEquals(new int[] { BLUE, BLUE, WHITE, WHITE }, out);
	}
}
