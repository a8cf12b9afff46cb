/*
 * Runs every incoming event for all connections on one static background thread: received
 * messages, socket closes, and adding or removing blocking requests. The static methods wrap each
 * event as a Runnable and queue it. The thread drains the queue in batches and runs them in
 * arrival order. The shown code touches the blocking-request list only from events running on that
 * thread, so the list needs no lock of its own.
 */
package com.norletor.board.socketlib;

import com.norletor.board.socketlib.message.BlockingRequestMessageBase;
import com.norletor.board.socketlib.message.MessageBase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class IncomingEventQueue 
{
    /**
     * The dispatch thread starts in its constructor, so it is running as soon as this class is
     * initialised.
     */
    private static IncomingEventQueueImpl m_incomingEventQueue = new IncomingEventQueueImpl();
    private static ArrayList m_BlockingMsgMonitoringList = new ArrayList();
    
    public static void onReceivedMessage(ConnectedObjectBase connObject,byte[] byMsgData)
    {
        if(connObject != null && byMsgData != null)
            m_incomingEventQueue.scheduleEvent(new IncomingMessageEvent(connObject,byMsgData));
    }
    
    public static void onDisconnected(ConnectedObjectBase connObject)
    {
        if(connObject != null)
        {
            m_incomingEventQueue.scheduleEvent(new SocketCloseEvent(connObject));
            connObject = null;
        }
    }
    
    public static void monitorBlockingRequest(MessageIntf blockingMsg)
    {
        if(blockingMsg != null && blockingMsg.getMessageType() == MessageBase.MESSAGE_TYPE_BLOCKING_REQUEST)
            m_incomingEventQueue.scheduleEvent(new MonitorBlockingRequestEvent(blockingMsg));
    }
    
    public static void clearBlockingRequest(MessageIntf blockingMsg)
    {
        if(blockingMsg != null && blockingMsg.getMessageType() == MessageBase.MESSAGE_TYPE_BLOCKING_REQUEST)
            m_incomingEventQueue.scheduleEvent(new ClearBlockingRequestEvent(blockingMsg));
    }
    
    protected static ArrayList getBlockingRequestList()
    {
        return m_BlockingMsgMonitoringList;
    }
    
    private static class IncomingEventQueueImpl extends Thread
    {
        private ArrayList m_eventList = new ArrayList();
        
        public IncomingEventQueueImpl()
        {
            this.start();
        }
        
        /**
         * `notify` wakes the run loop if it is waiting on the empty list.
         */
        public void scheduleEvent(Runnable objEvent)
        {
            synchronized (m_eventList) 
            {
                m_eventList.add(objEvent);
                m_eventList.notify();
            }
        }
        
        public void run()
        {
            Object[] events = null;
            while(true)
            {
                synchronized (m_eventList) 
                {
                    // An `if` rather than a loop is enough here: a wake-up with nothing queued
                    // takes an empty snapshot and comes back to wait. Interrupts are ignored.
                    if(m_eventList.isEmpty())
                    {
                        try 
                        {
                            m_eventList.wait();
                        } 
                        catch (InterruptedException e) 
                        {
                        }
                    }
                    // Events are copied and the list cleared under the lock, then run outside it.
                    // Producers never wait on a handler, and events scheduled by a handler go into
                    // the next batch.
                    events = m_eventList.toArray();
                    m_eventList.clear();
                }
                if(events != null)
                {
                    int nLength = events.length;
                    for(int i = 0;i< nLength;i++)
                    {
                        // Each event is guarded on its own, so an exception in one handler is
                        // printed and the loop goes on to the rest.
                        try
                        {
                            ((Runnable)events[i]).run();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    events = null;
                }
            }
        }
    }
    
    private static class IncomingMessageEvent implements Runnable
    {
        private ConnectedObjectBase m_connObject = null; 
        private byte[] m_byMsgData = null;

        public IncomingMessageEvent(ConnectedObjectBase connObject,byte[] byMsgData) 
        {
            m_connObject = connObject;
            m_byMsgData = byMsgData;
        }
        
        public void run()
        {
            try 
            {
                DataInputStream dataInputReader = new DataInputStream(new ByteArrayInputStream(m_byMsgData));
                // The header is at most 9 bytes: a 4-byte ID, a 1-byte type, and for responses a
                // 4-byte blocking ID. `reset` then rewinds to the start, so handlers see the whole
                // message, header included. Data too short for the header raises an EOFException,
                // which is printed.
                dataInputReader.mark(10); //read ahead is enough to read messageID, MessageType and optionalBlockingID
                int msgID = dataInputReader.readInt();
                int msgType = dataInputReader.readUnsignedByte();
                int msgBlockingID = 0;
                if(msgType == MessageBase.MESSAGE_TYPE_BLOCKING_RESPONSE)
                    msgBlockingID = dataInputReader.readInt();
                dataInputReader.reset();
                //Expecting message data to be valid so no reference null checks being done here.
                if(msgType == MessageBase.MESSAGE_TYPE_BLOCKING_RESPONSE)
                {
                    ArrayList objBlockingMsgList = getBlockingRequestList();
                    BlockingRequestMessageBase requestMsg = null;
                    int length = objBlockingMsgList.size();
                    for(int i = 0;i < length;i++)
                    {
                        requestMsg = (BlockingRequestMessageBase)objBlockingMsgList.get(i);
                        // A response matches only when both IDs agree. The first match gets the
                        // raw bytes, and a response with no match is dropped.
                        if(requestMsg.getResponseID() == msgID &&
                        		requestMsg.getBlockingID()== msgBlockingID)
                        {
                            requestMsg.setResponse(m_byMsgData);
                            break;
                        }
                        requestMsg = null;
                    }
                    objBlockingMsgList = null;
                }
                else
                {
                    // Every type other than a blocking response goes to the connection's handler,
                    // with the stream positioned at the message ID.
                    m_connObject.onMessageReceived(msgID, dataInputReader);
                }
                dataInputReader.close();
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
    }
    
    private static class SocketCloseEvent implements Runnable
    {
        private ConnectedObjectBase m_connObject = null;
        
        public SocketCloseEvent(ConnectedObjectBase connObject)
        {
            m_connObject = connObject;
        }
        
        public void run()
        {
            // Runs on the event thread and takes the connection's lock, so it waits for any
            // transmit that is in progress.
            m_connObject.disconnect();
        }
    }
    
    private static class MonitorBlockingRequestEvent implements Runnable
    {
        private MessageIntf m_blockingMsg = null;
        
        public MonitorBlockingRequestEvent(MessageIntf blockingMsg)
        {
            m_blockingMsg = blockingMsg;
        }
        
        public void run()
        {
            // A message added twice appears twice in the list.
            getBlockingRequestList().add(m_blockingMsg);
        }
    }
    private static class ClearBlockingRequestEvent implements Runnable
    {
        private MessageIntf m_blockingMsg = null;
        
        public ClearBlockingRequestEvent(MessageIntf blockingMsg)
        {
            m_blockingMsg = blockingMsg;
        }
        
        public void run()
        {
            // `ArrayList.remove(Object)` removes the first equal entry and does nothing if none is
            // found.
            getBlockingRequestList().remove(m_blockingMsg);
        }
    }
}
