package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class can transport messages consisting of five doubles. Convenience
 * routines for serializing/deserializing the data are included as well.
 */
public class FiveDoubleMessage {
    /**
     * Routine to serialize a five double data object.
     * @param stream Stream to write to.
     * @param pData Data to write.
     * @throws IOException if something goes wrong.
     */
	public static void serializeDoubles(DataOutputStream stream, double[] pData) throws IOException {
		// A null array writes nothing. Each double is written as 8 bytes in big-endian order, so
		// the five-entry array of FiveDoubleAsyncMessage takes 40 bytes.
		if (pData != null) {
			for (double dData : pData) {
				stream.writeDouble(dData);
			}
		}
	}
	
	/**
	 * Routine to deserialize a five double data object.
	 * @param stream Stream to read from.
	 * @param pData Data read.
	 * @throws IOException if something goes wrong.
	 */
	public static void deserializeDoubles(DataInputStream stream, double[] pData) throws IOException {
		// The stream carries no count, so exactly pData.length doubles are read and the array must
		// be as long as the one written. A null array reads nothing.
		if (pData != null) {
			int iLen = pData.length;
			for (int i = 0; i < iLen; i++) {
				// Fills the caller's array in place.
				pData[i] = stream.readDouble();
			}
		}
	}
	
	/**
	 * This class is instantiated to create message objects that contain five double data elements.
	 */
	public static class FiveDoubleAsyncMessage extends AsyncMessageBase {
		/**
		 * @return double data1.
		 */
        public double getDouble1() {
            return m_data[0];
        }
        
        /**
         * @return double data2.
         */
        public double getDouble2() {
            return m_data[1];
        }
        
        /**
         * @return double data3.
         */
        public double getDouble3() {
            return m_data[2];
        }
        
        /**
         * @return double data4.
         */
        public double getDouble4() {
            return m_data[3];
        }

        /**
         * @return double data5.
         */
        public double getDouble5() {
            return m_data[4];
        }
        
        /** The data. */
		double[] m_data = new double[5];
		
		/**
		 * Constructor.
		 * @param iMessageID Message ID.
		 * @param dData1 Double data1.
		 * @param dData2 Double data2.
		 * @param dData3 Double data3.
		 * @param dData4 Double data4.
		 * @param dData5 Double data5.
		 */
		public FiveDoubleAsyncMessage(int iMessageID, double dData1, double dData2, double dData3, double dData4, double dData5) {
			super(iMessageID);
			m_data[0] = dData1;
			m_data[1] = dData2;
			m_data[2] = dData3;
			m_data[3] = dData4;
			m_data[4] = dData5;
		}

		/** {@inheritDoc} */
		@Override
		protected void serializeContents(DataOutputStream stream) throws IOException {
			FiveDoubleMessage.serializeDoubles(stream, m_data);
		}

		/** {@inheritDoc} */
		@Override
		protected void deserializeContents(DataInputStream stream) throws IOException {
			// Overwrites m_data in place, reading exactly five doubles.
			FiveDoubleMessage.deserializeDoubles(stream, m_data);
		}
	}
}
