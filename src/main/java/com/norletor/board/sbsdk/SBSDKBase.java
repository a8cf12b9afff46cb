/*
 * Forwards every board query and command to one internal SDK object held in m_sbsdkInternal, which
 * a subclass such as SBSDK creates in its constructor. It also defines the integer codes for tool
 * types and mouse-event flags. Per-pointer tool queries first fetch the pointer's tool object and
 * then read one property from it. After stopClient disconnects, the reference is dropped, and
 * later calls go to a null object unless the method checks for that.
 */
package com.norletor.board.sbsdk;

import java.awt.Color;

public class SBSDKBase
{
    /********************************************************************************************/
	/******** DEFINES
	/********************************************************************************************/
	public static final int SBSDK_NON_PROJECTED_RANGE   = 0x01000; //  4096   

	/**
	 * Codes that getToolType can return; SB_NO_TOOL (0) marks an empty tool slot.
	 */
	public static class     SBSDK_TOOL_TYPE extends SBSDKBase
	{
        //
        // List of tool types
        //
        public static final int      SB_NO_TOOL        = 0;    // empty
        public static final int      SB_PEN            = 1;    // pen
        public static final int      SB_ERASER         = 2;    // eraser
        public static final int      SB_RECTANGLE      = 3;    // rectangle shape
        public static final int      SB_LINE           = 4;    // line shape
        public static final int      SB_CIRCLE         = 5;    // circle shape   
    }

    /**
     * Integer flags that callers pass as plain ints, for example to sendMouseEvents; the values 0,
     * 1 and 2 are distinct, so they are compared by value, not combined as bits.
     */
    public static class     SBSDK_MOUSE_EVENT_FLAG
    {
        // This flag matches local builtin handling of mouse events
        public static final int     SB_MEF_DEFAULT      = 0x00000;  // 0

        // This flag overrides builtin to ALWAYS emulate mouse events
        public static final int     SB_MEF_ALWAYS       = 0x00001;  // 1

        // This flag overrides builtin to NEVER emulate mouse events
        public static final int     SB_MEF_NEVER        = 0x00002;  // 2
    }

	/********************************************************************************************/
	/******** DATA MEMBERS
	/********************************************************************************************/
	protected SBSDKInternalBase m_sbsdkInternal = null;

	/********************************************************************************************/
	/******** PUBLIC MEMBER FUNCTIONS
	/********************************************************************************************/
	public int		getToolType( int nPointerId ) 
	{
		// Each of the four tool getters asks the internal object for the pointer's tool again, so
		// reading type, width, color and fill color makes four separate lookups.
		return getInternalSDKObject().getTool(nPointerId).getToolType();
	}
	public int		getToolWidth( int nPointerId ) 
	{
		return getInternalSDKObject().getTool(nPointerId).getToolWidth();
	}
	public Color	getToolColor( int nPointerId ) 
	{
		return getInternalSDKObject().getTool(nPointerId).getToolColor();
	}
	public Color	getToolFillColor( int nPointerId ) 
	{
		return getInternalSDKObject().getTool(nPointerId).getToolFillColor();
	}

	public boolean isABoardConnected()
	{
		return getInternalSDKObject().isABoardConnected();
	}

	public int getConnectedBoardCount()
	{
		return getInternalSDKObject().getConnectedBoardCount();
	}

	public int getBoardCount()
	{
		return getInternalSDKObject().getBoardCount();
	}

	/**
	 * nBoard is passed through unchanged; its valid range is whatever the internal object accepts.
	 */
	public boolean isBoardProjected( int nBoard )
	{
		return getInternalSDKObject().isBoardProjected(nBoard);
	}

	public int getBoardStatus( int nBoard )
	{
		return getInternalSDKObject().getBoardStatus(nBoard);
	}

	/**
	 * Maps a pointer id from a contact event to the board it came from, so the board-indexed
	 * methods can be used for that contact.
	 */
	public int getBoardNumberFromPointerID( int nPointerID )
	{
		return getInternalSDKObject().getBoardNumberFromPointerID(nPointerID);
	}

	public SBSoftwareVersion getSoftwareVersion()
	{
		return getInternalSDKObject().getSoftwareVersion();
	}

    /**
     * Calling this twice is harmless: the first call disconnects and clears the reference, and the
     * second finds null and does nothing.
     */
    public void stopClient()
    {
        if ( getInternalSDKObject() != null )
        {
            getInternalSDKObject().disconnect();
            // From here on getInternalSDKObject returns null; only stopClient,
            // stopToolCacheSending and startToolCacheSending test for that.
            m_sbsdkInternal = null;
        }
    }


	/**
	 * The null guard lets this be called after stopClient with no effect.
	 */
	public void stopToolCacheSending()
	{
        if ( getInternalSDKObject() != null )
		    getInternalSDKObject().stopToolCacheSending();
	}

	public void startToolCacheSending()
	{
        if ( getInternalSDKObject() != null )
		    getInternalSDKObject().startToolCacheSending();
	}

	// DViT
	public void	DViTStartTrackerMode( int board_num )
	{
		getInternalSDKObject().DViTStartTrackerMode( board_num );
	}

	public void	DViTStopTrackerMode( int board_num )
	{
		getInternalSDKObject().DViTStopTrackerMode( board_num );
	}

	public void sendXMLToolChanges( boolean bSend )
	{
		getInternalSDKObject().sendXMLToolChanges( bSend );
	}

	/**
	 * Both arguments go to the internal object unchanged, so the caller chooses the
	 * SBSDK_MOUSE_EVENT_FLAG values.
	 */
	public void sendMouseEvents(int match, int sendMouseEvents)
	{
		getInternalSDKObject().sendMouseEvents(match, sendMouseEvents);
	}

    /********************************************************************************************/
    /******** PROTECTED MEMBER FUNCTIONS
    /********************************************************************************************/
    protected SBSDKInternalBase getInternalSDKObject() { return m_sbsdkInternal; }
}
