package com.norletor.board.sbsdk;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/********************************************************************************************/
/******** Converts platform screen coordinates to Java coordinates (flips y on Mac OS X). ***/
/********************************************************************************************/
public class SBSDKCoordinateUtil
{
	/**
	 * This is an exact, case-sensitive match on os.name; any other value leaves points unflipped.
	 */
	protected static boolean m_bMac = java.lang.System.getProperty("os.name").compareTo("Mac OS X") == 0;

	static public void		convertPointToJava( Point pt, int screenHeight )
	{
		// For example, a height of 900 turns y 100 into 800. Flipping twice gives back the
		// original y.
		if(m_bMac)
			pt.y = screenHeight - pt.y;
	}

	/**
	 * Changes pt in place and uses the height of the screen the component is on.
	 */
	static public void		convertPointFromScreen( Point pt, Component c )
	{
		convertPointToJava(pt, c.getGraphicsConfiguration().getBounds().height);	// must first flip
		SwingUtilities.convertPointFromScreen(pt, c); // must get base for screen
	}
};
