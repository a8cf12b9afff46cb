package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to create a message consisting of a 32-bit int.
 */
public class IntMessage {
    /**
     * Serialization/Deserialization
     * @param stream Stream to write to.
     * @param iData Data to write.
     * @throws IOException if something goes wrong.
     */
	public static void serializeInt(DataOutputStream stream, int iData) throws IOException {
		// Writes four bytes in big-endian order.
		stream.writeInt(iData);
	}
	
	/**
	 * Serialization/Deserialization.
	 * @param stream Stream to read from.
	 * @return Data.
	 * @throws IOException if something goes wrong.
	 */
	public static int deserializeInt(DataInputStream stream) throws IOException {
		return stream.readInt();
	}
	
	/**
	 * Class to instantiate and send an integer data message across a
	 * connected object.
	 */
	public static class IntAsyncMessage extends AsyncMessageBase {
        /**
         * @return int data element.
         */
        public long getIntData() {
            // The int is widened to long; its value is unchanged.
            return m_data;
        }
        
        int m_data = 0;

		/**
		 * Constructor.
		 * @param iMessageID Message ID.
		 * @param iData Int data.
		 */
		public IntAsyncMessage(int iMessageID, int iData) {
			super(iMessageID);
			this.m_data = iData;
		}

		/** {@inheritDoc} */
		@Override
		protected void serializeContents(DataOutputStream stream) throws IOException {
			serializeInt(stream, m_data);
		}

		/** {@inheritDoc} */
		@Override
		protected void deserializeContents(DataInputStream stream) throws IOException {
			// Reads the four bytes that serializeInt wrote.
			m_data = stream.readInt();
		}
	}
}
