/*
 * Starts the in-process BoardServiceStub with the given arguments, then creates an SBSDK that
 * connects to it. Tests use it to send lines from the service, wait for lines the service
 * received, and show or attach frames. Recorder turns every SBSDKListener callback into a string
 * in a list that tests wait on and take from. Each test builds one instance and closes it
 * afterwards; close stops the client before the stub.
 */
package com.norletor.board.sbsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import boardservice.BoardServiceStub;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Robot;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The board-service stand-in started in-process, a connected SBSDK, and frames shown under the
 * test's display.
 */
public class BoardTestSupport
{
    /**
     * Upper bound for every wait here and in Recorder.await; a message or callback that has not
     * come by then fails the test.
     */
    public static final long TIMEOUT_MILLIS = 10000;

    public final BoardServiceStub m_stub;
    public final SBSDK m_sbsdk;

    public BoardTestSupport(String... args) throws Exception
    {
        // The stub is started before the SBSDK is created, because SocketLibTest shows that new
        // SBSDK() throws when no service answers.
        m_stub = new BoardServiceStub(args);
        m_stub.start();
        m_sbsdk = new SBSDK();
    }

    /** The line the service received that starts with the prefix, as "18: ". */
    public String received(String szPrefix) throws InterruptedException
    {
        // The prefix includes ": ", so "1: " does not match a line starting "18: ". A null result
        // means nothing matched within the timeout, and the assertion turns that into a failure.
        String szLine = m_stub.awaitMessage(szPrefix, TIMEOUT_MILLIS);
        assertNotNull("The service received no " + szPrefix, szLine);
        return szLine;
    }

    public void send(String szLine) throws Exception
    {
        m_stub.command(szLine);
    }

    public void touch(String szCommand, Point pt, int iPointerID, int iState) throws Exception
    {
        // Sends "command x y 0 id state" in screen coordinates. The tests use state 1 for down, 2
        // for move and 3 for up, as their expected callbacks show.
        send(szCommand + " " + pt.x + " " + pt.y + " 0 " + iPointerID + " " + iState);
    }

    /** A frame that the service has registered, holding the components side by side. */
    public JFrame attachedFrame(Component... components) throws Exception
    {
        JFrame frame = showFrame("Attached frame", components);
        // Passes false as attach's second argument; ConnectAttachTest covers true.
        if (!m_sbsdk.attach(frame, false))
            fail("attach was refused");
        return frame;
    }

    public void close() throws Exception
    {
        // Stops the client first, so it closes its connection while the service still runs.
        m_sbsdk.stopClient();
        m_stub.stop();
    }

    public static JFrame showFrame(final String szTitle, final Component... components) throws Exception
    {
        // A one-element array hands the frame built inside the Runnable back out.
        final JFrame[] frame = new JFrame[1];
        // Builds and shows the frame on the event dispatch thread; invokeAndWait returns only
        // after that is done.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame[0] = new JFrame(szTitle);
                // Lays the components out in one row with one column each; with no components the
                // frame still gets one column.
                frame[0].getContentPane().setLayout(new GridLayout(1, Math.max(1, components.length)));
                for (Component component : components)
                    frame[0].getContentPane().add(component);
                frame[0].setBounds(40, 30, 400, 300);
                frame[0].setVisible(true);
            }
        });
        // Waits until the event queue is empty, so the frame is on screen before callers read
        // locations from it.
        new Robot().waitForIdle();
        return frame[0];
    }

    /** A point on the screen, at x, y inside the component. */
    public static Point onScreen(Component component, int x, int y)
    {
        // getLocationOnScreen needs the component to be showing. For a component at 40, 60 on
        // screen, x 10 and y 20 give 50, 80.
        Point pt = component.getLocationOnScreen();
        pt.translate(x, y);
        return pt;
    }

    /** Records each SBSDKListener callback as "name arg, arg". */
    public static class Recorder implements InvocationHandler
    {
        private final List<String> m_calls = new ArrayList<String>();
        /**
         * The proxy is built in the field initializer and routes every call to this handler.
         */
        public final SBSDKListener m_listener = (SBSDKListener)Proxy.newProxyInstance(
            SBSDKListener.class.getClassLoader(), new Class[] { SBSDKListener.class }, this);

        public Object invoke(Object proxy, Method method, Object[] args)
        {
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for a callback with no parameters, which then gives just the name, as
            // "onBoardSettingsChange"; otherwise the result is like "onXYDown 10, 20, 0, 1".
            for (int i = 0; args != null && i < args.length; i++)
                call.append(i == 0 ? " " : ", ").append(args[i]);
            synchronized (m_calls)
            {
                m_calls.add(call.toString());
                // Wakes any await that is waiting for a new entry.
                m_calls.notifyAll();
            }
            return null;
        }

        /** Waits for the call and takes it. */
        public void await(String szCall) throws InterruptedException
        {
            long lEnd = System.currentTimeMillis() + TIMEOUT_MILLIS;
            synchronized (m_calls)
            {
                // remove takes only the first equal entry, so two identical callbacks need two
                // awaits; entries no one waits for stay in the list.
                while (!m_calls.remove(szCall))
                {
                    // The remaining time is recomputed after each wakeup, so callbacks that arrive
                    // meanwhile do not stretch the total wait past TIMEOUT_MILLIS.
                    long lLeft = lEnd - System.currentTimeMillis();
                    if (lLeft <= 0)
                        fail("No " + szCall + " among " + m_calls);
                    m_calls.wait(lLeft);
                }
            }
        }

        /** The calls not yet taken. */
        public List<String> calls()
        {
            synchronized (m_calls)
            {
                // Returns a copy made under the lock, so callers can read it while callbacks keep
                // arriving.
                return new ArrayList<String>(m_calls);
            }
        }
    }
}
