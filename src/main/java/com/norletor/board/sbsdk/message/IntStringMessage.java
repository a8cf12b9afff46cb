package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message containing an integer and a string.
 */
public class IntStringMessage extends AsyncMessageBase {
    private String m_szMessage = null;
    private int m_iBoardNumber = -1;

    /**
     * @param iMessageID - The message ID,
     * @param iBoardNumber - The integer
     * @param szMessage -The string
     */
    public IntStringMessage(int iMessageID, int iBoardNumber, String szMessage) {
        super(iMessageID);
        m_iBoardNumber = iBoardNumber;
        m_szMessage = szMessage;
    }
    
    /**
     * @return the integer
     */
    public int getInt() {
        return m_iBoardNumber;
    }
    
    /**
     * @return the string
     */
    public String getString() {
        return m_szMessage;
    }

    /** {@inheritDoc} */
    protected void serializeContents(DataOutputStream stream) throws IOException {
        stream.writeInt(m_iBoardNumber);
        // writeUTF writes a 2-byte length and then modified UTF-8. The string must be non-null and
        // encode to at most 65535 bytes, or writing throws.
        stream.writeUTF(m_szMessage);
    }

    /** {@inheritDoc} */
    protected void deserializeContents(DataInputStream stream) throws IOException {
        // The order must match serializeContents: the int first, then the string.
        m_iBoardNumber = stream.readInt();
        m_szMessage = stream.readUTF();
    }
}
