/*
 * Attaches a frame with one registered panel while the service reports version 11.2.0.7. The tests
 * check that lines from the service reach the matching callbacks and that SBSDK calls send the
 * expected lines. They also check that stopping the client can be repeated and that the service
 * closing the connection disconnects the library.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletor.util.nativeintf.RegistrationUtils;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Buttons, version, XML, tracker mode, mouse events, window calls, stop. */
public class EventsTest
{
    private BoardTestSupport m_support;
    private JFrame m_frame;
    private BoardTestSupport.Recorder m_recorder = new BoardTestSupport.Recorder();

    @Before
    public void setUp() throws Exception
    {
        m_support = new BoardTestSupport("--version", "11.2.0.7");
        JPanel panel = new JPanel();
        m_frame = m_support.attachedFrame(panel);
        m_support.m_sbsdk.registerComponent(panel, m_recorder.m_listener);
    }

    @After
    public void tearDown() throws Exception
    {
        m_support.close();
        // The support is closed before the frame is disposed.
        m_frame.dispose();
    }

    @Test
    public void penTrayButtonsReachTheirCallbacks() throws Exception
    {
        String[] callbacks = { "onPrint", "onNext", "onPrevious", "onClear" };
        // Actions 1 to 4 on board 6 map in order to print, next, previous and clear.
        for (int iAction = 1; iAction <= callbacks.length; iAction++)
            m_support.send("button 6 " + iAction);

        for (int iAction = 1; iAction <= callbacks.length; iAction++)
            m_recorder.await(callbacks[iAction - 1] + " 6");
    }

    @Test
    public void softwareVersionComesFromTheService() throws Exception
    {
        // The library reports the version given to the service at startup.
        assertEquals("11.2.0.7", m_support.m_sbsdk.getSoftwareVersion().toString());
    }

    @Test
    public void xmlAnnotationsAndToolChanges() throws Exception
    {
        m_support.send("xml <annotation id=\"1\"/>");
        m_support.send("toolxml 2 <tool type=\"pen\"/>");
        m_support.m_sbsdk.sendXMLToolChanges(true);
        m_support.m_sbsdk.sendXMLToolChanges(false);

        m_recorder.await("onXMLAnnot <annotation id=\"1\"/>");
        m_recorder.await("onXMLToolChange 2, <tool type=\"pen\"/>");
        // true and false are sent as 1 and 0.
        assertEquals("27: 1", m_support.received("27: "));
        assertEquals("27: 0", m_support.received("27: "));
    }

    @Test
    public void trackerModeStartsStopsAndPassesItsData() throws Exception
    {
        m_support.m_sbsdk.DViTStartTrackerMode(2);
        m_support.m_sbsdk.DViTStopTrackerMode(2);
        m_support.send("tracker 2 70000 -2 3");
        m_support.send("rawsize 640 480 5");
        m_support.send("aspect 1.5 0.25 -0.5 0.75 1");

        assertEquals("55: 2", m_support.received("55: "));
        assertEquals("56: 2", m_support.received("56: "));
        // 70000 arrives as 4464, which is 70000 minus 65536, its low 16 bits; -2 and 3 pass
        // unchanged.
        m_recorder.await("onDViTTrackerData 2, 4464, -2, 3");
        // The last field of "rawsize" comes first in the callback, ahead of width and height.
        m_recorder.await("onDViTRawWidthHeight 5, 640, 480");
        // The last value, sent as 1, arrives as 1.0, a floating-point number like the others.
        m_recorder.await("onDViTAspectDelta 1.5, 0.25, -0.5, 0.75, 1.0");
    }

    @Test
    public void mouseEventsCarryTheAttachedWindowHandle() throws Exception
    {
        // Finds the window handle by the frame's title, which attach left unchanged.
        int iWindow = RegistrationUtils.getWindowHandleByName(m_frame.getTitle());
        assertTrue(iWindow > 0);

        m_support.m_sbsdk.sendMouseEvents(1, 0x1203);
        m_support.m_sbsdk.sendMouseEvents(0, -1);

        // Pointer ID 0x1203 is sent as 3, its low byte, the same board number SettingsTest reads
        // from it; -1 passes unchanged.
        assertEquals("21: " + iWindow + ", 1, 3", m_support.received("21: "));
        assertEquals("21: " + iWindow + ", 0, -1", m_support.received("21: "));
    }

    @Test
    public void stopClosesTheConnectionOnce() throws Exception
    {
        m_support.m_sbsdk.stopClient();

        // Returns once the service has seen the connection close.
        m_support.received("closed");
        // A second stop, and the tool cache calls after it, must not throw.
        m_support.m_sbsdk.stopClient();
        m_support.m_sbsdk.stopToolCacheSending();
        m_support.m_sbsdk.startToolCacheSending();
    }

    @Test
    public void serviceCloseDisconnectsTheLibrary() throws Exception
    {
        m_support.send("close");

        long lEnd = System.currentTimeMillis() + BoardTestSupport.TIMEOUT_MILLIS;
        // Polls every 20 ms until the library notices the close or the timeout passes; the
        // assertion after the loop reports the outcome.
        while (m_support.m_sbsdk.getInternalSDKObject().isConnected() && System.currentTimeMillis() < lEnd)
            Thread.sleep(20);
        assertFalse(m_support.m_sbsdk.getInternalSDKObject().isConnected());
    }
}
