package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class can transport messages consisting of three 32-bit ints. Convenience
 * routines for serializing/deserializing the data are included as well.
 */
public class ThreeIntMessage {
    /**
     * Routine to serialize a three int data object.
     * @param stream Stream to write to.
     * @param pData Data to write.
     * @throws IOException if something goes wrong.
     */
	public static void serializeInts(DataOutputStream stream, int[] pData) throws IOException {
		// A null array writes nothing. Each int takes 4 bytes in big-endian order with no count
		// before them, so three ints take 12 bytes.
		if (pData != null) {
			for (int iData : pData) {
				stream.writeInt(iData);
			}
		}
	}
	
	/**
	 * Routine to deserialize a three int data object.
	 * @param stream Stream to read from.
	 * @param pData Data read.
	 * @throws IOException if something goes wrong.
	 */
	public static void deserializeInts(DataInputStream stream, int[] pData) throws IOException {
		// Reads exactly pData.length ints into the caller's array. The stream carries no count, so
		// the length must match what was written.
		if (pData != null) {
			int iLen = pData.length;
			for (int i = 0; i < iLen; i++) {
				pData[i] = stream.readInt();
			}
		}
	}
	
	/**
	 * This class is instantiated to create message objects that contain three 32-bit integer data elements.
	 * A number of convenience functions to directly send a ThreeIntAsyncMessage across a connected object
	 * are also defined.
	 */
	public static class ThreeIntAsyncMessage extends AsyncMessageBase {
		/**
		 * @return Data 1.
		 */
        public int getThreeIntData1() {
            return m_data[0];
        }
        
        /**
         * @return Data 2.
         */
        public int getThreeIntData2() {
            return m_data[1];
        }
        
        /**
         * @return Data 3.
         */
        public int getThreeIntData3() {
            return m_data[2];
        }
        
        /** The data. */
		int[] m_data = new int[3];
		
		/**
		 * Constructor.
		 * @param iMessageID Message ID.
		 * @param iData1 Int data1.
		 * @param iData2 Int data2.
		 * @param iData3 Int data3.
		 */
		public ThreeIntAsyncMessage(int iMessageID, int iData1, int iData2, int iData3) {
			super(iMessageID);
			m_data[0] = iData1;
			m_data[1] = iData2;
			m_data[2] = iData3;
		}

		/** {@inheritDoc} */
		@Override
		protected void serializeContents(DataOutputStream stream) throws IOException {
			ThreeIntMessage.serializeInts(stream, m_data);
		}

		/** {@inheritDoc} */
		@Override
		protected void deserializeContents(DataInputStream stream) throws IOException {
			// Overwrites m_data in place.
			ThreeIntMessage.deserializeInts(stream, m_data);
		}
	}
}
