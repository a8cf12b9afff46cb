package com.norletor.board.sbsdk;

import com.norletor.board.sbsdk.message.MessageUtils;
import com.norletor.util.nativeintf.RegistrationUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Attaches one top-level window to the board service and keeps it updated about focus, size and
 * position on Mac.
 */
public class SBSDKInternal extends SBSDKInternalBase
{
    private Window m_topLevelWindow = null;
    /**
     * Scratch point reused by getMacWindowRectangle. Concurrent calls would overwrite each other's
     * value.
     */
    protected Point m_reusePt = new Point();


   public SBSDKInternal() throws
            SocketException, UnknownHostException, IOException
   {
      super();

   }

   /**
    * Establishes a SMARTBoard instance that will broadcast related events to appropriate
    * listeners throughout the SB-SDK package.
    *
    * @param topLevelWindow       the Frame or Dialog instance that will become a SMARTBoard onParent.
    * @param bReceiveXMLMessages specifies whether XML annotations should be sent.
    * @return returns whether the SBSDK instance was able to attach to the parent or not.
    */

   public boolean attach (Window topLevelWindow, boolean bReceiveXMLMessages)
   {

      // A second attach is refused while a dispatcher exists. The dispatcher is cleared only when
      // attach fails.
      if (getEventDispatcher()!=null)
      {
         return false;
      }

      m_topLevelWindow = topLevelWindow;
      m_bSendXMLAnnotations = bReceiveXMLMessages;

      // create event dispatcher
      m_SBSDKEventDispatcher = new SBSDKEventDispatcher(topLevelWindow);

      // Result stays false unless the Mac path sends 14 or the service replies true. A false
      // result drops the dispatcher, so attach can be retried.
      boolean b=false;
      checkForFirstUpdate();
      if (m_bMac)
      {
          Rectangle bounds = getMacWindowRectangle(topLevelWindow);
          ArrayList al = new ArrayList();
          // Field order is fixed by message 14: 1, y, x, width, height, XML flag. Note that y
          // comes before x.
          al.add(new Integer(1));
          al.add(new Integer(bounds.y));
          al.add(new Integer(bounds.x));
          al.add(new Integer(bounds.width));
          al.add(new Integer(bounds.height));
          al.add(new Boolean(bReceiveXMLMessages));

          try
          {
              // An IOException is printed, and the Mac path then returns false.
              MessageUtils.doVariableData(this, SBSDKProtocol.SBSDK_REGISTER_PROJECTED_WINDOW, al);

              // Do a "virtual update" of the focus state for Mac
              windowHasFocus(true);

              topLevelWindow.addWindowFocusListener(new AWTWindowFocusAdapter());
              topLevelWindow.addComponentListener(new AWTComponentAdapter());
              b = true;
          }
          catch (IOException e)
          {
              e.printStackTrace();
          }

      }
      else
      {
          /*
           * Temporarily retitle the window so its native handle can be
           * looked up by name; the original title is restored afterwards.
           */
		  String sbExecutableName;
          // The title is read before the try, so it is restored even after an IOException.
          String currentTitle;
          if (topLevelWindow instanceof Frame)
          {
              currentTitle = ((Frame) topLevelWindow).getTitle();
          }
          else
          {
              currentTitle = ((Dialog) topLevelWindow).getTitle();
          }

          try
          {
              sbExecutableName = SBSDKInternalBase.generateRegistrationSequenceString();
              if (topLevelWindow instanceof Frame)
              {
                  ( (Frame) topLevelWindow).setTitle(sbExecutableName);

              }
              else
              {
                  ( (Dialog) topLevelWindow).setTitle(sbExecutableName);
              }
              ArrayList al = new ArrayList();
              al.add(sbExecutableName);
              al.add(new Boolean(bReceiveXMLMessages));
              // The native handle is looked up by the temporary title, so this must run after
              // setTitle and before the title is restored.
              m_iWindow = RegistrationUtils.getWindowHandleByName(sbExecutableName);

              ArrayList alResponse = MessageUtils.doVariableDataRequestResponse(this,
                      SBSDKProtocol.SBSDK_REGISTER_WINDOW_BY_NAME_REQUEST,
                      SBSDKProtocol.SBSDK_REGISTER_WINDOW_BY_NAME_RESPONSE, al);
              // Success needs a reply of exactly one Boolean. A null reply, any other size or any
              // other type leaves b false.
              if (alResponse != null && alResponse.size()==1)
              {
                  if (alResponse.get(0) instanceof Boolean)
                  {
                      b = ((Boolean)alResponse.get(0)).booleanValue();
                  }
              }
          }
          catch (IOException e)
          {
              e.printStackTrace();
          }

          // restore to the window's original name
          if (topLevelWindow instanceof Frame)
          {
              ((Frame)topLevelWindow).setTitle(currentTitle);
          }
          else
          {
              ((Dialog)topLevelWindow).setTitle(currentTitle);
          }

      }

      if (!b)
      {
         m_SBSDKEventDispatcher = null;
      }
      return b;
   }


    public java.awt.Rectangle getMacWindowRectangle(Window topLevelWindow)
    {
        m_reusePt.setLocation(topLevelWindow.getX(), topLevelWindow.getY());
        // After conversion, y is moved up by the window height. For example, a converted y of 700
        // with height 300 gives a rectangle y of 400.
        SBSDKCoordinateUtil.convertPointToJava(m_reusePt, topLevelWindow.getGraphicsConfiguration().getBounds().height);
        java.awt.Rectangle bounds = new java.awt.Rectangle(m_reusePt.x, m_reusePt.y - topLevelWindow.getHeight(),
            topLevelWindow.getWidth(), topLevelWindow.getHeight());

        return bounds;
    }



    /**
     * Adds a SBSDKListener instance to the components registered to receive SMARTBoard
     * event notification.
     * @param c              the component that should receive SMARTBoard callback messages.
     * @param l              the instance to notify on a SMARTBoard event
     */

   public void registerComponent (Component c, SBSDKListener l)
   {
      ((SBSDKEventDispatcher) getEventDispatcher()).registerComponent(c, l);
   }

   /**
    * Unregisters a SBSDKListener instance from receiving SMARTBoard event
    * notification.
    * @param c the component to unregister.
    */
   public void unregisterComponent (Component c)
   {
      ((SBSDKEventDispatcher) getEventDispatcher()).unregisterComponent(c);
   }


    /**
     * Returns the attached top-level window.
     */
    private Window getTopLevelWindow()
    {
        return m_topLevelWindow;
    }



    /**
     * Installed only on the Mac path, where focus changes are forwarded to the service.
     */
    private class AWTWindowFocusAdapter extends WindowAdapter
    {
        public void windowGainedFocus (WindowEvent e)
        {
            SBSDKInternal.this.windowHasFocus(true);
        }

        public void windowLostFocus (WindowEvent e)
        {
            SBSDKInternal.this.windowHasFocus(false);
        }
    }

    private class AWTComponentAdapter extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            // The cast holds because this adapter is only added to the attached window.
            Window window = (Window) e.getSource();

            Rectangle bounds = getMacWindowRectangle(window);

            windowMoved(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        public void componentMoved(ComponentEvent e)
        {

            Window window = (Window) e.getSource();

            Rectangle bounds = getMacWindowRectangle(window);

            windowMoved(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

}
