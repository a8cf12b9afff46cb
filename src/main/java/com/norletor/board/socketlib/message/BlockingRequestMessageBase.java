package com.norletor.board.socketlib.message;

/**
 * Each request takes a fresh blocking ID from the shared generator when it is constructed.
 */
public abstract class BlockingRequestMessageBase extends MessageBase.BlockingMessageCommonBase
{
  private int m_iResponseID = 0;
  private byte[] m_responseData = null;

  //constructor
  public BlockingRequestMessageBase(int iMessageID, int iResponseID)
  {
    super(iMessageID);
    //setup the Response ID
    m_iResponseID = iResponseID;
    //setup the blocking ID
    setBlockingID(MessageBase.getUniqueBlockingID());
  }

  @Override
  public int getMessageType()
  {
    return MessageBase.MESSAGE_TYPE_BLOCKING_REQUEST;
  }

  //Response ID
  public int getResponseID()
  {
    return m_iResponseID;
  }

  //Getting the response
  public byte[] getResponse(long iTimeout)
  {
    byte[] responseData = null;
    // This waits at most iTimeout ms, and only if no response is recorded yet; wait(0) waits with
    // no limit. If no response arrived, null is returned. An interrupt ends the wait early and is
    // not rethrown, but the thread's interrupt flag is set again.
    synchronized(this)
    {
      //see if we need to wait
      if (m_responseData == null)
      {
        try
        {
          wait(iTimeout);
        }
        catch(InterruptedException p_exc)
        {
          Thread.currentThread().interrupt();
        }
      }
      //set the response
      responseData = m_responseData;
    }
    return responseData;
  }

  //Setting the response
  public void setResponse(byte[] responseData)
  {
    // This takes the same lock as getResponse, so the waiting thread sees the recorded data when
    // notify wakes it.
    synchronized(this)
    {
      //record the response
      m_responseData = responseData;
      //notify that we are ready
      notify();
    }
  }
}
