/*
 * Stand-in for the board service, the host program that runs beside a desktop program and hands
 * it the input of its boards. It is not part of the library and uses java.io and java.net only,
 * none of the library's classes, so that a fault in them shows. Wire formats:
 * ../shared/PROTOCOL.md.
 *
 * Start: java stubs/boardservice/BoardServiceStub.java [--port N] [--version a.b.c.d]
 *            [--board number,model,status,projected,name]... [--refuse]
 * It answers discovery on the loopback multicast group, accepts the library on 127.0.0.1, answers
 * its version (6), board settings (16) and window registration (18, true unless --refuse), prints
 * a line for each message it receives, and sends the events typed on its standard input, one a
 * line (the syntax is in EVENTS below and in the README). Tests construct it with the same
 * arguments and call command(line) and awaitMessage(prefix, timeout).
 */
package boardservice;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class BoardServiceStub
{
    private static final int[] HANDSHAKE =
        { 0x71, 0xd7, 0xe7, 0x9e, 0x52, 0xbf, 0x43, 0xfd, 0x94, 0x0c, 0xa8, 0x78, 0x54, 0xae, 0x32, 0xf3 };
    private static final String DISCOVERY_GROUP = "225.1.2.34";
    private static final int DISCOVERY_PORT = 35000;
    private static final String LOOPBACK = "127.0.0.1";

    /**
     * The events it sends: command word, message id, and its fields (i int, decimal or 0x hex;
     * f float; d double; s the rest of the line).
     */
    private static final Object[][] EVENTS =
    {
        { "touch", 10, "iiiii" },          // x y z pointer state(1 down, 2 move, 3 up)
        { "nonprojected", 13, "iiiii" },   // the same, outside the projected area
        { "tool", 11, "iiififi" },         // pointer type colour(0xBBGGRR) alpha fill fillalpha width
        { "button", 12, "ii" },            // pointer action(1 print, 2 next, 3 previous, 4 clear)
        { "xml", 20, "s" },                // annotation text
        { "toolxml", 25, "is" },           // board text
        { "tracker", 57, "iiii" },         // board data1 data2 data3
        { "rawsize", 58, "iii" },          // width height pointer
        { "aspect", 59, "ddddd" },         // aspect angle1 angle2 angle3 angle4
    };

    private int m_iPort = 0;
    private int[] m_version = { 1, 0, 0, 0 };
    private boolean m_bRefuseWindow = false;
    /** Each board as its fields: number, model, status, projected (0 or 1), display name. */
    private final List<String[]> m_boards = new ArrayList<String[]>();
    private final List<String> m_received = new ArrayList<String>();
    private volatile boolean m_bRunning = false;
    private ServerSocket m_serverSocket = null;
    private MulticastSocket m_discoverySocket = null;
    private Socket m_client = null;
    private DataOutputStream m_clientWriter = null;

    public BoardServiceStub(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--port"))
                m_iPort = Integer.parseInt(args[++i]);
            else if (args[i].equals("--version"))
            {
                String[] parts = args[++i].split("\\.");
                for (int j = 0; j < 4; j++)
                    m_version[j] = Integer.parseInt(parts[j]);
            }
            else if (args[i].equals("--board"))
                setBoard(args[++i]);
            else if (args[i].equals("--refuse"))
                m_bRefuseWindow = true;
            else
                throw new IllegalArgumentException("Unknown argument: " + args[i]);
        }
    }

    public static void main(String[] args) throws Exception
    {
        BoardServiceStub stub = new BoardServiceStub(args);
        System.out.println("Board service stand-in on " + LOOPBACK + ":" + stub.start());
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String szLine = reader.readLine(); szLine != null; szLine = reader.readLine())
        {
            try
            {
                if (szLine.trim().length() > 0)
                    stub.command(szLine);
            }
            catch (Exception e)
            {
                System.out.println("? " + e);
            }
        }
        stub.stop();
    }

    /** Opens the TCP and discovery sockets and returns the TCP port. */
    public int start() throws IOException
    {
        m_serverSocket = new ServerSocket(m_iPort, 50, InetAddress.getByName(LOOPBACK));
        m_discoverySocket = new MulticastSocket(DISCOVERY_PORT);
        m_discoverySocket.setInterface(InetAddress.getByName(LOOPBACK));
        m_discoverySocket.joinGroup(InetAddress.getByName(DISCOVERY_GROUP));
        m_discoverySocket.setTimeToLive(0);
        m_bRunning = true;
        startThread(new Runnable() { public void run() { answerQueries(); } });
        startThread(new Runnable() { public void run() { acceptClients(); } });
        return m_serverSocket.getLocalPort();
    }

    public void stop() throws IOException
    {
        m_bRunning = false;
        m_discoverySocket.close();
        m_serverSocket.close();
        command("close");
    }

    /** Sends one event, changes a board and sends 15 ("board ..."), or closes the connection. */
    public synchronized void command(String szLine) throws IOException
    {
        String szCommand = szLine.trim().split(" +")[0];
        if (szCommand.equals("close"))
        {
            if (m_client != null)
                m_client.close();
            m_client = null;
            m_clientWriter = null;
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        if (szCommand.equals("board"))
        {
            setBoard(szLine.trim().substring(szCommand.length()).trim());
            writeHeader(data, 15, 1, 0);
            writeBoards(data);
        }
        else
        {
            Object[] event = findEvent(szCommand);
            String szFields = (String)event[2];
            String[] words = szLine.trim().split(" +", szFields.length() + 1);
            if (words.length != szFields.length() + 1)
                throw new IllegalArgumentException(szCommand + " takes " + szFields.length() + " fields");
            writeHeader(data, ((Integer)event[1]).intValue(), 1, 0);
            for (int i = 0; i < szFields.length(); i++)
            {
                String szWord = words[i + 1];
                switch (szFields.charAt(i))
                {
                    case 'i': data.writeInt(Long.decode(szWord).intValue()); break;
                    case 'f': data.writeFloat(Float.parseFloat(szWord)); break;
                    case 'd': data.writeDouble(Double.parseDouble(szWord)); break;
                    default: data.writeUTF(szWord); break;
                }
            }
        }
        if (m_clientWriter == null)
            throw new IOException("No client is connected");
        writeFrame(m_clientWriter, bytes.toByteArray());
    }

    /** Waits for a received line that starts with the prefix (as "18: "), and takes it. */
    public String awaitMessage(String szPrefix, long lTimeoutMillis) throws InterruptedException
    {
        long lEnd = System.currentTimeMillis() + lTimeoutMillis;
        synchronized (m_received)
        {
            while (true)
            {
                for (int i = 0; i < m_received.size(); i++)
                {
                    if (m_received.get(i).startsWith(szPrefix))
                        return m_received.remove(i);
                }
                long lLeft = lEnd - System.currentTimeMillis();
                if (lLeft <= 0)
                    return null;
                m_received.wait(lLeft);
            }
        }
    }

    private static Object[] findEvent(String szCommand)
    {
        for (int i = 0; i < EVENTS.length; i++)
        {
            if (EVENTS[i][0].equals(szCommand))
                return EVENTS[i];
        }
        throw new IllegalArgumentException("Unknown command: " + szCommand);
    }

    private synchronized void setBoard(String szSpec)
    {
        String[] fields = szSpec.split(",", 5);
        if (fields.length != 5)
            throw new IllegalArgumentException("A board is number,model,status,projected,name");
        for (int i = 0; i < m_boards.size(); i++)
        {
            if (m_boards.get(i)[0].equals(fields[0]))
            {
                m_boards.set(i, fields);
                return;
            }
        }
        m_boards.add(fields);
    }

    private void answerQueries()
    {
        byte[] buffer = new byte[64];
        while (m_bRunning)
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                m_discoverySocket.receive(packet);
                DataInputStream query = new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength()));
                if (packet.getLength() != 20 || query.readInt() != 100 || !readsHandshake(query))
                    continue;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream reply = new DataOutputStream(bytes);
                reply.writeInt(101);
                writeHandshake(reply);
                reply.writeShort(m_serverSocket.getLocalPort());
                m_discoverySocket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(),
                    InetAddress.getByName(DISCOVERY_GROUP), DISCOVERY_PORT));
            }
            catch (IOException e)
            {
                // The socket was closed by stop().
            }
        }
    }

    private void acceptClients()
    {
        while (m_bRunning)
        {
            try
            {
                final Socket client = m_serverSocket.accept();
                final DataOutputStream writer = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
                synchronized (this)
                {
                    writeHandshake(writer);
                    writer.flush();
                    m_client = client;
                    m_clientWriter = writer;
                }
                startThread(new Runnable() { public void run() { readMessages(client, writer); } });
            }
            catch (IOException e)
            {
                // The socket was closed by stop().
            }
        }
    }

    private void readMessages(Socket client, DataOutputStream writer)
    {
        try
        {
            DataInputStream reader = new DataInputStream(client.getInputStream());
            while (true)
            {
                byte[] frame = new byte[reader.readInt()];
                reader.readFully(frame);
                handleMessage(new DataInputStream(new ByteArrayInputStream(frame)), writer);
            }
        }
        catch (IOException e)
        {
            record("closed");
        }
    }

    private void handleMessage(DataInputStream message, DataOutputStream writer) throws IOException
    {
        int iId = message.readInt();
        int iType = message.readUnsignedByte();
        int iBlockingId = (iType == 2) ? message.readInt() : 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        StringBuilder line = new StringBuilder(iId + ":");
        if (iId == 14 || iId == 18)
        {
            line.append(" ").append(readVariableData(message));
        }
        while (message.available() >= 4)
        {
            line.append(line.charAt(line.length() - 1) == ':' ? " " : ", ").append(message.readInt());
        }
        record(line.toString());
        if (iId == 6)
        {
            writeHeader(reply, 7, 3, iBlockingId);
            for (int i = 0; i < 4; i++)
                reply.writeInt(m_version[i]);
        }
        else if (iId == 16)
        {
            writeHeader(reply, 17, 3, iBlockingId);
            writeBoards(reply);
        }
        else if (iId == 18)
        {
            writeHeader(reply, 19, 3, iBlockingId);
            reply.writeInt(1);
            reply.writeInt(2);
            reply.writeByte(2);
            reply.writeByte(m_bRefuseWindow ? 0 : 1);
        }
        else
        {
            return;
        }
        writeFrame(writer, bytes.toByteArray());
    }

    private static String readVariableData(DataInputStream message) throws IOException
    {
        StringBuilder text = new StringBuilder();
        int nCount = message.readInt();
        for (int i = 0; i < nCount; i++)
        {
            byte[] element = new byte[message.readInt()];
            message.readFully(element);
            DataInputStream value = new DataInputStream(new ByteArrayInputStream(element));
            int iType = value.readUnsignedByte();
            text.append(i == 0 ? "" : ", ");
            if (iType == 2)
                text.append(value.readUnsignedByte() != 0);
            else if (iType == 5)
                text.append(value.readInt());
            else if (iType == 8 || iType == 10)
                text.append(value.readUTF());
            else
                text.append("type ").append(iType);
        }
        return text.toString();
    }

    private synchronized void writeBoards(DataOutputStream data) throws IOException
    {
        data.writeInt(m_boards.size());
        for (String[] board : m_boards)
        {
            data.writeInt(0);                           // flags
            data.writeInt(Integer.parseInt(board[0]));  // number
            data.writeByte(Integer.parseInt(board[1])); // model
            data.writeInt(Integer.parseInt(board[2]));  // status
            data.writeByte(Integer.parseInt(board[3])); // projected
            for (int i = 0; i < 6; i++)
                data.writeInt(0);                       // no orientation points; display rectangle
            data.writeUTF(board[4]);
            for (int i = 0; i < 18; i++)
                data.writeInt(0);                       // pen-tray, display, custom strips; non-projected area
        }
    }

    private static void writeHeader(DataOutputStream data, int iId, int iType, int iBlockingId) throws IOException
    {
        data.writeInt(iId);
        data.writeByte(iType);
        if (iType == 3)
            data.writeInt(iBlockingId);
    }

    private static void writeFrame(DataOutputStream writer, byte[] message) throws IOException
    {
        synchronized (writer)
        {
            writer.writeInt(message.length);
            writer.write(message);
            writer.flush();
        }
    }

    private static void writeHandshake(DataOutputStream data) throws IOException
    {
        for (int i = 0; i < HANDSHAKE.length; i++)
            data.writeByte(HANDSHAKE[i]);
    }

    private static boolean readsHandshake(DataInputStream data) throws IOException
    {
        for (int i = 0; i < HANDSHAKE.length; i++)
        {
            if (data.readUnsignedByte() != HANDSHAKE[i])
                return false;
        }
        return true;
    }

    private void record(String szLine)
    {
        System.out.println(szLine);
        synchronized (m_received)
        {
            m_received.add(szLine);
            m_received.notifyAll();
        }
    }

    private static void startThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }
}
