/*
 * Builds every asset of the game in memory and then serialises it. Each draw helper paints one
 * image and registers one draw entry. Frames pack part, anchor and key words that point at those
 * entries, objects and UI lists group frame ids, and main encodes tables and maps to bytes as it
 * goes. All of it lives in static lists whose positions are the ids other structures store, so the
 * order of calls fixes every id. main must set out and font before anything draws text, and
 * writeAll runs last to turn the lists into offset-indexed files plus one PNG per image.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Writes the game's data pack into the folder given as the first argument: res.png (the master
 * header), resUI.bin, resFrame.bin, resDataSets.bin, resmap<id>.bin, the images <n>.png and
 * cover.png. The formats are those MainDisp reads; the art is plain placeholder shapes.
 */
public class DataPack {
	// ------------------------------------------------------------------ colours
	static final int INK = 0x3A2410, PAPER = 0xF0E0B8, GOLD = 0xE8B830, DARK = 0x1C2238;
	/**
	 * Colours are 0xRRGGBB. The helpers pass them to Color(int), which keeps them opaque; only
	 * fill honours a top alpha byte.
	 */
	static final int BUTTON = 0x2E6E3E, BUTTON_TEXT = 0xFFFFFF, ARROW = 0xB04020;

	/**
	 * Output folder taken from args[0]. write and writeAll resolve every file against it, so it
	 * must be set before either runs.
	 */
	static File out;
	/**
	 * Set by main through loadFont before any drawing. word and text derive bold sizes from it, so
	 * text drawn before then meets a null font.
	 */
	static Font font;

	// ------------------------------------------------------------------ images and draw entries
	static final List<BufferedImage> images = new ArrayList<>();
	/**
	 * drawImage maps a draw-entry index to its image index, and drawWords holds each entry's two
	 * packed words. Only draw adds to images, drawImage and drawWords, always one each, so the
	 * three indices are equal for every entry.
	 */
	static final List<Integer> drawImage = new ArrayList<>();
	static final List<int[]> drawWords = new ArrayList<>();

	/** A new image of its own and the draw entry that shows all of it. */
	static int draw(BufferedImage img) {
		images.add(img);
		int id = images.size() - 1;
		int w = img.getWidth(), h = img.getHeight();
		// The first word puts the image id at bit 22 and up, then 1024 in each of two 11-bit
		// fields; the second puts width above bit 12 and height below it. Example: image 2 at
		// 30x60 gives 2 << 22 | 1024 << 11 | 1024 and 30 << 12 | 60 = 122940. Ids must stay under
		// 1024 and heights under 4096 so the fields do not overlap.
		drawWords.add(new int[] { id << 22 | 1024 << 11 | 1024, w << 12 | h });
		drawImage.add(id);
		// Returns the draw index, which callers hand to part() as its d argument.
		return drawWords.size() - 1;
	}

	/**
	 * Returns a Graphics2D with shape and text antialiasing on. Every helper paints through it,
	 * except text's size probe, which only measures.
	 */
	static Graphics2D paint(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	static void word(Graphics2D g, String text, int cx, int cy, int size, int color) {
		// A null word is how callers ask for a shape with no label.
		if (text == null) {
			return;
		}
		g.setFont(font.deriveFont(Font.BOLD, (float) size));
		FontMetrics m = g.getFontMetrics();
		g.setColor(new Color(color));
		// Centres the text on (cx, cy): x moves left by half the string width, and the baseline
		// drops by half of ascent minus descent. Example: width 40, ascent 22 and descent 6 at
		// (50, 30) give x 30 and baseline 38.
		g.drawString(text, cx - m.stringWidth(text) / 2, cy + (m.getAscent() - m.getDescent()) / 2);
	}

	/** A solid box with a dark border and an optional word. */
	static int box(int w, int h, int fill, String text, int textColor) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint(img);
		g.setColor(new Color(fill));
		g.fillRect(0, 0, w, h);
		// Boxes of 8 pixels or less on a side get no border, so the 2-pixel stroke cannot swallow
		// them.
		if (w > 8 && h > 8) {
			g.setColor(new Color(INK));
			g.setStroke(new BasicStroke(2));
			g.drawRect(1, 1, w - 3, h - 3);
		}
		// Text is three fifths of the height, capped at 28. A 60-high button gets 28, and a
		// 44-high one gets 26.
		word(g, text, w / 2, h / 2, Math.min(h * 3 / 5, 28), textColor);
		return draw(img);
	}

