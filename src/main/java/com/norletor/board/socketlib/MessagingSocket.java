package com.norletor.board.socketlib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Class encapsulates management of a raw TCP connection. Automatically spawns a separate read and write thread to ensure reliable sending 
 *     and receiving of information. Receiving of data is done from the read thread, sending of data must be queued and eventually sent over
 *     the wire from a worker piece of code in the write thread.
 */
public class MessagingSocket
{
    /**
     * Applies only to reading the handshake. It does not limit the TCP connect in the constructor.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLIS = 10000;
    private ConnectedObjectBase m_connectedObject = null;
    private Socket m_socket = null;
    private SocketReadThread m_readerThread = null;
    private SocketWriteThread m_writerThread = null;
    
    public MessagingSocket(String sHost,int nPort) throws UnknownHostException, IOException 
    {     
        // The threads are created here but not started, so the handshake can be read first without
        // the reader thread taking those bytes.
        m_socket = new Socket(sHost, nPort);    
        m_writerThread = new SocketWriteThread();
        m_readerThread = new SocketReadThread();
    }

    public void startMessageIO()
    {
        m_writerThread.start();
        m_readerThread.start();
    }
    
    /**
     * Reads exactly 16 bytes. Fails with a timeout after 10 s, or with EOFException if the peer
     * closes first.
     */
    public byte[] readHandshakeString() throws IOException
    {
        getSocket().setSoTimeout(CONNECTION_TIMEOUT_IN_MILLIS);
        DataInputStream dataReader = new DataInputStream(getSocket().getInputStream());
        byte[] byHandShakeString = new byte[16];
        dataReader.readFully(byHandShakeString);
        dataReader = null;
        // Set back to 0 (no timeout) so the read thread can wait as long as needed between
        // messages.
        getSocket().setSoTimeout(0);
        return byHandShakeString;
    }
    
    public void queueData(byte[] byData)
    {
        m_writerThread.queueData(byData);
    }
    
    /**
     * Must not be called on the read thread, which it joins.
     */
    public void closeSocket()
    {
        //Must close write first so it doesn't send data through a closed socket
        try
        {
            if(m_writerThread != null)
            {
                m_writerThread.stopThread();
                m_writerThread.join();
                m_writerThread = null;
            }
            // Closing the socket makes the reader's blocking read throw. Joining the reader before
            // this would wait forever.
            if(m_socket != null)
            {
                m_socket.close();
                m_socket = null;
            }
            // Joining a reader that was never started returns at once.
            if(m_readerThread  != null)
            {
                m_readerThread.join();
                m_readerThread = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Set to null during disconnect so the read failure that closing causes does not queue another
     * disconnect.
     */
    public void setConnectedObject(ConnectedObjectBase obj)
    {
        m_connectedObject = obj;
    }
    
    private ConnectedObjectBase getConnectedObject()
    {
        return m_connectedObject;
    }
    
    private Socket getSocket()
    {
        return m_socket;
    }
    
    /**
     * Class thread encapsulates socket read logic independent of socket write logic. Received messages are binary serialized data
     *   and this code loops continuously for the duration of the socket's life to handle incoming data.
     */
    private class SocketReadThread extends Thread
    {
        public SocketReadThread()
        {
        }
        
        /**
         * Leaves only through an IOException, which includes the one caused by closeSocket. Every
         * exit is therefore reported as a disconnect.
         */
        public void run()
        {
            try
            {
                DataInputStream dataInputReader = new DataInputStream(getSocket().getInputStream());               
                while(true)
                {
                    //Reads message size followed by message data.
                    byte[] byMsgData = Serializer.deserializeMemoryBuffer(dataInputReader);
                    IncomingEventQueue.onReceivedMessage(getConnectedObject(), byMsgData);
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                IncomingEventQueue.onDisconnected(getConnectedObject());
            }
        }
    }
    
    /**
     * Class thread handles socket write. Received messages are binary serialized data. This code is spawned to manage any kind of messages
     *   coming in to be transmitted using any thread. All these threads can enqueue to send and needs a single 'runner' to optimize the 
     *   transmission of these messages.
     */
    private class SocketWriteThread extends Thread
    {
        /**
         * m_objSync guards both m_bStopped and m_sendQueue.
         */
        Object m_objSync = new Object();
        boolean m_bStopped = false;
        ArrayList m_sendQueue = new ArrayList(); 
    
        public SocketWriteThread()
        {
            
        }
        
        public void stopThread()
        {
            synchronized (m_objSync) 
            {
                m_bStopped = true;
                m_objSync.notify();
            }    
        }
        
        public void queueData(byte[] byData)
        {
            synchronized (m_objSync) 
            {
                // A null queue means the writer has finished, and the data is silently dropped.
                if(m_sendQueue != null)
                {
                    m_sendQueue.add(byData);
                    m_objSync.notify();
                }
            }
        }
        
        /** Threadsafe check for whether or not thread has been stopped for the purpose of shutting down.. */
        protected boolean isStopped()
        {
            boolean bStopped = true;
            synchronized (m_objSync) 
            {
                bStopped = m_bStopped;
            }
            return bStopped;
        }
        
        public void run()
        {
            DataOutputStream dataWriter = null;
            byte[] byData = null;
            try
            {
                dataWriter = new DataOutputStream(getSocket().getOutputStream());
                while(!isStopped())
                {
                    //When a Queued data is received an array buffer is temporarily made so the
                    //  real queue can be cleared for more data in a latent manner. After the sending of contents of this buffer is 
                    //  completed, the buffer is then cleared to allow for this garbage collection of these references. 
                    Object[] buffer = null;
                    synchronized (m_objSync) 
                    {
                        // If woken with nothing queued, the snapshot is empty and the loop checks
                        // the stop flag again. A stop that came before the lock is not waited for.
                        if(m_sendQueue.isEmpty() && !m_bStopped)
                        {
                           try
                           {
                              m_objSync.wait();
                           }
                           catch(InterruptedException e)
                           {
                              //Wake up and continue processing.
                           }
                        }
                        //Snapshot of commands in buffer to optimize transmission of commands.
                        buffer = m_sendQueue.toArray();
                        m_sendQueue.clear();
                    }
                    // Data still in the snapshot when a stop arrives is thrown away, not sent.
                    if(!isStopped() && buffer != null)
                    {
                        int nLength = buffer.length;
                        for(int i = 0; i < nLength;i++)
                        {    
                            byData = (byte[])buffer[i];
                            // Each frame is a 4-byte big-endian length and then the bytes, read
                            // back by Serializer.deserializeMemoryBuffer. A 9-byte message takes
                            // 13 bytes.
                            dataWriter.writeInt(byData.length);
                            dataWriter.write(byData,0,byData.length);
                            byData = null;
                            buffer[i] = null;
                        }
                        dataWriter.flush();
                        buffer = null;
                    }
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            dataWriter = null;
            byData = null;
            synchronized (m_objSync)
            {
                m_sendQueue.clear();
                // Marks the queue as closed so that later queueData calls do nothing.
                m_sendQueue = null;
            }
        }
    }
}
