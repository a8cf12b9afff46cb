/*
 * Sends a list of SBSDK_BOARD_SETTINGS entries as an asynchronous message. serializeContents
 * writes an int count and then each entry's own serialized form, and deserializeContents reads the
 * count and rebuilds that many entries. Reading refills the list object held since construction
 * instead of making a new one.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.sbsdk.SBSDKProtocol;
import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Board settings message.
 */
public class BoardSettingsMessage extends AsyncMessageBase {
    private ArrayList m_listBoardSettings = null;

    /**
     * @return the board settings data
     */
    public ArrayList getData() {
        return m_listBoardSettings;
    }

    /**
     * Constructor.
     * @param iMessageID - The message ID for this message.
     * @param listData - The board settings data.
     */
    public BoardSettingsMessage(int iMessageID, ArrayList listData) {
        super(iMessageID);
        // A shallow clone, so later adds or removes on the caller's list don't change what is
        // sent, though the entries themselves stay shared.
        m_listBoardSettings = (listData == null) ? null : (ArrayList) (listData.clone());
    }

    /** {@inheritDoc} */
    protected void serializeContents(DataOutputStream stream) throws IOException {
        ArrayList listBoardSettings = getData();
        stream.writeInt(listBoardSettings.size());
        synchronized (listBoardSettings) {
            for (int i = 0; i < listBoardSettings.size(); i++) {
                SBSDKProtocol.SBSDK_BOARD_SETTINGS bs = (SBSDKProtocol.SBSDK_BOARD_SETTINGS) listBoardSettings.get(i);
                bs.serialize(stream);
            }
        }
    }
    
    /** {@inheritDoc} */
    protected void deserializeContents(DataInputStream stream) throws IOException {
        ArrayList listBoardSettings = getData();
        // Cleared first so entries from an earlier read don't remain ahead of the newly read ones.
        listBoardSettings.clear();
        int iCount = stream.readInt();
        synchronized (listBoardSettings) {
            for (int i = 0; i < iCount; i++) {
                SBSDKProtocol.SBSDK_BOARD_SETTINGS bs = new SBSDKProtocol.SBSDK_BOARD_SETTINGS();
                bs.deserialize(stream);
                listBoardSettings.add(bs);
            }
        }
    }
}
