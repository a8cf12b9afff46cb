package com.norletor.board.sbsdk;

import com.norletor.board.sbsdk.message.BoardSettingsMessage;
import com.norletor.board.sbsdk.message.BoardSettingsResponseMessage;
import com.norletor.board.sbsdk.message.EmptyMessage;
import com.norletor.board.sbsdk.message.FiveDoubleMessage;
import com.norletor.board.sbsdk.message.IntStringMessage;
import com.norletor.board.sbsdk.message.MessageUtils;
import com.norletor.board.sbsdk.message.StringMessage;
import com.norletor.board.sbsdk.message.ThreeIntMessage;
import com.norletor.board.sbsdk.message.ToolMessage;
import com.norletor.board.sbsdk.message.VariableIntMessage;
import com.norletor.board.socketlib.ConnectedObjectBase;
import com.norletor.board.socketlib.ServerFinder;
import com.norletor.board.socketlib.message.RegistrationMessage;
import com.norletor.util.nativeintf.RegistrationUtils;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

public abstract class SBSDKInternalBase extends ConnectedObjectBase {

	/**
	 * This stays null until the first successful fetch or a settings-change message. Readers treat
	 * null as no boards.
	 */
	protected ArrayList m_listBoardSettings = null;
	
	protected ArrayList m_listTools = new ArrayList();

	protected boolean m_bFirstUpdateDone = false;
	
	protected boolean m_bSendXMLAnnotations = false;
	
	protected String m_strOSName;
	protected boolean m_bMac = false;
	protected boolean m_bLinux = false;

	/**
	 * This is null unless a subclass assigns it. Every event Runnable and the tool-cache methods
	 * dereference it.
	 */
	protected SBSDKEventDispatcherIntf m_SBSDKEventDispatcher = null;

	protected int m_iWindow = 0;
	
	/**
	 * The same identifier goes to both ServerFinder and connect.
	 */
	protected static final int[] SBSDKGUID =
		{ 0x71, 0xd7, 0xe7, 0x9e, 0x52, 0xbf, 0x43, 0xfd, 0x94, 0x0c, 0xa8, 0x78, 0x54, 0xae, 0x32, 0xf3 };

	/**
	 * The string is the fixed prefix plus the current epoch milliseconds, so a time of 1000 gives
	 * "SMART Board Registration Sequence: 1000".
	 */
	public static synchronized String  generateRegistrationSequenceString()
	{
		// Our message
		StringBuffer strBuf = new StringBuffer("SMART Board Registration Sequence: ");
		
		// Get the current time in milliseconds
		strBuf.append(String.valueOf(new Date().getTime()));
		return strBuf.toString();
	}

	
	/**
	 * Creates an instance of the SBSDK
	 * 
	 * @throws UnknownHostException
	 * @throws IOException
	 * @throws SocketException
	 */
	public SBSDKInternalBase()
	throws SocketException, UnknownHostException, IOException
	{
		// Get the name of the OS we are running on
		m_strOSName = System.getProperty("os.name");

		// These are exact, case-sensitive matches. Any other OS name leaves both flags false.
		m_bMac = (m_strOSName.compareTo("Mac OS X") == 0);
		m_bLinux = (m_strOSName.compareTo("Linux") == 0);

		// A port of 0 or below from RegistrationUtils, or any run on Mac or Linux, falls back to
		// searching the loopback address.
		int iPort = 0;
		
		// If not Mac OSX or Linux
		if (!m_bMac && !m_bLinux)
		{
			// Ask the registration utilities for the SMART Board port
			iPort = RegistrationUtils.getSMARTBoardPort();
		}
		
		// If we haven't found a port number, then look for the server on the local machine
		if (iPort <= 0)
		{			
			// Find the server port
			iPort = ServerFinder.FindServerPort(LOCALHOST_ADDRESS, SBSDKGUID);
			// A zero port aborts construction with an unchecked exception rather than one of the
			// declared IOExceptions.
			if (iPort == 0)
				throw new RuntimeException("SMART Board service not found!");
		}
		
		// Connect to the current server
		connect(LOCALHOST_ADDRESS, iPort, SBSDKGUID);
	}

