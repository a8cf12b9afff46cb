package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.message.AsyncMessageBase;
import com.norletor.board.socketlib.message.BlockingRequestMessageBase;
import com.norletor.board.socketlib.message.BlockingResponseMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**  
 * This class contains all classes for the various "empty" message classes. These message
 * classes serve at most one purpose in the messages. For example, the EmptyAsyncMessage message is used to
 * signal to the other side that something happened. But there is no other data associated with the message.
 */
public class EmptyMessage {
    /**
     * Blocking request message without contents.
     */
    public static class EmptyRequestMessage extends BlockingRequestMessageBase {
        /**  
         * @param iMessageID - The message ID.
         * @param iRequestID - The request ID.
         */
        public EmptyRequestMessage(int iMessageID, int iRequestID) {
            // serializeContents and deserializeContents write and read no bytes, so only what the
            // base class handles goes on the wire.
            super(iMessageID, iRequestID);
        }
        
        /** {@inheritDoc} */
        protected void serializeContents(DataOutputStream stream) throws IOException {
        }
        
        /** {@inheritDoc} */
        protected void deserializeContents(DataInputStream stream) throws IOException {
        }
    }
    
    /**
     * Blocking response message without contents.
     */
    public static class EmptyResponseMessage extends BlockingResponseMessageBase {
        /**
         * Constructor
         * @param iMessageID - The message ID.
         */
        public EmptyResponseMessage(int iMessageID) {
            // The request ID defaults to 0, as MessageUtils also does for its response objects
            // that deserialize then fills.
            this(iMessageID, 0);
        }
        
        /**
         * Constructor
         * @param iMessageID - The message ID.
         * @param iRequestID - Request ID.
         */
        public EmptyResponseMessage(int iMessageID, int iRequestID) {
            // There is no body; only the message and request IDs passed to the base class describe
            // this message.
            super(iMessageID, iRequestID);
        }
        
        /** {@inheritDoc} */
        protected void serializeContents(DataOutputStream stream) throws IOException {
        }
        
        /** {@inheritDoc} */
        protected void deserializeContents(DataInputStream stream) throws IOException {
        }
    }
    
    /**
     * Asynchronous message without contents.
     */
    public static class EmptyAsyncMessage extends AsyncMessageBase {
        /**
         * Constructor
         * @param iMessageID - The message ID.
         */
        public EmptyAsyncMessage(int iMessageID) {
            // This message is only a signal; it carries nothing beyond its message ID.
            super(iMessageID);
        }
        
        /** {@inheritDoc} */
        protected void serializeContents(DataOutputStream stream) throws IOException {
        }
        
        /** {@inheritDoc} */
        protected void deserializeContents(DataInputStream stream) throws IOException {
        }
    }
}
