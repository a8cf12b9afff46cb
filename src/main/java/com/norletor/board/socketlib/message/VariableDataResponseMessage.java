/*
 * Blocking response carrying a VariableData payload. No constructor takes data, so callers fill it
 * through getData before serializing.
 */
package com.norletor.board.socketlib.message;

import com.norletor.board.socketlib.VariableData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VariableDataResponseMessage extends BlockingResponseMessageBase
{
  private VariableData m_data = new VariableData();

  public VariableData getData()
  {
    return m_data;
  }

  /**
   * iBlockingID is stored as given and written after the header; nothing here checks it against a
   * request.
   */
  public VariableDataResponseMessage(int iMessageID, int iBlockingID)
  {
    super(iMessageID, iBlockingID);
  }

  @Override
  protected void serializeContents(DataOutputStream p_dataStream) throws IOException
  {
    //serialize the data
    getData().serializeData(p_dataStream);
  }

  protected void deserializeContents(DataInputStream p_dataStream) throws IOException
  {
    //de-serialize the data
    getData().deserializeData(p_dataStream);
  }
}