	/*
	 * 
	 * Methods used to handle messages sent to us from the SMART Board service
	 * 
	 */

	@Override
	public void onMessageReceived(int iMessageID, DataInputStream stm) throws IOException
	{
		// Each case must read exactly the fields the service writes for that type. Types without a
		// case are not read here.
		switch (iMessageID)
		{
			// The handler reads indexes 0 to 4: x, y, z, pointer ID, contact state.
			case SBSDKProtocol.SBSDK_ON_XY:
			{
				// The data will come in the form of a variable int message
				VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(SBSDKProtocol.SBSDK_ON_XY, 5);

				// Deserialize
				msg.deserialize(stm);

				int[] iMsgData = msg.getData();
				
				dispatchSDKEvent(new ProjectedXYZEvent(iMsgData[0],iMsgData[1],iMsgData[2],iMsgData[3],iMsgData[4]));
				break;
			}
			case SBSDKProtocol.SBSDK_ON_TOOL:
			{
				ToolMessage msg = new ToolMessage();

				msg.deserialize(stm);
				
				dispatchSDKEvent(new ToolEvent(msg.getTool()));
				break;

			}
			// The handler reads pointer ID first, then button action.
			case SBSDKProtocol.SBSDK_ON_BUTTON:
			{
				
				// The data will come in the form of a variable int message
				VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(SBSDKProtocol.SBSDK_ON_BUTTON, 2);

				// Deserialize
				msg.deserialize(stm);

				int[] iMsgData = msg.getData();
				
				dispatchSDKEvent(new ButtonEvent(iMsgData[0],iMsgData[1]));
				break;
			}
			
			case SBSDKProtocol.SBSDK_ON_XY_NON_PROJ:
			{
				// The data will come in the form of a variable int message
				VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(SBSDKProtocol.SBSDK_ON_XY_NON_PROJ, 5);

				// Deserialize
				msg.deserialize(stm);

				int[] iMsgData = msg.getData();
				
				dispatchSDKEvent(new NonProjectedXYZEvent(iMsgData[0],iMsgData[1],iMsgData[2],iMsgData[3],iMsgData[4]));
				break;
			}
			case SBSDKProtocol.SBSDK_BOARD_SETTINGS_CHANGE:
			{				
				// The data will come in the form of a board settings message. It reads into a list
				// of its own, so a change that comes before any fetch is not lost.
				BoardSettingsMessage msg = new BoardSettingsMessage(SBSDKProtocol.SBSDK_BOARD_SETTINGS_CHANGE, new ArrayList());

				// Deserialize
				msg.deserialize(stm);

				// The settings list and the first-update flag are replaced later on the Swing
				// thread, when this Runnable runs, not at the time the message is read.
				dispatchSDKEvent(new BoardSettingsChangeEvent(msg.getData()));
								
				break;
			}
			case SBSDKProtocol.SBSDK_ON_XML_ANNOT:
			{				
				StringMessage msg = new StringMessage(SBSDKProtocol.SBSDK_ON_XML_ANNOT);
				msg.deserialize(stm);
				dispatchSDKEvent(new XMLAnnotEvent(msg.getData()));

				break;
			}
			case SBSDKProtocol.SBSDK_TOOL_CHANGE_XML:
			{
				IntStringMessage msg = new IntStringMessage(SBSDKProtocol.SBSDK_TOOL_CHANGE_XML, 1, "");
				msg.deserialize(stm);
				dispatchSDKEvent(new XMLToolChangeEvent(msg.getInt(), msg.getString()));

				break;
			}
			
			case SBSDKProtocol.SBSDK_DVIT_TRACKER_DATA:
			{
				// The data will come in the form of a variable int message
				VariableIntMessage.VariableIntAsyncMessage msg = new VariableIntMessage.VariableIntAsyncMessage(SBSDKProtocol.SBSDK_DVIT_TRACKER_DATA, 4);
				msg.deserialize(stm);
				int[] iMsgData = msg.getData();
				
				// The first int is passed on as the board number. The other three are narrowed to
				// short and keep only their low 16 bits, so 70000 arrives as 4464.
				dispatchSDKEvent(new DViTTrackerDataEvent(iMsgData[0],(short)iMsgData[1],(short)iMsgData[2],(short)iMsgData[3]));
				
				break;
			}
			
			case SBSDKProtocol.SBSDK_DVIT_RAW_WIDTH_HEIGHT:
			{
				// The data will come in the form of a 3 int message
				ThreeIntMessage.ThreeIntAsyncMessage msg = new ThreeIntMessage.ThreeIntAsyncMessage(SBSDKProtocol.SBSDK_DVIT_RAW_WIDTH_HEIGHT, 0, 0, 0);
				msg.deserialize(stm);
				// Field order is width, height, pointer ID.
				int iWidth = msg.getThreeIntData1();
				int iHeight = msg.getThreeIntData2();
				int iPointerID = msg.getThreeIntData3();
								
				dispatchSDKEvent(new DViTRawWidthHeight(iWidth,iHeight, iPointerID));
				
				break;
			}
			
			case SBSDKProtocol.SBSDK_DVIT_ASPECT_DELTA:
			{
				// The data will come in the form of a 5 double message
				FiveDoubleMessage.FiveDoubleAsyncMessage msg = new FiveDoubleMessage.FiveDoubleAsyncMessage(SBSDKProtocol.SBSDK_DVIT_ASPECT_DELTA, 0.0, 0.0, 0.0, 0.0, 0.0);
				msg.deserialize(stm);
				// Field order is the aspect delta, then four angle deltas.
				double dAspectDelta = msg.getDouble1();
				double dAngle1Delta = msg.getDouble2();
				double dAngle2Delta = msg.getDouble3();
				double dAngle3Delta = msg.getDouble4();
				double dAngle4Delta = msg.getDouble5();
								
				dispatchSDKEvent(new DViTAspectDelta(dAspectDelta, dAngle1Delta, dAngle2Delta, dAngle3Delta, dAngle4Delta));
				
				break;
			}
			
		}
	}

