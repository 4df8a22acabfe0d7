/*
 * Draws a small ship marker along the top edge whose x position follows panel.timeClear, showing
 * stage progress during PHASE_MUTEKI, play and the two clear phases.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ARShipClear
{
	private ARPanel					panel				= null;
	private BufferedImage			imageShipClear		= null;

	public void paint(Graphics g)
	{
		// x = 800 * timeClear / 5000 - 20 keeps the marker's right edge on the progress point;
		// timeClear 2500 puts it at 380.
		if (panel.phase == ARPanel.PHASE_MUTEKI || panel.phase == ARPanel.PHASE_GAME
			|| panel.phase == ARPanel.PHASE_CLEAR_ASTEROID
			|| panel.phase == ARPanel.PHASE_CLEAR_STAGE)
			g.drawImage(imageShipClear, 800 * panel.timeClear / ARPanel.CLEAR - 20, 6, 20, 16, panel);
		return;
	}
	public ARShipClear(ARPanel panel) throws IOException
	{
		this.panel = panel;
		InputStream in = null;
		in = this.getClass().getResourceAsStream("imageShipClear.gif");
		imageShipClear = ImageIO.read(in);
		in.close() ;
	}
	
}
