package com.norletor.board.socketlib.message;

import com.norletor.board.socketlib.MessageIntf;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//This is the base class of all messages that are supported by the messaging system.
public class MessageBase
{
  //Registration Message ID
  public static final int REGISTRATION_MESSAGE_ID = 1;
  //base ID for user messages
  public static final int USER_MESSAGE_BASE_ID = 5;

  //Message types
  public static final int MESSAGE_TYPE_ASYNC = 1;
  /**
   * Types are written as a single byte after the message ID, so they must stay within 0..255.
   */
  public static final int MESSAGE_TYPE_BLOCKING_REQUEST = 2;
  public static final int MESSAGE_TYPE_BLOCKING_RESPONSE = 3;

  //static member for handling Blocking ID generation
  protected static int BLOCKING_ID_GENERATOR = 1;

  //method to get a unique blocking ID
  public static synchronized int getUniqueBlockingID()
  {
    //check to see if we've wrapped around
    if(BLOCKING_ID_GENERATOR == 0)
    {
      //incrament so that we don't use 0
      BLOCKING_ID_GENERATOR++;
    }
    //generate the ID
    return BLOCKING_ID_GENERATOR++;
  }

  //This is the common base class for Async, Blocking Request and Blocking Response messages.
  public static abstract class CommonMessageBase implements MessageIntf
  {
    /**
     * This is fixed at construction. deserializeCommonHeader checks the incoming ID against it
     * rather than overwriting it.
     */
    private int m_iMessageID = 0;

    //constructor
    protected CommonMessageBase(int iMessageID)
    {
      m_iMessageID = iMessageID;
    }

    @Override
    public int getMessageID()
    {
      return m_iMessageID;
    }

    //handler for serializing common message header fields
    public void serializeCommonHeader(DataOutputStream p_dataStream) throws IOException
    {
      // The header is a 4-byte big-endian message ID followed by a 1-byte type, 5 bytes in all.
      // writeByte keeps only the low 8 bits.
      p_dataStream.writeInt(getMessageID());
      p_dataStream.writeByte(getMessageType());
    }

    //handler for de-serializing common message header fields
    public void deserializeCommonHeader(DataInputStream p_dataStream) throws IOException
    {
      //read the message ID
      int iMessageID = p_dataStream.readInt();
      //read the message type
      int iMessageType = p_dataStream.readUnsignedByte();
      //validate the messageID
      if((iMessageID != getMessageID()) ||
          (iMessageType != getMessageType()))
      {
        // A header for a different ID or type fails here, after its 5 bytes have already been read
        // from the stream.
        throw new IOException("Incompatible message header.");
      }
    }

    //this method must be implemented in every subclass
    protected abstract void serializeContents(DataOutputStream p_dataStream) throws IOException;

    //this method must be implemented in every subclass
    protected abstract void deserializeContents(DataInputStream p_dataStream) throws IOException;
  }

  //This class holds common items shared between blocking request and blocking response message classes
  public static abstract class BlockingMessageCommonBase extends CommonMessageBase
  {
    /**
     * Zero means unset; getUniqueBlockingID never returns zero.
     */
    private int m_iBlockingID = 0;

    protected BlockingMessageCommonBase(int iMessageID)
    {
      super(iMessageID);
    }

    public int getBlockingID()
    {
      return m_iBlockingID;
    }

    protected void setBlockingID(int iBlockingID)
    {
      m_iBlockingID = iBlockingID;
    }

    /**
     * The layout is the common header, then a 4-byte blocking ID, then the contents. deserialize
     * must read them in this same order.
     */
    public void serialize(DataOutputStream p_dataStream) throws IOException
    {
      //serialize the header
      serializeCommonHeader(p_dataStream);
      //serialize the blocking ID
      p_dataStream.writeInt(getBlockingID());
      //serialize contents
      serializeContents(p_dataStream);
    }

    /**
     * Unlike the header fields, the blocking ID is taken from the stream without checking, so a
     * received message carries the sender's ID.
     */
    public void deserialize(DataInputStream p_dataStream) throws IOException
    {
      //deserialize the header
      deserializeCommonHeader(p_dataStream);
      //deserialize the blocking ID
      setBlockingID(p_dataStream.readInt());
      //deserialize contents
      deserializeContents(p_dataStream);
    }
  }

}
