package com.norletor.board.socketlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Finds a server's TCP port on this host. It multicasts a query holding the handshake over
 * loopback and waits for a reply that carries the same handshake and a port.
 */
public class ServerFinder extends Thread
{
    protected static final int PUBLISHER_PORT = 35000;
    protected static final String PUBLISHER_MCAST_GROUP = "225.1.2.34"; //DO NOT CHANGE THIS GROUP
    protected static final int SERVER_QUERY_MESSAGE_ID = 100;
    protected static final int SERVER_QUERY_RESPONSE_MESSAGE_ID = 101;
    
    protected static final int DEFAULT_SERVER_QUERY_TIMEOUT_IN_MILLIS = 4500;
    protected static final int DEFAULT_UDP_RETRY_COUNT = 3;

    private String m_sHost;
    /**
     * Each value is sent as one byte and checked against an unsigned read, so only 0 to 255 can
     * ever match.
     */
    private int[] m_serverHandshakeString = null; //We receive only bytes but we extend it to ints to have unsigned bytes
    private ServerFinderCallbackIntf m_serverCallback = null;
    private MulticastSocket m_finderSocket = null;
    
    private boolean m_bKeepRunning = true;

    public static int FindServerPort(String sHost,int[] iServerHandShakeString) throws SocketException, UnknownHostException, IOException
    {
        return ServerFinder.FindServerPort(sHost,iServerHandShakeString, DEFAULT_SERVER_QUERY_TIMEOUT_IN_MILLIS);
    }
    
    public static int FindServerPort(String sHost,int[] iServerHandShakeString,int iTimeoutInMillis) 
                    throws SocketException, UnknownHostException, IOException
    {
        // Returns 0 if no matching reply arrives.
        FindServerPortCallbackObject callback = new FindServerPortCallbackObject();
        ServerFinder serverFinder = new ServerFinder(sHost,iServerHandShakeString, callback);
        serverFinder.start();
        int iRetryCount = 0;
        int iPort = 0;
        
        //Send the discovery packet on a UDP port, if it is not heard within a timeout, retransmit it on the same port. Do this a few times through the retry count before giving up.
        while(iRetryCount < DEFAULT_UDP_RETRY_COUNT && iPort == 0)
        {
            try
            {
                serverFinder.sendQueryPacket();
            }
            catch(IOException e)
            {
                // The finder thread ends at its next receive timeout and closes its socket.
                serverFinder.stopRunning();
                throw e;
            }
            synchronized (serverFinder) 
            {
                try
                {
                    // The total timeout is split across the retries. The default 4500 ms gives
                    // 1500 ms per query. The wait ends early when run() notifies.
                    serverFinder.wait(iTimeoutInMillis/DEFAULT_UDP_RETRY_COUNT); //Impose a timeout for each UDP broadcast being made. Each retry will wait only for this timespan. 
                }
                catch(InterruptedException e)
                {
                    //The retry loop determines from the callback object whether a port has been found.
                }
            }
            // The port is read from the callback because wait also returns on timeout. A notify
            // sent before the wait is therefore not lost.
            iPort = callback.getFoundPort();
            iRetryCount++;
        }
        try
        {      
            serverFinder.stopRunning();
            // run() checks the stop flag after each 100 ms receive timeout, so this join returns
            // soon, after run() has closed the socket.
            serverFinder.join();
        }
        catch(InterruptedException e)
        {
            //Ignore any interruptions, it's ok.
        }
        return iPort;
    }
    
    public ServerFinder(String sHost,int[] iServerHandShakeString,ServerFinderCallbackIntf svrCallback) throws IOException
    {
        //Force IPv4 addresses (IPv6 can be ignored).
        System.setProperty("java.net.preferIPv4Stack", "true");
        
        m_sHost = sHost;
        m_serverHandshakeString = new int[iServerHandShakeString.length];
        int nLength = iServerHandShakeString.length;
        for(int i = 0; i< nLength;i++)
            m_serverHandshakeString[i] = iServerHandShakeString[i];
        m_serverCallback = svrCallback;
        // Queries and replies use the same group and port, so this socket also receives its own
        // query. run() skips it because its length and ID differ.
        m_finderSocket = new MulticastSocket(PUBLISHER_PORT);
        // Multicast goes through the loopback interface, so with a TTL of 0 the traffic stays on
        // this host.
        m_finderSocket.setInterface(InetAddress.getByName(ConnectedObjectBase.LOCALHOST_ADDRESS));         
        m_finderSocket.joinGroup(InetAddress.getByName(PUBLISHER_MCAST_GROUP));
        // The short timeout lets run() recheck the stop flag. The timeout exception is caught and
        // swallowed there.
        m_finderSocket.setSoTimeout(100);
        m_finderSocket.setTimeToLive(0); //Query packet should only be transmittable on same host can't send packets more than 0 hops 
                                         //- so it will not leave interface of outgoing/incoming. Also Note: Multicast scopes: node_local scope is usually disabled on routers 
                                         //   so if this were set to a value above 0, communication across routers would be denied.
    }
    
