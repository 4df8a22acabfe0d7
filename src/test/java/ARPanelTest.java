/*
 * Exercises the game panel's phases, movement, scoring, asteroid slots, drawing and sounds by
 * calling run(), paint() and the key listener directly, then checking pixels of an 800x800 image
 * and private fields read through reflection. A subclass passes on only the test thread's calls of
 * run(), so the panel's own timer cannot advance state between assertions. The helpers build on
 * one another: steps() drives logic ticks, stepsUntil() counts steps to a phase, count() tallies
 * pixels of one exact color, and field, get, set and slots reach private state by name.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the game through run(), paint() and its key listener, as the timer and the frame do.
 */
public class ARPanelTest
{
	/**
	 * Passes on only the test thread's calls of run(), so the panel's own timer changes nothing.
	 */
	private static class ARTestPanel extends ARPanel
	{
		/**
		 * Captured while setUp constructs the panel on the test thread; until this initializer
		 * runs, the comparison is against null, so early timer calls are skipped too.
		 */
		private final Thread		owner			= Thread.currentThread();

		public void run()
		{
			if (Thread.currentThread() == owner) super.run();
		}
	}

	private ARTestPanel			panel			= null;
	private BufferedImage		image			= new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);

	@BeforeEach
	public void setUp()
	{
		panel = new ARTestPanel();
		panel.setSize(800, 800);
	}

	// One step of game logic: every pair of ticks holds exactly one even tick.
	private void steps(int n)
	{
		for (int i = 0; i < 2 * n; i++) panel.run();
	}
	/**
	 * Returns how many steps it took, which tests assert exactly (181 steps from asteroid clearing
	 * to stage clear). The cap of 2000 makes an unreachable phase fail the assertion instead of
	 * hanging.
	 */
	private int stepsUntil(int phase)
	{
		int n = 0;
		while (panel.phase != phase && n < 2000) { steps(1); n++; }
		assertEquals(phase, panel.phase);
		return n;
	}
	private void paint(int frames)
	{
		// A fresh Graphics per frame; frame counts matter because title and warp timing advance
		// with paint calls.
		for (int i = 0; i < frames; i++) panel.paint(image.createGraphics());
	}
	private int count(Color color, int x0, int y0, int x1, int y1)
	{
		// Matches exact RGB values, so blended edge pixels of another shade are not counted.
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (image.getRGB(x, y) == color.getRGB()) n++;
		return n;
	}
	private void key(int code, boolean pressed)
	{
		// Calls the first registered listener directly, bypassing the event queue, so no visible
		// window or focus is needed.
		KeyEvent e = new KeyEvent(panel, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (pressed) panel.getKeyListeners()[0].keyPressed(e);
		else panel.getKeyListeners()[0].keyReleased(e);
	}
	private Field field(String name) throws Exception
	{
		// Looks the field up on ARPanel, where the private fields are declared, not on the test
		// subclass.
		Field f = ARPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
	private int get(String name) throws Exception
	{
		return field(name).getInt(panel);
	}
	private void set(String name, int value) throws Exception
	{
		field(name).setInt(panel, value);
	}
	private int[] slots(String name) throws Exception
	{
		// Returns the panel's own array, so writes through it change the game state.
		return (int[]) field(name).get(panel);
	}
	// Puts asteroid slot 0, standing still, over the ship.
	private void asteroidOnShip() throws Exception
	{
		slots("xAsteroids")[0] = panel.x - 4;
		slots("yAsteroids")[0] = panel.y - 10;
		slots("widthAsteroids")[0] = 40;
		slots("mxAsteroids")[0] = 0;
		slots("myAsteroids")[0] = 0;
	}

	@Test
	public void titleShowsPromptAfter180Frames()
	{
		// The prompt region stays empty through frame 180 and shows on frame 181.
		paint(180);
		assertEquals(0, count(Color.gray, 300, 425, 520, 452));
		paint(1);
		assertTrue(count(Color.gray, 300, 425, 520, 452) > 0);
		assertEquals(0, count(Color.lightGray, 100, 4, 450, 22));
		assertTrue(count(Color.lightGray, 500, 4, 700, 22) > 0);
	}

	@Test
	public void spaceStartsGameThroughWarp()
	{
		key(KeyEvent.VK_SPACE, true);
		panel.run();
		key(KeyEvent.VK_SPACE, false);
		assertEquals(ARPanel.PHASE_WARP, panel.phase);
		paint(1);
		assertTrue(count(Color.lightGray, 360, 330, 395, 352) > 0);
		// The warp ends on the 240th paint, leaving the ship at 384, 640 in the invulnerable
		// phase.
		paint(238);
		assertEquals(ARPanel.PHASE_WARP, panel.phase);
		paint(1);
		assertEquals(ARPanel.PHASE_MUTEKI, panel.phase);
		assertEquals(384, panel.x);
		assertEquals(640, panel.y);
		// Invulnerability lasts 180 steps; play begins on step 181.
		steps(180);
		assertEquals(ARPanel.PHASE_MUTEKI, panel.phase);
		steps(1);
		assertEquals(ARPanel.PHASE_GAME, panel.phase);
	}

	@Test
	public void arrowKeysAccelerateAndWallsStop() throws Exception
	{
		panel.endWarp();
		key(KeyEvent.VK_RIGHT, true);
		// Six ticks with the key held bring mx to 1, and the speed is kept after release.
		for (int i = 0; i < 6; i++) panel.run();
		key(KeyEvent.VK_RIGHT, false);
		assertEquals(1, get("mx"));
		for (int i = 0; i < 12; i++) panel.run();
		assertEquals(1, get("mx"));
		assertTrue(panel.x > 384);
		// From 760 the ship drifts to 768 and stops with mx reset; the left wall stops it at 0.
		panel.x = 760;
		steps(10);
		assertEquals(768, panel.x);
		assertEquals(0, get("mx"));
		key(KeyEvent.VK_LEFT, true);
		for (int i = 0; i < 6; i++) panel.run();
		key(KeyEvent.VK_LEFT, false);
		assertEquals(-1, get("mx"));
		panel.x = 5;
		steps(10);
		assertEquals(0, panel.x);
		assertEquals(0, get("mx"));
	}

	@Test
	public void crashLeadsToGameOverAndBackToTitle() throws Exception
	{
		panel.endWarp();
		panel.phase = ARPanel.PHASE_GAME;
		set("score", 50000);
		asteroidOnShip();
		// A scaled display: asteroid and ship keep Swing's transform.
		Graphics2D g = image.createGraphics();
		// At half scale every sprite position is halved, checking that drawing keeps the caller's
		// transform.
		g.scale(0.5, 0.5);
		panel.paint(g);
		assertTrue(image.getRGB(panel.x / 2 - 1, panel.y / 2 - 4) != Color.black.getRGB());
		assertEquals(Color.white.getRGB(), image.getRGB(panel.x / 2 + 8, panel.y / 2 + 10));
		// The step that finds the crash still adds 10 points, which is why the high score ends at
		// 50010.
		steps(1);
		assertEquals(ARPanel.PHASE_CLASH, panel.phase);
		steps(119);
		assertEquals(ARPanel.PHASE_CLASH, panel.phase);
		steps(1);
		assertEquals(ARPanel.PHASE_GAMEOVER, panel.phase);
		steps(300);
		assertEquals(ARPanel.PHASE_TITLE, panel.phase);
		assertEquals(1, get("stage"));
		assertEquals(0, get("score"));
		assertEquals(50010, get("scoreHigh"));
	}

	@Test
	public void scoreCountsInPlayAndHighScoreFollows() throws Exception
	{
		set("score", 29980);
		// No points are counted before the warp ends.
		steps(3);
		assertEquals(29980, get("score"));
		panel.endWarp();
		steps(1);
		assertEquals(29990, get("score"));
		// Here the high score reads 30000 while the score is 29990, and both read 30010 two steps
		// later.
		assertEquals(30000, get("scoreHigh"));
		steps(2);
		assertEquals(30010, get("score"));
		assertEquals(30010, get("scoreHigh"));
	}

	@Test
	public void stageClearWarpsToNextStage() throws Exception
	{
		panel.endWarp();
		panel.timeClear = ARPanel.CLEAR;
		steps(1);
		assertEquals(ARPanel.PHASE_CLEAR_ASTEROID, panel.phase);
		// The clear sequence takes 181, then 240, then 480 steps, and ends with stage 2.
		assertEquals(181, stepsUntil(ARPanel.PHASE_CLEAR_STAGE));
		paint(1);
		assertTrue(count(Color.lightGray, 340, 330, 480, 352) > 0);
		assertEquals(240, stepsUntil(ARPanel.PHASE_NEXT_STAGE));
		paint(20);
		assertEquals(Color.yellow.getRGB(), image.getRGB(panel.x + 15, 400));
		assertEquals(480, stepsUntil(ARPanel.PHASE_WARP));
		assertEquals(2, get("stage"));
	}

	@Test
	public void everyWaveDecodesAndPlaysWithoutSoundOutput() throws Exception
	{
		String[] names = { "Asteroider", "Credit", "Space0", "Space1", "Space2", "Space3",
			"Clash", "StageClear", "StageStart", "StageEnd", "GameOver" };
		for (String name : names)
		{
			KSoundWave wave = new KSoundWave(panel, "sound/wave" + name + ".wav", true);
			wave.start();
			wave.start();
			wave.stop();
		}
		// A resource that does not exist throws IOException from the constructor.
		assertThrows(IOException.class, () -> new KSoundWave(panel, "sound/waveNone.wav", false));
	}

	@Test
	public void shipIsSafeWhileInvulnerableAndClearing() throws Exception
	{
		int[] phases = { ARPanel.PHASE_MUTEKI, ARPanel.PHASE_CLEAR_ASTEROID, ARPanel.PHASE_CLEAR_STAGE };
		for (int phase : phases)
		{
			panel.endWarp();
			panel.phase = phase;
			asteroidOnShip();
			steps(1);
			assertEquals(phase, panel.phase);
		}
	}

	@Test
	public void asteroidsSpawnNotInTitleOrClearAndFreeSlotsBelow800() throws Exception
	{
		int[] phases = { ARPanel.PHASE_TITLE, ARPanel.PHASE_CLEAR_ASTEROID, ARPanel.PHASE_CLEAR_STAGE, ARPanel.PHASE_NEXT_STAGE };
		int[] yAsteroids = slots("yAsteroids");
		set("stage", 5);
		for (int phase : phases)
		{
			panel.endWarp();
			panel.phase = phase;
			steps(150);
			// -9999 marks a free asteroid slot; none are filled in these phases even at stage 5.
			for (int i = 0; i < 100; i++) assertEquals(-9999, yAsteroids[i]);
		}
		panel.phase = ARPanel.PHASE_TITLE;
		yAsteroids[0] = 795;
		yAsteroids[1] = 796;
		slots("myAsteroids")[0] = 5;
		slots("myAsteroids")[1] = 5;
		steps(1);
		// A slot moved to exactly 800 is kept, while one moved to 801 is freed.
		assertEquals(800, yAsteroids[0]);
		assertEquals(-9999, yAsteroids[1]);
	}

	@Test
	public void progressMarkerOnlyInPlayAndClearPhases()
	{
		// At 90 percent of CLEAR the marker lands on the sampled pixel at 710, 14.
		panel.timeClear = ARPanel.CLEAR * 9 / 10;
		for (int phase = ARPanel.PHASE_TITLE; phase <= ARPanel.PHASE_GAMEOVER; phase++)
		{
			panel.phase = phase;
			paint(1);
			boolean shown = phase == ARPanel.PHASE_MUTEKI || phase == ARPanel.PHASE_GAME
				|| phase == ARPanel.PHASE_CLEAR_ASTEROID || phase == ARPanel.PHASE_CLEAR_STAGE;
			assertEquals(shown, image.getRGB(710, 14) == Color.green.getRGB(), "phase " + phase);
		}
	}
}
