/*
 * Routes board contacts to Swing components inside one top-level window. Components are registered
 * with a listener in a shared list that every access locks on. On a contact down, the screen point
 * is hit-tested to find the deepest component in the window. If that exact component is
 * registered, the pointer's contact gets a handler that calls the listener with component-local
 * coordinates. Otherwise it gets a handler that drives a Robot, which moves the system mouse and
 * presses and releases button 1 at the screen point. The chosen handler is stored in the pointer's
 * contact information, so the rest of that contact keeps the same target.
 */
package com.norletor.board.sbsdk;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
*   Class for intercepting events sent from SBSDKInternal, applying coordinate transforms
*	and rerouting them to the SBSDKListener registered with a component.
**/
public class SBSDKEventDispatcher extends SBSDKEventDispatcherBase
{
    /**
     * Every registered component must be inside this window, and every hit test runs against it.
     */
    private Window	m_topLevelWindow = null;
    /**
     * Stays null if Robot creation threw AWTException.
     */
    private Robot   m_robot = null;
    /**
     * A single reused buffer for componentFromScreenPoint, so that each down event does not
     * allocate a new point.
     */
    protected Point	m_ptHitTest = new Point();


	public SBSDKEventDispatcher(Window win) {

		m_topLevelWindow = win;

		// The tool cache is prepared before the window check, so this runs even when the
		// constructor then throws.
		initToolCacheArray(m_toolCache);

		// A null window is rejected here, so getTopLevelWindow is non-null in every constructed
		// dispatcher.
		if (getTopLevelWindow() == null)
			throw new NullPointerException();

		// A Robot failure is only printed and does not stop construction; registered-component
		// routing does not use the Robot.
		try
		{
			m_robot = new Robot();
		}
		catch(AWTException e)
		{
			e.printStackTrace();
		}
	}

	public void	registerComponent(Component clientComponent, SBSDKListener listener)
	{
		// get the parent window
		Window  parent = getTopLevelWindow();

        // Make sure the component is associated with the parent 
		if (parent == null)
		    throw new RuntimeException("The SDK is not attached to a top level window.");
		
		// Make sure we don't register a component in a different top-level window
		if (SwingUtilities.windowForComponent(clientComponent) != parent)
            throw new RuntimeException("The component being registered is not contained in the top level window attached to the SDK");

        // Add to map of registered components (synchronize to prevent concurrent access)
        ArrayList registeredObjects = getRegisteredObjects();
        synchronized (registeredObjects)
        {
            // No duplicate check is made: registering the same component twice adds two entries,
            // and unregisterComponent later removes both.
            registeredObjects.add(new RegisteredComponent(clientComponent, listener));

			// While tool-cache sending is on, a newly registered listener is sent the cache at
			// once, inside the lock, so it starts with current tool state.
			boolean bIsSendingToolCache = shouldSendToolCache();

			if( bIsSendingToolCache == true )
				fireToolCacheEvent(listener);
        }
    }

	public void unregisterComponent(Component clientComponent)
	{
        // Remove the component passed in from the list of registered components
        // (synchronize to prevent concurrent access)
        ArrayList registeredObjects = getRegisteredObjects();
        synchronized (registeredObjects)
        {
            int i = 0;
            while (i < registeredObjects.size())
            {
                if (((RegisteredComponent)registeredObjects.get(i)).getComponent() == clientComponent)
                {
                    registeredObjects.remove(i);
                    // The index is not advanced after a removal, because the next entry has
                    // shifted into slot i. Example: removing A from [A, A, B] removes at 0,
                    // leaving [A, B], then removes at 0 again, leaving [B], then skips B.
                    continue;
                }
                i++;
            }
        }
	}

	public void fireOnXYDown(int x, int y, int pressure, int pointerId)
	{
        // Acquire the lock of the list of registered components 
        // If we don't do this, another caller could modify the list 
		Component   foundComponent = componentFromScreenPoint(x, y);
		RegisteredComponent found = null;
        ArrayList registeredObjects = getRegisteredObjects();
        // The hit test runs before the lock is taken, so only the list scan is serialized.
        synchronized (registeredObjects)
        {
    		// The scan stops at the first entry whose component is identical to the hit component.
    		// A point over an unregistered child of a registered container does not match.
    		int max = registeredObjects.size();

            // Does the point overlaps a component that is registered?
            for(int i = 0; i < max && found == null; i++)
    		{
                RegisteredComponent objects = (RegisteredComponent)registeredObjects.get(i);

			    if(objects.getComponent() == foundComponent)														
                    found = objects;
		    }
        }

        // Find contact information for specified pointer Id
        ContactInformation contactInfo = findContactInformation(pointerId);

        // Update contact information with new event handler
        contactInfo.setContactEventHandler((found == null ? 
            (ProjectedContactEventHandlerIntf)new NonRegisteredComponentContactEventHandler(getTopLevelWindow())
            : (ProjectedContactEventHandlerIntf)new RegisteredComponentContactEventHandler(found)));

        // Call onContactDown on the registered component (or event handler)
        contactInfo.getContactEventHandler().onContactDown(x, y, pressure, pointerId);
	}

