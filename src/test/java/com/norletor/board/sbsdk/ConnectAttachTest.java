/*
 * Checks the line the library sends when it connects, that attach registers a window once under a
 * temporarily changed title, and that a refused attach can be tried again.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/** Connect, and attach a window. */
public class ConnectAttachTest
{
    /**
     * Each test builds its own support, with service arguments where it needs them, so tearDown
     * closes whichever one was made.
     */
    private BoardTestSupport m_support;

    @After
    public void tearDown() throws Exception
    {
        m_support.close();
    }

    @Test
    public void connectSendsTheRegistration() throws Exception
    {
        m_support = new BoardTestSupport();
        assertEquals("1: 1", m_support.received("1: "));
    }

    @Test
    public void attachRegistersTheWindowByATemporaryTitleOnce() throws Exception
    {
        m_support = new BoardTestSupport();
        JFrame frame = BoardTestSupport.showFrame("Attach test");
        final List<Object> titles = new ArrayList<Object>();
        // Records each title the frame takes; the first one recorded is the title the registration
        // line carries.
        frame.addPropertyChangeListener("title", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                titles.add(e.getNewValue());
            }
        });

        assertTrue(m_support.m_sbsdk.attach(frame, true));

        assertEquals("18: " + titles.get(0) + ", true", m_support.received("18: "));
        // The original title is back after attach.
        assertEquals("Attach test", frame.getTitle());
        // A second attach of a frame that is already attached returns false, and the test does not
        // wait for another registration line.
        assertFalse(m_support.m_sbsdk.attach(frame, true));
        frame.dispose();
    }

    @Test
    public void refusedAttachGivesFalseAndCanBeTriedAgain() throws Exception
    {
        m_support = new BoardTestSupport("--refuse");
        JFrame frame = BoardTestSupport.showFrame("Refused");

        // With --refuse the service refuses. Each attempt still sends a registration line, so a
        // refusal leaves the frame free to be tried again.
        assertFalse(m_support.m_sbsdk.attach(frame, false));
        m_support.received("18: ");
        assertFalse(m_support.m_sbsdk.attach(frame, false));
        m_support.received("18: ");
        frame.dispose();
    }
}
