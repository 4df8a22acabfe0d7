import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * This Class makes the Space Warp Animation in Asteroids Reloaded Game.
 * @see ARPanel
 */
public class ARWarp {
	
	/**
	 * Pointer to the parent panel.
	 */
	private ARPanel parent=null;
	/**
	 * Frame counter of the current warp animation.
	 */
	private int timeWarp=0;
	
	private BufferedImage imageShip=null;
	
	private BufferedImage imageWarpStar=null;

	/**
	 * Constructor taking the ship image from the parent and loading the warp star image.
	 */
	public ARWarp(ARPanel parent) throws IOException
	{	this.parent=parent;
		// Select the BWW-2d Ship image 
		imageShip=parent.imageShips[0];
		// Initialize from GIF files
		InputStream imageStream;
		imageStream=getClass().getResourceAsStream("imageWarpStar.gif");
		imageWarpStar=ImageIO.read(imageStream);
		imageStream.close();
	}


	/**
	 * Initialization method called every time a new ARWarp is needed.
	 */
	public void init()
	{	timeWarp=0;	
		// Starting every y at 800 counts each star as off screen, so it gets a fresh position the
		// first time it becomes active.
		for(int i=0; i<140; i++) {ys[i]=800;}
	}

	
	/**
	 * Per-star x, y, speed and width for up to 140 stars; star n becomes active once timeWarp/3
	 * exceeds n.
	 */
	private int[] xs=new int[140];
	private int[] ys=new int[140];
	private int[] ss=new int[140];
	private int[] ws=new int[140];
	
	/**
	 * Paints the ARWarp animation.
	 */
	public void paint(Graphics g)
	{
		//Paint Warp Hole
		if(parent.phase==ARPanel.PHASE_WARP)
		{	timeWarp++;
			// The thin bar grows upward by 800/30 pixels per frame, reaching 373 pixels at frame
			// 14.
			if(timeWarp<15 )
			{	g.setColor(Color.yellow); g.fillRect(399,800-800*timeWarp/30,2,800*timeWarp/30);  
			}
			else 
			if(timeWarp<60)
			{	g.setColor(Color.yellow); g.fillRect(399,0, 2, 800);
			}
			else	
			if(timeWarp<90)
			{	g.setColor(Color.yellow); g.fillRect(399-16*(timeWarp-60)/30, 0, 32*(timeWarp-60)/30+2, 800);
			}
			else 
			if(timeWarp<150)
			{	 g.setColor(Color.yellow); g.fillRect(384,0, 32,800); 
			}
			else 
			if(timeWarp<240)
			{	 g.setColor(new Color(255-255*(timeWarp-150)/90,255-255*(timeWarp-150)/90,0));
				 g.fillRect(384,0, 32,800);
			}
			// BWW.2D Ship ------------------------
			if(timeWarp>120 && timeWarp<240)
			{	int spacing=150-(timeWarp-120)*150/120;
				// Ten ship copies blink in pairs through %4<2, and their spacing shrinks from 150
				// to 0.
				for(int i=-7; i<3; i++)
				if((timeWarp+i) %4<2)
				{	g.drawImage(imageShip, 384, 640+i*spacing, 32, 40, parent);
				}
			}
			// End of Space Warp
			if(timeWarp==240) parent.endWarp();	
		}
		// Warp Animation ---------------------------------------------------------------------------------------
		else if(parent.phase==ARPanel.PHASE_NEXT_STAGE)
		{	timeWarp++;
			
			// Paint Background
			int num=timeWarp/3; if(num>140) num=140;
			// Speed up
			if(num%10==0) for(int i=0; i<num; i++) ss[i]++; 
			for(int i=0; i<num; i++)
			{	ys[i]+=ss[i];
				// After frame 420 stars stop respawning and simply fall off the bottom.
				if(timeWarp<420)
				if(ys[i]>=800)
				{	xs[i]=(int)(Math.random()*800);
					// The star image is drawn 800 tall, so starting at -1000 keeps it fully above
					// the view.
					ys[i]=-1000; 
					// Respawn speed grows with elapsed time; at timeWarp 190 it is (100)/10+4 =
					// 14.
					ss[i]=(timeWarp-90)/10+4;
					ws[i]=(int)(Math.random()*4)+2;
				}
				g.drawImage(imageWarpStar, xs[i], ys[i], ws[i], 800, parent);
			}
			
			//Paint Warp Hole
			if(timeWarp<15)
			{	g.setColor(Color.yellow); 
				g.fillRect(parent.x+15,800-800*timeWarp/30,2,800*timeWarp/30);  
			}
			else if(timeWarp<60)
			{	
				g.setColor(Color.yellow);
				g.fillRect(parent.x+15,0,2,800);
			}
			else if(timeWarp<90)
			{	
				g.setColor(Color.yellow);
				// Widens the bar symmetrically from 2 to 34 pixels; at timeWarp 75 it starts at
				// x+8 with width 18.
				g.fillRect(parent.x+16-16*(timeWarp-60)/30, 0, 32*(timeWarp-60)/30+2,800);
			}
			else if(timeWarp<150)
			{	
				g.setColor(Color.yellow);
				g.fillRect(parent.x,0,32,800);
			}
			else if(timeWarp<240)
			{	
				// Fades yellow to black over 90 frames; at timeWarp 195 red and green are 128.
				g.setColor(new Color(255-255*(timeWarp-150)/90, 255-255*(timeWarp-150)/90,0));
				g.fillRect(parent.x,0,32,800);
			}
		
			// BWW.2D -----------------------------------------------------------------------------------------------
			if(timeWarp<=240)
			{	if(timeWarp>120)
				{	int spacing=(timeWarp-120)*150/120;
					// Here the spacing grows from 0 to 150 instead.
					for(int i=-7; i<3; i++)
					if((timeWarp+i) %4<2)
					{	g.drawImage(imageShip, parent.x, 640+i*spacing, 32, 40, parent);
					}
				}
				else
				{	g.drawImage(imageShip, parent.x, 640, 32, 40, parent);
				}
			}
		}
	}
		

}
