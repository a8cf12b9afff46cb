import com.norletor.board.sbsdk.SBSDK;
import com.norletor.board.sbsdk.SBSDKListener;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A window whose panel takes the board's input: it connects to the board service, attaches the
 * frame, registers the panel and prints each callback of its listener with the arguments.
 */
public class BoardExample
{
    public static void main(String[] args)
    {
        SBSDK sbsdk = new SBSDK();

        JFrame frame = new JFrame("Board example");
        JPanel panel = new JPanel();
        frame.add(panel);
        frame.setSize(640, 480);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        System.out.println("attached: " + sbsdk.attach(frame, true));

        // Each SBSDKListener method prints its name and arguments.
        SBSDKListener listener = (SBSDKListener)Proxy.newProxyInstance(SBSDKListener.class.getClassLoader(),
            new Class[] { SBSDKListener.class },
            (Object proxy, Method method, Object[] arguments) ->
            {
                System.out.println(method.getName() + " " + Arrays.toString(arguments));
                return null;
            });
        sbsdk.registerComponent(panel, listener);

        System.out.println("boards: " + sbsdk.getBoardCount()
            + ", connected: " + sbsdk.getConnectedBoardCount()
            + ", software version: " + sbsdk.getSoftwareVersion());
    }
}
