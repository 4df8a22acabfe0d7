import javax.swing.JFrame;

/**
 * Start class: shows the game panel in a window and gives it the keyboard focus.
 */
public class ARFrame
{
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("AR");
		ARPanel panel = new ARPanel();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		// Focus is asked for only after the frame is visible, since requestFocusInWindow fails on
		// a component not yet shown; without it the key listener gets no keys.
		panel.setFocusable(true);
		panel.requestFocusInWindow();
	}
}
