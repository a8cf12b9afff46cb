/*
 * Asynchronous message carrying a VariableData payload. Serializing writes the common header and
 * hands the body to that VariableData; deserializing fills the same instance.
 */
package com.norletor.board.socketlib.message;

import com.norletor.board.socketlib.VariableData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VariableDataAsyncMessage extends AsyncMessageBase
{
  private VariableData m_data = new VariableData();

  public VariableData getData()
  {
    return m_data;
  }

  public VariableDataAsyncMessage(int iMessageID)
  {
    this(iMessageID, null);
  }

  /**
   * A null list keeps the VariableData built at field initialization; otherwise the list goes to
   * setData.
   */
  public VariableDataAsyncMessage(int iMessageID, ArrayList p_dataBlocks)
  {
    super(iMessageID);
    //see if we need to set the data
    if(p_dataBlocks != null)
    {
      getData().setData(p_dataBlocks);
    }
  }

  @Override
  protected void serializeContents(DataOutputStream p_dataStream) throws IOException
  {
    //serialize the data
    getData().serializeData(p_dataStream);
  }

  /**
   * Reads into the existing payload object, so a reference taken earlier from getData sees the
   * decoded data.
   */
  protected void deserializeContents(DataInputStream p_dataStream) throws IOException
  {
    //de-serialize the data
    getData().deserializeData(p_dataStream);
  }
}
