/*
 * Blocking request carrying a VariableData payload after the header and blocking ID. Construction
 * also takes a fresh unique blocking ID and stores the expected response ID beside it.
 */
package com.norletor.board.socketlib.message;

import com.norletor.board.socketlib.VariableData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VariableDataRequestMessage extends BlockingRequestMessageBase
{
  private VariableData m_data = new VariableData();

  public VariableData getData()
  {
    return m_data;
  }

  public VariableDataRequestMessage(int iMessageID, int iResponseID)
  {
    this(iMessageID, iResponseID, null);
  }

  public VariableDataRequestMessage(int iMessageID, int iResponseID, ArrayList p_dataBlocks)
  {
    // The superclass assigns the blocking ID before any data is set; a null list keeps the payload
    // built at field initialization.
    super(iMessageID, iResponseID);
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
   * By this point the blocking ID from construction has been overwritten with the one read from
   * the stream.
   */
  protected void deserializeContents(DataInputStream p_dataStream) throws IOException
  {
    //de-serialize the data
    getData().deserializeData(p_dataStream);
  }
}
