/*
 * Round-trips a BoardSettingsMessage holding two boards, and a long, through Java data streams,
 * checking that each reads back what it wrote.
 */
package com.norletor.board.sbsdk.message;

import static org.junit.Assert.assertEquals;

import com.norletor.board.sbsdk.SBSDKProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import org.junit.Test;

/** The board messages' own serialization, which settings and the messaging library rest on. */
public class MessageTest
{
    @Test
    public void boardSettingsMadeByAConstructorSerializeAndReadBack() throws Exception
    {
        ArrayList boards = new ArrayList();
        // Board number 2 and status 12 are the values read back below; the second entry uses the
        // default constructor.
        boards.add(new SBSDKProtocol.SBSDK_BOARD_SETTINGS(0, 2, 133, 12, true));
        boards.add(new SBSDKProtocol.SBSDK_BOARD_SETTINGS());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new BoardSettingsMessage(15, boards).serialize(new DataOutputStream(bytes));

        // The message to read into has the same id 15 and starts empty; deserialize fills it.
        BoardSettingsMessage read = new BoardSettingsMessage(15, new ArrayList());
        read.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(2, read.getData().size());
        SBSDKProtocol.SBSDK_BOARD_SETTINGS board = (SBSDKProtocol.SBSDK_BOARD_SETTINGS)read.getData().get(0);
        assertEquals(2, board.getBoardNumber());
        assertEquals(12, board.getBoardStatus());
    }

    @Test
    public void deserializeLongGivesTheValueItReads() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LongMessage.serializeLong(new DataOutputStream(bytes), -7);

        // A negative value, so the sign must survive the round trip.
        assertEquals(-7, LongMessage.deserializeLong(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    }
}
