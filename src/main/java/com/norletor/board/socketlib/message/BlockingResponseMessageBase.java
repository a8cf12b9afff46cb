/*
 * Base for blocking-response messages: the blocking ID is taken from the caller rather than
 * generated, and is written after the header.
 */
package com.norletor.board.socketlib.message;

public abstract class BlockingResponseMessageBase extends MessageBase.BlockingMessageCommonBase
{
  //constructor
  public BlockingResponseMessageBase(int iMessageID, int iBlockingID)
  {
    super(iMessageID);
    //setup the blocking ID
    setBlockingID(iBlockingID);
  }

  @Override
  public int getMessageType()
  {
    return MessageBase.MESSAGE_TYPE_BLOCKING_RESPONSE;
  }
}
