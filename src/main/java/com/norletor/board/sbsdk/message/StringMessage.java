package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message consisting of a single string.
 */
public class StringMessage extends AsyncMessageBase {
    /**
     * Only deserializeContents sets this field. A newly constructed message holds null, and
     * writeUTF throws on null.
     */
    private String m_szMessage = null;

    /**
     * @param iMessageID - The message ID,
     */
    public StringMessage(int iMessageID) {
        super(iMessageID);
    }
    
    /**
     * @return the string message.
     */
    public String getData() {
        return m_szMessage;
    }

    /** {@inheritDoc} */
    protected void serializeContents(DataOutputStream stream) throws IOException {
        stream.writeUTF(m_szMessage);
    }

    /** {@inheritDoc} */
    protected void deserializeContents(DataInputStream stream) throws IOException {
        // Reads the 2-byte length and the modified UTF-8 that writeUTF wrote.
        m_szMessage = stream.readUTF();
    }
}
