import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays one WAV resource through a Clip, once or looping until stop(). Where the machine has no
 * sound output (no audio line can be opened) it falls silent: start() and stop() then do nothing.
 */
public class KSoundWave
{
	private Clip				clip			= null;
	private boolean				loop			= false;

	/**
	 * Plays the sound from its beginning, restarting it if it is still playing.
	 */
	public void start()
	{
		// A null clip marks the silent mode, in which playing and stopping do nothing.
		if (clip == null) return;
		// Stopping and rewinding first makes a second start() replay from the top rather than
		// leave a running clip where it is.
		clip.stop();
		clip.setFramePosition(0);
		if (loop == true) clip.loop(Clip.LOOP_CONTINUOUSLY);
		else clip.start();
	}
	public void stop()
	{
		if (clip == null) return;
		clip.stop();
	}
	/**
	 * Reads and decodes the WAV through the parent's class; a missing or undecodable file throws.
	 */
	public KSoundWave(Component parent, String name, boolean loop) throws IOException, UnsupportedAudioFileException
	{
		this.loop = loop;
		AudioInputStream in = AudioSystem.getAudioInputStream(
			new BufferedInputStream(parent.getClass().getResourceAsStream(name)));
		try
		{
			clip = AudioSystem.getClip();
			clip.open(in);
		}
		catch (LineUnavailableException | IllegalArgumentException e)
		{
			// Both a missing sound line and an unsupported line format end in silent mode instead
			// of failing the constructor.
			clip = null;
		}
		// An opened clip holds the sound data itself, so the stream is closed on both the sounding
		// and the silent path.
		in.close();
	}
}
