package com.norletor.board.sbsdk;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

/**
*   SBSDK is the Java class used to access SMARTBoard hardware
**/
public class SBSDK extends SBSDKBase
{
    /****************************************************************************/
    /******** PUBLIC MEMBER FUNCTIONS
    /****************************************************************************/
    public SBSDK()
	{									//Throws RuntimeException if it can't create an SBSDKInternal.
		// Any failure creating the internal object surfaces only as this RuntimeException; the
		// underlying exception is not chained.
		try
		{
			m_sbsdkInternal = new SBSDKInternal();
		}
		catch(Exception e)
		{
			throw new RuntimeException("Unable to connect to the SMART Board service");
		}
	}

	public boolean attach ( Window window, boolean sendMouseEvents )
	{
		// The cast holds because the constructor only stores an SBSDKInternal; once stopClient has
		// cleared it, this call throws NullPointerException.
		return ((SBSDKInternal)getInternalSDKObject()).attach(window, sendMouseEvents);
	}

	/**
	// Sends the window's new bounds on Mac, as its component listener does; always reports success
	**/
	public boolean windowMoved ( Window window )
	{
		SBSDKInternal sbsdkInternal = (SBSDKInternal)getInternalSDKObject();
		Rectangle bounds = sbsdkInternal.getMacWindowRectangle(window);
		return sbsdkInternal.windowMoved(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	// Sends the focus state on Mac, as its focus listener does; always reports success
	**/
	public boolean windowHasFocus ( Window window, boolean hasFocus )
	{
		return getInternalSDKObject().windowHasFocus(hasFocus);
	}

	public void registerComponent(Component clientComponent, SBSDKListener listener)
	{
        (((SBSDKInternal)getInternalSDKObject())).registerComponent(clientComponent, listener);
	}

    public void unregisterComponent(Component clientComponent)
    {
        (((SBSDKInternal)getInternalSDKObject())).unregisterComponent(clientComponent);
	}
}
