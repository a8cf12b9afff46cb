package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;
import com.norletor.board.socketlib.message.BlockingResponseMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class can transport messages consisting of an arbitrary array of 32-bit ints. Convenience
 * routines for serializing/deserializing the data are included as well.
 */
public class VariableIntMessage {
    /**
     * Routine to serialize an int array data object.
     * @param stream Stream to write to.
     * @param pData Data to write.
     * @throws IOException if something goes wrong.
     */
	public static void serializeInts(DataOutputStream stream, int[] pData) throws IOException {
		// Writes only the values, 4 bytes each, with no count before them. A null array writes
		// nothing.
		if (pData != null) {
			for (int iData : pData) {
				stream.writeInt(iData);
			}
		}
	}
	
	/**
	 * Routine to deserialize an int array data object.
	 * @param stream Stream to read from.
	 * @param pData Data read.
	 * @throws IOException if something goes wrong.
	 */
	public static void deserializeInts(DataInputStream stream, int[] pData) throws IOException {
		// The stream carries no count, so exactly pData.length ints are read. The reader must know
		// the length in advance.
		if (pData != null) {
			int iLen = pData.length;
			for (int i = 0; i < iLen; i++) {
				pData[i] = stream.readInt();
			}
		}
	}
	
	/**
	 * This class is instantiated to create message objects that contain an array of 32-bit integer data elements.
	 * A number of convenience functions to directly send a VariableIntAsyncMessage across a connected object
	 * are also defined.
	 */
	public static class VariableIntAsyncMessage extends AsyncMessageBase {
	    
	    /** The data. */
	    private int[] m_data = null;
	    
        /** @return the data */
        public int[] getData() {
            return m_data;
        }
		
		/**
		 * Constructor.
		 * @param iMessageID Message ID.
		 * @param iLen Length of message
		 */
		public VariableIntAsyncMessage(int iMessageID, int iLen) {
		    // For receiving: allocates iLen zeros for deserializeContents to fill, so iLen must
		    // equal the length of the sender's array. A negative iLen throws
		    // NegativeArraySizeException.
		    this(iMessageID, new int[iLen]);
		}

        /**
         * Constructor.
         * @param iMessageID Message ID.
         * @param pData Data.
         */
		public VariableIntAsyncMessage(int iMessageID, int[] pData) {
			super(iMessageID);
			// Keeps the caller's array without copying it, so changes made to it before sending
			// show up on the wire.
			this.m_data = pData;
		}

		/** {@inheritDoc} */
		@Override
		protected void serializeContents(DataOutputStream stream) throws IOException {
			VariableIntMessage.serializeInts(stream, getData());
		}

		/** {@inheritDoc} */
		@Override
		protected void deserializeContents(DataInputStream stream) throws IOException {
			// Fills the existing array in place. A message built with null reads nothing.
			VariableIntMessage.deserializeInts(stream, getData());
		}
	}
	
	/**
     * This class is instantiated to create response message objects that contain an array of 32-bit
     * integer data elements.
     */
	public static class VariableIntResponseMessage extends BlockingResponseMessageBase {
        
        /** The data. */
        private int[] m_data = null;
        
        /** @return the data */
        public int[] getData() {
            return m_data;
        }
        
        /**
         * Constructor.
         * @param iMessageID Message ID.
         * @param iLen Length of message
         */
        public VariableIntResponseMessage(int iMessageID, int iLen) {
            // The request ID is 0, and the same length rule applies as for
            // VariableIntAsyncMessage.
            this(iMessageID, 0, new int[iLen]);
        }

        /**
         * Constructor.
         * @param iMessageID Message ID.
         * @param iRequestID Request ID.
         * @param pData Data.
         */
        public VariableIntResponseMessage(int iMessageID, int iRequestID, int[] pData) {
            super(iMessageID, iRequestID);
            // Keeps the caller's array without copying it.
            this.m_data = pData;
        }

        /** {@inheritDoc} */
        @Override
        protected void serializeContents(DataOutputStream stream) throws IOException {
            VariableIntMessage.serializeInts(stream, getData());
        }

        /** {@inheritDoc} */
        @Override
        protected void deserializeContents(DataInputStream stream) throws IOException {
            // Fills the existing array in place, reading exactly as many ints as its length.
            VariableIntMessage.deserializeInts(stream, getData());
        }
    }
}