	/** A plain rectangle, no border. */
	static int fill(int w, int h, int fill) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint(img);
		// Color(int, true) reads the top byte as alpha, so 0x90000000 gives a partly see-through
		// black. Any colour whose top byte is zero is drawn opaque, through Color(int, false).
		g.setColor(new Color(fill, (fill >>> 24) != 0));
		g.fillRect(0, 0, w, h);
		return draw(img);
	}

	/** The outline of a box, clear inside. */
	static int outline(int w, int h, int color) {
		return outline(w, h, color, 1);
	}

	/** The outline of a box, thick pixels wide, clear inside. */
	static int outline(int w, int h, int color, int thick) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint(img);
		g.setColor(new Color(color));
		for (int i = 0; i < thick; i++) {
			// Each pass draws one ring, one pixel further in. drawRect covers w - 2i by h - 2i
			// pixels at offset i, so thick 3 on a 60x60 image gives rings of 60, 58 and 56.
			g.drawRect(i, i, w - 1 - 2 * i, h - 1 - 2 * i);
		}
		return draw(img);
	}

	/** A solid disc with an optional word. */
	static int disc(int d, int fill, String text, int textColor) {
		BufferedImage img = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint(img);
		g.setColor(new Color(fill));
		// The oval fits in d - 1 so that its right and bottom edges stay on the image.
		g.fillOval(0, 0, d - 1, d - 1);
		g.setColor(new Color(INK));
		g.drawOval(0, 0, d - 1, d - 1);
		// The label is a third of the diameter, so a 100-pixel disc gets 33-point text.
		word(g, text, d / 2, d / 2, d / 3, textColor);
		return draw(img);
	}

	/** A solid triangle pointing 0 left, 1 right, 2 up, 3 down. */
	static int arrow(int s, int dir, int color) {
		BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint(img);
		// Each row holds the three corners for dir 0 to 3, and any other dir throws
		// ArrayIndexOutOfBoundsException. Example: s 16 with dir 3 gives (0,0), (8,16), (16,0), a
		// triangle whose tip is at the bottom middle.
		int[][] xs = { { s, 0, s }, { 0, s, 0 }, { 0, s / 2, s }, { 0, s / 2, s } };
		int[][] ys = { { 0, s / 2, s }, { 0, s / 2, s }, { s, 0, s }, { 0, s, 0 } };
		g.setColor(new Color(color));
		g.fillPolygon(new Polygon(xs[dir], ys[dir], 3));
		return draw(img);
	}

	/** A word on a solid box without border, so that glyphs side by side make one plate. */
	static int chip(String text, int w, int h, int fill, int color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint(img);
		g.setColor(new Color(fill));
		g.fillRect(0, 0, w, h);
		// Glyphs are three quarters of the height, so a 16x20 chip gets 15-point text.
		word(g, text, w / 2, h / 2, h * 3 / 4, color);
		return draw(img);
	}

	/** Just a word, on a clear ground. */
	static int text(String text, int size, int color) {
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D p = probe.createGraphics();
		p.setFont(font.deriveFont(Font.BOLD, (float) size));
		// The 1x1 image only lends a Graphics2D for measuring. The real image is the string width
		// plus 4 wide (at least 4) and size + 6 high, so a 20-point word gets a small margin.
		int w = Math.max(p.getFontMetrics().stringWidth(text) + 4, 4), h = size + 6;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		word(paint(img), text, w / 2, h / 2, size, color);
		return draw(img);
	}

	// ------------------------------------------------------------------ frames
	static final List<int[]> frames = new ArrayList<>();

	static int part(int d, int ox, int oy) {
		// Visible part word: draw index d from bit 20 up, and x and y offsets each biased by 512
		// into 10 bits, so both must lie in -512..511. Example: part(body, 0, -20) is body << 20 |
		// 512 << 10 | 492. d must stay under 4080, or its top byte becomes 0xFF and imagesOf reads
		// it as a non-drawing word.
		return d << 20 | (ox + 512) << 10 | (oy + 512);
	}

	static int anchor(int ox, int oy) {
		// Uses the same offsets as part, but 0xFF in the top byte marks a word that draws nothing.
		// Frames use it as a position marker, or as filler in slots left empty.
		return 0xFF000000 | (ox + 512) << 10 | (oy + 512);
	}

	/** Key-frame word: hold multiplier, attack area (2047 none), defence area (255 none). */
	static int key(int freq, int attack, int defence) {
		// Packs freq from bit 19, attack in bits 8..18 and defence in the low byte, under a 0xFF
		// top byte so imagesOf skips it; freq must stay below 32. Example: key(1, 2047, 0) =
		// 0xFF000000 | 0x80000 | 0x7FF00.
		return 0xFF000000 | freq << 19 | attack << 8 | defence;
	}

	static int[] anchors(int n) {
		// Makes n copies of anchor(0, 0). Callers overwrite only the slots they use, so the rest
		// draw nothing.
		return repeat(n, anchor(0, 0));
	}

	static int frame(int... words) {
		// Stores the array itself, not a copy. When a caller passes an int[] to these varargs,
		// later writes to that array change the stored frame right up to writeAll.
		frames.add(words);
		return frames.size() - 1;
	}

	/** The images that a frame's visible parts draw. */
	static Set<Integer> imagesOf(Iterable<Integer> frameIds) {
		Set<Integer> set = new LinkedHashSet<>();
		for (int f : frameIds) {
			for (int w : frames.get(f)) {
				// Words with 0xFF on top (anchors and keys) draw nothing. For the rest, bits
				// 20..31 give the draw index, which is mapped to its image. The LinkedHashSet
				// drops repeats and keeps first-seen order, so an image shown twice is listed
				// once.
				if (((w >> 24) & 0xFF) != 0xFF) {
					set.add(drawImage.get((w >> 20) & 0xFFF));
				}
			}
		}
		return set;
	}

	// ------------------------------------------------------------------ objects (sprites)
	static final List<Integer> objSpeed = new ArrayList<>();
	static final List<int[][]> objActions = new ArrayList<>();

	static int object(int objClass, int[][] actions) {
		// The class is shifted above the low four bits of the word writeAll stores for each
		// object; nothing here sets those four bits.
		objSpeed.add(objClass << 4);
		objActions.add(actions);
		// Returns the object index, the number held by the map's buildings and objects arrays.
		return objSpeed.size() - 1;
	}

	static int[][] actions(int count, int... frameList) {
		int[][] a = new int[count][];
		for (int i = 0; i < count; i++) {
			// Every action shares the one frameList array, so all count actions play the same
			// frames.
			a[i] = frameList;
		}
		return a;
	}

	/** An enemy (class 2) of 14 actions: idle, walk, hurt, death, and an attack left and right. */
	static int enemy(int colour, String name, boolean attacks) {
		// Each enemy paints its own images. still has neither an attack nor a defence area, while
		// idle's key carries defence area 0.
		int body = box(28, 40, colour, null, 0), still = key(1, 2047, 255);
		int idle = frame(part(body, 0, -20), key(1, 2047, 0));
		int step = frame(part(body, 0, -22), still);
		int ouch = frame(part(box(28, 40, 0xFFFFFF, null, 0), 0, -20), still);
		int gone = frame(anchor(0, 0), still);
		int wind = frame(part(body, 0, -24), key(3, 2047, 255));
		int claw = fill(20, 8, 0xFFE040);
		int hitL = frame(part(body, 0, -20), part(claw, -22, -20), key(1, 1, 255));
		int hitR = frame(part(body, 0, -20), part(claw, 22, -20), key(1, 3, 255));
		int[][] a = new int[14][];
		for (int i = 0; i < 14; i++) {
			// Actions 0-1 hold idle, 2-3 idle then step, and 4-9 the hurt frame twice. Actions
			// 10-11 hold hurt then gone twice, and 12 and 13 hold wind, a strike left or right,
			// then idle. wind's key holds for 3, and the strikes carry attack areas 1 and 3.
			a[i] = i < 2 ? new int[] { idle } : i < 4 ? new int[] { idle, step } : i < 10 ? new int[] { ouch, ouch }
					: i < 12 ? new int[] { ouch, gone, gone } : new int[] { wind, i == 12 ? hitL : hitR, idle };
		}
		return object(2, a);
	}

	/** A talk-only character (class 48), two idle actions. */
	static int npc(int drawId, String name) {
		// One frame serves both actions. Its key has defence area 0 and no attack area.
		int f = frame(part(drawId, 0, -20), key(1, 2047, 0));
		return object(48, new int[][] { { f }, { f } });
	}

	/** Code 1 (create): makes the NPC of list index idx visible at level 1 from character row. */
	static int create(int idx, int row) {
		// Example: create(2, 3) packs 2 << 14 | 1 << 13 | 3 << 2 | 3 = 40975 under code 1 and op
		// 5. In the maps below, idx is always the id of the list holding the event, and row is a
		// row of table 1; idx must stay below 64 to fit its six bits.
		return event(1, 0, 5, idx << 14 | 1 << 13 | row << 2 | 3);
	}

	static Set<Integer> framesOf(int... objs) {
		// Gathers every frame of every action of the given objects, each once and in first-seen
		// order. GameMap.bytes uses it to list the frames a map loads.
		Set<Integer> set = new LinkedHashSet<>();
		for (int o : objs) {
			for (int[] a : objActions.get(o)) {
				for (int f : a) {
					set.add(f);
				}
			}
		}
		return set;
	}

	// ------------------------------------------------------------------ UI sets
	static final int[][] uiLists = new int[17][];

	static void ui(int id, int... frameList) {
		// Overwrites the list for id. Ids run 0..16, and writeAll needs all seventeen set.
		uiLists[id] = frameList;
	}

	// ------------------------------------------------------------------ tables
	static final byte[][] tables = new byte[10][];

	/**
	 * A data table: kinds holds 's' (string) or 'i' (int) for each column, rows hold the values in
	 * column order.
	 */
	static void table(int id, String kinds, Object[][] rows) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		int cols = kinds.length(), nStr = 0, nInt = 0;
		int[] format = new int[cols];
		for (int c = 0; c < cols; c++) {
			// A string column gets its index among string columns shifted left 8. An int column
			// gets its index among int columns shifted left 8, ORed with 0x20000081. Example:
			// kinds "siis" gives 0, 0x20000081, 0x20000181 and 0x100.
			format[c] = kinds.charAt(c) == 's' ? nStr++ << 8 : 0x20000081 | nInt++ << 8;
		}
		o.writeShort(cols);
		o.writeShort(rows.length);
		for (int c = 0; c < cols; c++) {
			// Column names are generated as c0, c1, ... in column order.
			o.writeUTF("c" + c);
		}
		for (int c = 0; c < cols; c++) {
			o.writeInt(format[c]);
		}
		o.writeShort(nStr);
		o.writeShort(nInt);
		// Each row writes all its string columns first, then all its int columns, each group in
		// column order. A row shorter than kinds throws; a value of the wrong type throws
		// ClassCastException, and a null string throws NullPointerException.
		for (Object[] row : rows) {
			for (int c = 0; c < cols; c++) {
				if (kinds.charAt(c) == 's') {
					o.writeUTF((String) row[c]);
				}
			}
			for (int c = 0; c < cols; c++) {
				if (kinds.charAt(c) == 'i') {
					o.writeInt((Integer) row[c]);
				}
			}
		}
		tables[id] = bytes.toByteArray();
	}

	// ------------------------------------------------------------------ maps
	/** resmap<id>.bin by map id; the map table reaches the highest id, the other ids have no file. */
	static final byte[][] maps = new byte[113][];

	/** A map event word. */
	static int event(int code, int group, int op, int operands) {
		// Code takes the top 4 bits, then group and op 4 bits each, and operands the low 20, so
		// operands must stay below 1 << 20. Example: event(2, 0, 2, 300) = 0x2020012C.
		return code << 28 | group << 24 | op << 20 | operands;
	}

	/**
	 * Collects one map. Each cell int packs the tile in the low byte, a building in bits 8-15, an
	 * object in bits 16-23 and an event-list id in bits 24-31.
	 */
	static class GameMap {
		String name;
		int width, height;
		int[][] cells;
		int[] buildings = {}, objects = {};
		String[] mapStrings = {};
		int[] mapEvents = {};
		List<String[]> listStrings = new ArrayList<>();
		List<int[]> listEvents = new ArrayList<>();
		/** tile 1 free, tile 2 solid */
		int[] tiles = { 0, 0, 0, 15 };

		GameMap(String name, int width, int height) {
			this.name = name;
			this.width = width;
			this.height = height;
			cells = new int[height][width];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Edge cells start as tile 2 and the inside as tile 1, so every map is closed
					// by a ring of solid cells.
					cells[y][x] = (x == 0 || y == 0 || x == width - 1 || y == height - 1) ? 2 : 1;
				}
			}
		}

		/** Adds an event list for cell objects; returns its id (1-based). */
		int list(String[] strings, int... events) {
			listStrings.add(strings);
			listEvents.add(events);
			// The size after the add becomes the new list's id, so ids start at 1 and 0 is never a
			// list id. In each map below, the first list added takes id 1, and no cell stores it.
			return listStrings.size();
		}

		/** Shows every solid cell with the given building. */
		void walls(int building) {
			for (int[] row : cells) {
				for (int x = 0; x < row.length; x++) {
					// Only cells whose whole value is 2 match. A solid cell that already holds a
					// building, object or list keeps its contents.
					if (row[x] == 2) {
						row[x] |= building << 8;
					}
				}
			}
		}

		void put(int x, int y, int building, int object, int list) {
			// Keeps the tile byte and replaces the other three. building, object and list each get
			// one byte, and a list id of 128 or more makes the cell a negative int.
			cells[y][x] = (cells[y][x] & 0xFF) | building << 8 | object << 16 | list << 24;
		}

		byte[] bytes() throws IOException {
			// Frames of the map's buildings and objects, in that order and each once. The images
			// the map loads are derived from these frames.
			Set<Integer> frameIds = new LinkedHashSet<>();
			for (int o : buildings) {
				frameIds.addAll(framesOf(o));
			}
			for (int o : objects) {
				frameIds.addAll(framesOf(o));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bytes);
			o.writeUTF(name);
			shorts(o, imagesOf(frameIds));
			shorts(o, frameIds);
			strings(o, mapStrings);
			ints(o, mapEvents);
			// These fixed bytes and the five ints after them are written the same for every map.
			o.write(new byte[] { 0, 0, 8, 16, 24, 0, 32, 0, 32, 0, 32, 32 });
			for (int m : new int[] { 0xFF, 0xFF, 0xFF, 0x7F, 0 }) {
				o.writeInt(m);
			}
			// tiles holds pairs of shorts, so the count written is half its length: here two
			// entries of two shorts each.
			o.writeShort(tiles.length / 2);
			for (int t : tiles) {
				o.writeShort(t);
			}
			o.writeShort(buildings.length);
			for (int b : buildings) {
				o.writeShort(b);
			}
			o.writeShort(objects.length);
			for (int b : objects) {
				o.writeShort(b);
			}
			o.writeShort(listStrings.size());
			for (int i = 0; i < listStrings.size(); i++) {
				strings(o, listStrings.get(i));
				ints(o, listEvents.get(i));
			}
			// Width and height go out as single bytes, so each must be at most 255. The cells
			// follow row by row, y outer and x inner.
			o.writeByte(width);
			o.writeByte(height);
			for (int[] row : cells) {
				for (int c : row) {
					o.writeInt(c);
				}
			}
			return bytes.toByteArray();
		}
	}

	// ------------------------------------------------------------------ encoders
	static void shorts(DataOutputStream o, Iterable<Integer> values) throws IOException {
		// Copies into a list first, because the count must come before the values and an Iterable
		// has no size. writeShort keeps only the low 16 bits of each value and of the count.
		List<Integer> list = new ArrayList<>();
		values.forEach(list::add);
		o.writeShort(list.size());
		for (int v : list) {
			o.writeShort(v);
		}
	}

	static void shorts(DataOutputStream o, int[] values) throws IOException {
		o.writeShort(values.length);
		for (int v : values) {
			o.writeShort(v);
		}
	}

	/**
	 * Writes the count as a short, then each value as a 4-byte int. A frame written this way takes
	 * 2 + 4n bytes, which is the step between writeAll's frame offsets.
	 */
	static void ints(DataOutputStream o, int[] values) throws IOException {
		o.writeShort(values.length);
		for (int v : values) {
			o.writeInt(v);
		}
	}

	/**
	 * writeUTF stores a 2-byte length and then modified UTF-8, so each string must encode to at
	 * most 65535 bytes.
	 */
	static void strings(DataOutputStream o, String[] values) throws IOException {
		o.writeShort(values.length);
		for (String v : values) {
			o.writeUTF(v);
		}
	}

	static List<Integer> list(int[] values) {
		List<Integer> l = new ArrayList<>();
		for (int v : values) {
			l.add(v);
		}
		return l;
	}

	/**
	 * Cycles through cycle to fill n slots: repeat(5, a, b) gives a, b, a, b, a. An empty cycle
	 * with n > 0 throws ArithmeticException from the modulo.
	 */
	static int[] repeat(int n, int... cycle) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = cycle[i % cycle.length];
		}
		return a;
	}

	static void write(String name, byte[] data) throws IOException {
		File f = new File(out, name);
		// Creates any missing folders first. An existing file is overwritten.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
	}

	/**
	 * Takes the first of the two font collection files that exists, and the first font inside it,
	 * because every label is Chinese text. With neither file present it throws, so main stops
	 * before any file is written.
	 */
	static Font loadFont() throws Exception {
		for (String path : new String[] { "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc",
				"/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc" }) {
			if (new File(path).exists()) {
				return Font.createFonts(new File(path))[0];
			}
		}
		throw new IOException("no Chinese font: install fonts-wqy-microhei");
	}

	// ================================================================== the game's data
	public static void main(String[] args) throws Exception {
		// args[0] is required; empty args throw ArrayIndexOutOfBoundsException.
		out = new File(args[0]);
		out.mkdirs();
		font = loadFont();

		// ---- shared graphics
		int blank = frame(anchor(0, 0));
		// blank, made just above, is frame 0 because no frame exists before it. tile offsets its
		// 60x60 fill by half its size on each axis.
		int tile = frame(part(fill(60, 60, PAPER), 30, 30));
		// the dialogs' ground (menu tile 8): their text is white; 9 the plate under a speaker's name
		int darkTile = frame(part(fill(60, 60, DARK), 30, 30));
		int namePlate = frame(part(fill(110, 30, 0x34406A), 55, 10));
		int edgeH = fill(60, 6, INK), edgeV = fill(6, 60, INK), corner = fill(14, 14, INK);
		// Holds four corner parts, then the edge pieces alternating horizontal and vertical, all
		// at zero offset.
		int border = frame(part(corner, 0, 0), part(corner, 0, 0), part(corner, 0, 0), part(corner, 0, 0),
				part(edgeH, 0, 0), part(edgeV, 0, 0), part(edgeH, 0, 0), part(edgeV, 0, 0));
		int prompt = frame(part(arrow(16, 3, ARROW), 0, 0));
		int okMark = disc(20, GOLD, null, INK);
		// the left and right arrows stand beside the value drawn between them; 4 a goods cell, 5 the
		// cursor around a cell or slot (an outline, so the icon in it shows), 8 a worn slot
		int menuIcons = frame(part(arrow(18, 0, ARROW), -14, 0), part(arrow(18, 1, ARROW), 14, 0),
				part(arrow(20, 2, ARROW), 0, 0), part(arrow(20, 3, ARROW), 0, 0),
				part(box(48, 48, 0xE0D0A8, null, 0), 0, 0), part(outline(60, 60, ARROW, 3), 0, 0), anchor(0, 0),
				anchor(0, 0), part(box(56, 56, 0xE0D0A8, null, 0), 0, 0), anchor(0, 0),
				part(box(100, 44, BUTTON, "跳过", BUTTON_TEXT), -56, -28),
				anchor(0, 0), anchor(0, 0), anchor(0, 0), anchor(0, 0), anchor(0, 0), anchor(0, 0), anchor(0, 0),
				part(okMark, 0, 0), part(okMark, 0, 0), part(arrow(20, 3, ARROW), -30, -30));
		// List 1 has 21 entries: border four times, the icon frame, three paper tiles, the dark
		// tile and name plate as 8 and 9, the prompt, and ten blanks.
		ui(1, border, border, border, border, menuIcons, tile, tile, tile, darkTile, namePlate, prompt, blank, blank,
				blank, blank, blank, blank, blank, blank, blank, blank);
		// List 0 is a single blank.
		ui(0, blank);

		// ---- start menu: four buttons in a row near the bottom of the cover
		String[] menu = { "新游戏", "设置", "帮助", "退出" };
		int[] menuFrame = new int[9];
		for (int i = 0; i < 5; i++) {
			menuFrame[i] = anchor(0, 0);
		}
		for (int i = 0; i < 4; i++) {
			// Slots 0-4 stay anchors. Buttons fill slots 5 to 8 at x -240, -80, 80 and 240, all at
			// y 150.
			menuFrame[5 + i] = part(box(140, 60, BUTTON, menu[i], BUTTON_TEXT), -240 + 160 * i, 150);
		}
		int menu0 = frame(menuFrame);
		// save slots: card j, and for a used slot its delete button, class head and level
		int[] slotFrame = anchors(31);
		String[] heads = { "剑士", "弓手", "法师" };
		int[] headColour = { 0x2060E0, 0x20A0A0, 0x8040C0 };
		int delete = box(120, 44, 0xB03030, "删除", 0xFFFFFF), level = text("等级", 20, INK);
		for (int j = 0; j < 3; j++) {
			int x = -250 + 250 * j;
			// Cards take slots 0-2. Card j's delete button is slot 9j + 5, its class heads 9j + 9
			// to 9j + 11 and its level label 9j + 12, so card 1 uses 14, 18-20 and 21 and no slots
			// clash.
			slotFrame[j] = part(box(200, 300, PAPER, "存档" + (j + 1), INK), x, -30);
			slotFrame[9 * j + 5] = part(delete, x, 195);
			for (int c = 0; c < 3; c++) {
				slotFrame[9 * j + 9 + c] = part(box(80, 80, headColour[c], heads[c], 0xFFFFFF), x, -120);
			}
			slotFrame[9 * j + 12] = part(level, x - 30, 50);
		}
		int menu1 = frame(slotFrame);
		int[] inkDigits = new int[13];
		for (int i = 0; i < 13; i++) {
			// Glyph i is character i of "0123456789%-+": 0-9 are the digits, and 10-12 are %, -
			// and +.
			inkDigits[i] = part(text("0123456789%-+".substring(i, i + 1), 20, INK), 0, 0);
		}
		ui(3, menu0, menu1, frame(inkDigits));

		// ---- intro: four cards, the first shown longest
		String[] intro = { "很久以前，魔物侵入了大陆", "王国的勇者们拿起了武器", "剑士、弓手与法师踏上征途", "你的冒险从这里开始" };
		for (int i = 0; i < 4; i++) {
			int card = frame(part(box(600, 120, DARK, intro[i], GOLD), 0, 0));
			// Each list repeats one frame: 20 entries for the first card and 5 for the others, in
			// lists 13 to 16.
			ui(13 + i, repeat(i == 0 ? 20 : 5, card));
		}

		// ---- loading spinner, class cards
		ui(8, frame(part(box(160, 50, DARK, "读取中", GOLD), 0, 0)));
		String[] classes = { "剑士", "弓手", "法师" };
		int[] classColour = { 0x2050C0, 0x2090A0, 0x7040B0 };
		for (int i = 0; i < 3; i++) {
			ui(10 + i, frame(part(box(180, 260, classColour[i], classes[i], 0xFFFFFF), 0, 0)));
		}

		// ---- HUD (uiSTRole): frame 0 the layout, 1 the graphics, 7/10/... digit glyphs, 8 skills, 9 icons
		int[] layout = { anchor(84, 12), anchor(84, 32), anchor(84, 52), anchor(-230, -60), anchor(-200, -170),
				anchor(-90, -230), anchor(-100, -100), anchor(110, -110), anchor(40, 40), anchor(30, 88),
				anchor(-440, -30), anchor(-380, -30), part(box(70, 70, BUTTON, "菜单", BUTTON_TEXT), -50, 45),
				part(box(70, 70, BUTTON, "商城", BUTTON_TEXT), -140, 45),
				part(box(70, 70, BUTTON, "存档", BUTTON_TEXT), -230, 45), anchor(-320, 45), anchor(300, 45),
				anchor(-18, 14), anchor(40, 110) };
		int hudLayout = frame(layout);
		// Starts with 51 anchors; only the slots set here and further down draw. The bars are
		// 134x15, offset by half their size.
		int[] gfx = anchors(51);
		gfx[0] = part(fill(134, 15, 0xD03030), 67, 7);
		gfx[1] = part(fill(134, 15, 0x3060D0), 67, 7);
		gfx[2] = part(fill(134, 15, 0xE0C040), 67, 7);
		gfx[3] = part(box(300, 30, DARK, null, 0), 0, 0);
		gfx[8] = part(disc(100, 0xC03020, "攻击", 0xFFFFFF), 0, 0);
		gfx[9] = part(disc(100, 0xFF9070, "攻击", INK), 0, 0);
		gfx[10] = part(disc(50, 0xD8D8D8, null, 0), 0, 0);
		gfx[11] = part(disc(50, 0xFFF080, null, 0), 0, 0);
		for (int i = 12; i < 15; i++) {
			gfx[i] = part(outline(134, 15, 0xFFFFFF), 67, 7);
		}
		gfx[15] = part(disc(60, 0x2060E0, "勇者", 0xFFFFFF), 0, 0);
		gfx[16] = part(disc(60, 0x8040C0, "勇者", 0xFFFFFF), 0, 0);
		gfx[22] = part(disc(70, 0x505870, null, 0), 0, 0);
		gfx[24] = part(disc(140, 0x404860, null, 0), 0, 0);
		gfx[33] = part(fill(141, 7, 0x401010), 70, 3);
		gfx[34] = part(fill(141, 7, 0xE02020), 70, 3);
		gfx[48] = part(box(40, 54, 0x303848, null, 0), 0, 0);
		gfx[49] = part(fill(32, 50, 0xD03030), 0, 0);
		gfx[50] = part(fill(32, 50, 0x3060D0), 0, 0);
		// frame(gfx) stores gfx itself, so the slots set further down (4-7, 17-21, 27 and 35-42)
		// still end up in this frame.
		int hudGraphics = frame(gfx);
		String glyphText = "0123456789%-+";
		int[] glyphParts = new int[glyphText.length()];
		for (int i = 0; i < glyphParts.length; i++) {
			glyphParts[i] = part(text(glyphText.substring(i, i + 1), 18, 0xFFFFFF), 0, 0);
		}
		int glyphs = frame(glyphParts);
		int[] skillIcons = new int[23];
		for (int i = 0; i < 21; i++) {
			// Colour comes from i / 7, the class, and the label from i % 7. Icon 9 is 技3 in the
			// second class's colour, seven icons per class like the seven skill rows per class.
			skillIcons[i] = part(disc(56, new int[] { 0x2060E0, 0x20A0A0, 0x8040C0 }[i / 7 % 3], "技" + (i % 7 + 1),
					0xFFFFFF), 0, 0);
		}
		// The 0x90 top byte makes fill draw this overlay partly see-through.
		skillIcons[21] = part(fill(56, 56, 0x90000000), 0, 0);
		skillIcons[22] = part(disc(70, 0x505870, null, 0), 0, 0);
		int skillFrame = frame(skillIcons);
		// Starts with 70 anchors. Slots 0, 1, 64-66 and 68 are set directly, and 2-20 come from
		// iconWords below.
		int[] icons = anchors(70);
		icons[0] = part(box(32, 32, 0xD03030, "红", 0xFFFFFF), 0, 0);
		icons[1] = part(box(32, 32, 0x3060D0, "蓝", 0xFFFFFF), 0, 0);
		icons[64] = part(disc(32, GOLD, "金", INK), 0, 0);
		icons[65] = part(disc(32, 0x80E0E0, "魂", INK), 0, 0);
		icons[66] = part(disc(32, 0x60F0FF, "钻", INK), 0, 0);
		icons[68] = part(box(32, 32, 0x40A040, "草", 0xFFFFFF), 0, 0);
		String iconWords = "剑弓杖刃帽甲靴盾戒链翼宝卷福回食玩矿芝";
		int[] iconColour = { 0xA0A0B0, 0x9A6A30, 0x8040C0, 0x606878, 0x8A7050, 0x7A6040, 0x5A4030, 0x707070, GOLD,
				0xD0A040, 0xE0E0FF, 0xE03070, 0xE0D090, 0xE04040, 0x40A0E0, 0xC08040, 0xF080B0, 0x707888, 0xA04020 };
		for (int i = 0; i < iconWords.length(); i++) {
			// Slot 2 + i shows character i of iconWords, which the icon columns of the tables
			// point at. Gear uses 2-12, items 19, 20 and 68, potions 0, 1 and 13-16, and pet goods
			// 17 and 18. Words 8 and 10 sit on light fills and take dark text.
			icons[2 + i] = part(box(32, 32, iconColour[i], iconWords.substring(i, i + 1), i == 8 || i == 10 ? INK : 0xFFFFFF),
					0, 0);
		}
		int iconFrame = frame(icons);
		// status and menu graphics: bars, labels, portraits, the lock mark, PK and home icons
		gfx[4] = part(fill(147, 12, 0xD03030), 73, 6);
		gfx[5] = part(fill(147, 12, 0x3060D0), 73, 6);
		gfx[6] = part(fill(147, 12, 0xE0C040), 73, 6);
		gfx[7] = part(fill(149, 14, 0x303030), 73, 6);
		String[] barWords = { "生命", "魔法", "经验" };
		for (int i = 0; i < 3; i++) {
			gfx[17 + i] = part(text(barWords[i], 18, INK), 18, 0);
		}
		gfx[20] = part(box(100, 130, 0x2060E0, "勇者", 0xFFFFFF), 0, 0);
		gfx[21] = part(box(100, 130, 0x8040C0, "勇者", 0xFFFFFF), 0, 0);
		gfx[27] = part(disc(26, 0x808080, "锁", 0xFFFFFF), 0, -22);
		for (int i = 0; i < 4; i++) {
			gfx[35 + i] = part(box(62, 62, i % 2 == 0 ? 0xB03030 : 0xD05050, "PK", 0xFFFFFF), 0, 0);
		}
		for (int i = 0; i < 3; i++) {
			gfx[39 + i] = part(disc(22 - 2 * i, 0xE03020, "!", 0xFFFFFF), 0, 0);
		}
		gfx[42] = part(box(80, 62, 0x2E6E3E, "回城", 0xFFFFFF), 0, 0);
		// The two plates mirror each other: offset +100 or -100 along x.
		int plateRight = frame(part(box(200, 36, DARK, null, 0), -100, 0));
		int plateLeft = frame(part(box(200, 36, DARK, null, 0), 100, 0));
		int[] talentIcons = new int[33];
		for (int i = 0; i < 24; i++) {
			// Colour comes from min(i / 6, 3): six icons per class, then 18-23 in a fourth colour,
			// matching the talents table's rows.
			talentIcons[i] = part(disc(52, new int[] { 0x2060E0, 0x20A0A0, 0x8040C0, 0xC08020 }[Math.min(i / 6, 3)],
					"天" + (i % 6 + 1), 0xFFFFFF), 0, 0);
		}
		for (int i = 24; i < 33; i++) {
			// Nine small dots in cycles of four, at x -20, -10, 0 and 10, all at y 30.
			talentIcons[i] = part(disc(12, GOLD, null, 0), -20 + 10 * ((i - 24) % 4), 30);
		}
		int softKeys = frame(part(box(90, 44, BUTTON, "确定", BUTTON_TEXT), 45, 22),
				part(box(90, 44, 0xB03030, "返回", 0xFFFFFF), 45, 22), part(arrow(20, 1, ARROW), -12, 0), anchor(0, 0),
				anchor(0, 0), part(box(120, 56, 0xB03030, "关闭", 0xFFFFFF), 0, 0));
		String[] statWords = { "等级", "职业", "暴击", "闪避", "力", "敏", "体", "精", "攻击", "防御", "生命", "魔法", "菜单", "宠物",
				"宠物", "命中", "技能", "穿透", "中毒", "速度", "精炼", "点数", "开启", "重置", "幸运", "打折", "折扣", "属性", "点数",
				"眩晕", "帮助", "帮助" };
		int[] statGfx = new int[32];
		for (int i = 0; i < 32; i++) {
			// Slot 12 is a bare box, and 30 and 31 are labelled boxes, 31 on gold. The rest are
			// words offset 18 to the right, except 22, which sits at -26.
			statGfx[i] = i == 12 ? part(box(150, 40, 0xE0D0A8, null, 0), 0, 20)
					: i >= 30 ? part(box(130, 56, i == 30 ? 0xE0D0A8 : GOLD, statWords[i], INK), 0, 12)
							: part(text(statWords[i], 18, INK), i == 22 ? -26 : 18, 0);
		}
		String[] labelWords = { "装备", "加点", "使用", "快捷", "精炼", "镶嵌", "附魔", "合成", "存放", "取出", "说明", "丢弃", "购买",
				"出售", "离开", "价格", "金钱", null, "快捷", "升级" };
		int[] labels = new int[20];
		for (int i = 0; i < 20; i++) {
			// the buttons' words right of the menus' cursor, 价格 and 金钱 left of their numbers
			labels[i] = i == 17 ? part(box(126, 50, BUTTON, null, 0), 0, 0)
					: part(text(labelWords[i], 20, i > 17 ? BUTTON_TEXT : INK), i > 17 ? 0 : i > 14 ? 35 : 50,
							i > 17 ? 0 : i > 14 ? 2 : 12);
		}
		String[] rowWords = { "存档", "设置", "帮助", "退出", "音乐", "音效", "自动补血", "自动补蓝" };
		// Starts with 48 blanks; each assignment below replaces one.
		int[] role = repeat(48, blank);
		role[4] = frame(talentIcons);
		role[5] = softKeys;
		role[16] = frame(statGfx);
		role[22] = frame(labels);
		for (int i = 0; i < 8; i++) {
			role[23 + i] = frame(part(text(rowWords[i], 20, INK), 0, 12));
		}
		role[0] = hudLayout;
		role[1] = hudGraphics;
		role[2] = plateRight;
		role[3] = plateLeft;
		for (int i : new int[] { 6, 7, 10, 11, 12, 13, 14, 17, 18, 19, 20, 21 }) {
			role[i] = glyphs;
		}
		// the menu screens' numbers are dark on their light panels
		int[] menuDigits = java.util.Arrays.copyOf(inkDigits, 14);
		menuDigits[13] = part(text("数量", 20, INK), 0, 0);
		int menuGlyphs = frame(menuDigits);
		// Later writes win. After the assignments below, 6, 14 and 21 end on menuGlyphs, 11-13
		// keep glyphs, and 7, 10 and 17-20 get frames of their own.
		for (int i : new int[] { 6, 14, 17, 18, 21 }) {
			role[i] = menuGlyphs;
		}
		// 7 the clock and the combo counter ('@' beside the count, ':' in the clock); 10 numbers on
		// menu panels and on the map alike, light on a dark plate a little below the point given, off
		// the words before it; 19/20 a training preview (value, '+' or '-', change); 17/18 a stat
		// that an item raises or lowers, marked after the value
		int[] clock = new int[13], plates = new int[13], gain = new int[13], loss = new int[13];
		int[] raised = new int[13], lowered = new int[13];
		for (int i = 0; i < 13; i++) {
			String c = glyphText.substring(i, i + 1);
			// The clock's glyphs 10 and 11 are '@' and ':' instead of '%' and '-'.
			clock[i] = part(text("0123456789@:+".substring(i, i + 1), 30, 0xFFFFFF), 0, 0);
			// Chips 16 wide with no border sit edge to edge as one plate, each offset 6 in y.
			plates[i] = part(chip(c, 16, 20, DARK, 0xFFFFFF), 0, 6);
			// Slot 10, the '%' place in glyphText, holds the sign instead: '+' for gain, '-' for
			// loss, and ▲ or ▼ for raised and lowered.
			gain[i] = part(chip(i == 10 ? "+" : c, 16, 24, BUTTON, 0xFFFFFF), 0, 0);
			loss[i] = part(chip(i == 10 ? "-" : c, 16, 24, 0xB03030, 0xFFFFFF), 0, 0);
			raised[i] = part(text(i == 10 ? "▲" : c, 20, 0x107020), 0, 0);
			lowered[i] = part(text(i == 10 ? "▼" : c, 20, 0xB01010), 0, 0);
		}
		role[7] = frame(clock);
		role[10] = frame(plates);
		role[17] = frame(raised);
		role[18] = frame(lowered);
		role[19] = frame(gain);
		role[20] = frame(loss);
		role[8] = skillFrame;
		role[9] = iconFrame;
		// List 2 gets all 48 role frames.
		ui(2, role);

		// ---- in-game screens (uiSTStatus): one layout frame per screen, offsets from the screen
		// centre; part 1 is the close button's corner, parts 64-71 the eight tab labels
		int[] grid = new int[64];
		for (int p = 0; p < 64; p++) {
			// Ten anchors per row, 80 apart from x -360, with rows 60 apart from y -200, so p 63
			// sits at (-120, 160).
			grid[p] = anchor(-360 + 80 * (p % 10), -200 + 60 * (p / 10));
		}
		int screens = frame(grid);
		String[] tabNames = { "状态", "物品", "技能", "天赋", "合成", "任务", "称号", "系统" };
		int[][] layouts = new int[14][];
		for (int x = 0; x < 14; x++) {
			// Screens 0-7 get 72 slots, the last eight for tab labels; screens 8-13 get 64.
			layouts[x] = anchors(x < 8 ? 72 : 64);
			layouts[x][1] = anchor(400, 240);
			// Slot 63 holds every screen's panel unless overwritten below, as the store, shop and
			// warehouse do.
			layouts[x][63] = part(box(790, 390, PAPER, null, 0), 0, 42);
			// The x < 8 test ends the tab loop at once for screens 8-13. The tab matching the
			// screen is gold with dark text, and the others are dark with white.
			for (int i = 0; x < 8 && i < 8; i++) {
				layouts[x][64 + i] = part(box(92, 50, i == x ? GOLD : DARK, tabNames[i], i == x ? INK : 0xFFFFFF),
						-350 + 100 * i, -205);
			}
		}
		// status: level, class, bars, the four stats, portrait, help slots, derived values,
		// help text box, training buttons, money and diamonds
		int[] st = layouts[0];
		// st is layouts[0] itself, so these writes shape the frame status[0] gets later.
		st[2] = anchor(-370, -130);
		st[3] = anchor(-370, -95);
		for (int i = 0; i < 3; i++) {
			st[4 + i] = anchor(-370, -60 + 44 * i);
		}
		for (int i = 0; i < 4; i++) {
			// Slots 7-10 step 80 from x -350, and slots 12-15 step 150 from x -330.
			st[7 + i] = anchor(-350 + 80 * i, 68);
			st[12 + i] = anchor(-330 + 150 * i, 175);
		}
		st[11] = anchor(-125, -75);
		for (int i = 0; i < 11; i++) {
			// Two columns of six: i / 6 picks x -60 or 60, and i % 6 picks rows 40 apart. Slot 26
			// (i 10) lands at (60, 25).
			st[16 + i] = anchor(-60 + 120 * (i / 6), -135 + 40 * (i % 6));
		}
		st[27] = anchor(190, -140);
		st[28] = anchor(385, 50);
		st[57] = anchor(110, 110);
		st[58] = anchor(285, 110);
		st[59] = anchor(-370, 138);
		st[60] = anchor(-230, 138);
		// goods: worn slots around the portrait, bag grid, item panel, stat comparison, refine
		int[] go = layouts[1];
		go[2] = anchor(-300, -40);
		for (int i = 0; i < 8; i++) {
			// Two columns of four worn slots at x -355 and -245, with y from -123 in steps of 65.
			go[3 + i] = anchor(-355 + 110 * (i / 4), -123 + 65 * (i % 4));
		}
		go[11] = anchor(-300, 130);
		go[12] = anchor(-200, 200);
		go[55] = anchor(-370, 200);
		go[13] = anchor(150, -140);
		go[14] = anchor(385, 40);
		go[15] = anchor(-190, -140);
		go[16] = anchor(118, 14);
		for (int i = 0; i < 11; i++) {
			// Even i sits at x -170 and odd i at -20, with row pairs 25 apart from y 40.
			go[17 + i] = anchor(-170 + 150 * (i % 2), 40 + 25 * (i / 2));
		}
		go[53] = anchor(150, 95);
		go[54] = anchor(315, 95);
		// skills: a row of seven slots, points, reset, description, raise and shortcut buttons
		int[] sk = layouts[2];
		for (int i = 0; i < 7; i++) {
			sk[4 + i] = anchor(-330 + 95 * i, -60);
		}
		sk[11] = anchor(-350, 80);
		sk[12] = anchor(-130, 80);
		sk[13] = anchor(-360, 125);
		sk[14] = anchor(100, 225);
		sk[15] = anchor(170, 100);
		sk[16] = anchor(320, 100);
		// talents: two rows of six, description and result, money and diamond buttons
		int[] ta = layouts[3];
		for (int i = 0; i < 12; i++) {
			// Six columns 75 apart, in two rows at y -110 and -20.
			ta[4 + i] = anchor(-340 + 75 * (i % 6), -110 + 90 * (i / 6));
		}
		ta[16] = anchor(110, -140);
		ta[17] = anchor(385, 40);
		ta[18] = anchor(150, 95);
		ta[19] = anchor(315, 95);
		ta[43] = anchor(-370, 150);
		ta[44] = anchor(-230, 150);
		// combining: nine category icons, recipe grid, materials, stat comparison, buttons
		int[] co = layouts[4];
		for (int i = 0; i < 9; i++) {
			co[2 + i] = anchor(-350 + 68 * i, -115);
		}
		co[11] = anchor(-370, -70);
		co[12] = anchor(-70, 110);
		co[13] = anchor(-20, -80);
		co[14] = anchor(385, 40);
		for (int i = 0; i < 11; i++) {
			// Two columns 150 apart, with row pairs 22 apart from y -70.
			co[15 + i] = anchor(-370 + 150 * (i % 2), -70 + 22 * (i / 2));
		}
		co[51] = anchor(110, 90);
		co[52] = anchor(280, 90);
		co[53] = anchor(-370, 140);
		co[56] = anchor(-370, 115);
		co[57] = anchor(-370, 200);
		co[58] = anchor(-230, 200);
		// tasks and titles: a list on the left, details on the right (task part 0: the accept area)
		for (int x : new int[] { 5, 6 }) {
			// Tasks (5) and titles (6) take the same five positions.
			layouts[x][0] = anchor(20, 0);
			layouts[x][2] = anchor(-380, -140);
			layouts[x][3] = anchor(-20, 200);
			layouts[x][4] = anchor(30, -140);
			layouts[x][5] = anchor(385, 160);
		}
		// system: four rows on the left, their settings or help on the right
		int[] sy = layouts[7];
		sy[2] = anchor(-300, -140);
		sy[3] = anchor(-100, 150);
		sy[4] = anchor(-40, -140);
		sy[5] = anchor(385, 160);
		// the PK gate: four icons in a row
		int[] pk = layouts[8];
		pk[2] = anchor(-300, -150);
		pk[3] = anchor(-300, 150);
		for (int i = 0; i < 4; i++) {
			pk[4 + i] = anchor(-240 + 160 * i, 0);
		}
		// the game store (SMS): four packs with their buy buttons
		int[] store = layouts[9];
		// Here slot 0 takes the panel and slot 63 becomes a plain anchor.
		store[0] = part(box(760, 440, PAPER, null, 0), 0, 0);
		store[2] = anchor(0, -200);
		store[3] = anchor(0, 200);
		store[63] = anchor(0, 0);
		int buy = box(120, 50, BUTTON, "购买", BUTTON_TEXT);
		for (int i = 0; i < 4; i++) {
			// Slots 0x17-0x1a (23-26) hold the one buy button, drawn four times at y -168, -72, 24
			// and 120. Slots 0x1b-0x1e (27-30) are pack positions 105 apart.
			store[0x17 + i] = part(buy, 280, -168 + 96 * i);
			store[0x1b + i] = anchor(-340, -184 + 105 * i);
		}
		// the NPC shop and arena: goods grid on the left, item panel on the right
		int[] sh = layouts[10];
		sh[0] = anchor(-380, 230);
		sh[2] = anchor(-370, -200);
		sh[3] = anchor(-104, 130);
		sh[4] = anchor(-70, -200);
		sh[5] = anchor(370, 160);
		sh[6] = anchor(-70, -190);
		sh[7] = anchor(370, -150);
		// A taller 470-pixel panel replaces the default in slot 63, as in the warehouse.
		sh[63] = part(box(790, 470, PAPER, null, 0), 0, 0);
		// the warehouse: the bag grid above the store grid, item panel, the expand box
		int[] wh = layouts[11];
		wh[2] = anchor(-356, -200);
		wh[3] = anchor(-90, -74);
		wh[4] = anchor(-356, -20);
		wh[5] = anchor(-90, 106);
		wh[6] = anchor(-60, -200);
		wh[7] = anchor(370, 160);
		wh[8] = anchor(155, -190);
		wh[9] = anchor(-50, -150);
		wh[16] = part(box(80, 24, BUTTON, "扩容", BUTTON_TEXT), -200, 150);
		wh[63] = part(box(790, 470, PAPER, null, 0), 0, 0);
		// the pet: the summon switch, the four stat rows and their add buttons, the points, the derived
		// values beside the pet's figure, item grid and item panel, reset box
		int[] pe = layouts[13];
		pe[4] = anchor(-340, -140);
		pe[5] = anchor(-340, 180);
		pe[6] = anchor(80, -150);
		pe[7] = anchor(360, -50);
		pe[8] = anchor(80, -20);
		pe[9] = anchor(370, 110);
		for (int i = 0; i < 5; i++) {
			// Slots 12-16 sit in one column, 36 apart. Slots 22-26 are 56 apart, the first at x
			// -330 and the rest at -200.
			pe[12 + i] = anchor(-60, -140 + 36 * i);
			pe[22 + i] = anchor(i == 0 ? -330 : -200, -130 + 56 * i);
		}
		for (int i = 0; i < 4; i++) {
			pe[18 + i] = anchor(-330, -74 + 56 * i);
		}
		pe[27] = anchor(80, 140);
		pe[28] = anchor(-340, 180);
		pe[29] = anchor(-120, 0);
		// Twenty-eight entries default to the grid frame; 0-13 are replaced by the screens' own
		// frames.
		int[] status = repeat(28, screens);
		for (int x = 0; x < 14; x++) {
			status[x] = frame(layouts[x]);
		}
		int[] tabs = new int[10];
		for (int i = 0; i < 8; i++) {
			tabs[i] = anchor(-350 + 100 * i, -200);
		}
		tabs[8] = anchor(-125, -215);
		tabs[9] = anchor(-25, -215);
		status[17] = frame(tabs);
		int[] classIcons = { part(disc(14, GOLD, null, 0), 0, 0), 0, 0, 0 };
		for (int c = 0; c < 3; c++) {
			classIcons[1 + c] = part(box(60, 26, classColour[c], classes[c], 0xFFFFFF), 20, 0);
		}
		// Index 12 now points to the class-icon frame, not the frame built for layouts[12].
		status[12] = frame(classIcons);
		int[] boards = new int[6];
		for (int c = 0; c < 6; c++) {
			// Even slots hold a board and odd slots anchors.
			boards[c] = c % 2 == 0 ? part(box(450, 170, 0xE0D0A8, null, 0), -152, -65) : anchor(0, 0);
		}
		status[18] = frame(boards);
		String[] buttonWords = { null, null, "修炼", "修炼", "合成", "神级合成", "精炼", "精炼", "接受", "放弃" };
		int[] buttons = new int[10];
		for (int i = 0; i < 10; i++) {
			// Slots 0-1 are coloured boxes with no word, 2-7 are words 42 to the right, and 8-9
			// are labelled buttons.
			buttons[i] = i < 2 ? part(box(156, 80, i == 0 ? GOLD : 0x80D8F0, null, 0), 0, 0)
					: i < 8 ? part(text(buttonWords[i], 18, INK), 42, 0)
							: part(box(156, 80, i == 8 ? BUTTON : 0xB03030, buttonWords[i], BUTTON_TEXT), 0, 0);
		}
		status[20] = frame(buttons);
		for (int i = 0; i < 4; i++) {
			// Four discs growing in diameter from 60 to 90.
			status[21 + i] = frame(part(disc(60 + 10 * i, 0xA0A0A0, "锤", INK), 0, 0));
		}
		status[25] = frame(part(box(64, 40, 0xB03030, "竞技", 0xFFFFFF), 0, 0));
		// The first ten ink digits, plus a red '+' as glyph 10.
		int[] badge = java.util.Arrays.copyOf(inkDigits, 11);
		badge[10] = part(text("+", 16, 0xC03000), 0, 0);
		status[26] = frame(badge);
		ui(4, status);
		int digitSlot = fill(2, 2, 0xFFFFFF);
		int[] damage = new int[16];
		for (int k = 0; k < 16; k++) {
			int[] slots = new int[6];
			for (int i = 0; i < 6; i++) {
				// Frame k holds six 2x2 slots 16 apart in x, at y -40 - 3k, so frame 0 sits at -40
				// and frame 15 at -85. Lists 6 and 7 share the same 16 frames.
				slots[i] = part(digitSlot, 16 * i, -40 - 3 * k);
			}
			damage[k] = frame(slots);
		}
		ui(6, damage);
		ui(7, damage);
		// Ten copies of one frame.
		ui(9, repeat(10, frame(part(box(200, 40, GOLD, "称号达成", INK), 0, 0))));
		ui(5, blank);

		// ---- sprites: 32-pixel cells, foot point at the bottom centre
		int[] area = { 0x71628F80, 0x09C801C8, 0x02000228, 0x0A0001C8, 0x02380228 };
		// area goes into res.png unchanged, after the start events. still has neither attack nor
		// defence, while strikeLeft and strikeRight carry attack areas 1 and 3.
		int still = key(1, 2047, 255), strikeLeft = key(1, 1, 255), strikeRight = key(1, 3, 255);
		int sword = fill(24, 6, 0xF0F0F0);
		int[] classColour2 = { 0x2060E0, 0x20A0A0, 0x8040C0 };
		int[] players = new int[3];
		for (int c = 0; c < 3; c++) {
			int body = box(28, 40, classColour2[c], null, 0);
			int idle = frame(part(body, 0, -20), key(1, 2047, 0));
			int step = frame(part(body, 0, -22), still);
			int hurt = frame(part(box(28, 40, 0xF0A0A0, null, 0), 0, -20), still);
			int hitL = frame(part(body, 0, -20), part(sword, -24, -20), strikeLeft);
			int hitR = frame(part(body, 0, -20), part(sword, 24, -20), strikeRight);
			int bend = frame(part(box(32, 30, classColour2[c], null, 0), 0, -15), key(2, 2047, 0));
			int[][] a = new int[97][];
			for (int i = 0; i < 97; i++) {
				// Actions 0-1 are idle, 2-3 idle and step, 4-9 hurt, 10-17 a strike between idles,
				// 18-39 a strike held two frames, 40-94 idle, and 95-96 the bend cycle. Even
				// actions strike left and odd right, so action 13 is idle, hitR, idle.
				a[i] = i < 2 ? new int[] { idle } : i < 4 ? new int[] { idle, step } : i < 10 ? new int[] { hurt }
						: i < 18 ? new int[] { idle, i % 2 == 0 ? hitL : hitR, idle }
								: i < 40 ? new int[] { idle, i % 2 == 0 ? hitL : hitR, i % 2 == 0 ? hitL : hitR, idle }
										: i < 95 ? new int[] { idle } : new int[] { bend, idle, bend, idle };
			}
			// Ninety-seven actions, which still fit the single byte writeAll spends on an action
			// count.
			players[c] = object(1, a);
		}
		int passive = enemy(0x8B5A2B, "木桩", false);
		int chaser = enemy(0xD02020, "史莱姆", true);
		int archer = enemy(0xE08020, "弓兵", true);
		int elder = npc(box(28, 40, 0x30A050, null, 0), "村长");
		int walker = npc(box(28, 40, 0xC0B020, null, 0), "路人");
		int portal = npc(disc(36, 0x9040E0, "门", 0xFFFFFF), "传送门");
		int abyss = npc(box(32, 32, 0x101010, "渊", 0xFF4040), "深渊");
		int rift = npc(disc(36, 0x606060, "裂", 0xFFFFFF), "裂隙");
		int inn = npc(box(28, 40, 0xE070A0, null, 0), "店主");
		int[][] faces = new int[4][];
		String[] faceWords = { "剑士", "弓手", "法师", "村长" };
		int[] faceColour = { 0x2060E0, 0x20A0A0, 0x8040C0, 0x30A050 };
		for (int i = 0; i < 4; i++) {
			faces[i] = new int[] { frame(part(box(120, 150, faceColour[i], faceWords[i], 0xFFFFFF), 0, -75), still) };
		}
		// Class 51, with one still portrait per action; each 150-high box is raised by half its
		// height.
		int face = object(51, faces);
		int spark = frame(part(disc(24, 0xFFF060, null, 0), 0, -16), still);
		// Four actions sharing the same two-spark frame list.
		int hitEffect = object(0, actions(4, spark, spark));
		int[][] special = { { frame(part(disc(40, 0xFF6020, "暴", 0xFFFFFF), 0, -20), still) },
				{ frame(part(disc(48, GOLD, "升", INK), 0, -24), still) },
				{ frame(part(text("闪避", 18, 0xFFFFFF), 0, -40), still) } };
		int specialEffect = object(0, special);
		int grass = object(5, actions(1, frame(part(fill(32, 32, 0x5A8A3A), 0, 0), still)));
		int wall = object(5, actions(1, frame(part(box(32, 32, 0x707070, null, 0), 0, 0), still)));
		// the pet (class 47, XPet's petId), which loadMap looks up by its class in every map's object list;
		// no defence area, so nothing hits it
		int petBody = disc(30, 0xE09030, "宠", 0xFFFFFF);
		// Fourteen actions, each alternating the body at heights -15 and -17.
		int pet = object(47, actions(14, frame(part(petBody, 0, -15), still), frame(part(petBody, 0, -17), still)));

		// ---- map 0: the plain, with the village NPCs, three enemies and the portal
		String[] serviceWords = { "商人", "宠物商人", "竞技场", "仓库", "教官", "草丛" };
		int[] services = new int[6];
		for (int i = 0; i < 6; i++) {
			// Colour steps by 0x200000 per service, from 0x3090C0 to 0xB090C0; the sixth service
			// is the grass box.
			services[i] = npc(i < 5 ? box(28, 40, 0x3090C0 + 0x200000 * i, null, 0) : box(32, 24, 0x40A040, "草", 0xFFFFFF),
					serviceWords[i]);
		}
		// Every map gets this same array. The object numbers given to put line up with objects[n -
		// 1]: 4 is the passive enemy, and 7 is the elder whose dialogue follows.
		int[] objects = { players[0], players[1], players[2], passive, chaser, archer, elder, walker, portal, face,
				abyss, rift, inn, services[0], services[1], services[2], services[3], services[4], services[5], pet };
		int[] buildings = { hitEffect, specialEffect, grass, wall };
		GameMap map0 = new GameMap("平原", 25, 15);
		map0.buildings = buildings;
		map0.objects = objects;
		// Every map carries this same map-wide event.
		map0.mapEvents = new int[] { event(1, 0, 9, 6 << 17) };
		map0.list(new String[0], event(12, 0, 15, 0), event(12, 0, 4, 2 << 17 | 15 << 10 | 15),
				event(12, 0, 4, 2 << 17 | 16 << 10 | 15));
		// Cell (8, 4) gets object 4 and list 2. Like every spawn list, list 2 opens with create on
		// its own id, here with character row 3.
		map0.put(8, 4, 0, 4, map0.list(new String[0], create(2, 3), event(2, 0, 2, 300)));
		map0.put(16, 8, 0, 5, map0.list(new String[0], create(3, 4), event(2, 0, 2, 300)));
		map0.put(20, 3, 0, 6, map0.list(new String[0], create(4, 5), event(2, 0, 2, 300)));
		// The events' operands are packed with shifts; for example, 0 << 12 | 5 << 5 | 2 gives
		// 162.
		map0.put(8, 10, 0, 7, map0.list(new String[] { "@0104$05村长:勇者，你终于来了。\n@0088$88我:有什么事吗？", "你愿意帮助我们吗？",
				"^$05村长:太好了，请收下这些药剂！", "^$05村长:真遗憾……", "你想做什么？\n接受任务\n随便看看", "^$05村长:随便看看吧。",
				"^$05村长:平原东边有史莱姆出没，多加小心。" }, create(5, 6), event(7, 1, 0, 0 << 14 | 1 << 10),
				event(7, 1, 3, 0 << 12 | 5 << 5 | 2), event(7, 1, 11, 1 << 17), event(9, 1, 0, 2 << 14 | 2 << 10),
				event(9, 1, 6, 2 << 18 | 0 << 8 | 101), event(10, 1, 0, 3 << 14 | 2 << 10), event(7, 1, 12, 4 << 14),
				event(11, 1, 10, 1 << 17 | 0 << 10 | 1 << 2), event(11, 2, 0, 5 << 14 | 2 << 10),
				event(7, 2, 0, 6 << 14 | 2 << 10)));
		map0.put(11, 4, 0, 8, map0.list(new String[] { "^$06路人:小心，前面有魔物！\n^$06路人:我教你飞行吧，按0键就能飞起来。" },
				create(6, 7), event(4, 1, 0, 0 << 14 | 2 << 10), event(4, 1, 4, 2 << 17 | 10 << 10 | 15),
				event(4, 1, 3, 0 << 12 | 6 << 5 | 2)));
		map0.put(5, 7, 0, 9, map0.list(new String[0], create(7, 8), event(4, 0, 1, 1 << 10),
				event(4, 0, 1, 1 << 18 | 3 << 10 | 7 << 2 | 1)));
		// Column 14, rows 2-5, becomes an inner line of solid tiles.
		for (int y = 2; y < 6; y++) {
			map0.cells[y][14] = 2;
		}
		// Runs after the inner line is set, so those cells also get building 4. Counted from 1
		// like the objects, that is buildings[3], the wall.
		map0.walls(4);
		// The map's frames are gathered from the frames list as it stands at this point.
		maps[0] = map0.bytes();

		// ---- map 1: the forest, with the way back, a pit that ends the game and a rift to a lost map
		GameMap map1 = new GameMap("森林", 25, 15);
		// Shares the buildings and objects arrays with map 0, so it loads the same frames and
		// images.
		map1.buildings = buildings;
		map1.objects = objects;
		map1.mapEvents = new int[] { event(1, 0, 9, 6 << 17) };
		map1.list(new String[0], event(12, 0, 4, 2 << 17 | 13 << 10 | 15));
		map1.put(1, 7, 0, 9, map1.list(new String[0], create(2, 8), event(4, 0, 1, 0 << 10),
				event(4, 0, 1, 1 << 18 | 7 << 10 | 7 << 2 | 1)));
		map1.put(12, 4, 0, 5, map1.list(new String[0], create(3, 4), event(2, 0, 2, 300)));
		map1.put(3, 10, 0, 11, map1.list(new String[0], create(4, 8), event(4, 0, 9, 6 << 17 | 1 << 12)));
		map1.put(3, 4, 0, 12, map1.list(new String[0], create(5, 8), event(4, 0, 1, 200 << 10),
				event(4, 0, 1, 1 << 18 | 3 << 10 | 3 << 2 | 1)));
		map1.put(6, 7, 0, 13, map1.list(new String[] { "^$06店主:欢迎光临，休息一下吧。" }, create(6, 9),
				event(7, 0, 0, 0 << 14 | 2 << 10), event(7, 0, 4, 7 << 17 | 15)));
		map1.put(5, 10, 0, 7, map1.list(new String[] { "你想打开哪一处封印？\n剧情\n神器\n宝箱", "^$07守卫:封印解开了！" },
				create(7, 6), event(7, 0, 12, 0 << 14), event(11, 1, 4, 2 << 17 | 1 << 10 | 15),
				event(11, 2, 4, 2 << 17 | 2 << 10 | 15), event(11, 3, 4, 2 << 17 | 3 << 10 | 15),
				event(9, 0, 0, 1 << 14 | 2 << 10), event(9, 0, 6, 3 << 18 | 0 << 8 | 101)));
		map1.walls(4);
		maps[1] = map1.bytes();

		// ---- map 68: the village the hero returns home to, with its services; map 112: the PK area
		GameMap map68 = new GameMap("村庄", 20, 14);
		map68.buildings = buildings;
		map68.objects = objects;
		map68.mapEvents = new int[] { event(1, 0, 9, 6 << 17) };
		map68.list(new String[0], event(12, 0, 15, 0));
		map68.put(4, 5, 0, 14, map68.list(new String[] { "^$06商人:看看我的货物吧。" }, create(2, 10),
				event(7, 0, 0, 0 << 14 | 2 << 10), event(7, 0, 4, 1 << 17 | 0 << 10 | 0 << 5)));
		map68.put(7, 5, 0, 15, map68.list(new String[] { "^$06宠物商人:你的宠物现在可以召唤了。" }, create(3, 11),
				event(7, 0, 0, 0 << 14 | 2 << 10), event(7, 0, 4, 2 << 17 | 11 << 10 | 15),
				event(7, 0, 4, 1 << 17 | 0 << 10 | 1 << 5)));
		map68.put(10, 5, 0, 16, map68.list(new String[] { "^$06竞技场主:让你的宠物来挑战吧！" }, create(4, 12),
				event(7, 0, 0, 0 << 14 | 2 << 10), event(7, 0, 4, 1 << 17 | 0 << 10 | 5 << 5)));
		map68.put(13, 5, 0, 17, map68.list(new String[] { "^$06仓库管理员:要存放些什么？" }, create(5, 13),
				event(7, 0, 0, 0 << 14 | 2 << 10), event(7, 0, 4, 1 << 17 | 0 << 10 | 7 << 5)));
		map68.put(16, 5, 0, 18, map68.list(new String[] { "你想学习什么？\n技能\n合成\n装备\n属性\n宠物竞技\n宠物" },
				create(6, 14), event(7, 0, 12, 0 << 14), event(11, 1, 4, 2 << 17 | 6 << 10 | 15),
				event(11, 2, 4, 2 << 17 | 4 << 10 | 15), event(11, 3, 4, 2 << 17 | 7 << 10 | 15),
				event(11, 4, 4, 2 << 17 | 9 << 10 | 15), event(11, 5, 4, 2 << 17 | 12 << 10 | 15), event(11, 5, 4, 1 << 17 | 0 << 10 | 5 << 5),
				event(11, 6, 4, 2 << 17 | 14 << 10 | 15)));
		map68.put(16, 10, 0, 19, map68.list(new String[0], create(7, 15), event(7, 0, 14, 0 << 17 | 10 << 5)));
		map68.put(2, 10, 0, 9, map68.list(new String[0], create(8, 8), event(4, 0, 1, 0 << 10),
				event(4, 0, 1, 1 << 18 | 8 << 10 | 7 << 2 | 1)));
		map68.walls(4);
		maps[68] = map68.bytes();
		// The arena map is 12 cells wide and 18 high.
		GameMap map112 = new GameMap("竞技场", 12, 18);
		map112.buildings = buildings;
		map112.objects = objects;
		map112.mapEvents = new int[] { event(1, 0, 9, 6 << 17) };
		map112.list(new String[0], event(12, 0, 15, 0));
		map112.put(7, 16, 0, 9, map112.list(new String[0], create(2, 8), event(4, 0, 1, 68 << 10),
				event(4, 0, 1, 1 << 18 | 11 << 10 | 10 << 2 | 1)));
		map112.put(5, 5, 0, 5, map112.list(new String[0], create(3, 4), event(2, 0, 2, 300)));
		map112.walls(4);
		maps[112] = map112.bytes();

		// Start events for res.png. The second has the same operands as the village portal's last
		// event.
		int[] gameData = { event(0, 0, 1, 0), event(0, 0, 1, 1 << 18 | 8 << 10 | 7 << 2 | 1) };

		// ---- tables
		String[][] skillNames = { { "旋风斩", "裂地斩" }, { "穿云箭", "连珠箭" }, { "火球术", "冰霜术" } };
		// skills, 7 slots a class in a row: slot 0 and 1 learnt at the start (slot 1 at its top level),
		// slot 2 needs slot 0 at level 5, slots 3-5 a higher level, slot 6 not yet open
		Object[][] skills = new Object[21][];
		for (int i = 0; i < 21; i++) {
			int slot = i % 7;
			String links = slot == 0 ? "" : String.valueOf(i - 1);
			// Every slot after 0 links to the previous row. keys for slot 3 read "3/4/3/2", and
			// for slot 6 "6/6/6/5", because both ends are clamped.
			String keys = slot + "/" + Math.min(slot + 1, 6) + "/" + slot + "/" + Math.max(slot - 1, 0);
			// For i = 9 (class 1, slot 2) the last column reads "7/5", since row i - 2 is that
			// class's slot 0.
			skills[i] = slot < 2
					? new Object[] { skillNames[i / 7][slot], 18 + slot, 1, 10 + 5 * slot, 3 + 2 * slot, links, keys,
							"对前方敌人造成伤害", 1, slot == 0 ? 10 : 1, "-1/0" }
					: new Object[] { "技能" + (slot + 1), 18, slot == 2 ? 1 : 99, 10, 3, links, keys, "更强大的技能",
							slot < 6 ? 1 : 0, 5, slot == 2 ? (i - 2) + "/5" : "-1/0" };
		}
		table(0, "siiiisssiis", skills);
		// One string, 27 ints, two strings and one int make 31 columns, and every row passes 31
		// values. The classes' skill strings name rows 0 and 1, 7 and 8, and 14 and 15: each
		// class's slots 0 and 1.
		table(1, "s" + "i".repeat(27) + "ssi", new Object[][] {
				row("剑士", 0, 100, 50, 10, 5, 5, 5, 5, 8, 2, 0, 2, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "0/1%1/1", 0),
				row("弓手", 0, 90, 60, 5, 10, 5, 5, 5, 8, 2, 0, 2, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "7/8%1/1", 0),
				row("法师", 0, 80, 80, 5, 5, 5, 10, 5, 8, 2, 0, 2, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "14/15%1/1", 0),
				row("木桩", 4022, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 15, 100, 2, 0, 100, 9, 0, 0, 9, 0, 0, 100, 0, "", "", 0),
				row("史莱姆", 220, 60, 0, 10, 0, 0, 0, 8, 12, 0, 5, 2, 4, 0, 20, 100, 2, 0, 100, 9, 0, 0, 9, 0, 0, 100, 0,
						"0%1%0%100%5", "", 10),
				row("弓兵", 222, 50, 0, 10, 0, 0, 0, 6, 9, 0, 6, 2, 4, 0, 10, 100, 9, 0, 0, 9, 0, 0, 9, 0, 0, 60, 0,
						"0%1%0%100%5", "", 10),
				row("村长", 4000, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0),
				row("路人", 4000, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0),
				row("传送门", 4000, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0),
				row("店主", 4000, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0),
				townsfolk("商人"), townsfolk("宠物商人"), townsfolk("竞技场主"), townsfolk("仓库管理员"), townsfolk("教官"),
				townsfolk("草丛"),
				// row 16, the pet (XPet) at level 1, type 22 (it wanders a few cells about the hero): HP 40,
				// attack 4 + 2 x str 4 = 12, defence 1 + str 4 / 2 = 3, speed agi 8 (strikes first, once),
				// critical agi / 28 = 0 and miss agi / 56 = 0; the stages neither miss nor strike critically,
				// so an arena fight has no chance in it: stage 1 (HP 20, attack 5, defence 0) falls to two
				// blows of 12 while the pet takes one of 2; stage 3 (HP 60, attack 15, defence 2) downs the
				// pet in four blows of 12 while it has taken 40 of its 60
				row("宠物", 22, 40, 0, 4, 8, 4, 2, 4, 4, 1, 0, 2, 6, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0) });
		table(2, "s", new Object[][] { { "1%10%12%4%10%1%0%0%0%0%0%0%0%0" } });
		// equipment: name/description/excellent, type (slot+1), stat mask and values, attack, defence,
		// special mask and values, price, shop areas, tier, icon, skin, set (count, id, mask, values),
		// sockets, classes (bit per class), level
		String[][] gear = { { "铁剑/普通的铁剑/锋利无比", "1", "10", "0", "1", "2" }, { "木弓/普通的木弓/百步穿杨", "1", "9", "0", "2", "3" },
				{ "法杖/普通的法杖/法力无边", "1", "8", "0", "4", "4" }, { "钢剑/精炼的钢剑/削铁如泥", "1", "25", "10", "1", "5" },
				{ "皮帽/结实的皮帽/-", "2", "0", "1", "7", "6" }, { "皮甲/结实的皮甲/-", "3", "0", "1", "7", "7" },
				{ "皮靴/轻便的皮靴/-", "4", "0", "1", "7", "8" }, { "木盾/厚重的木盾/-", "5", "0", "1", "1", "9" },
				{ "铜戒/普通的铜戒/-", "6", "0", "1", "7", "10" }, { "项链/普通的项链/-", "7", "0", "1", "7", "11" },
				{ "羽翼/轻盈的羽翼/-", "8", "0", "1", "7", "12" } };
		Object[][] furnishings = new Object[gear.length][];
		for (int i = 0; i < gear.length; i++) {
			// The gear columns are name, type, attack, level, class bits (7 is all three) and
			// icon.
			int type = Integer.parseInt(gear[i][1]), attack = Integer.parseInt(gear[i][2]);
			int need = Integer.parseInt(gear[i][3]);
			// Defence is 0 for type 1 and 3 + i % 3 otherwise, and price is 100 (i + 1), so 皮帽 (i
			// 4) gets defence 4 and price 500. Only row 3 has shop areas 0.
			furnishings[i] = row(gear[i][0], type, 1, 2 + i % 3, 0, 0, attack, type == 1 ? 0 : 3 + i % 3, 0, 0, 0,
					100 * (i + 1), i == 3 ? 0 : 1, 1, Integer.parseInt(gear[i][5]), 0, 0, 0, 0, 0, 0, i == 0 ? 2 : i < 3 ? 1 : 0,
					Integer.parseInt(gear[i][4]), need);
		}
		// 24 columns: the name and 23 ints.
		table(3, "s" + "i".repeat(23), furnishings);
		// recipes: result kind (1 equipment, 3 potion), row, level, three (kind, row, count), exp,
		// money, money %, diamonds, diamond %
		table(4, "i".repeat(17), new Object[][] { row(1, 3, 1, 1, 0, 1, 2, 1, 2, 0, 0, 0, 10, 200, 100, 5, 100),
				row(3, 0, 1, 2, 0, 2, 0, 0, 0, 0, 0, 0, 5, 20, 100, 1, 100) });
		// items: name, id, type, price, category (tens) and kind, shop areas, icon
		table(5, "s" + "i".repeat(6), new Object[][] { { "草药/普通的药草/-", 0, 17, 5, 11, 1, 68 },
				{ "铁矿/炼制装备的矿石/-", 1, 17, 8, 21, 1, 19 }, { "灵芝/珍贵的药草/-", 2, 17, 30, 12, 0, 20 } });
		// potions and consumables: rows 0-3 red, 4-7 blue, 8-34 gems, 35-36 enchant scrolls, 37 a lucky
		// bag, 38 a return scroll; columns name, type, parameters 2-10, price, shop areas, level, icon
		Object[][] potions = new Object[39][];
		for (int i = 0; i < 8; i++) {
			// Rows 0-3 are red and 4-7 blue. Only rows 0 and 4 have a shop area of 1, and the icon
			// is 0 or 1.
			potions[i] = new Object[] { i < 4 ? "红药/恢复生命/-" : "蓝药/恢复魔法/-", i < 4 ? 9 : 10, 0, 10, 0, 0, 0, 0, 0, 0,
					0, 10, i % 4 == 0 ? 1 : 0, 1, i < 4 ? 0 : 1 };
		}
		String[] gemStats = { "力量", "敏捷", "体质", "暴击", "精神", "闪避" };
		for (int i = 8; i < 35; i++) {
			Object[] gem = { gemStats[(i - 8) % 6] + "宝石/镶嵌后提升" + gemStats[(i - 8) % 6] + "/-", 11, i - 7, 0, 0, 0, 0, 0, 0,
					0, 0, 50, i < 10 ? 1 : 0, 1, 13 };
			// Sets one of columns 3-8 to 2, chosen by the gem's stat; row 9 (敏捷) sets gem[4].
			// Column 2 counts from 1 to 27, and only rows 8 and 9 are sold.
			gem[3 + (i - 8) % 6] = 2;
			potions[i] = gem;
		}
		potions[35] = row("锋利卷轴/附魔后伤害提升/-", 12, 1, 0, 10, 0, 0, 0, 0, 0, 0, 80, 1, 1, 14);
		potions[36] = row("会心卷轴/附魔后暴击提升/-", 12, 2, 0, 0, 0, 5, 0, 0, 0, 0, 80, 0, 1, 14);
		potions[37] = row("福袋/打开可获得随机物品/-", 14, 1, 4, 100, 3, 0, 100, 2, 10, 50, 60, 1, 1, 15);
		potions[38] = row("回城卷轴/传送回村庄/-", 15, 68, 11, 10, 1, 0, 0, 0, 0, 0, 40, 1, 1, 16);
		// 15 columns: the name and 14 ints.
		table(6, "s" + "i".repeat(14), potions);
		// tasks: id, type (other = a counter), target, count; their texts are strGameData[18 + id]
		table(7, "iiii", new Object[][] { { 0, 2, 0, 1 }, { 1, 0, 4, 3 } });
		// pet goods: name, type, price, shop areas, level, add level, add str/agi/vit/spi, icon
		table(8, "s" + "i".repeat(10), new Object[][] { row("宠物口粮/宠物的食物，提升体质/-", 9, 50, 1, 1, 0, 0, 0, 2, 0, 17),
				row("宠物玩具/宠物的玩具，提升敏捷/-", 9, 50, 1, 1, 0, 0, 2, 0, 0, 18) });
		// talents: rows 6 * class + i for the class's own six, 18-23 shared; name, type, level, text
		String[] talentWords = { "强壮", "灵巧", "坚韧", "睿智", "专注", "狂暴" };
		Object[][] talents = new Object[24][];
		for (int i = 0; i < 24; i++) {
			// Column 1 is i % 6. Level is 1 for the first four kinds and 20 for 专注 and 狂暴, so row
			// 20 is 坚韧4 at level 1.
			talents[i] = new Object[] { talentWords[i % 6] + (i / 6 + 1), i % 6, i % 6 < 4 ? 1 : 20,
					"提升" + talentWords[i % 6] + "的能力" };
		}
		table(9, "siis", talents);

		// ---- cover
		BufferedImage cover = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		// The cover is opaque RGB at 800x480, the same size writeAll puts into res.png.
		Graphics2D g = paint(cover);
		g.setColor(new Color(DARK));
		g.fillRect(0, 0, 800, 480);
		g.setColor(new Color(0x34406A));
		g.fillOval(150, 40, 500, 260);
		// A 96-point title centred at (400, 170).
		word(g, "王者征途", 400, 170, 96, GOLD);

		// Runs last, because every frame, list, table and map must exist before writeAll
		// serialises them.
		writeAll(Strings.gameData(), gameData, area, cover);
	}

	static Object[] row(Object... values) {
		return values;
	}

	/** A character row for someone who stands still and only talks (type 4000, no drops). */
	static Object[] townsfolk(String name) {
		return row(name, 4000, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0);
	}

	static void writeAll(String[] gameData, int[] events, int[] area, BufferedImage cover) throws IOException {
		// resFrame.bin and the frame offsets
		ByteArrayOutputStream frameBytes = new ByteArrayOutputStream();
		DataOutputStream fo = new DataOutputStream(frameBytes);
		int[] frameOffsets = new int[frames.size()];
		for (int i = 0; i < frames.size(); i++) {
			// Frame i's offset is the byte count before it, and each frame takes 2 + 4n bytes.
			// Frame 0, blank with one word, spans 6 bytes, so frame 1 starts at 6.
			frameOffsets[i] = fo.size();
			ints(fo, frames.get(i));
		}
		write("resFrame.bin", frameBytes.toByteArray());

		// resUI.bin
		ByteArrayOutputStream uiBytes = new ByteArrayOutputStream();
		DataOutputStream uo = new DataOutputStream(uiBytes);
		int[] uiOffsets = new int[17];
		for (int i = 0; i < 17; i++) {
			uiOffsets[i] = uo.size();
			// All 17 lists must have been set by ui, or list() meets a null array. Each list
			// writes its images, its distinct frames in first-seen order, then the full list with
			// repeats, so intro list 13 writes one image, one frame and 20 entries.
			List<Integer> list = list(uiLists[i]);
			Set<Integer> load = new LinkedHashSet<>(list);
			shorts(uo, imagesOf(load));
			shorts(uo, load);
			shorts(uo, list);
		}
		write("resUI.bin", uiBytes.toByteArray());

		// resDataSets.bin
		ByteArrayOutputStream tableBytes = new ByteArrayOutputStream();
		int[] tableOffsets = new int[10];
		for (int i = 0; i < 10; i++) {
			// Offsets are byte positions in the joined data, and all ten tables must exist.
			tableOffsets[i] = tableBytes.size();
			tableBytes.write(tables[i]);
		}
		write("resDataSets.bin", tableBytes.toByteArray());

		// Map ids with no map produce no file.
		for (int i = 0; i < maps.length; i++) {
			if (maps[i] != null) {
				write("resmap" + i + ".bin", maps[i]);
			}
		}

		// res.png, the master header
		int spare = images.size();
		// spare, just above, is one past the last image index, so no <n>.png carries that number.
		// It sizes the zero table below at spare + 1 and fills all 105 shorts at the end.
		ByteArrayOutputStream resBytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(resBytes);
		// Despite the name, res.png holds only DataOutputStream data; the leading int is written
		// unchanged.
		o.writeInt(0x07800000);
		ints(o, new int[0]);
		ints(o, tableOffsets);
		ints(o, new int[0]);
		ints(o, new int[spare + 1]);
		ints(o, uiOffsets);
		// One zero per map id, 113 in all.
		ints(o, new int[maps.length]);
		ints(o, frameOffsets);
		o.writeUTF("1.0");
		strings(o, gameData);
		ints(o, events);
		ints(o, area);
		o.writeShort(0);
		// Draw entries go out in index order, two ints each, as draw packed them.
		o.writeShort(drawWords.size());
		for (int[] d : drawWords) {
			o.writeInt(d[0]);
			o.writeInt(d[1]);
		}
		o.writeShort(objSpeed.size());
		for (int i = 0; i < objSpeed.size(); i++) {
			o.writeInt(objSpeed.get(i));
			// The action count is one byte; writeByte keeps only the low 8 bits.
			o.writeByte(objActions.get(i).length);
			for (int[] a : objActions.get(i)) {
				shorts(o, a);
			}
		}
		o.writeByte(0);
		// The same 800x480 as the cover.
		o.writeShort(800);
		o.writeShort(480);
		o.writeByte(0);
		o.writeShort(5);
		// Five rows of 21 shorts, each equal to spare.
		for (int k = 0; k < 5; k++) {
			o.writeShort(21);
			for (int i = 0; i < 21; i++) {
				o.writeShort(spare);
			}
		}
		write("res.png", resBytes.toByteArray());

		for (int i = 0; i < images.size(); i++) {
			// Each image's file name is its index, the same id that draw packed into bits 22 and
			// up.
			ImageIO.write(images.get(i), "png", new File(out, i + ".png"));
		}
		ImageIO.write(cover, "png", new File(out, "cover.png"));
	}
}

