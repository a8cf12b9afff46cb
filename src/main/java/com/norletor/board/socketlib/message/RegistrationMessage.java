/*
 * Asynchronous message whose only content is one int, the registration ID, which is written after
 * the common header.
 */
package com.norletor.board.socketlib.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RegistrationMessage extends AsyncMessageBase
{
  private int m_iRegistrationID;

  /**
   * The no-argument form sets the registration ID to the same value as the message ID.
   */
  public RegistrationMessage()
  {
    //by default we use the type registration
    this(MessageBase.REGISTRATION_MESSAGE_ID);
  }

  public RegistrationMessage(int registrationID)
  {
    // The message ID is always the registration constant, whatever registrationID is, so the
    // header check passes for any instance.
    super(MessageBase.REGISTRATION_MESSAGE_ID);
    m_iRegistrationID = registrationID;
  }

  public int getRegistrationID()
  {
    return m_iRegistrationID;
  }

  protected void serializeContents(DataOutputStream p_dataStream) throws IOException
  {
    p_dataStream.writeInt(m_iRegistrationID);
  }

  protected void deserializeContents(DataInputStream p_dataStream) throws IOException
  {
    m_iRegistrationID = p_dataStream.readInt();
  }
}
