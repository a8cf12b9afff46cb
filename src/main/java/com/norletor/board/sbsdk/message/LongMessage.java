package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to create a message consisting of a long.
 */
public class LongMessage {
    /**
     * Serialization/Deserialization
     * @param stream Stream to write to.
     * @param lData Data to write.
     * @throws IOException if something goes wrong.
     */
	public static void serializeLong(DataOutputStream stream, long lData) throws IOException {
		// The wire form is a 32-bit int, so only the low 32 bits go out: 0x100000005L is sent as
		// 5.
		stream.writeInt((int) lData);
	}
	
	/**
	 * Serialization/Deserialization.
	 * @param stream Stream to read from.
	 * @return Data.
	 * @throws IOException if something goes wrong.
	 */
	public static long deserializeLong(DataInputStream stream) throws IOException {
		return stream.readInt();
	}
	
	/**
	 * Class to instantiate and send an integer data message across a
	 * connected object.
	 */
	public static class LongAsyncMessage extends AsyncMessageBase {
        /**
         * @return long data element.
         */
        public long getLongData() {
            return m_data;
        }
        
        /**
         * Stored as an int, so getLongData always returns a value in the int range.
         */
        int m_data = 0;

		/**
		 * Constructor.
		 * @param iMessageID Message ID.
		 * @param lData Long data.
		 */
		public LongAsyncMessage(int iMessageID, long lData) {
			super(iMessageID);
			// Keeps only the low 32 bits; 0xFFFFFFFFL becomes -1.
			this.m_data = (int) lData;
		}

		/** {@inheritDoc} */
		@Override
		protected void serializeContents(DataOutputStream stream) throws IOException {
			serializeLong(stream, m_data);
		}

		/** {@inheritDoc} */
		@Override
		protected void deserializeContents(DataInputStream stream) throws IOException {
			// Reads 4 bytes, matching serializeLong.
			m_data = stream.readInt();
		}
	}
}
