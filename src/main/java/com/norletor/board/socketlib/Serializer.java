/*
 * Static wire helpers. Strings use `writeUTF`, and byte buffers use a 4-byte big-endian length
 * followed by the raw bytes. MessagingSocket's reader frames each incoming message with
 * `deserializeMemoryBuffer`.
 */
package com.norletor.board.socketlib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Serializer 
{
    public Serializer()
    {
        
    }
    
    public static void serializeString(DataOutputStream dataOutputWriter, String szString) throws IOException
    {
        // `writeUTF` writes a 2-byte length and modified UTF-8, and throws if the encoding exceeds
        // 65535 bytes.
        dataOutputWriter.writeUTF(szString);
    }
    
    public static String deserializeString(DataInputStream dataInputReader) throws IOException
    {
        return dataInputReader.readUTF();
    }
    
    public static void serializeMemoryBuffer(DataOutputStream dataOutputWriter, byte[] byData) throws IOException
    {
        int iBufferLen = byData.length;
        dataOutputWriter.writeInt(iBufferLen);
        dataOutputWriter.write(byData, 0, iBufferLen);
    }  
    
    public static byte[] deserializeMemoryBuffer(DataInputStream dataInputReader) throws IOException
    {
        int iBufferLen = dataInputReader.readInt();
        // A negative length is rejected before any allocation.
        if(iBufferLen < 0)
            throw new IOException("Invalid buffer length: " + iBufferLen);
        //Read in chunks so memory grows only with data actually received.
        byte[] chunk = new byte[Math.min(iBufferLen, 8192)];
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream(chunk.length);
        int nRemaining = iBufferLen;
        // For a length of 20000 the chunk is 8192 bytes, read as 8192, 8192 and 3616. A length of
        // 0 skips the loop and returns an empty array. A stream that ends early makes `readFully`
        // throw EOFException.
        while(nRemaining > 0)
        {
            int nRead = Math.min(nRemaining, chunk.length);
            dataInputReader.readFully(chunk, 0, nRead);
            byteOutStream.write(chunk, 0, nRead);
            nRemaining -= nRead;
        }
        return byteOutStream.toByteArray();
    }
}