/** The game's texts: strGameData, one string per index, lines split on '\n'. */
class Strings {
	/**
	 * Builds the 20 strings main passes to writeAll. Entries that hold lists join them with '\n',
	 * so an element holding '\n' itself would shift every later line.
	 */
	static String[] gameData() {
		String[] words = new String[110];
		String[] common = { "生命", "魔法", "经验", "等级", "力量", "敏捷", "体质", "精神", "攻击", "防御", "暴击", "闪避", "金钱", "钻石",
				"武器", "头盔", "铠甲", "鞋子", "盾牌", "戒指", "项链", "翅膀", "药剂", "道具", "宝石", "卷轴", "任务", "称号", "技能",
				"天赋", "合成", "仓库", "商店", "宠物", "地图", "存档", "设置", "帮助", "退出" };
		for (int i = 0; i < words.length; i++) {
			// Indices 0-38 come from common and the rest are 备用词条 plus their index, until the
			// writes below replace chosen ones.
			words[i] = i < common.length ? common[i] : "备用词条" + i;
		}
		words[39] = "背包已满";
		words[40] = "该物品已达到上限99个";
		words[41] = "金钱";
		words[55] = "快捷一";
		words[56] = "快捷二";
		words[57] = "快捷三";
		words[81] = "空存档";
		words[82] = "存档一";
		words[83] = "存档二";
		words[84] = "存档三";
		words[85] = "金钱不足";
		words[86] = "出售获得金钱";
		words[87] = "材料不足，无法合成";
		words[88] = "合成成功，";
		words[91] = "确定丢弃该物品吗？";
		words[93] = "技能点不足，需要";
		words[94] = "该技能已达到最高等级";
		words[96] = "该技能尚未学习";
		words[100] = "★";
		words[102] = "装备了";
		String[] tips = new String[9];
		for (int i = 0; i < 9; i++) {
			tips[i] = "提示：" + new String[] { "按5键攻击", "技能可在菜单中升级", "药剂可以自动使用", "存档可以在菜单中进行", "击败敌人获得经验",
					"合成可以获得更好的装备", "天赋可以提升角色能力", "完成任务可以获得奖励", "仓库可以存放装备" }[i];
		}
		String[] data = new String[20];
		data[0] = "新游戏\n设置\n帮助\n退出";
		data[1] = "备用";
		data[2] = "备用";
		data[3] = "游戏说明\n人物等级：最高99级\n力：增加防御，增加剑士的攻击力\n敏：增加闪避和暴击，增加弓手的攻击力\n体：增加生命上限\n"
				+ "精：增加魔力上限，增加法师技能的攻击力\n蓝：释放技能需要消耗魔力\n血：生命减少到0时人物死亡\n"
				+ "合成：合成武器时有一定几率出现卓越效果\n操作说明\n方向键或左下方摇杆移动人物\n5键或右下方按钮攻击\n"
				+ "1、3、7键释放快捷技能\n左软键或右上方按钮打开菜单\n右软键打开商城\n0键飞行\n"
				+ "设置中可以开关音乐与音效\n设置中可以设定自动补血与自动补蓝";
		data[4] = "存档\n读取存档\n读取存档失败\n正在存档\n存档成功\n存档失败\n是否覆盖当前存档？\n读取中\n是否读取该存档？\n是否休息并存档？\n该存档为空";
		data[5] = "备用";
		data[6] = "是否返回主菜单？";
		// One name and one level per map id, 113 each. Empty names and level 1 fill the ids
		// without a map, so line n always belongs to map n.
		String[] mapNames = new String[113], mapLevels = new String[113];
		java.util.Arrays.fill(mapNames, "");
		java.util.Arrays.fill(mapLevels, "1");
		mapNames[0] = "平原";
		mapNames[1] = "森林";
		mapLevels[1] = "3";
		mapNames[68] = "村庄";
		mapNames[112] = "竞技场";
		data[7] = String.join("\n", mapNames);
		data[8] = String.join("\n", words);
		data[9] = String.join("\n", tips);
		data[10] = "地图%0读取失败";
		data[11] = "新游戏\n设置\n帮助\n退出";
		data[12] = "王者征途\n动作角色扮演游戏";
		String[] stages = new String[8];
		for (int i = 0; i < 8; i++) {
			// name \f fee \f |0|hp|attack|defence|speed|miss|critical|skill|reward type|reward id
			stages[i] = "第" + (i + 1) + "关\f" + 10 * (i + 1) + "\f|0|" + 20 * (i + 1) + "|" + 5 * (i + 1) + "|" + i + "|5|0|0|0|4|"
					+ 100 * (i + 1);
		}
		data[13] = String.join("\n", stages);
		data[14] = "剑士：近身作战，力量强大\n弓手：远程攻击，身手敏捷\n法师：精通魔法，攻击范围广";
		data[15] = "备用";
		data[16] = String.join("\n", mapLevels);
		data[17] = "力量：提升攻击\n敏捷：提升闪避与暴击\n体质：提升生命上限\n精神：提升魔力上限";
		data[18] = "初次冒险\n前往平原击败敌人\n击败敌人";
		data[19] = "史莱姆之患\n击败三只史莱姆";
		return data;
	}
}
