/*
 * Blocking response counterpart that carries a list of SBSDK_BOARD_SETTINGS entries in the same
 * layout, an int count followed by each entry. Unlike the async message, reading replaces the list
 * with a fresh one, and a count of zero or less leaves getData returning null.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.sbsdk.SBSDKProtocol;
import com.norletor.board.socketlib.message.BlockingResponseMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BoardSettingsResponseMessage extends BlockingResponseMessageBase {

    private ArrayList m_listBoardSettings = null;
    
    /**
     * @return the ArrayList data;
     */
    public ArrayList getData() {
        return m_listBoardSettings;
    }
    
    /** Constructor. 
     * @param iMessageID - The message ID. */
    public BoardSettingsResponseMessage(int iMessageID) {
        // Request ID 0 and no list: an empty shell whose list is set by deserializeContents once a
        // reply is read into it.
        this(iMessageID, 0, null);
    }
    
    /** Constructor. 
     * @param iMessageID - Message ID.    
     * @param iRequestID - Request ID.
     * @param listBoardSettings - The list of board settings.
     */
    public BoardSettingsResponseMessage(int iMessageID, int iRequestID, ArrayList listBoardSettings) {
        super(iMessageID, iRequestID);
        m_listBoardSettings = (listBoardSettings == null) ? null : (ArrayList) (listBoardSettings.clone());
    }
    
    /** {@inheritDoc} 
     * @throws IOException */
    protected void serializeContents(DataOutputStream stream) throws IOException {
        ArrayList listBoardSettings = getData();
        // A null list is sent as a count of 0, which the reading side turns back into null.
        int iCount = (listBoardSettings == null) ? 0 : listBoardSettings.size();
        stream.writeInt(iCount);
        for (int i = 0; i < iCount; i++) {
            SBSDKProtocol.SBSDK_BOARD_SETTINGS bs = (SBSDKProtocol.SBSDK_BOARD_SETTINGS) listBoardSettings.get(i);
            bs.serialize(stream);
        }
        
    }
    
    /** {@inheritDoc} 
     * @throws IOException */
    protected void deserializeContents(DataInputStream stream) throws IOException {
        int iCount = stream.readInt();
        m_listBoardSettings = (iCount <= 0) ? null : new ArrayList();
        for (int i = 0; i < iCount; i ++) {
            // The placeholder values are overwritten when the entry reads itself from the stream.
            SBSDKProtocol.SBSDK_BOARD_SETTINGS bs = new SBSDKProtocol.SBSDK_BOARD_SETTINGS(0, 0, 0, 0, false);
            bs.deserialize(stream);
            m_listBoardSettings.add(bs);
        }
    }
}
