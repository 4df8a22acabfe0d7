/*
 * Animates the title screen from paint() calls while panel.phase is PHASE_TITLE. A two-tone line
 * sweeps across y 250 in a repeating cycle, then the two logo images open outward from that line,
 * and finally the prompt and credits appear and the title music starts. timeTitle and timeLine
 * count paint calls rather than timer ticks, and ARPanel.init() resets them through init().
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ARTitle
{
	private final Color			COLOR_LIGHT_YELLOW = new Color(128, 128, 0);
	private final Font			FONT_PUSH_SPACE_KEY		= new Font("ＭＳ ゴシック",       Font.BOLD,  24);
	private final Font			FONT_TEXT = new Font("ＭＳ ゴシック",       Font.PLAIN,  16);
	private ARPanel				panel	= null;
	private int					timeTitle			= 0;
	private int					timeLine			= 0;
	private BufferedImage		imageAsteroider1	= null;
	private BufferedImage		imageAsteroider2	= null;
	private int						width1				= 0;
	private int						height1				= 0;
	private int						width2				= 0;
	private int						height2				= 0;
	
	public void init()
	{
		// Starts at -1 so the first paint counts 0.
		timeTitle = -1;
		timeLine = -1;
	}
	public void paint(Graphics g)
	{
		if (panel.phase == ARPanel.PHASE_TITLE)
		{
			timeTitle ++;
			timeLine ++;
			// For timeLine 0..29 a bright 700-pixel bar slides 50 pixels per paint, from x -700 to
			// 750; 30..59 does the same with a dimmer bar just below; the cycle restarts after
			// 240.
			if (timeLine < 30)
			{
				g.setColor(Color.yellow);
				g.fillRect((timeLine - 15) * 50 + 50, 250, 700, 4);
			}
			if (timeLine >= 30 && timeLine < 60)
			{
				g.setColor(COLOR_LIGHT_YELLOW);
				g.fillRect((timeLine - 45) * 50 + 40, 254, 700, 3);
			}
			if (timeLine >= 240) timeLine = -1;
			// From 90 to 149 both logo halves grow 100/60 pixels per paint from y 250: the upper
			// image shows its top rows rising above the line, and the lower image shows its bottom
			// rows dropping below it.
			if (timeTitle >= 90 && timeTitle < 150)
			{
				g.drawImage(imageAsteroider1, 50, 250 - 100 * (timeTitle - 90) / 60,
					750, 250,
					0, 0, width1, height1 * (timeTitle - 90) / 60,
					panel);
				g.drawImage(imageAsteroider2, 50, 250,
					750, 250 + 100 * (timeTitle - 90) / 60,
					0, height2 - height2 * (timeTitle - 90) / 60, width2, height2,
					panel);
			}
			else if (timeTitle >= 90)
			{
				// From 150 on both halves are drawn whole, at 150..250 and 250..350.
				g.drawImage(imageAsteroider1, 50, 150,
					750, 250,
					0, 0, width1, height1,
					panel);
				g.drawImage(imageAsteroider2, 50, 250,
					750, 350,
					0, 0, width2, height2,
					panel);
			}
			if (timeTitle >= 180)
			{
				g.setColor(Color.gray);
				g.setFont(FONT_PUSH_SPACE_KEY);
				g.drawString("PUSH SPACE KEY", 300, 450);
				g.setFont(FONT_TEXT);
				g.drawString("PROGRAMED BY NOVA  /  MUSIC BY Rin3", 250, 650);
			}
			// Starts the music once, when timeTitle is exactly 180.
			if (timeTitle == 180) panel.startTitleBGM();
		}
		return;
	}
	public ARTitle(ARPanel panel) throws IOException
	{
		this.panel = panel;
		InputStream in = null;
		in = this.getClass().getResourceAsStream("ASTEROIDER1.gif");
		imageAsteroider1 = ImageIO.read(in);
		in.close() ;
		in = this.getClass().getResourceAsStream("ASTEROIDER2.gif");
		imageAsteroider2 = ImageIO.read(in);
		in.close() ;
		// Full source sizes, used to cut the growing slices.
		width1 = imageAsteroider1.getWidth();
		height1 = imageAsteroider1.getHeight();
		width2 = imageAsteroider2.getWidth();
		height2 = imageAsteroider2.getHeight();
	}
	
}