    private Window getTopLevelWindow()  {
        return m_topLevelWindow;
    }

    private Robot getRobot() { return m_robot; }

    private class RegisteredComponent implements RegisteredObjectIntf
    {
        Component m_component = null;
        SBSDKListener m_listener = null;

        public RegisteredComponent(Component c, SBSDKListener l)
        {
            m_component = c;
            m_listener = l;
        }

        public Component getComponent() { return m_component; }

        public SBSDKListener getSBSDKListener() { return m_listener; }
    }

    private class RegisteredComponentContactEventHandler implements ProjectedContactEventHandlerIntf
    {
	    /**
	     * Each handler reuses one Point, so each conversion overwrites the previous result;
	     * listeners receive only the int fields.
	     */
	    Point 						m_ptConversion = new Point();
        RegisteredObjectIntf        m_registeredObject = null;

        public RegisteredComponentContactEventHandler(RegisteredObjectIntf obj)
        {
            m_registeredObject = obj;
        }

        public RegisteredObjectIntf getRegisteredObject()
        {
            return m_registeredObject;
        }

        public void onContactDown(int x, int y, int pressure, int pointerId)
        {
            Point pt = convertScreenPointToRegisteredClientCoords(x,y);

            getRegisteredObject().getSBSDKListener().onXYDown(pt.x, pt.y, pressure, pointerId);
        }

        public void onContactMove(int x, int y, int pressure, int pointerId)
        {
            Point pt = convertScreenPointToRegisteredClientCoords(x,y);

            getRegisteredObject().getSBSDKListener().onXYMove(pt.x, pt.y, pressure, pointerId);
        }

        public void onContactUp(int x, int y, int pressure, int pointerId)
        {
            Point pt = convertScreenPointToRegisteredClientCoords(x,y);

            getRegisteredObject().getSBSDKListener().onXYUp(pt.x, pt.y, pressure, pointerId);
        }

        /**
         * Example on Mac with a screen height of 900: screen (50, 100) is flipped to (50, 800),
         * then the component's screen origin is subtracted to give local coordinates.
         */
        private Point convertScreenPointToRegisteredClientCoords(int x, int y)
        {
            m_ptConversion.setLocation(x,y);

            SBSDKCoordinateUtil.convertPointFromScreen(m_ptConversion,
                                                       ((RegisteredComponent)getRegisteredObject()).getComponent());
            return m_ptConversion;
        }
    }

    private class NonRegisteredComponentContactEventHandler implements ProjectedContactEventHandlerIntf
    {
        public Window m_window = null;

        public NonRegisteredComponentContactEventHandler(Window window)
        {
            m_window = window;
        }

        public Window getWindow()
        {
            return m_window;
        }

        public void onContactDown(int x, int y, int pressure, int pointerId)
        {
            Point pt = new Point(x,y);

            // Only the y flip is applied; the point stays in screen coordinates because the Robot
            // positions the system mouse in screen space.
            SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);

            // The mouse is moved before the press, so the synthetic click lands at the contact
            // point.
            getRobot().mouseMove(pt.x, pt.y);
            getRobot().mousePress(InputEvent.BUTTON1_MASK);
        }

        public void onContactMove(int x, int y, int pressure, int pointerId)
        {
            Point pt = new Point(x,y);

            SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);

            getRobot().mouseMove(pt.x, pt.y);
        }

        public void onContactUp(int x, int y, int pressure, int pointerId)
        {
            Point pt = new Point(x,y);

            SBSDKCoordinateUtil.convertPointToJava(pt, getWindow().getGraphicsConfiguration().getBounds().height);

            getRobot().mouseMove(pt.x, pt.y);                                           
            // Releases the button pressed in onContactDown, after a final move to the lift-off
            // point.
            getRobot().mouseRelease(InputEvent.BUTTON1_MASK);
        }
    }

	private Component componentFromScreenPoint(int x, int y)
	{
		m_ptHitTest.setLocation(x,y);

		Window  parent = getTopLevelWindow();

		SBSDKCoordinateUtil.convertPointFromScreen(m_ptHitTest, parent);

		// Returns null when the point falls outside the window. Null never matches a registered
		// component, because registration requires the component's window to be the non-null
		// parent, so those contacts get the Robot handler.
		return SwingUtilities.getDeepestComponentAt(parent, m_ptHitTest.x, m_ptHitTest.y);
	}
}
