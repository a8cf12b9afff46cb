/*
 * Holds an ordered list of values limited to boxed primitives, String and byte[], and converts it
 * to and from a self-describing wire form. `serializeData` writes a 4-byte count. Each element
 * follows as its own length-prefixed buffer holding a one-byte type code and the value.
 * `deserializeData` reads the same framing and rebuilds the list. Because every element is framed,
 * an unknown type code can be skipped without losing its place in the stream.
 */
package com.norletor.board.socketlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class  VariableData
{
	public static final int DATA_TYPE_BYTE = 1;
	public static final int DATA_TYPE_BOOLEAN = 2;
	/**
	 * The writer emits only `CHAR_W` and `STRING_W`. The reader decodes `CHAR_A` and `STRING_A`
	 * the same way as their W forms.
	 */
	public static final int DATA_TYPE_CHAR_A = 3;
	public static final int DATA_TYPE_INT16 = 4;
	public static final int DATA_TYPE_INT32 = 5;
	public static final int DATA_TYPE_FLOAT = 6;
	public static final int DATA_TYPE_DOUBLE = 7;
	public static final int DATA_TYPE_STRING_A = 8;
	public static final int DATA_TYPE_MEMORYBUFFER = 9;
	public static final int DATA_TYPE_STRING_W = 10;
	public static final int DATA_TYPE_CHAR_W = 11;
	
    /**
     * `getData` returns this live list, so elements added through it skip the type check in
     * `setData`.
     */
    private ArrayList m_argumentList = new ArrayList();
    
    public VariableData()
    {
        
    }
    public VariableData(ArrayList argumentList)
    {
        setData(argumentList);
    }
    public ArrayList getData() 
    {
        return m_argumentList;
    }
    
    public void setData(ArrayList argumentList) 
    {
        // The list is cleared first and checked while copying. A null or unsupported element
        // throws IllegalArgumentException and leaves the elements copied before it. A null
        // argument list throws NullPointerException.
        m_argumentList.clear();
        int nLength = argumentList.size();
        Object obj = null;
        for(int i = 0; i < nLength;i++)
        {
           obj = argumentList.get(i);
           if(obj instanceof Byte || obj instanceof Boolean || obj instanceof Character || obj instanceof Short ||
               obj instanceof Integer || obj instanceof Float || obj instanceof Double || obj instanceof String ||
               obj instanceof byte[])
           { 
               m_argumentList.add(obj);
           }
           else
           {
               throw new IllegalArgumentException();  
           }
        }
    }
    
    public void serializeData(DataOutputStream dataOutWriter) throws IOException
    {
        //Variable data is encoded into a size-prefixed list of N elements where each element is:
        // 1 datatype (byte) + element value encoded into data in 'byte buffer writes'.
        int nLength = m_argumentList.size();
        // A count of 0 writes only these 4 bytes.
        dataOutWriter.writeInt(nLength); //Write size of 'collection/variable length data field'
        Object obj = null;
        
        ByteArrayOutputStream byteOutStream = null;
        DataOutputStream dataByteOutWriter = null;
        
        for(int i = 0; i < nLength;i++)
        {
            // Each element gets a fresh buffer so its finished length can prefix it. An Integer 7
            // becomes the 5 bytes 05 00 00 00 07, written after the length 00 00 00 05, so 9 bytes
            // in all.
            byteOutStream = new ByteArrayOutputStream();
            dataByteOutWriter = new DataOutputStream(byteOutStream);
            obj = m_argumentList.get(i);
            if(obj instanceof Byte)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_BYTE);
                dataByteOutWriter.writeByte(((Byte)obj).intValue());
            }
            else if(obj instanceof Boolean)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_BOOLEAN);
                // Written as 1 or 0. The reader treats any nonzero byte as true.
                dataByteOutWriter.writeByte((((Boolean)obj).booleanValue()? 1 : 0));
            }
            else if(obj instanceof Character)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_CHAR_W);
                // A Character is written as one 2-byte UTF-16 code unit.
                dataByteOutWriter.writeChar(((Character)obj).charValue());
            }
            else if(obj instanceof Short)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_INT16);
                dataByteOutWriter.writeShort(((Short)obj).intValue());
            }
            else if(obj instanceof Integer)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_INT32);
                dataByteOutWriter.writeInt(((Integer)obj).intValue());
            }
            else if(obj instanceof Float)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_FLOAT);
                dataByteOutWriter.writeFloat(((Float)obj).floatValue());
            }
            else if(obj instanceof Double)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_DOUBLE);
                dataByteOutWriter.writeDouble(((Double)obj).doubleValue());
            }
            else if(obj instanceof String)
            {
                dataByteOutWriter.writeByte(DATA_TYPE_STRING_W);
                dataByteOutWriter.writeUTF((String)obj);
            }
            else if(obj instanceof byte[])
            {
                dataByteOutWriter.writeByte(DATA_TYPE_MEMORYBUFFER);
                // A byte[] gets its own inner length prefix as well. A 3-byte array is 1 + 4 + 3 =
                // 8 inner bytes, 12 with the outer prefix.
                Serializer.serializeMemoryBuffer(dataByteOutWriter, (byte[])obj);
            }
            else
            {
                // Reached only for an element added through the list returned by `getData`.
                throw new IOException("Invalid argument type");
            }      
            // Closing flushes the DataOutputStream so `toByteArray` sees every byte.
            dataByteOutWriter.close(); //Flushes data to array.
            byte[] buffer = byteOutStream.toByteArray();
            Serializer.serializeMemoryBuffer(dataOutWriter, buffer);
            dataByteOutWriter = null;
            byteOutStream = null;
            buffer = null;
        }
    }
    
    public void deserializeData(DataInputStream dataInReader) throws IOException
    {
        // The list is cleared first. An IOException part way through leaves only the elements read
        // so far.
        m_argumentList.clear();
        
        int iDataType = 0;
        // A zero or negative count skips the loop and leaves the list empty.
        int nLength = dataInReader.readInt(); //Read the length of the variable data/ collection elements to follow.
        byte[] buffer = null;
        ByteArrayInputStream byteInStream = null;
        DataInputStream dataByteInReader = null;
        for(int i = 0; i < nLength;i++)
        {
            buffer = Serializer.deserializeMemoryBuffer(dataInReader);
            byteInStream = new ByteArrayInputStream(buffer);
            dataByteInReader = new DataInputStream(byteInStream);
            iDataType = dataByteInReader.readUnsignedByte();
            switch(iDataType)
            {
                case DATA_TYPE_BYTE:
                {
                    // Casting restores the sign, so 0xFF reads as 255 and becomes -1.
                    m_argumentList.add(new Byte((byte)dataByteInReader.readUnsignedByte()));
                    break;
                }
                case DATA_TYPE_BOOLEAN:
                {
                    m_argumentList.add(new Boolean(dataByteInReader.readUnsignedByte() != 0));
                    break;
                }
                case DATA_TYPE_CHAR_A: //Fall through
                case DATA_TYPE_CHAR_W:
                {
                    m_argumentList.add(new Character(dataByteInReader.readChar()));
                    break;
                }
                case DATA_TYPE_INT16:
                {
                    // Casting restores the sign, so 0xFFFF reads as 65535 and becomes -1.
                    m_argumentList.add(new Short((short)dataByteInReader.readUnsignedShort()));
                    break;
                }
                case DATA_TYPE_INT32:
                {
                    m_argumentList.add(new Integer(dataByteInReader.readInt()));
                    break;
                }
                case DATA_TYPE_FLOAT:
                {
                    m_argumentList.add(new Float(dataByteInReader.readFloat()));
                    break;
                }
                case DATA_TYPE_DOUBLE:
                {
                    m_argumentList.add(new Double(dataByteInReader.readDouble()));
                    break;
                }
                case DATA_TYPE_STRING_A: //Fall through
                case DATA_TYPE_STRING_W:
                {
                    m_argumentList.add(dataByteInReader.readUTF());
                    break;
                }
                case DATA_TYPE_MEMORYBUFFER:
                {
                    m_argumentList.add(Serializer.deserializeMemoryBuffer(dataByteInReader));
                    break;
                }
                default:
                {
                    // An unknown type adds nothing, so the list ends up shorter than the count.
                    // The next element still lines up because this element's whole buffer was
                    // consumed.
                    break;
                }
            }
            dataByteInReader.close();
            dataByteInReader = null;
            byteInStream = null;
            buffer = null;
        }
        dataByteInReader = null;
        byteInStream = null;
        buffer = null;
    }
}