	@Override
	protected void onConnected()
	{		
		try
		{
			// Registration is sent on every connect. A send failure is only printed, and the
			// connection is kept.
			transmitMessage(new RegistrationMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDisconnected()
	{
	}

	private void dispatchSDKEvent(Runnable r)
	{
		try
		{
			// Every incoming event is queued on the Swing event thread in arrival order. Listener
			// callbacks and the tool and settings list updates all run there, not on the socket
			// thread.
			SwingUtilities.invokeLater(r);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	protected ArrayList getToolList()
	{
		return m_listTools;
	}
	
	protected ArrayList getBoardSettingsList()
	{
		return m_listBoardSettings;
	}
	
	protected void setBoardSettingsList(ArrayList al)
	{
		// This is a shallow clone, so later changes to the caller's list do not show here, but the
		// settings objects are shared. A null argument throws here.
		m_listBoardSettings = (ArrayList)al.clone();
	}

	
	/**
	 * This method will check to see if the board list has been updated, 
	 * and request the board settings if it has not.
	 */
	protected void checkForFirstUpdate()
	{
		// Check to see if we have already updated the first time
		if (m_bFirstUpdateDone)
			return;

		// The response ID that the request names and the one in the response must match.
		EmptyMessage.EmptyRequestMessage msg = new EmptyMessage.EmptyRequestMessage(SBSDKProtocol.SBSDK_BOARD_SETTINGS_UPDATE_REQUEST, SBSDKProtocol.SBSDK_BOARD_SETTINGS_UPDATE_RESPONSE);
		BoardSettingsResponseMessage response = new BoardSettingsResponseMessage(SBSDKProtocol.SBSDK_BOARD_SETTINGS_UPDATE_RESPONSE);

		try
		{
			// On a false result or an exception the flag stays false, so the next board query
			// sends the request again.
			if (MessageUtils.doRequestResponse(this, msg, response))
			{
				setBoardSettingsList(response.getData());
				// This is set only after the list is stored, so a true flag always comes with a
				// non-null list.
				m_bFirstUpdateDone = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	protected SBSDKProtocol.SBSDK_BOARD_SETTINGS findSBSDKBoardSettings(int iBoardNumber)
	{
		// Make sure we have data
		checkForFirstUpdate();
		
		// Get the current board settings
		ArrayList boardSettings = getBoardSettingsList();
		
		// If we have information
		if (boardSettings != null)
		{
			int iSize = boardSettings.size();
			
			// Look through all boards for the board number
			for (int i = 0; i < iSize; i++)
			{
				// Get the current board setting
				SBSDKProtocol.SBSDK_BOARD_SETTINGS cur = (SBSDKProtocol.SBSDK_BOARD_SETTINGS)boardSettings.get(i);
				
				// If it's a match, return the results
				if (cur.getBoardNumber() == iBoardNumber)
				{
					return cur;
				}
			}
		}

		// A fresh default object is returned when there is no list or no match, so callers never
		// get null.
		return new SBSDKProtocol.SBSDK_BOARD_SETTINGS(0, 1, SBSDKProtocol.SB_MODEL_SC7, SBSDKProtocol.SB_BOARD_STATUS.SB_BOARD_OPEN, true);
	}
	
	protected SBSDKEventDispatcherIntf getEventDispatcher()
	{
		return m_SBSDKEventDispatcher;
	}
	
	/**
	 * SMART SDK specific method to signal the SBSDK that a window has moved.
	 * 	 
	 * Parameters:
     *   intLeft - The left of the window (In local Screen Coordinates)
	 *   intBottom - The bottom of the window (In local Screen Coordinates)
     *   intWidth - The witdh of the window.
     *   intHeight - The height of the window.
     *
     * Returns:
     *   This will always return true
	 */
	protected boolean windowMoved(int intLeft, int intBottom, int intWidth, int intHeight)
	{
		if (m_bMac)
		{
			try
			{
				int iData[] = new int[5];
				iData[0] = 1;
				iData[1] = intBottom;
				// The payload order is a leading 1, then bottom, left, width, height, as attach
				// sends y before x. For example, windowMoved(50, 700, 400, 300) sends
				// {1, 700, 50, 400, 300}.
				iData[2] = intLeft;
				iData[3] = intWidth;
				iData[4] = intHeight;
				
				MessageUtils.doVariableIntData(this, SBSDKProtocol.SBSDK_MOVE_WINDOW, iData);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	* SMART SDK specific method to signal the SBSDK that the window has received focus.
	*
	* Parameters:
	*   hasFocus - Whether the window has focus
	*
	* Returns:
    *   This will always return true
	*/
	  
	protected boolean windowHasFocus(boolean hasFocus)
	{
		if (m_bMac)
		{
			// Send the focus command
			try
			{
				MessageUtils.do2IntData(this, SBSDKProtocol.SBSDK_FOCUS_WINDOW, 1, (hasFocus ? 1 : 0));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}

	public SBSDKProtocol.SBSDK_TOOL getTool(int iPointerID)
	{
		// The tool to return
		SBSDKProtocol.SBSDK_TOOL curTool = null;
		
		// Get the list of tools
		ArrayList tools = getToolList();
		
		// This locks the list's own monitor because ToolEvent removes and adds entries on the
		// Swing thread while this may run on any caller thread.
		synchronized (tools)
		{
			// Get the size of the array
			int iSize = tools.size();

			// Find the tool
			for (int i = 0; i < iSize && (curTool == null); i++)
			{
				// Tools are matched on the whole pointer ID, as ToolEvent caches them. The first
				// match stops the loop.
				SBSDKProtocol.SBSDK_TOOL temp = (SBSDKProtocol.SBSDK_TOOL)tools.get(i);
				
				// If it's the same pointer ID, then we found our tool
				if (temp.getPointerID() == iPointerID)
					curTool = temp;
			}
		}
		
		// If we didn't find the tool, return a dummy one
		if (curTool != null)
			return curTool;
		else
			return new SBSDKProtocol.SBSDK_TOOL(0, 0, 0, Color.black, Color.white);
	}
	
	public void stopToolCacheSending()
	{
		getEventDispatcher().stopToolCacheSending();
	}
	
	public void startToolCacheSending()
	{
		getEventDispatcher().startToolCacheSending();
	}

	
	/**
	* This method determines if a board is connected to the system
	* 
	* Returns:
	*    <code>boolean</code> - Returns <code>true</code> if any board is connected to the system, <code>false</code> if no boards are connected to the system
	*/

	public boolean isABoardConnected()
	{
		return (getConnectedBoardCount() > 0 ? true : false);
	}
	
	
	/**
	* This method will get the number of boards that are configured on this computer
	* 
	* Returns:
	*    <code>int</code> - The number of boards configured
	*/

	public int getBoardCount()
	{
		// Check to see if we have data
		checkForFirstUpdate();

		// Get the list
		ArrayList boardSettings= getBoardSettingsList();

		// No successful fetch yet means zero boards are reported.
		if (boardSettings == null)
			return 0;
		
		// Return the amount of board settings we have
		return boardSettings.size();
	}

	/**
	* This method will get the number of boards that are connected to this computer
	* 
	* Returns:
	*    <code>int</code> - The number of boards that are connected
	*/

	public int getConnectedBoardCount()
	{
		int iCount = 0;
		
		// Check to see if we have data
		checkForFirstUpdate();

		// Get the list
		ArrayList boardSettings= getBoardSettingsList();

		// If we have a list
		if (boardSettings != null)
		{
			// Only open boards count as connected.
			int iSize = boardSettings.size();
			
			// Loop through them
			for (int i = 0; i < iSize; i++)
			{
				// Eliminate boards that are not connected
				if (((SBSDKProtocol.SBSDK_BOARD_SETTINGS) boardSettings.get(i)).getBoardStatus() == SBSDKProtocol.SB_BOARD_STATUS.SB_BOARD_OPEN || ((SBSDKProtocol.SBSDK_BOARD_SETTINGS) boardSettings.get(i)).getBoardStatus() == SBSDKProtocol.SB_BOARD_STATUS.SB_BOARD_OPEN_PRIVATE)
					iCount++;
			}
		}
		
		// Return the amount of board connections we found
		return iCount;
	}

	/**
	* This method checks to see if a pointer ID should be projected by the computer
	* 
	* Parameters:
	*    iPointerID - The pointer ID for the tool to determine if it is projected
	*    
	* Returns:
	*    boolean - true if the board is to be projected, false if not
	*/

	public boolean isBoardProjected(int iPointerID)
	{
		// Process the data
		SBSDKProtocol.SBSDK_BOARD_SETTINGS curBoard = findSBSDKBoardSettings(getBoardNumberFromPointerID(iPointerID));
		
		return curBoard.getIsProjected();
	}
	
	/**
	* This method will return the status of a board
	* 
	* Parameters:
	*    iBoardNumber -> The board number
	* 
	* Returns:
	*    <code>int</code> - The status of the board, or 1 if the board is not found
	*/

	public int getBoardStatus(int iBoardNumber)
	{
		// Check to see if we have data
		checkForFirstUpdate();

		// Get the list
		ArrayList boardSettings= getBoardSettingsList();

		// If we have a list
		if (boardSettings != null)
		{
			int iSize = boardSettings.size();
			
			// Loop through them
			for (int i = 0; i < iSize; i++)
			{
				// If it's a match, return its status
				SBSDKProtocol.SBSDK_BOARD_SETTINGS curBoard = ((SBSDKProtocol.SBSDK_BOARD_SETTINGS) boardSettings.get(i));
				if (curBoard.getBoardNumber() == iBoardNumber)
					return curBoard.getBoardStatus();
			}
		}
		
		return SBSDKProtocol.SB_BOARD_STATUS.SB_BOARD_CLOSED;
	}

	/**
	* This method will take a pointer ID value and return the associated board number
	* 
	* Parameters:
	*    iPointerID -> The pointer ID to translate into a board number
	*    
	* Returns:
	*    <code>int</code> - The board number associated with this pointer ID
	*/

	public int getBoardNumberFromPointerID(int iPointerID)
	{
		// We only need the first byte
		return (iPointerID & 0xFF);
	}
	
	/**
	* This method will return information about the version of SMART Board that is running
	* 
	* Returns:
	*    <code>SBSoftwareVersion</code> -> The version information, or null if any errors occured
	*/

	public SBSoftwareVersion getSoftwareVersion()
	{
		// The reply carries four ints. This returns null on a false result or an exception.
		final EmptyMessage.EmptyRequestMessage msg = new EmptyMessage.EmptyRequestMessage(SBSDKProtocol.SBSDK_GET_VERSION_REQUEST, SBSDKProtocol.SBSDK_GET_VERSION_RESPONSE);

		final VariableIntMessage.VariableIntResponseMessage response = new VariableIntMessage.VariableIntResponseMessage(SBSDKProtocol.SBSDK_GET_VERSION_RESPONSE, 4);

		try
		{
			// Send message
			if (MessageUtils.doRequestResponse(this, msg, response))
				return new SBSoftwareVersion(response.getData());
			else
				return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	

	
	private class ProjectedXYZEvent implements Runnable
	{
		int m_x;
		int m_y;
		int m_z;
		int m_iPointerID;
		int m_iContactState;
		
		public ProjectedXYZEvent(int iX, int iY, int iZ, int iPointerID, int iContactState)
		{
			m_x = iX;
			m_y = iY;
			m_z = iZ;
			m_iPointerID = iPointerID;
			m_iContactState = iContactState;
		}
		
		public void run()
		{
			// Any other contact state is dropped.
			switch (m_iContactState)
			{
			case SBSDKProtocol.SBSDK_CONTACT_STATE.SB_CONTACT_DOWN:
				getEventDispatcher().fireOnXYDown(m_x, m_y, m_z, m_iPointerID);
				break;

			case SBSDKProtocol.SBSDK_CONTACT_STATE.SB_CONTACT_MOVE:
				getEventDispatcher().fireOnXYMove(m_x, m_y, m_z, m_iPointerID);
				break;

			case SBSDKProtocol.SBSDK_CONTACT_STATE.SB_CONTACT_UP:
				getEventDispatcher().fireOnXYUp(m_x, m_y, m_z, m_iPointerID);
				break;
			}
		}
	}
	
	private class NonProjectedXYZEvent implements Runnable
	{
		int m_x;
		int m_y;
		int m_z;
		int m_iPointerID;
		int m_iContactState;
		
		public NonProjectedXYZEvent(int iX, int iY, int iZ, int iPointerID, int iContactState)
		{
			m_x = iX;
			m_y = iY;
			m_z = iZ;
			m_iPointerID = iPointerID;
			m_iContactState = iContactState;
		}
		
		public void run()
		{
			switch (m_iContactState)
			{
			case SBSDKProtocol.SBSDK_CONTACT_STATE.SB_CONTACT_DOWN:
				getEventDispatcher().fireOnXYNonProjectedDown(m_x, m_y, m_z, m_iPointerID);
				break;

			case SBSDKProtocol.SBSDK_CONTACT_STATE.SB_CONTACT_MOVE:
				getEventDispatcher().fireOnXYNonProjectedMove(m_x, m_y, m_z, m_iPointerID);
				break;

			case SBSDKProtocol.SBSDK_CONTACT_STATE.SB_CONTACT_UP:
				getEventDispatcher().fireOnXYNonProjectedUp(m_x, m_y, m_z, m_iPointerID);
				break;
			}
		}
	}

	private class ToolEvent implements Runnable
	{
		SBSDKProtocol.SBSDK_TOOL m_tool = null;
		
		public ToolEvent(SBSDKProtocol.SBSDK_TOOL tool)
		{
			m_tool = tool;
		}
		public void run()
		{
			if (m_tool == null)
				return;
			
			int iPointerID = m_tool.getPointerID();
			
			// Get the list
			ArrayList alTools = getToolList();
			
			// We need to be thread safe
			synchronized (alTools)
			{
				// Any entry with the same pointer ID is removed before the add. Since this is the
				// only add, the list holds at most one tool per pointer ID, and the newest tool
				// goes to the end.
				int iSize = alTools.size();
				
				// Search through the tools
				for (int i = 0; i < iSize; i++)
				{
					// If we found it
					if (((SBSDKProtocol.SBSDK_TOOL) alTools.get(i)).getPointerID() == iPointerID)
					{
						// Remove it
						alTools.remove(i);
						break;
					}
				}
				
				alTools.add(m_tool);
			}


			// Other tool types still update the cache but fire no callback.
			switch (m_tool.getToolType())
			{
			
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_NO_TOOL:
					getEventDispatcher().fireOnNoTool(iPointerID);
					break;
	
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN:
					getEventDispatcher().fireOnPen(iPointerID);
					break;
	
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER:
					getEventDispatcher().fireOnEraser(iPointerID);
					break;
	
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_RECTANGLE:
					getEventDispatcher().fireOnRectangle(iPointerID);
					break;
	
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_LINE:
					getEventDispatcher().fireOnLine(iPointerID);
					break;
	
				case SBSDKBase.SBSDK_TOOL_TYPE.SB_CIRCLE:
					getEventDispatcher().fireOnCircle(iPointerID);
					break;
			}
		}
	}

	private class ButtonEvent implements Runnable
	{
		int m_iPointerID;
		int m_iButtonAction;

		public ButtonEvent(int iPointerID, int iButtonAction)
		{
			m_iPointerID = iPointerID;
			m_iButtonAction = iButtonAction;
		}

		public void run()
		{
			// Other button actions fire nothing.
			switch (m_iButtonAction)
			{
				case SBSDKProtocol.SBSDK_BUTTON_ACTION.SB_PRINT:
					getEventDispatcher().fireOnPrint(m_iPointerID);
					break;

				case SBSDKProtocol.SBSDK_BUTTON_ACTION.SB_NEXT:
					getEventDispatcher().fireOnNext(m_iPointerID);
					break;

				case SBSDKProtocol.SBSDK_BUTTON_ACTION.SB_PREVIOUS:
					getEventDispatcher().fireOnPrevious(m_iPointerID);
					break;

				case SBSDKProtocol.SBSDK_BUTTON_ACTION.SB_CLEAR:
					getEventDispatcher().fireOnClear(m_iPointerID);
					break;
			}
		}
	}

	private class XMLAnnotEvent implements Runnable
	{
		private String m_szXMLAnnot;
		
		public XMLAnnotEvent(String szXMLAnnot)
		{
			m_szXMLAnnot = szXMLAnnot;			
		}
		public void run()
		{
			getEventDispatcher().fireOnXMLAnnot(m_szXMLAnnot);
		}
	}
	
	
	private class BoardSettingsChangeEvent implements Runnable
	{
		/**
		 * This shadows the outer list. run hands it to setBoardSettingsList, which clones it.
		 */
		private ArrayList m_listBoardSettings;
		
		
		public BoardSettingsChangeEvent(ArrayList listBoardSettings)
		{
			m_listBoardSettings = listBoardSettings;
		}
		public void run()
		{
			// Set the data
			setBoardSettingsList(m_listBoardSettings);
			
			// Setting the flag here keeps later queries from requesting settings again.
			m_bFirstUpdateDone = true;

			getEventDispatcher().fireOnBoardSettingsChange();
		}
	}

	private class XMLToolChangeEvent implements Runnable
	{
		private int m_iBoardNumber;
		private String m_szTool;
		
		public XMLToolChangeEvent(int iBoardNumber, String szTool)
		{
			m_iBoardNumber = iBoardNumber;
			m_szTool = szTool;
		}
		public void run()
		{
			getEventDispatcher().fireOnXMLToolChange(m_iBoardNumber,m_szTool);
		}
	}
	
	public void sendXMLToolChanges(boolean bSendXMLToolChanges)
	{
		try
		{
			// The message carries 1 to enable and 0 to disable.
			MessageUtils.doIntData(this, SBSDKProtocol.SBSDK_SEND_TOOL_CHANGE_XML, (bSendXMLToolChanges ? 1 : 0));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private class DViTTrackerDataEvent implements Runnable
	{
		private int m_iBoardNumber; 
		private short m_iData1;
		private short m_iData2;
		private short m_iData3;
		
		public DViTTrackerDataEvent(int iBoardNumber, short data1, short data2, short data3)
		{
			m_iBoardNumber = iBoardNumber;
			m_iData1 = data1;
			m_iData2 = data2;
			m_iData3 = data3;
			
		}
		public void run()
		{
			getEventDispatcher().fireOnDViTTrackerData(m_iBoardNumber,m_iData1,m_iData2,m_iData3);
		}
	}
	

	private class DViTRawWidthHeight implements Runnable
	{
		private int m_iWidth;
		private int m_iHeight;
		private int m_iPointerID;
		
		
		public DViTRawWidthHeight(int iWidth, int iHeight, int iPointerID)
		{
			m_iWidth = iWidth;
			m_iHeight = iHeight;
			m_iPointerID = iPointerID;
		}
		public void run()
		{
			getEventDispatcher().fireOnDViTRawWidthHeight(m_iWidth,m_iHeight, m_iPointerID);
		}
	}
	
	private class DViTAspectDelta implements Runnable
	{
		private double m_dAspect;
		private double m_dAngle1;
		private double m_dAngle2;
		private double m_dAngle3;
		private double m_dAngle4;
		
		
		public DViTAspectDelta(double dAspect, double dAngle1, double dAngle2, double dAngle3, double dAngle4)
		{
			m_dAspect = dAspect;
			m_dAngle1 = dAngle1;
			m_dAngle2 = dAngle2;
			m_dAngle3 = dAngle3;
			m_dAngle4 = dAngle4;
		}
		public void run()
		{
			getEventDispatcher().fireOnDViTAspectDelta(m_dAspect,m_dAngle1,m_dAngle2,m_dAngle3,m_dAngle4);
		}
	}

	/**
	* SMART SDK only method to start sending DViT tracker data to the SMART® SDK
	* 
	*/
	public void DViTStartTrackerMode(int iBoardNumber)
	{
		try
		{
			// Start and stop both send the board number as a long.
			MessageUtils.doLongData(this, SBSDKProtocol.SBSDK_DVIT_START_TRACKER_MODE, iBoardNumber);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	* SMART SDK only method to stop sending DViT tracker data to the SMART® SDK
	* 
	*/
	public void DViTStopTrackerMode(int iBoardNumber)
	{
		try
		{
			MessageUtils.doLongData(this, SBSDKProtocol.SBSDK_DVIT_STOP_TRACKER_MODE, iBoardNumber);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	* SMART SDK only method to send mouse events to the OS.
	* 
	* Parameters:
	*   <code>int</code> iEnable - Whether to enable system mouse integration
	*	<code>int</code> iPointerID - The pointer ID to use to send events, or -1
	*
	*/
	public void sendMouseEvents(int iEnable, int iPointerID)
	{
		try
		{
			int iPointerValue = iPointerID;
			
			// -1 is passed through unchanged. Any other ID is reduced to its low byte, so 0x1203
			// is sent as 3 and a pointer ID of 255 stays 255.
			if (iPointerID != -1)
				iPointerValue = getBoardNumberFromPointerID(iPointerID);
			
			// On Mac the window slot is sent as a fixed 1. Elsewhere the message goes out only
			// when m_iWindow is non-zero, and this class never changes it from 0.
			if (m_bMac)
			{
				MessageUtils.do3IntData(this, SBSDKProtocol.SBSDK_SEND_MOUSE_EVENTS, 1, iEnable, iPointerValue);
			}
			else if (m_iWindow != 0)
			{
				MessageUtils.do3IntData(this, SBSDKProtocol.SBSDK_SEND_MOUSE_EVENTS, m_iWindow, iEnable, iPointerValue);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
