/*
 * Runs one client connection over a MessagingSocket, with the `m_socket` field guarded by this
 * object's lock in the synchronized methods. `connect` drops any old socket and may check the
 * server's opening handshake bytes. It then links the socket back to this object and starts its
 * read and write threads before calling `onConnected`. Outgoing messages are serialized to a byte
 * array and queued for the socket's writer thread. Incoming messages reach `onMessageReceived` on
 * IncomingEventQueue's single thread.
 */
package com.norletor.board.socketlib;

import com.norletor.board.socketlib.message.BlockingRequestMessageBase;
import com.norletor.board.socketlib.message.MessageBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

public abstract class ConnectedObjectBase
{
    public static final String LOCALHOST_ADDRESS = "127.0.0.1";
    private MessagingSocket m_socket = null;
    
    public synchronized boolean isConnected()
    {
        return getSocket() != null;
    }
    
    public synchronized void connect(String sHost, int nPort,int[] iExpectedHandShakeString) throws UnknownHostException, IOException
    {
        disconnect();
        MessagingSocket socket = new MessagingSocket(sHost,nPort);
        if(iExpectedHandShakeString != null)
        {
            try
            {
                byte[] handshake = socket.readHandshakeString();
                int nLength = handshake.length;
                for(int i = 0;i<nLength;i++)
                {
                    // `readHandshakeString` returns 16 bytes, so the expected array needs at least
                    // 16 entries. Masking turns a byte such as 0xC8 from -56 into 200, so it can
                    // equal an expected value of 200.
                    if((handshake[i] & 0xFF) != iExpectedHandShakeString[i]) //Force bytes to be unsigned.
                        throw new IOException("Unexpected server handshake string");
                }
            }
            catch(IOException e)
            {
                // The refused socket is closed before the error leaves.
                socket.closeSocket();
                throw e;
            }
        }
        setSocket(socket);
        // The back-reference is set before the threads start, because the reader passes it with
        // every message and IncomingEventQueue drops messages whose connection is null.
        socket.setConnectedObject(this);
        socket.startMessageIO();
        onConnected();
    }
    
    public synchronized void disconnect()
    {  
        MessagingSocket socket = getSocket();
        if(socket != null)
        {
            setSocket(null);
            // The back-reference is cleared before closing, so the reader thread's close exception
            // schedules no second disconnect event. `onDisconnected` fires only when a socket was
            // present, so repeated calls do nothing.
            socket.setConnectedObject(null);
            socket.closeSocket();
            socket = null;
            onDisconnected();
        }
    }
    
    public synchronized void transmitMessage(MessageIntf msg) throws IOException
    {
        MessagingSocket socket = getSocket();
        if(socket != null)
        {
            ByteArrayOutputStream bbOutputStream = new ByteArrayOutputStream();
            DataOutputStream bbWriter = new DataOutputStream(bbOutputStream);
            msg.serialize(bbWriter);
            bbWriter.close();
            bbWriter = null;
            bbOutputStream.close();
            socket.queueData(bbOutputStream.toByteArray());
            bbOutputStream.reset();
            bbOutputStream = null;
            bbWriter = null;
        }
    }
    
    /**
     * Holds no lock on this object while it waits, so the event thread can still transmit or
     * disconnect and the response gets through.
     */
    public byte[] transmitBlockingMessage(MessageIntf msg,long lTimeoutInMillis) throws IOException
    {
        byte[] retData = null;
        // Only request messages block. Other types are not sent and return null.
        if(msg.getMessageType() == MessageBase.MESSAGE_TYPE_BLOCKING_REQUEST)
        {
            // Registration is queued on the same single event thread ahead of the send, so it runs
            // before any response event for this request is matched against the list.
            IncomingEventQueue.monitorBlockingRequest(msg);
            transmitMessage(msg);
            retData = ((BlockingRequestMessageBase)msg).getResponse(lTimeoutInMillis);
            IncomingEventQueue.clearBlockingRequest(msg);
        }
        return retData;
    }
    
    protected abstract void onConnected();
    protected abstract void onDisconnected();
    public abstract void onMessageReceived(int messageID,DataInputStream msgData) throws IOException;
    
    private void setSocket(MessagingSocket socket)
    {
        m_socket = socket;
    }
    
    private MessagingSocket getSocket()
    {
        return m_socket;
    }
}
