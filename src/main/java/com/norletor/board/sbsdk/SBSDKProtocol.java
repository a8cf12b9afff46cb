/*
 * Defines integer codes for messages, board models, board status and button actions, a bit mask of
 * settings changes, and value classes for tool state, orientation points and board settings.
 * SBSDK_BOARD_SETTINGS is the main wire record: serialize and deserialize walk the same fields in
 * the same order over Java data streams. Each settings object owns a fixed array of orientation
 * point records, and the height and width written just before those points decide how many of them
 * are on the wire. The stream carries no field tags, so any reader must follow that exact
 * sequence.
 */
package com.norletor.board.sbsdk;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SBSDKProtocol {

	//General constants
	public final static int SBSDK_MESSAGE_BASE_ID					= 5;

	/**
	 * Each request code is paired with a response code one higher, as in 6 and 7 or 16 and 17.
	 */
	public final static int SBSDK_GET_VERSION_REQUEST				= 6;
	public final static int SBSDK_GET_VERSION_RESPONSE				= 7;

	public final static int SBSDK_FLUSH_REQUEST						= 8;
	public final static int SBSDK_FLUSH_RESPONSE					= 9;
	public final static int SBSDK_ON_XY								= 10;
	public final static int SBSDK_ON_TOOL							= 11;
	public final static int SBSDK_ON_BUTTON							= 12;
	public final static int SBSDK_ON_XY_NON_PROJ					= 13;
	public final static int SBSDK_REGISTER_PROJECTED_WINDOW			= 14;
	public final static int SBSDK_BOARD_SETTINGS_CHANGE				= 15;
	public final static int SBSDK_BOARD_SETTINGS_UPDATE_REQUEST		= 16;
	public final static int SBSDK_BOARD_SETTINGS_UPDATE_RESPONSE	= 17;
	public final static int SBSDK_REGISTER_WINDOW_BY_NAME_REQUEST	= 18;
	public final static int SBSDK_REGISTER_WINDOW_BY_NAME_RESPONSE	= 19;
	public final static int SBSDK_ON_XML_ANNOT						= 20;
	public final static int SBSDK_SEND_MOUSE_EVENTS					= 21;
	//	Tool change	request/update
	public final static int SBSDK_TOOL_CHANGE_XML					= 25;
	public final static int SBSDK_SEND_TOOL_CHANGE_XML				= 27;

    // DViT board specific requests/responses
	public final static int SBSDK_DVIT_START_TRACKER_MODE			= 55; // Start Tracker mode
	public final static int SBSDK_DVIT_STOP_TRACKER_MODE			= 56; // Stop Tracking mode
	public final static int SBSDK_DVIT_TRACKER_DATA					= 57; // Board pixel raw tracker data
	public final static int SBSDK_DVIT_RAW_WIDTH_HEIGHT				= 58; // Raw width/height
	public final static int SBSDK_DVIT_ASPECT_DELTA					= 59; // Aspect ratio delta (inverse)
	public final static int SBSDK_DVIT_FW_FLASH						= 60; // Start FW flash 
	public final static int SBSDK_DVIT_FW_FLASH_COMPLETED_PERCENTAGE= 61; // Flash completed percentage
	public final static int SBSDK_DVIT_FW_FLASH_RESULT				= 62; // Flash result (pass/fail)

	public final static int SBSDK_DVIT_PXL_REQUEST					= 63; // Pixel Request
	public final static int SBSDK_DVIT_VIEW_DATA					= 64; // View Data

	public final static int SBSDK_DVIT_START_FLASH_WIZARD			= 65; // Start flashing opcode
	public final static int SBSDK_DVIT_STOP_FLASH_WIZARD			= 66; // Finish flashing opcode


	public final static int SBSDK_MOVE_WINDOW						= 189;
	public final static int SBSDK_FOCUS_WINDOW						= 190;



	// Enum of board models
	public final static int SB_MODEL_SC4							= 128;
	public final static int SB_MODEL_SC5							= 129;
	public final static int SB_MODEL_SC6							= 130;
	public final static int SB_MODEL_SC4_PLASMA						= 131;
	public final static int SB_MODEL_SC7							= 133;
	public final static int SB_MODEL_CRANE							= 134;
	public final static int SB_MODEL_SYMPODIUM						= 135;
	public final static int SB_MODEL_ROOM_CONTROL					= 136;
	public final static int SB_MODEL_XPORT30						= 137;
	public final static int SB_MODEL_WONDERBAR						= 138;
	public final static int SB_MODEL_XBOW							= 139;
									  
	// Change mask values			  
	public final static int SB_SETTINGS_STATUS						= 0x01;
	public final static int SB_SETTINGS_PROJECTED					= 0x02;
	public final static int SB_SETTINGS_ORIENT_PTS					= 0x04;
	public final static int SB_SETTINGS_DISPLAY_RECT				= 0x08;
	public final static int SB_SETTINGS_DISPLAY_NAME				= 0x10;
	public final static int SB_SETTINGS_PEN_TRAY_STRIP_RECT			= 0x20;
	public final static int SB_SETTINGS_DISPLAY_STRIP_RECT			= 0x40;
	public final static int SB_SETTINGS_CUSTOM_STRIP_RECT			= 0x80;
	public final static int SB_SETTINGS_NON_PROJ_ORIENT				= 0x100;

	/**
	 * Fixed capacity of the orientation point array in every settings object; serialize and
	 * deserialize never go past it, whatever height times width says.
	 */
	public final static int MAX_ORIENT_PTS							= 20;
	public final static int MAX_DISPLAY_NAME						= 32;

	public static class SBSDK_BUTTON_ACTION {
		public final static int SB_PRINT							= 1;
		public final static int SB_NEXT								= 2;
		public final static int SB_PREVIOUS							= 3;
		public final static int SB_CLEAR							= 4;
		public final static int SB_RIGHT_MOUSE						= 5;
		public final static int SB_MIDDLE_MOUSE						= 6;
		public final static int SB_FLOAT_MOUSE						= 7;
		public final static int SB_KEYBOARD							= 8;
	}

	public static class SB_BOARD_STATUS {
		public final static int SB_BOARD_OPEN						= 0;
		public final static int SB_BOARD_CLOSED						= 1;
		public final static int SB_BOARD_DEVICE_IN_USE				= 2;
		public final static int SB_BOARD_DEVICE_NOT_FOUND			= 3;
		public final static int SB_BOARD_DEVICE_NOT_PRESENT			= 4;
		public final static int SB_BOARD_NO_DATA					= 5;
		public final static int SB_BOARD_ANALYZING_DATA				= 6;
		public final static int SB_BOARD_NOT_RESPONDING				= 7;
		public final static int SB_BOARD_DISABLED					= 8;
		public final static int SB_BOARD_USB_UNPLUGGED				= 9;
		public final static int SB_BOARD_ERROR						= 10;
		public final static int SB_BOARD_CALIBRATION_NEEDED			= 11;
		public final static int SB_BOARD_OPEN_PRIVATE				= 12; // Private API
	}

	
	//
	// SBSDK_ON_XY
	//
	public static class SBSDK_CONTACT_STATE
	{
		public final static int SB_CONTACT_NONE = 0;
		public final static int SB_CONTACT_DOWN	= 1;
		public final static int SB_CONTACT_MOVE	= 2;
		public final static int SB_CONTACT_UP = 3;
	}

	//
	// SBSDK_ON_TOOL
	//
	static public class SBSDK_TOOL 
	{		
		/**
		 * All five fields are set only by the constructor and have getters but no setters, so a
		 * tool object keeps its values after creation.
		 */
		private int m_iPointerID;
		private int m_iToolType;
		private int m_iStrokeWidth;
		private Color m_cStroke;
		private Color m_cFill;

		public SBSDK_TOOL(int iPointerID, int iToolType,int iStrokeWidth, Color cStroke, Color cFill)
		{
			m_iPointerID = iPointerID;
			m_iToolType = iToolType;
			m_iStrokeWidth = iStrokeWidth;
			// The Color references are stored as passed, so a null stroke or fill is handed back
			// unchanged by the getters.
			m_cStroke = cStroke;		
			m_cFill = cFill;
		}

		public int getPointerID() 
		{
			return m_iPointerID;
		}

		public int getToolType() 
		{
			return m_iToolType;
		}

		public int getToolWidth() 
		{
			return m_iStrokeWidth;
		}

		/**
		 * Returns the stroke colour; the fill colour has its own getter below.
		 */
		public Color getToolColor() 
		{
			return m_cStroke;
		}

		public Color getToolFillColor() 
		{
			return m_cFill;
		}
	}

	/**
	 * Four ints, written big-endian by DataOutputStream, so each point takes 16 bytes on the wire;
	 * deserialize reads them back in the same order lX, lY, lRX, lRY.
	 */
	static public class SBSDK_ORIENT_PTS
	{
		private int  lX;
		private int  lY;
		private int  lRX;
		private int  lRY;

		public void serialize(DataOutputStream dos) throws IOException
		{
			dos.writeInt(lX);
			dos.writeInt(lY);
			dos.writeInt(lRX);
			dos.writeInt(lRY);
		}

		/**
		 * Overwrites the fields one by one, so if the stream ends midway, readInt throws
		 * EOFException after the earlier fields of this point have already changed.
		 */
		public void deserialize(DataInputStream dis) throws IOException
		{
			lX = dis.readInt();
			lY = dis.readInt();
			lRX = dis.readInt();
			lRY = dis.readInt();
		}

	}

	//
	// Board settings structure
	//
	static public class SBSDK_BOARD_SETTINGS
	{
		/**
		 * Written and read as a full 4-byte int, unlike the model and projected flag, which take
		 * one byte each.
		 */
		private		int						m_uFlags;
		private		int						m_iBoardNumber;
		/**
		 * Read back with readUnsignedByte, giving 0 to 255, so a model such as 133 written as byte
		 * 0x85 returns as 133 rather than -123.
		 */
		private		int						m_iSCModel;
		private 	int                  	m_iBoardStatus;
		/**
		 * Encoded as one byte, 1 for true and 0 for false; on reading, any nonzero byte counts as
		 * true.
		 */
		private		boolean                	m_bIsProjected;
		private		int						m_iOrientPtsHeight;
		private		int						m_iOrientPtsWidth;
		/**
		 * Both constructors fill every one of the MAX_ORIENT_PTS slots with a non-null record, so
		 * deserialize can fill entries in place without allocating.
		 */
		private		SBSDK_ORIENT_PTS[]		m_arrayOrientPts;
		private		int						m_iDisplayTop;
		private		int						m_iDisplayLeft;
		private		int						m_iDisplayBottom;
		private		int						m_iDisplayRight;
		/**
		 * Starts as an empty string so serialize can write it even before any deserialize has run.
		 */
		private		String 					m_sDisplayName = "";
		private		int						m_iPenTrayStripTop;
		private		int						m_iPenTrayStripLeft;
		private		int						m_iPenTrayStripBottom;
		private		int						m_iPenTrayStripRight;
		private		int                 	m_iPenTrayStripButtonCount;
		private		int						m_iDisplayStripTop;
		private		int						m_iDisplayStripLeft;
		private		int						m_iDisplayStripBottom;
		private		int						m_iDisplayStripRight;
		private		int                 	m_iDisplayStripButtonCount;
		private		int						m_iCustomStripTop;
		private		int						m_iCustomStripLeft;
		private		int						m_iCustomStripBottom;
		private		int						m_iCustomStripRight;
		private		int						m_iNonProjTop;
		private		int						m_iNonProjLeft;
		private		int						m_iNonProjHeight;
		private		int						m_iNonProjWidth;

		/**
		 * The orientation, display and strip fields stay 0, and the name stays empty, until
		 * deserialize fills them.
		 */
		public SBSDK_BOARD_SETTINGS(		
								int 	uFlags,
								int 	iBoardNumber, 
								int 	iSCModel,
								int 	iBoardStatus,
								boolean	bIsProjected
			)
		{
			m_uFlags = uFlags;
			m_iBoardNumber = iBoardNumber;
			m_iSCModel = iSCModel;
			m_iBoardStatus = iBoardStatus;
			m_bIsProjected = bIsProjected;
			
			//create orientation pts
			m_arrayOrientPts  = new SBSDK_ORIENT_PTS[MAX_ORIENT_PTS];
			// Each slot gets its own record, because deserialize writes into the existing entries
			// instead of replacing them.
			for( int i = 0; i < MAX_ORIENT_PTS; i++)
			{
				m_arrayOrientPts[i] = new SBSDK_ORIENT_PTS();
			}
		}
		
		/**
		 * Leaves flags, board number, model and status at 0 and the projected flag false, which
		 * suits an object whose values will all come from deserialize.
		 */
		public SBSDK_BOARD_SETTINGS() {
			//create orientation pts
			m_arrayOrientPts  = new SBSDK_ORIENT_PTS[MAX_ORIENT_PTS];
			for( int i = 0; i < MAX_ORIENT_PTS; i++)
			{
				m_arrayOrientPts[i] = new SBSDK_ORIENT_PTS();
			}
		}
		
		public int getBoardStatus()
		{
			return m_iBoardStatus;
		}

		public boolean getIsProjected()
		{
			return m_bIsProjected;
		}

		public int getBoardNumber()
		{
			return m_iBoardNumber;
		}

		public void serialize(DataOutputStream dos) throws IOException
		{
			// Field order and byte widths here must match deserialize exactly, since the only
			// length on the wire is the one writeUTF puts before the display name.
			dos.writeInt(m_uFlags);
			dos.writeInt(m_iBoardNumber);
			// writeByte keeps only the low 8 bits, so a model code must lie in 0 to 255 to read
			// back unchanged.
			dos.writeByte(m_iSCModel);
			dos.writeInt(m_iBoardStatus);
			dos.writeByte(m_bIsProjected?1:0);
			
			dos.writeInt(m_iOrientPtsHeight);
			dos.writeInt(m_iOrientPtsWidth);

			// The point count is height times width: 4 by 5 gives 20 and writes all 20 points, 5
			// by 5 gives 25 but still writes only 20, and a zero or negative product writes none.
			int ipointslength = m_iOrientPtsHeight * m_iOrientPtsWidth;

			for(int i = 0; (i < ipointslength) && (i < MAX_ORIENT_PTS); i++)
			{
					m_arrayOrientPts[i].serialize(dos);
			}
			
			dos.writeInt(m_iDisplayTop);
			dos.writeInt(m_iDisplayLeft);
			dos.writeInt(m_iDisplayBottom);
			dos.writeInt(m_iDisplayRight);
			// writeUTF puts a 2-byte length before the name's modified UTF-8 bytes and throws
			// UTFDataFormatException if those bytes exceed 65535.
			dos.writeUTF(m_sDisplayName);

			dos.writeInt(m_iPenTrayStripTop);
			dos.writeInt(m_iPenTrayStripLeft);
			dos.writeInt(m_iPenTrayStripBottom);
			dos.writeInt(m_iPenTrayStripRight);
			dos.writeInt(m_iPenTrayStripButtonCount);

			dos.writeInt(m_iDisplayStripTop);
			dos.writeInt(m_iDisplayStripLeft);
			dos.writeInt(m_iDisplayStripBottom);
			dos.writeInt(m_iDisplayStripRight);
			dos.writeInt(m_iDisplayStripButtonCount);

			dos.writeInt(m_iCustomStripTop);
			dos.writeInt(m_iCustomStripLeft);
			dos.writeInt(m_iCustomStripBottom);
			dos.writeInt(m_iCustomStripRight);

			dos.writeInt(m_iNonProjTop);
			dos.writeInt(m_iNonProjLeft);
			dos.writeInt(m_iNonProjHeight);
			dos.writeInt(m_iNonProjWidth);
		}

		public void deserialize(DataInputStream dis) throws IOException
		{
			// Overwrites every scalar field, while orientation entries past the count read below
			// keep whatever values they held before.
			m_uFlags = dis.readInt();
			m_iBoardNumber = dis.readInt();
			m_iSCModel = dis.readUnsignedByte(); // Java doesn't have unsigned byte, use readUnsignedByte
			m_iBoardStatus = dis.readInt();
			m_bIsProjected = dis.readUnsignedByte()!=0;

			m_iOrientPtsHeight = dis.readInt();
			m_iOrientPtsWidth = dis.readInt();

			// This count must equal the one the writer used, or every field after the points is
			// read from the wrong offset.
			int ipointslength = m_iOrientPtsHeight * m_iOrientPtsWidth;

			for(int i = 0; (i < ipointslength) && (i < MAX_ORIENT_PTS); i++)
			{
				m_arrayOrientPts[i].deserialize(dis);
			}

			m_iDisplayTop = dis.readInt();
			m_iDisplayLeft = dis.readInt();
			m_iDisplayBottom = dis.readInt();
			m_iDisplayRight = dis.readInt();
			// readUTF first reads the 2-byte length written by writeUTF, then that many bytes of
			// modified UTF-8.
			m_sDisplayName = dis.readUTF();

			m_iPenTrayStripTop = dis.readInt();
			m_iPenTrayStripLeft = dis.readInt();
			m_iPenTrayStripBottom = dis.readInt();
			m_iPenTrayStripRight = dis.readInt();
			m_iPenTrayStripButtonCount = dis.readInt();

			m_iDisplayStripTop = dis.readInt();
			m_iDisplayStripLeft = dis.readInt();
			m_iDisplayStripBottom = dis.readInt();
			m_iDisplayStripRight = dis.readInt();
			m_iDisplayStripButtonCount = dis.readInt();

			m_iCustomStripTop = dis.readInt();
			m_iCustomStripLeft = dis.readInt();
			m_iCustomStripBottom = dis.readInt();
			m_iCustomStripRight = dis.readInt();

			m_iNonProjTop = dis.readInt();
			m_iNonProjLeft = dis.readInt();
			m_iNonProjHeight = dis.readInt();
			m_iNonProjWidth = dis.readInt();
		}
	}

}
