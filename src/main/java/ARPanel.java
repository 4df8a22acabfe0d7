/*
 * Runs an asteroid-dodging game on an 800×800 Swing panel. A java.util.Timer calls run() every 8
 * ms, and run() advances a phase machine: title, warp, PHASE_MUTEKI, play, stage clear, next
 * stage, crash and game over. Along the way run() scrolls two background layers, steers the ship
 * from the key table, and spawns, moves and collides asteroids held in parallel arrays. paint()
 * draws from the same fields and delegates overlays to ARTitle, ARWarp and ARShipClear; ARTitle
 * and ARShipClear read phase back from this panel. init() followed by start() resets a game, and
 * endWarp() moves from the warp into play.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ARPanel extends JPanel
{
	/**
	 * Values for phase; run() moves between them, and paint() and the helper classes draw
	 * according to the current one.
	 */
	public static final int		PHASE_TITLE			= 0;
	public static final int		PHASE_GAMESTART		= 1;
	public static final int		PHASE_WARP			= 2;
	public static final int		PHASE_MUTEKI		= 3;
	public static final int		PHASE_GAME			= 4;
	public static final int		PHASE_CLEAR_ASTEROID= 5;
	public static final int		PHASE_CLEAR_STAGE	= 6;
	public static final int		PHASE_NEXT_STAGE	= 7;
	public static final int		PHASE_CLASH			= 8;
	public static final int		PHASE_GAMEOVER		= 9;
	/**
	 * Number of even timer ticks spent in PHASE_MUTEKI and PHASE_GAME before a stage is cleared;
	 * at 16 ms per even tick that is about 80 seconds.
	 */
	public static final int		CLEAR = 5000;
	private final Font			FONT_TEXT = new Font("ＭＳ ゴシック",       Font.PLAIN,  16);
	private final Font			FONT_STAGE = new Font("ＭＳ ゴシック",       Font.PLAIN,  24);
	private final Font			FONT_STAGECLEAR = new Font("ＭＳ ゴシック",       Font.PLAIN,  24);
	private final Font			FONT_GAMEOVER = new Font("ＭＳ ゴシック",       Font.BOLD,  24);
	private ARTitle				title			= null;
	private ARWarp				warp	= null;
	private ARShipClear			shipClear = null;
	protected int				phase			= PHASE_TITLE;
	private int					score			= 0;
	/**
	 * init() does not reset this, so a higher score carries over into the next game.
	 */
	private int					scoreHigh		= 30000;
	private MGKeyAdapter		mgka			= null;
	/**
	 * Pressed state indexed by key code, sized 256 in the constructor; written by MGKeyAdapter and
	 * read by isKeyCodePressed.
	 */
	private boolean[]			keyPressTbl		= null;
	private int					stage			= 0;
	/**
	 * Vertical offsets of the two scrolling backgrounds, kept in -800..0 so the pair of copies
	 * drawn at y and y+800 covers the panel.
	 */
	private int					yBackground1	= 0;
	private int					yBackground2	= 0;
	/**
	 * Ship top-left corner; mx and my are its velocity per even tick, with my applied only during
	 * a crash.
	 */
	protected int				x				= 0;
	protected int				y				= 0;
	private int 				mx				= 0;
	private int 				my				= 0;
	/**
	 * Ship image index: 0 straight, 1 while steering right, 2 while steering left, matching the
	 * order imageShips is loaded in.
	 */
	private int					muki			= 0;
	/**
	 * Asteroid slots kept in parallel arrays; a slot is free when its y is -9999. Width doubles as
	 * height, angle is in degrees and velocity is degrees added per even tick.
	 */
	private int[]				xAsteroids	 	= new int[100];
	private int[]				yAsteroids	 	= new int[100];
	private int[]				mxAsteroids	 	= new int[100];	
	private int[]				myAsteroids	 	= new int[100];	
	private int[]				angleAsteroids	= new int[100];
	private int[]				velocityAsteroids	= new int[100];
	private int[]				widthAsteroids	= new int[100];
	private BufferedImage		imageBackground1	= null;
	private BufferedImage		imageBackground2	= null;
	protected BufferedImage[]	imageShips			= null;
	private BufferedImage		imageAsteroid		= null;
	private Timer				timerThis		= null;
	/**
	 * time counts every timer tick; timeWork times the current phase and is reset on each
	 * transition; timeClear measures stage progress.
	 */
	private int					time			= 0;
	private int					timeWork		= 0;
	protected int					timeClear		= 0;
	private KSoundWave			waveTitle		= null;
	private KSoundWave			waveCredit		= null;
	private KSoundWave[]		waveSpaces		= null;
	private KSoundWave			waveGetReady	= null;
	private KSoundWave			waveClash		= null;
	private KSoundWave			waveGameOver	= null;
	private KSoundWave			waveStageClear	= null;
	private KSoundWave			waveStageStart	= null;
	private KSoundWave			waveStageEnd	= null;
	/**
	 * Index into waveSpaces, plus the tick counter and the gap before the next ambient clip.
	 */
	private int					posBgm			= 0;
	private int					timeBgm			= 0;
	private int					timeBgmNext		= 0;

	private class MGMouseAdapter extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			muki = 1;
			mx = e.getX();
			my = e.getY();
			repaint();
		}
		public void mouseReleased(MouseEvent e)
		{
			muki = 0;
			mx = e.getX();
			my = e.getY();
			repaint();
		}
		public void mouseMoved(MouseEvent e)
		{
			mx = e.getX();
			my = e.getY();
			repaint();
		}
		public void mouseDragged(MouseEvent e)
		{
			mx = e.getX();
			my = e.getY();
			repaint();
		}
	}

	 private class MGKeyAdapter extends KeyAdapter
	  {
	     public void keyPressed(KeyEvent e)
	     {
	    	 int code = e.getKeyCode();
	    	 // Codes of 256 and above are ignored so writes stay inside keyPressTbl.
	    	 if (code < 256) keyPressTbl[code] = true;
	     }

	     public void keyReleased(KeyEvent e)
	     {
	    	 int code = e.getKeyCode();
	    	 if (code < 256) keyPressTbl[code] = false;
	     }

	  }

	 private class TimerActionListener extends TimerTask
	    {
		public void run()
		{
			// Because of this call, run() executes on the Timer's background thread rather than on
			// Swing's event thread.
			ARPanel.this.run();
			return;
			}
	    }

	/**
	 * time starts at -1 so the first tick sees 0, the ship is parked off-screen at y -999 until
	 * endWarp() places it, and every asteroid slot is freed; phase is left to start().
	 */
	public void init()
	{
		title.init();
		warp.init();
		time = -1;
		stage = 1;
		score = 0;
		x = 384;
		y = -999;
		mx = 0;
		my = 0;
		timeBgm = 0;
		timeBgmNext = 0;
		int i = 0;
		for (i = 0; i < 100; i++) yAsteroids[i] = -9999;
	}
	public void start()
	{
		phase = PHASE_TITLE;
	}
	public void startTitleBGM()
	{
		waveTitle.start();
	}
	/**
	 * Places the ship near the bottom centre with no velocity and restarts the phase and
	 * stage-progress timers, entering PHASE_MUTEKI, where asteroids cannot hit it.
	 */
	public void endWarp()
	{
		x = 384;
		y = 640;
		mx = 0;
		my = 0;
		timeWork = 0;
		timeClear = 0;
		phase = PHASE_MUTEKI;
	}
	/**
	 * One 8 ms timer tick. Scrolling and steering run on their own tick multiples, gameplay runs
	 * on even ticks, repaint runs on odd ticks, and the music and title checks run every tick.
	 */
	public void run()
	{
		time ++;
		// Layer 1 moves one pixel every 5 ticks and layer 2 every 2 ticks, giving two scroll
		// speeds; once past 0, each jumps back to -800.
		if (time % 5 == 0)
		{
			yBackground1 ++;
			if (yBackground1 > 0) yBackground1 = -800;
		}
		if (time % 2 == 0)
		{
			yBackground2 ++;
			if (yBackground2 > 0) yBackground2 = -800;
		}
		// Every 6 ticks the arrow keys nudge horizontal velocity by 1, so holding right for 60
		// ticks raises mx by 10. With both keys held the changes cancel and muki ends as 1.
		if (time % 6 == 0)
		{
			if (phase == PHASE_MUTEKI || phase == PHASE_GAME || phase == PHASE_CLEAR_ASTEROID || phase == PHASE_CLEAR_STAGE)
			{
				muki = 0;
				if (isKeyCodePressed(KeyEvent.VK_LEFT) == true) { muki = 2; mx--; }
				if (isKeyCodePressed(KeyEvent.VK_RIGHT) == true) { muki = 1; mx++; }
			}
		}
		if (time % 2 == 0)
		{
			if (phase == PHASE_MUTEKI || phase == PHASE_GAME || phase == PHASE_CLEAR_ASTEROID || phase == PHASE_CLEAR_STAGE)
			{
				// Score grows 10 per even tick, about 625 per second, and the high score follows
				// it live.
				score += 10;
				if (score > scoreHigh) scoreHigh = score;
				x += mx;
				// Hitting either edge stops the ship; the right limit leaves room for its 32-pixel
				// width.
				if (x < 0) { x = 0; mx = 0; }
				else if (x > getWidth() - 32) { x = getWidth() - 32; mx = 0; }
			}
			else if (phase == PHASE_CLASH)
			{
				// After a crash the ship drifts with the asteroid's velocity for 120 even ticks
				// before game over.
				timeWork ++;
				x += mx;
				y += my;
				if (timeWork == 120)
				{
					timeWork = 0;
					waveGameOver.start();
					phase = PHASE_GAMEOVER;
				}
			}
			else if (phase == PHASE_GAMEOVER)
			{
				// Game over lasts 300 even ticks, then the game resets to the title.
				timeWork ++;
				if (timeWork == 300)
				{
					init();
					start();
				}
			}
			// Asteroids spawn in warp, PHASE_MUTEKI, play, crash and game over, but not on the
			// title or during the clear and next-stage phases.
			if (phase != PHASE_TITLE && phase != PHASE_CLEAR_ASTEROID && phase != PHASE_CLEAR_STAGE && phase != PHASE_NEXT_STAGE)
			{
				// Stages cycle through three asteroid kinds, so stage 4 uses kind 1 again. Each
				// even tick spawns with a stage-dependent chance, e.g. 0.013 for stage 1, 0.038
				// for stage 2 and 0.016 for stage 3.
				int kind = (stage % 3 != 0) ? (stage % 3) : 3;
				if ((kind == 1 && Math.random() < 0.01 + stage * 0.003)
					|| (kind == 2 && Math.random() < 0.03 + stage * 0.004)
					|| (kind == 3 && Math.random() < 0.01 + stage * 0.002))
				{
					// Takes the first free slot, the first one whose y is -9999.
					int i = -1;
					for (int j = 0; j < 100; j++)
					{
						if (yAsteroids[j] == -9999) { i = j; break; }
					}
					// x falls in -20..779, and each asteroid starts just above the top edge at y =
					// -width. For stage 1, kind 1: width is 30..179, mx = 2 - (0..4) gives -2..2,
					// and my = 3 + int(0.67 + 0..4) gives 3..7.
					xAsteroids[i] = (int) (Math.random() * 800) - 20;
					if (kind == 1)
					{
						widthAsteroids[i] = (int) (Math.random() * 150) + 30;
						yAsteroids[i] = -widthAsteroids[i];
						mxAsteroids[i] = 2 + stage / 2 - (int) (Math.random() * (4 + stage));
						myAsteroids[i] = 3 + (int)(stage / 1.5 + Math.random() * 4);
						angleAsteroids[i] = (int) (Math.random() * 360);
						velocityAsteroids[i] = (int) (Math.random() * 10);
					}
					else if (kind == 2)
					{
						// Kind 2 is small and spins fast (width 30..59, up to 29 degrees per
						// tick); kind 3 is large (100..199), with my starting from 1 and spin
						// below 5.
						widthAsteroids[i] = (int) (Math.random() * 30) + 30;
						yAsteroids[i] = -widthAsteroids[i];
						mxAsteroids[i] = 0 + stage / 2 - (int) (Math.random() * (2 + stage));
						myAsteroids[i] = 3 + (int)(stage / 1.5 + Math.random() * 4);
						angleAsteroids[i] = (int) (Math.random() * 360);
						velocityAsteroids[i] = (int) (Math.random() * 30);
					}
					else
					{
						widthAsteroids[i] = (int) (Math.random() * 100) + 100;
						yAsteroids[i] = -widthAsteroids[i];
						mxAsteroids[i] = 3 + stage / 2 - (int) (Math.random() * (4 + stage));
						myAsteroids[i] = 1 + (int)(stage / 1.5 + Math.random() * 4);
						angleAsteroids[i] = (int) (Math.random() * 360);
						velocityAsteroids[i] = (int) (Math.random() * 5);
					}
				}
			}
			// Moves every live asteroid; only in PHASE_GAME can it crash the ship. The ship's hit
			// area is the span x+10..x+22 on the single row y+20, and that row must lie strictly
			// inside the asteroid's square.
			int i = 0;
			for (i = 0; i < 100; i++)
			{
				if (yAsteroids[i] != -9999)
				{
					xAsteroids[i] += mxAsteroids[i];
					yAsteroids[i] += myAsteroids[i];
					angleAsteroids[i] += velocityAsteroids[i];
					if (phase == PHASE_GAME &&
						xAsteroids[i] < x + 32 - 10 && x + 10 < xAsteroids[i] + widthAsteroids[i] && 
						yAsteroids[i] < y + 20 && y + 40 - 20 < yAsteroids[i] + widthAsteroids[i])
					{ mx = mxAsteroids[i] ; my = myAsteroids[i] ; waveClash.start(); timeWork = 0; phase = PHASE_CLASH; }
					// Slots that fall below 800 are freed for reuse.
					if (yAsteroids[i] > 800) yAsteroids[i] = -9999;
				}
			}
			// PHASE_MUTEKI ends after 180 even ticks, about 2.9 s.
			if (phase == PHASE_MUTEKI)
			{
				timeWork ++;
				if (timeWork > 180) { phase = PHASE_GAME; }
			}
			// Stage progress advances only in PHASE_MUTEKI and PHASE_GAME; after 5000 ticks
			// spawning stops and the remaining asteroids get 180 ticks to leave.
			if (phase == PHASE_MUTEKI || phase == PHASE_GAME)
			{
				timeClear ++;
				if (timeClear > CLEAR)
				{
					timeWork = 0;
					phase = PHASE_CLEAR_ASTEROID;
				}
			}
			else if (phase == PHASE_CLEAR_ASTEROID)
			{
				timeWork ++;
				if (timeWork > 180)
				{
					timeWork = 0;
					waveStageClear.start();
					phase = PHASE_CLEAR_STAGE;
				}
			}
			// These are plain ifs, so a phase entered just above also gets its first timeWork
			// increment in the same tick. Stage clear shows for 240 ticks; the next-stage pause
			// then runs 480 ticks before the stage number rises and a warp begins.
			if (phase == PHASE_CLEAR_STAGE)
			{
				timeWork ++;
				if (timeWork > 240)
				{
					timeWork = 0;
					warp.init();
					waveStageEnd.start();
					phase = PHASE_NEXT_STAGE;
				}
			}
			if (phase == PHASE_NEXT_STAGE)
			{
				timeWork ++;
				if (timeWork > 480)
				{
					timeWork = 0;
					stage ++;
					warp.init();
					waveStageStart.start();
					phase = PHASE_WARP;
				}
			}
		}
		// Repaints on odd ticks, so each frame shows the state left by the preceding even tick.
		if (time % 2 == 1) repaint();
		// Plays one of four ambient clips at random gaps of 420..1259 ticks (about 3.4 to 10 s).
		// The index steps 1 to 3 places mod 4, so the same clip never plays twice in a row, and
		// with timeBgmNext at 0 after init() the first clip starts right after the title.
		if (phase != PHASE_TITLE)
		{
			timeBgm ++;
			if (timeBgm > timeBgmNext)
			{
				waveSpaces[posBgm].start();
				timeBgm = 0;
				timeBgmNext = (int)(Math.random() * 840) + 420;
				posBgm = (posBgm + 1 + (int)(Math.random() * 3)) % 4;
			}
		}
		// Checked every tick on the title; swaps the title music for the credit sound and starts
		// the first warp.
		if (phase == PHASE_TITLE && isKeyCodePressed(KeyEvent.VK_SPACE) == true)
		{
			waveTitle.stop();
			waveCredit.start();
			phase = PHASE_WARP;
		}
	}
	/**
	 * Draws back to front, each layer covering the previous: backgrounds, title, warp and progress
	 * overlays, asteroids, ship, then text.
	 */
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform transformAffine = new AffineTransform();
		AffineTransform transformBase = g2.getTransform();
		g.drawImage(imageBackground1, 0, yBackground1, 800, 800, this);
		g.drawImage(imageBackground1, 0, yBackground1 + 800, 800, 800, this);
		g.drawImage(imageBackground2, 0, yBackground2, 800, 800, this);
		g.drawImage(imageBackground2, 0, yBackground2 + 800, 800, 800, this);
		title.paint(g);
		warp.paint(g);
		shipClear.paint(g);
		int i = 0;
		for (i = 0; i < 100; i++)
		{
			if (yAsteroids[i] != -9999)
			{
				// Each asteroid is rotated about its own centre, so the transform is rebuilt from
				// Swing's own transform for every asteroid.
				transformAffine.setTransform(transformBase);
				transformAffine.rotate(angleAsteroids[i] * Math.PI / 180,
					xAsteroids[i] + widthAsteroids[i] / 2,
					yAsteroids[i] + widthAsteroids[i] / 2);
				g2.setTransform(transformAffine);
				g2.drawImage(imageAsteroid, xAsteroids[i], yAsteroids[i], widthAsteroids[i], widthAsteroids[i], this);
			}
		}
		// Restores Swing's transform so the ship and text are drawn without the last asteroid's rotation.
		transformAffine.setTransform(transformBase);
		g2.setTransform(transformAffine);
		if (phase != PHASE_TITLE)
		{
			// The ship is hidden during warp, next stage and game over; in PHASE_MUTEKI it blinks,
			// 15 ticks on and 15 off.
			if ((phase == PHASE_GAME)
				|| (phase == PHASE_CLASH)
				|| (phase == PHASE_CLEAR_ASTEROID)
				|| (phase == PHASE_CLEAR_STAGE)
				|| (phase == PHASE_MUTEKI && time % 30 < 15))
			g.drawImage(imageShips[muki], x, y, 32, 40, this);
		}
		g.setColor(Color.lightGray);
		g.setFont(FONT_TEXT);
		if (phase != PHASE_TITLE)
		{
			g.drawString("STAGE  " + stage, 100, 20);
			g.drawString("SCORE  " + score, 300, 20);
		}
		// The high score shows in every phase, while stage and score appear only after the title.
		g.drawString("HIGH-SCORE  " + scoreHigh, 500, 20);
		if (phase == PHASE_WARP)
		{
			g.setFont(FONT_STAGE);
			g.drawString("STAGE " + stage, 360, 350);
		}
		else if (phase == PHASE_CLEAR_STAGE)
		{
			g.setFont(FONT_STAGECLEAR);
			g.drawString("STAGE CLEAR", 340, 350);
		}
		else if (phase == PHASE_GAMEOVER)
		{
			g.setFont(FONT_GAMEOVER);
			g.drawString("ＧＡＭＥ　ＯＶＥＲ", 300, 350);
		}
	}
	/**
	 * Expects a code below 256; a key reads as held until its release event arrives.
	 */
	public boolean isKeyCodePressed(int code)
	{
		return keyPressTbl[code];
	}
	/**
	 * Loads images and sounds as class resources, builds the helpers, resets the game and starts
	 * the timer with a 1 s delay and an 8 ms fixed period. Any exception is printed and shown in a
	 * dialog, and the steps after it are skipped.
	 */
	public ARPanel()
	{
		try
		{
			super.setPreferredSize(new Dimension(800,800));
			super.setLayout(null);
			keyPressTbl = new boolean[256];
			InputStream in = null;
			in = this.getClass().getResourceAsStream("imageBackground1.gif");
			imageBackground1 = ImageIO.read(in);
			in.close() ;
			in = this.getClass().getResourceAsStream("imageBackground2.gif");
			imageBackground2 = ImageIO.read(in);
			in.close() ;
			// Order matters: 0 straight, 1 right, 2 left, as indexed by muki.
			imageShips = new BufferedImage[3]; 
			in = this.getClass().getResourceAsStream("imageShip0.gif");
			imageShips[0] = ImageIO.read(in);
			in.close() ;
			in = this.getClass().getResourceAsStream("imageShipR.gif");
			imageShips[1] = ImageIO.read(in);
			in.close() ;
			in = this.getClass().getResourceAsStream("imageShipL.gif");
			imageShips[2] = ImageIO.read(in);
			in.close() ;
			in = this.getClass().getResourceAsStream("imageAsteroid.gif");
			imageAsteroid = ImageIO.read(in);
			in.close() ;
			mgka = new MGKeyAdapter();
			super.addKeyListener(mgka);
			waveTitle = new KSoundWave(this, "sound/waveAsteroider.wav", true);
			waveCredit = new KSoundWave(this, "sound/waveCredit.wav", false);
			waveSpaces = new KSoundWave[4];
			waveSpaces[0] = new KSoundWave(this, "sound/waveSpace0.wav", false);
			waveSpaces[1] = new KSoundWave(this, "sound/waveSpace1.wav", false);
			waveSpaces[2] = new KSoundWave(this, "sound/waveSpace2.wav", false);
			waveSpaces[3] = new KSoundWave(this, "sound/waveSpace3.wav", false);
			waveClash = new KSoundWave(this, "sound/waveClash.wav", false);
			waveStageClear = new KSoundWave(this, "sound/waveStageClear.wav", false);
			waveStageStart = new KSoundWave(this, "sound/waveStageStart.wav", false);
			waveStageEnd = new KSoundWave(this, "sound/waveStageEnd.wav", false);
			waveGameOver = new KSoundWave(this, "sound/waveGameOver.wav", false);
			title = new ARTitle(this);
			warp = new ARWarp(this);
			shipClear = new ARShipClear(this);
			init();
			timerThis = new Timer();
			timerThis.scheduleAtFixedRate(new TimerActionListener(), 1000, 8);
			start();
	    }
		catch (Exception e)
		{
			e.printStackTrace();
	        JOptionPane.showMessageDialog(this, "ERROR : " + e.toString());
		}
		return;
	}
}
