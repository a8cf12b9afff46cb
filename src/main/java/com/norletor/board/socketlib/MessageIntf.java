/*
 * Contract for every message: an ID, a type code compared with MessageBase constants, and matching
 * serialize and deserialize methods over data streams.
 */
package com.norletor.board.socketlib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface MessageIntf 
{
    public int getMessageID();
    public int getMessageType();
    public void serialize(DataOutputStream dataWriter) throws IOException;
    public void deserialize(DataInputStream dataReader) throws IOException;
}
