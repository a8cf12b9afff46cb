/*
 * Tests the messaging library on its own: the server search, the connect handshake, blocking
 * requests, VariableData serialization and the header check. Local ServerSockets play the peer. No
 * board service runs in this JVM, so creating an SBSDK must fail. Each test's peer is kept in
 * m_peer so tearDown can close it.
 */
package com.norletor.board.socketlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norletor.board.sbsdk.SBSDK;
import com.norletor.board.sbsdk.message.EmptyMessage;
import com.norletor.board.socketlib.message.VariableDataAsyncMessage;
import com.norletor.board.socketlib.message.VariableDataRequestMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The messaging library, and the connect rules: no board service runs in this JVM. */
public class SocketLibTest
{
    /**
     * Sixteen values that a peer must send back, byte for byte, for connect to succeed.
     */
    private static final int[] HANDSHAKE = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };

    /**
     * The ServerSocket of the current test's peer, or null when the test made none.
     */
    private ServerSocket m_peer;

    @After
    public void tearDown() throws Exception
    {
        if (m_peer != null)
            m_peer.close();
    }

    @Test(expected = RuntimeException.class)
    public void newSBSDKWithoutServiceThrows()
    {
        // The constructor throws because no service is running.
        new SBSDK();
    }

    @Test
    public void findServerPortGivesZeroWhenNothingAnswersAndClosesItsSocket() throws Exception
    {
        // Nothing answers within 300 ms, so the search gives 0.
        assertEquals(0, ServerFinder.FindServerPort(ConnectedObjectBase.LOCALHOST_ADDRESS, HANDSHAKE, 300));
        // Counts open file descriptors through /proc after the first search, so anything that
        // search opens only once is already in the count; the second search must not leave more
        // open.
        int nOpen = new File("/proc/self/fd").list().length;
        assertEquals(0, ServerFinder.FindServerPort(ConnectedObjectBase.LOCALHOST_ADDRESS, HANDSHAKE, 300));
        assertTrue(new File("/proc/self/fd").list().length <= nOpen);
    }

    @Test
    public void findServerPortStopsItsThreadWhenTheQueryCannotBeSent() throws Exception
    {
        try
        {
            // A query longer than a datagram can carry.
            ServerFinder.FindServerPort(ConnectedObjectBase.LOCALHOST_ADDRESS, new int[70000], 300);
            fail("The query was sent");
        }
        catch (IOException e)
        {
        }
        // After the failed send, the ServerFinder thread must end within 10 seconds.
        long lEnd = System.currentTimeMillis() + 10000;
        while (finderRunning())
        {
            if (System.currentTimeMillis() > lEnd)
                fail("The finder thread still runs");
            Thread.sleep(50);
        }
    }

    @Test(expected = IOException.class)
    public void peerWithAnotherHandshakeIsRefused() throws Exception
    {
        // The peer sends sixteen zero bytes, which do not match HANDSHAKE, so connect throws
        // IOException.
        new Connection().connect(ConnectedObjectBase.LOCALHOST_ADDRESS, startPeer(new byte[16]), HANDSHAKE);
    }

    @Test
    public void blockingRequestWithoutAnswerGivesNullAfterItsTimeout() throws Exception
    {
        // The same values as HANDSHAKE, as bytes, so connect succeeds.
        byte[] handshake = new byte[16];
        for (int i = 0; i < 16; i++)
            handshake[i] = (byte)HANDSHAKE[i];
        Connection connection = new Connection();
        connection.connect(ConnectedObjectBase.LOCALHOST_ADDRESS, startPeer(handshake), HANDSHAKE);

        // The peer never answers, so the request gives null after 200 ms.
        assertNull(connection.transmitBlockingMessage(new EmptyMessage.EmptyRequestMessage(6, 7), 200));
        connection.disconnect();
    }

    @Test
    public void blockingRequestGetsItsAnswerWhileTheEventThreadTransmits() throws Exception
    {
        Connection connection = new Connection();
        connection.connect(ConnectedObjectBase.LOCALHOST_ADDRESS, startAnsweringPeer(), HANDSHAKE);

        // The event thread replies to the async message while this request waits, and the answer
        // must still come within 5000 ms.
        assertNotNull(connection.transmitBlockingMessage(new EmptyMessage.EmptyRequestMessage(6, 7), 5000));
        connection.disconnect();
    }

    @Test
    public void everyVariableDataTypeRoundTrips() throws Exception
    {
        // Covers byte, boolean, char, short, int, float, double, and a string with non-ASCII
        // characters.
        ArrayList values = new ArrayList(Arrays.asList(new Object[] { Byte.valueOf((byte)-1), Boolean.TRUE,
            Character.valueOf('\u00e9'), Short.valueOf((short)-2), Integer.valueOf(70000), Float.valueOf(0.5f),
            Double.valueOf(-1.25), "text \u00fc" }));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArrayList withBuffer = new ArrayList(values);
        // The byte array is kept out of values because List.equals compares arrays by reference;
        // assertArrayEquals checks it below.
        withBuffer.add(new byte[] { 1, 2, 3 });
        new VariableData(withBuffer).serializeData(new DataOutputStream(bytes));

        VariableData read = new VariableData();
        read.deserializeData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(values, read.getData().subList(0, 8));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[])read.getData().get(8));
    }

    @Test
    public void unknownTypeIsSkippedAndTheNarrowTypesRead() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        // The element count includes the one of unknown type.
        data.writeInt(4);
        // Each element is its length as an int followed by its bytes, the first byte giving the
        // type; type 42 is skipped and the other three are read.
        writeElement(data, new byte[] { 42, 7, 7 });
        writeElement(data, new byte[] { VariableData.DATA_TYPE_CHAR_A, 0, 'a' });
        writeElement(data, new byte[] { VariableData.DATA_TYPE_STRING_A, 0, 2, 'o', 'k' });
        writeElement(data, new byte[] { VariableData.DATA_TYPE_INT32, 0, 0, 0, 9 });

        VariableData read = new VariableData();
        read.deserializeData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(Arrays.asList(new Object[] { Character.valueOf('a'), "ok", Integer.valueOf(9) }), read.getData());
    }

    @Test(expected = IllegalArgumentException.class)
    public void setDataRefusesATypeItDoesNotCarry()
    {
        // Long is not among the types VariableData carries.
        new VariableData().setData(new ArrayList(Arrays.asList(new Object[] { Long.valueOf(1) })));
    }

    @Test
    public void headerOfAnotherIdOrTypeIsRefused() throws Exception
    {
        byte[] async14 = serialize(new VariableDataAsyncMessage(14));
        byte[] request14 = serialize(new VariableDataRequestMessage(14, 15));

        for (byte[] message : new byte[][] { async14, request14 })
        {
            try
            {
                // The async message is read as id 15, so its id differs; the request is read as an
                // async 14, so its type differs. Both must be refused.
                VariableDataAsyncMessage other = new VariableDataAsyncMessage(message == async14 ? 15 : 14);
                other.deserialize(new DataInputStream(new ByteArrayInputStream(message)));
                fail("A header of another id or type was taken");
            }
            catch (IOException e)
            {
                assertEquals("Incompatible message header.", e.getMessage());
            }
        }
    }

    @Test(expected = IOException.class)
    public void serializerRefusesANegativeLength() throws Exception
    {
        // Read big-endian, these four bytes are the length -2.
        Serializer.deserializeMemoryBuffer(new DataInputStream(new ByteArrayInputStream(new byte[] { -1, -1, -1, -2 })));
    }

    /** A peer on 127.0.0.1 that writes the handshake and then reads and answers nothing. */
    private int startPeer(final byte[] handshake) throws IOException
    {
        // Port 0 picks a free port, and the socket listens only on the loopback address.
        m_peer = new ServerSocket(0, 1, InetAddress.getByName(ConnectedObjectBase.LOCALHOST_ADDRESS));
        new Thread()
        {
            public void run()
            {
                try
                {
                    // The thread ends after writing the handshake; it ignores IOException, which
                    // accept can throw once tearDown closes m_peer.
                    Socket socket = m_peer.accept();
                    socket.getOutputStream().write(handshake);
                }
                catch (IOException e)
                {
                }
            }
        }.start();
        return m_peer.getLocalPort();
    }

    /**
     * A peer that, for the first request, sends an async message 8 and then the answer 7, so the
     * event thread handles 8 while the request waits.
     */
    private int startAnsweringPeer() throws IOException
    {
        m_peer = new ServerSocket(0, 1, InetAddress.getByName(ConnectedObjectBase.LOCALHOST_ADDRESS));
        new Thread()
        {
            public void run()
            {
                try
                {
                    Socket socket = m_peer.accept();
                    DataOutputStream output = new DataOutputStream(socket.getOutputStream());
                    for (int i = 0; i < HANDSHAKE.length; i++)
                        output.writeByte(HANDSHAKE[i]);
                    DataInputStream input = new DataInputStream(socket.getInputStream());
                    // Skips the request's leading fields to reach its blocking ID.
                    input.readInt();
                    input.readInt();
                    input.readByte();
                    int iBlockingID = input.readInt();
                    output.write(new byte[] { 0, 0, 0, 5, 0, 0, 0, 8, 1, 0, 0, 0, 9, 0, 0, 0, 7, 3 });
                    // Writes the ID read from the request back after the fixed bytes, so the
                    // answer goes with the waiting request.
                    output.writeInt(iBlockingID);
                    // Waits for the client's reply to the async message, keeping the socket open
                    // until then.
                    input.read();
                }
                catch (IOException e)
                {
                }
            }
        }.start();
        return m_peer.getLocalPort();
    }

    private static boolean finderRunning()
    {
        // Any live thread that is a ServerFinder counts.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof ServerFinder && thread.isAlive())
                return true;
        return false;
    }

    private static void writeElement(DataOutputStream data, byte[] element) throws IOException
    {
        data.writeInt(element.length);
        data.write(element);
    }

    private static byte[] serialize(MessageIntf message) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        message.serialize(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static class Connection extends ConnectedObjectBase
    {
        protected void onConnected()
        {
        }

        protected void onDisconnected()
        {
        }

        public void onMessageReceived(int messageID, DataInputStream msgData) throws IOException
        {
            // Replies to every received message with an empty async message of the same id, so the
            // event thread transmits while a blocking request waits.
            transmitMessage(new EmptyMessage.EmptyAsyncMessage(messageID));
        }
    }
}
