/*
 * Sends "tool" lines from the service for one registered panel. The tests check which callback
 * each tool type fires, that the getters answer each pointer's last tool, the defaults for an
 * unknown pointer, and the replay of cached tools to a listener registered later.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Tools, their getters and the tool cache. */
public class ToolTest
{
    private BoardTestSupport m_support;
    private JPanel m_first = new JPanel();
    private JPanel m_second = new JPanel();
    private JPanel m_third = new JPanel();
    private BoardTestSupport.Recorder m_recorder = new BoardTestSupport.Recorder();

    @Before
    public void setUp() throws Exception
    {
        m_support = new BoardTestSupport();
        m_support.attachedFrame(m_first, m_second, m_third);
        m_support.m_sbsdk.registerComponent(m_first, m_recorder.m_listener);
    }

    @After
    public void tearDown() throws Exception
    {
        m_support.close();
    }

    @Test
    public void eachToolTypeHasItsCallback() throws Exception
    {
        String[] callbacks = { "onNoTool", "onPen", "onEraser", "onRectangle", "onLine", "onCircle" };
        // Types 0 to 5 map in order to the callbacks in the array, all for pointer 1.
        for (int iType = 0; iType < callbacks.length; iType++)
            m_support.send("tool 1 " + iType + " 0 1 0 1 2");

        for (int iType = 0; iType < callbacks.length; iType++)
            m_recorder.await(callbacks[iType] + " 1");
    }

    @Test
    public void gettersAnswerTheLastToolOfThePointer() throws Exception
    {
        m_support.send("tool 2 3 0x00FF00 1 0 1 4");
        // The getters read this line as pointer 2, type 1, fill 0x0000FF, opacity 0.5, color
        // 0xFF0000 and width 7; an opacity of 0.5 of 255 comes out as alpha 128.
        m_support.send("tool 2 1 0x0000FF 0.5 0xFF0000 1 7");
        // Waiting for the pen callback of the second line makes sure both lines were handled
        // before the getters are asked.
        m_recorder.await("onPen 2");

        SBSDK sbsdk = m_support.m_sbsdk;
        assertEquals(1, sbsdk.getToolType(2));
        assertEquals(7, sbsdk.getToolWidth(2));
        assertEquals(new Color(255, 0, 0, 128), sbsdk.getToolColor(2));
        assertEquals(128, sbsdk.getToolColor(2).getAlpha());
        assertEquals(new Color(0, 0, 255, 255), sbsdk.getToolFillColor(2));

        // Another pointer on the same board keeps a tool of its own.
        m_support.send("tool 0x0102 4 0 1 0 1 5");
        // 0x0102 is 258, on board 2 like pointer 2, yet pointer 2 keeps its pen.
        m_recorder.await("onLine 258");
        assertEquals(4, sbsdk.getToolType(0x0102));
        assertEquals(5, sbsdk.getToolWidth(0x0102));
        assertEquals(1, sbsdk.getToolType(2));
    }

    @Test
    public void unknownPointerGetsTheDefaultTool() throws Exception
    {
        SBSDK sbsdk = m_support.m_sbsdk;
        // A pointer with no tool gets type 0, width 0, black and a white fill.
        assertEquals(0, sbsdk.getToolType(9));
        assertEquals(0, sbsdk.getToolWidth(9));
        assertEquals(Color.black, sbsdk.getToolColor(9));
        assertEquals(Color.white, sbsdk.getToolFillColor(9));
    }

    @Test
    public void cachedToolsAreToldToANewListenerUnlessSendingIsStopped() throws Exception
    {
        m_support.send("tool 1 1 0 1 0 1 2");
        m_support.send("tool 3 2 0 1 0 1 2");
        // The eraser callback comes after the pen's, so both tools are cached by now.
        m_recorder.await("onEraser 3");

        BoardTestSupport.Recorder stopped = new BoardTestSupport.Recorder();
        m_support.m_sbsdk.stopToolCacheSending();
        m_support.m_sbsdk.registerComponent(m_second, stopped.m_listener);
        // Checked right after registering, with no wait, so any replay is expected within
        // registerComponent.
        assertTrue(stopped.calls().isEmpty());

        BoardTestSupport.Recorder started = new BoardTestSupport.Recorder();
        m_support.m_sbsdk.startToolCacheSending();
        m_support.m_sbsdk.registerComponent(m_third, started.m_listener);
        // The cached tools are replayed as pen for pointer 1, then eraser for pointer 3.
        assertEquals("[onPen 1, onEraser 3]", started.calls().toString());
    }
}
