/*
 * Starts the service with boards given as comma-separated fields, then checks the SBSDK's answers
 * about them before and after the service sends a changed board. The assertions read the third
 * field as the status and the fourth as whether the board is projected.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/** Board settings and their changes. */
public class SettingsTest
{
    private BoardTestSupport m_support;

    @After
    public void tearDown() throws Exception
    {
        m_support.close();
    }

    @Test
    public void answersFromTheServiceBoards() throws Exception
    {
        m_support = new BoardTestSupport("--board", "1,133,0,1,Front", "--board", "2,130,12,0,Side",
            "--board", "3,139,5,1,Back");
        SBSDK sbsdk = m_support.m_sbsdk;

        // Three boards, two of which count as connected.
        assertEquals(3, sbsdk.getBoardCount());
        assertEquals(2, sbsdk.getConnectedBoardCount());
        assertTrue(sbsdk.isABoardConnected());
        assertEquals(5, sbsdk.getBoardStatus(3));
        // A board number the service does not have answers status 1.
        assertEquals(1, sbsdk.getBoardStatus(9));
        // The board is the low byte of the pointer ID: 0x0201 is board 1, which is projected, and
        // 0x0102 is board 2, which is not.
        assertTrue(sbsdk.isBoardProjected(0x0201));
        assertFalse(sbsdk.isBoardProjected(0x0102));
        // 0x1203 gives board 3.
        assertEquals(3, sbsdk.getBoardNumberFromPointerID(0x1203));
    }

    @Test
    public void aChangeFiresAndLaterAnswersFollowIt() throws Exception
    {
        m_support = new BoardTestSupport("--board", "1,133,1,1,Front");
        BoardTestSupport.Recorder recorder = register();
        // Status 1 counts as not connected; the change below to status 0 connects the board and
        // clears its projected flag.
        assertFalse(m_support.m_sbsdk.isABoardConnected());

        m_support.send("board 1,133,0,0,Front");

        recorder.await("onBoardSettingsChange");
        assertEquals(1, m_support.m_sbsdk.getConnectedBoardCount());
        assertFalse(m_support.m_sbsdk.isBoardProjected(1));
    }

    @Test
    public void aChangeBeforeAnyBoardWasFetchedIsNotLost() throws Exception
    {
        m_support = new BoardTestSupport();
        BoardTestSupport.Recorder recorder = register();

        // No board was fetched before this change, yet the new board is counted afterwards.
        m_support.send("board 4,133,12,1,New");

        recorder.await("onBoardSettingsChange");
        assertEquals(1, m_support.m_sbsdk.getBoardCount());
        assertEquals(12, m_support.m_sbsdk.getBoardStatus(4));
    }

    private BoardTestSupport.Recorder register() throws Exception
    {
        JPanel panel = new JPanel();
        m_support.attachedFrame(panel);
        BoardTestSupport.Recorder recorder = new BoardTestSupport.Recorder();
        m_support.m_sbsdk.registerComponent(panel, recorder.m_listener);
        return recorder;
    }
}
