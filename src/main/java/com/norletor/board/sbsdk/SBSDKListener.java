/*
 * Declares the callbacks that an implementer receives for board input: contact down, move and up
 * on projected and non-projected surfaces, tool and button changes, XML annotations and tool
 * changes, board settings changes, and DViT tracker, raw size and aspect data.
 */
package com.norletor.board.sbsdk;

/**
 * This interface is used to receive data from the SMART® Board.
 * 
 */

public interface SBSDKListener {

	/**
	 * The low byte of the pointer ID is the board number, as getBoardNumberFromPointerID masks it;
	 * for example, pointer ID 0x0102 gives board 2.
	 */
	public void onXYDown(int x, int y, int z, int iPointerID);
	
	public void onXYMove(int x, int y, int z, int iPointerID);

	public void onXYUp(int x, int y, int z, int iPointerID);
	
	public void onXYNonProjectedDown(int x, int y, int z, int iPointerID);
	
	public void onXYNonProjectedMove(int x, int y, int z, int iPointerID);

	public void onXYNonProjectedUp(int x, int y, int z, int iPointerID);
	
	/**
	 * Each tool callback carries only the pointer ID. getTool returns the cached tool for that ID,
	 * or a default tool when none is cached.
	 */
	public void onNoTool(int iPointerID);

	public void onPen(int iPointerID);

	public void onEraser(int iPointerID);

	public void onRectangle(int iPointerID);
	
	public void onLine(int iPointerID);
	
	public void onCircle(int iPointerID);
	
	public void onPrint(int iPointerID);
	
	public void onNext(int iPointerID);

	public void onPrevious(int iPointerID);
	
	public void onClear(int iPointerID);
	
	public void onXMLAnnot(String szXMLAnnot);
	
	public void onBoardSettingsChange();
	
	public void onXMLToolChange(int iBoardNumber, String szTool);

	public void onDViTTrackerData(int iBoardNumber, short iData1, short iData2, short iData3);
	
	public void onDViTRawWidthHeight(int iPointerID, int iWidth, int iHeight);

	public void onDViTAspectDelta(double dAspect, double dAngle1, double dAngle2, double dAngle3, double dAngle4);
	
}