    public void stopRunning()
    {
        synchronized (this) 
        {
            m_bKeepRunning = false;
        }
    }
    
    public void sendQueryPacket() throws IOException
    {
        //Format of Query Packet
        //4-byte   SERVER_QUERY_MESSAGE_ID
        //N-bytes  Server Handshake string to check if the host process can be identified and in a good state.
        
        //Build Query Packet
        ByteArrayOutputStream bbOutputStream = new ByteArrayOutputStream();
        DataOutputStream bbWriter = new DataOutputStream(bbOutputStream);
        bbWriter.writeInt(SERVER_QUERY_MESSAGE_ID);
        // The packet is 4 + handshake length bytes, so a 16-byte handshake gives 20 bytes.
        int nLength = m_serverHandshakeString.length;
        for(int i = 0;i < nLength;i++)
            bbWriter.writeByte(m_serverHandshakeString[i]);
        
        bbWriter.close();
        bbWriter = null;
        byte[] byData = bbOutputStream.toByteArray();
        bbOutputStream = null;
        bbWriter = null;
        
        //Send Query Packet
        DatagramPacket packet = new DatagramPacket(byData,byData.length,InetAddress.getByName(PUBLISHER_MCAST_GROUP),PUBLISHER_PORT);
        byData = null;
        m_finderSocket.send(packet);
        //The run() routine receives the response and calls the callback specified.
    }
    
    public void run() //Responsible for receiving Responses to local requests
    {
        //Format of Response Packet
        //4-byte   SERVER_QUERY_RESPONSE_MESSAGE_ID 
        //N-bytes  Server Handshake string to check if it matches the sender's host process identifier
        //2-byte   Port number the server is on to receive socket connections.
        
        DataInputStream dataReader = null;
        // With a 16-byte handshake a reply is 22 bytes. Packets of any other length are ignored.
        int nDataSize = 4 + m_serverHandshakeString.length + 2;
        byte[] buf = new byte[nDataSize];
        DatagramPacket packet = null;
        while(IsRunning())
        {
            try
            {
                packet = new DatagramPacket(buf,buf.length);
                m_finderSocket.receive(packet);
                if(packet.getLength() == nDataSize)
                {
                    // getData() is buf, so parsing starts at offset 0.
                    dataReader = new DataInputStream(new ByteArrayInputStream(packet.getData()));
                    int iMsgID = dataReader.readInt();
                    if(iMsgID == SERVER_QUERY_RESPONSE_MESSAGE_ID)
                    {
                        boolean bHandShakeAccepted = true;
                        int nLength = m_serverHandshakeString.length;
                        //Check handshake bytes unsigned and ensure values sent by server match this process' handshake string
                        for(int i = 0; i < nLength && bHandShakeAccepted;i++) 
                            bHandShakeAccepted = m_serverHandshakeString[i] == dataReader.readUnsignedByte();
                        if(bHandShakeAccepted)
                        {
                            m_serverCallback.onServerPortFound(dataReader.readUnsignedShort()); //Force port to be unsigned short.
                            // Stops the loop, then notifies the monitor that FindServerPort waits
                            // on.
                            stopRunning();
                            synchronized (this)
                            {
                                this.notify();
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                
            }
        }
        // Closing also leaves the group.
        m_finderSocket.close();
        buf = null;
        packet = null;
        dataReader = null;
    }
    
    private boolean IsRunning()
    {
        boolean bRunning = false;
        synchronized (this) 
        {
            bRunning = m_bKeepRunning;
        }
        return bRunning;
    }
    
    /**
     * Stores the found port under its own lock because it is written on the finder thread and read
     * by the caller.
     */
    protected static class FindServerPortCallbackObject implements ServerFinderCallbackIntf
    {
        public int m_iPort = 0;
        
        public FindServerPortCallbackObject()
        {
        }
        
        public int getFoundPort()
        {
            int iPort = 0;
            synchronized (this) 
            {
                iPort = m_iPort;
            }
            return iPort;
        }
        
        public void onServerPortFound(int iPortNumber)
        {
            synchronized (this) 
            {
                m_iPort = iPortNumber;
            }
        }
    }
}
