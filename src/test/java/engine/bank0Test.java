package engine;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the game as main does and plays it through the window's own KeyListener.
class bank0Test {

	static void waitfor(BooleanSupplier condition, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
			Thread.sleep(2);
		}
	}

	// Starts the game and waits until the level has faded in and soap man stands on the floor.
	static bank0 play(String folder) throws InterruptedException {
		bank0 game = new bank0(folder);
		waitfor(() -> game.player != null && game.fadeout && game.ground, "level 105 to start");
		return game;
	}

	static void key(bank0 game, int id, int code) {
		Component pane = game.window.getContentPane();
		for (KeyListener listener : pane.getKeyListeners())
		{
			KeyEvent event = new KeyEvent(pane, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
			if (id == KeyEvent.KEY_PRESSED)
				listener.keyPressed(event);
			else
				listener.keyReleased(event);
		}
	}

	@Test
	void startsWithTheLogoThenLevel105() throws InterruptedException {
		bank0 game = play("");
		assertEquals(0, game.logotimer);
		assertEquals((short)1, game.stack.firstElement()); // the logo's sound
		assertEquals(105, game.levelnumber);
		assertEquals(2, game.screens);
		assertEquals(1, game.layer1data[0][1][29][15]); // floor at the far end
		assertEquals(0, game.layer2data[0][0]);
		assertEquals(3, game.spritedata.size());
		assertEquals(1, game.spritedata.get(2).spriteType);
		assertEquals(1, game.collisionpointers[1]);
		assertEquals(0x5F, game.collisionpointers[4]);
		// tiles are cut from the level's graphics in vram: tile 1 is gfx1's ground cell
		assertEquals(0xff8b5a2b, game.tiles[1].gettile().getRGB(0, 0));
		assertEquals(0, game.tiles[0].gettile().getRGB(0, 0) >>> 24);
		assertEquals(3 * 16 + 3, game.soapmaninitx);
		assertEquals(game.soapmaninitx, game.soapmanx);
		assertEquals(29 * 16 - 17, game.soapmany, 1); // feet on the floor's top
	}

	@Test
	void runsJumpsScrollsAndFallsBackToTheStart() throws InterruptedException {
		bank0 game = play("");
		float floor = game.soapmany;
		assertEquals(0, game.layer1x); // camera held at the level's left and bottom bounds
		assertEquals(-288, game.layer1y);
		key(game, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		waitfor(() -> game.soapmanx > 130, "soap man to run right");
		Thread.sleep(500);
		assertEquals(10 * 16 - 14, game.soapmanx, 2); // stopped by the step
		assertEquals(128 - game.soapmanx, game.layer1x, 1); // camera centred on him
		key(game, KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		waitfor(() -> game.soapmany < floor - 40, "soap man to jump");
		key(game, KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);
		waitfor(() -> game.soapmany > 29 * 16, "soap man to fall into the gap");
		key(game, KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
		waitfor(() -> game.soapmanx < 100, "soap man to return to his start");
		assertEquals(game.soapmaninitx, game.soapmanx, 4);
	}

	@Test
	void collectsAndHitsBlocks() throws InterruptedException {
		bank0 game = play("");
		key(game, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		waitfor(() -> game.soapmanx > 8 * 16, "soap man to pass the blocks");
		key(game, KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
		assertEquals(0, game.layer1data[0][0][27][5]); // collision 2: collected
		assertEquals(0x12, game.layer1data[0][0][27][6]); // collision 0x45
		assertEquals(0x12, game.layer1data[0][0][27][7]); // collision 0x5F
		assertEquals(List.of((short)1, (short)1, (short)3, (short)4), new ArrayList<Object>(game.stack));
	}

	@Test
	void touchingThePieceWins() throws InterruptedException {
		bank0 game = play("");
		key(game, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		waitfor(() -> game.soapmanx > 130, "soap man to reach the step");
		key(game, KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		waitfor(() -> game.soapmanx > 180, "soap man to clear the step");
		key(game, KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);
		waitfor(() -> game.soapmanx > 290, "soap man to reach the gap");
		key(game, KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		waitfor(() -> game.win, "soap man to touch the piece");
		assertEquals(-256, game.layer1x); // camera held at the level's right bound
		assertEquals((short)2, game.stack.peek()); // the win sound
	}

	static Path datafolder(Path folder, int offset, int value) throws Exception {
		for (String name : new String[] { "gfxdata/GFX.png", "gfxdata/gfx1.png", "gfxdata/gfx2.png", "gfxdata/gfx32.png", "gfxdata/map16.m16", "level/level105.sml" })
		{
			Files.createDirectories(folder.resolve(name).getParent());
			Files.copy(Path.of(bank0Test.class.getResource("/" + name).toURI()), folder.resolve(name));
		}
		byte[] level = Files.readAllBytes(folder.resolve("level/level105.sml"));
		level[offset] = (byte)value;
		Files.write(folder.resolve("level/level105.sml"), level);
		return folder;
	}

	@Test
	void readsTheLevelFromADataFolder(@TempDir Path folder) throws Exception {
		// sprite 0, soap man's start, moved from column 3 to column 5
		Path data = datafolder(folder, 16 + 16 + 3072 + 1, 2);
		// tile numbers and the sprite count are unsigned: the step (row 28, column 10) becomes tile
		// 0x80, given a map16 entry, and 125 blank sprites follow the 3 to make 0x80
		Path level = data.resolve("level/level105.sml"), map16 = data.resolve("gfxdata/map16.m16");
		byte[] bytes = Arrays.copyOf(Files.readAllBytes(level), 3104 + 0x80 * 4);
		bytes[32 + (28 * 16 + 10) * 2 + 1] = (byte)0x80;
		bytes[16 + 11] = (byte)0x80;
		Files.write(level, bytes);
		bytes = Arrays.copyOf(Files.readAllBytes(map16), 0x81 * 2);
		bytes[0x80 * 2] = bytes[0x80 * 2 + 1] = 1; // vram cell 1, solid
		Files.write(map16, bytes);
		bank0 game = play(data.toString());
		assertEquals(5 * 16 + 3, game.soapmaninitx);
		assertEquals(0x80, game.layer1data[0][0][28][10]);
		assertEquals(0x80, game.spritedata.size());
	}

	@Test
	void rejectsABadHeaderAndANewerVersion(@TempDir Path folder) throws Exception {
		bank0 badheader = new bank0(datafolder(folder.resolve("header"), 0, 'x').toString());
		bank0 newer = new bank0(datafolder(folder.resolve("version"), 16, 2).toString());
		Path noplayer = datafolder(folder.resolve("player"), 16, 1); // level unchanged
		Files.delete(noplayer.resolve("gfxdata/gfx32.png"));
		bank0 nosheet = new bank0(noplayer.toString());
		waitfor(() -> badheader.forcecrash && newer.forcecrash && nosheet.forcecrash, "all three to be refused");
		assertNull(badheader.layer1data);
		assertNull(newer.layer1data);
		// without soap man's sheet the game stays in the load mode, still running
		int frame = nosheet.framecounter;
		waitfor(() -> nosheet.framecounter > frame + 5, "the game to run on");
		// a level missing from the classpath fails as loadlevel expects
		assertThrows(NullPointerException.class, () -> new inject("/level/level0.sml", false, "").read());
	}

	static List<Clip> openclips() {
		List<Clip> clips = new ArrayList<Clip>();
		for (Mixer.Info info : AudioSystem.getMixerInfo())
			for (Line line : AudioSystem.getMixer(info).getSourceLines())
				if (line instanceof Clip)
					clips.add((Clip)line);
		return clips;
	}

	@Test
	void playsTheSoundThatTrackTxtNames() throws Exception {
		bank0 game = new bank0("");
		// the logo counts down once its sound has opened
		waitfor(() -> game.stack != null && !game.stack.isEmpty() && game.logotimer < 64, "the logo's sound");
		List<Clip> before = openclips();
		game.audio.sendaudio((short)3);
		List<Clip> opened = openclips();
		opened.removeAll(before);
		assertEquals(1, opened.size());
		long frames = AudioSystem.getAudioFileFormat(bank0Test.class.getResource("/audiores/blank.wav")).getFrameLength();
		assertEquals(frames, opened.get(0).getFrameLength());
		waitfor(() -> !opened.get(0).isOpen(), "the clip to play to its end");
		List<Clip> now = openclips();
		game.audio.sendaudio((short)9); // no line in track.txt
		List<Clip> none = openclips();
		none.removeAll(now);
		assertEquals(List.of(), none);
		// the game's classes loaded again from their folder, with track.txt hidden
		URL classes = bank0.class.getProtectionDomain().getCodeSource().getLocation();
		Class<?> type = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()) {
			@Override public URL findResource(String name) {
				return name.equals("audiores/track.txt") ? null : super.findResource(name);
			}
		}.loadClass("engine.bank0");
		Object silent = type.getConstructor(String.class).newInstance("");
		Field screens = type.getField("screens");
		waitfor(() -> {
			try { return screens.getByte(silent) == 2; }
			catch (IllegalAccessException e) { throw new AssertionError(e); }
		}, "level 105 to load with no track list");
	}
}
