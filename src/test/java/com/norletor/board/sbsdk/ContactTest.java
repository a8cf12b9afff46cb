/*
 * Puts a registered panel and an unregistered one side by side in one attached frame, then drives
 * touches through the service's "touch" and "nonprojected" lines. A registered component gets
 * callbacks in its own coordinates, while a touch elsewhere becomes a real mouse press and
 * release. A touch outside the projected area reaches every listener with its coordinates
 * unchanged.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Touches on registered components, elsewhere, and outside the projected area. */
public class ContactTest
{
    private BoardTestSupport m_support;
    private JPanel m_registered = new JPanel();
    private JPanel m_other = new JPanel();
    /**
     * Built per test instance; its proxy is the listener registered for m_registered.
     */
    private BoardTestSupport.Recorder m_recorder = new BoardTestSupport.Recorder();

    @Before
    public void setUp() throws Exception
    {
        m_support = new BoardTestSupport();
        // Both panels are in one attached frame, so both have screen locations to touch.
        m_support.attachedFrame(m_registered, m_other);
        m_support.m_sbsdk.registerComponent(m_registered, m_recorder.m_listener);
    }

    @After
    public void tearDown() throws Exception
    {
        m_support.close();
    }

    @Test
    public void touchReachesTheRegisteredComponentInItsCoordinates() throws Exception
    {
        // Pointer 1 goes down, moves and goes up; each point is given on screen and must come back
        // relative to the panel.
        m_support.touch("touch", BoardTestSupport.onScreen(m_registered, 10, 20), 1, 1);
        m_support.touch("touch", BoardTestSupport.onScreen(m_registered, 15, 25), 1, 2);
        m_support.touch("touch", BoardTestSupport.onScreen(m_registered, 16, 26), 1, 3);

        // Each callback carries the panel coordinates, then 0 and the pointer ID, matching the "0
        // id" part of the touch line.
        m_recorder.await("onXYDown 10, 20, 0, 1");
        m_recorder.await("onXYMove 15, 25, 0, 1");
        m_recorder.await("onXYUp 16, 26, 0, 1");
    }

    @Test
    public void touchOnNoRegisteredComponentIsARealMousePressAndRelease() throws Exception
    {
        final BlockingQueue<String> mouse = new LinkedBlockingQueue<String>();
        m_other.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                mouse.add("pressed " + e.getX() + ", " + e.getY());
            }

            public void mouseReleased(MouseEvent e)
            {
                mouse.add("released " + e.getX() + ", " + e.getY());
            }
        });

        // m_other has no listener, so this touch is expected as a mouse press and release at the
        // panel coordinates instead.
        m_support.touch("touch", BoardTestSupport.onScreen(m_other, 30, 40), 2, 1);
        m_support.touch("touch", BoardTestSupport.onScreen(m_other, 35, 45), 2, 3);

        assertEquals("pressed 30, 40", mouse.poll(BoardTestSupport.TIMEOUT_MILLIS, TimeUnit.MILLISECONDS));
        assertEquals("released 35, 45", mouse.poll(BoardTestSupport.TIMEOUT_MILLIS, TimeUnit.MILLISECONDS));
        // No callback reached the registered panel's listener either.
        assertTrue(m_recorder.calls().isEmpty());
    }

    /**
     * registerComponent throws a RuntimeException for a component whose window was never attached.
     */
    @Test(expected = RuntimeException.class)
    public void componentOfAnotherWindowIsRefused() throws Exception
    {
        JPanel elsewhere = new JPanel();
        JFrame other = BoardTestSupport.showFrame("Other window", elsewhere);
        try
        {
            m_support.m_sbsdk.registerComponent(elsewhere, m_recorder.m_listener);
        }
        finally
        {
            // Disposes the other frame even while the expected exception passes through.
            other.dispose();
        }
    }

    @Test
    public void nothingArrivesAfterUnregister() throws Exception
    {
        BoardTestSupport.Recorder stillRegistered = new BoardTestSupport.Recorder();
        // A second listener, on m_other, gives the nonprojected touch somewhere to land.
        m_support.m_sbsdk.registerComponent(m_other, stillRegistered.m_listener);
        m_support.m_sbsdk.unregisterComponent(m_registered);

        Point pt = BoardTestSupport.onScreen(m_registered, 10, 20);
        m_support.touch("touch", pt, 1, 1);
        m_support.touch("touch", pt, 1, 3);
        // Waiting for the callback of this last line gives the touches sent before it time to be
        // handled, so the empty check below means something.
        m_support.touch("nonprojected", pt, 1, 1);

        // Outside the projected area the screen coordinates come back unchanged.
        stillRegistered.await("onXYNonProjectedDown " + pt.x + ", " + pt.y + ", 0, 1");
        assertTrue(m_recorder.calls().isEmpty());
    }

    @Test
    public void touchOutsideTheProjectedAreaReachesEveryListener() throws Exception
    {
        BoardTestSupport.Recorder second = new BoardTestSupport.Recorder();
        m_support.m_sbsdk.registerComponent(m_other, second.m_listener);

        // Sent raw rather than through touch, since coordinates from 5000 on need no screen point;
        // pointer 3 goes through states 1, 2 and 3.
        m_support.send("nonprojected 5000 20 0 3 1");
        m_support.send("nonprojected 5001 21 0 3 2");
        m_support.send("nonprojected 5002 22 0 3 3");

        // Each listener gets all three calls.
        for (BoardTestSupport.Recorder recorder : new BoardTestSupport.Recorder[] { m_recorder, second })
        {
            recorder.await("onXYNonProjectedDown 5000, 20, 0, 3");
            recorder.await("onXYNonProjectedMove 5001, 21, 0, 3");
            recorder.await("onXYNonProjectedUp 5002, 22, 0, 3");
        }
    }
}
