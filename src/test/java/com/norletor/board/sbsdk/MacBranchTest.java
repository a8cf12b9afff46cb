package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Attach and the window calls on the macOS branch. os.name is set after AWT and one socket have
 * started, which read it, so this class needs a JVM of its own (each test class gets one).
 */
public class MacBranchTest
{
    @Test
    public void attachFocusAndMoveAreSentWithTheWindowBounds() throws Exception
    {
        final JFrame frame = BoardTestSupport.showFrame("Mac frame");
        new ServerSocket(0).close();
        System.setProperty("os.name", "Mac OS X");
        BoardTestSupport support = new BoardTestSupport();
        int iScreenHeight = frame.getGraphicsConfiguration().getBounds().height;
        String szBounds = ", " + (iScreenHeight - 30 - 300) + ", 40, 400, 300";

        assertTrue(support.m_sbsdk.attach(frame, true));
        assertEquals("14: 1" + szBounds + ", true", support.received("14: "));
        assertEquals("190: 1, 1", support.received("190: "));

        assertTrue(support.m_sbsdk.windowHasFocus(frame, false));
        assertEquals("190: 1, 0", support.received("190: "));
        assertTrue(support.m_sbsdk.windowMoved(frame));
        support.received("189: 1" + szBounds);

        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame.setLocation(90, 30);
            }
        });
        support.received("189: 1, " + (iScreenHeight - 30 - 300) + ", 90, 400, 300");
        support.close();
        frame.dispose();
    }
}
