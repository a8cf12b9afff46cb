/*
 * Base for asynchronous messages. On the wire each one is the common header (the message ID as an
 * int, then the type as one byte), followed directly by the subclass contents, with no blocking
 * ID.
 */
package com.norletor.board.socketlib.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AsyncMessageBase extends MessageBase.CommonMessageBase
{
  //constructor
  protected AsyncMessageBase(int iMessageID)
  {
    super(iMessageID);
  }

  @Override
  public int getMessageType()
  {
    return MessageBase.MESSAGE_TYPE_ASYNC;
  }

  @Override
  public void serialize(DataOutputStream p_dataStream) throws IOException
  {
    //serialize header
    serializeCommonHeader(p_dataStream);
    //serialize contents
    serializeContents(p_dataStream);
  }

  /**
   * The header is checked first, so an ID or type that differs from this object's throws
   * IOException before any contents are read.
   */
  @Override
  public void deserialize(DataInputStream p_dataStream) throws IOException
  {
    //deserialize the header
    deserializeCommonHeader(p_dataStream);
    //deserialize contents
    deserializeContents(p_dataStream);
  }
}
