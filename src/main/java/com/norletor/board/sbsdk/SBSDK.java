package com.norletor.board.sbsdk;

import java.awt.Component;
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
	// No-op; always reports success
	**/
	public boolean windowMoved ( Window window )
	{
		return true;
	}

	/**
	// No-op; always reports success
	**/
	public boolean windowHasFocus ( Window window, boolean hasFocus )
	{
		return true;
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
