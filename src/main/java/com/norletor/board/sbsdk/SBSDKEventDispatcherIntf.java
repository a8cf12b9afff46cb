package com.norletor.board.sbsdk;

/**
 * This is the contract for broadcasting board events to registered objects. In
 * SBSDKEventDispatcherBase, the tool methods also record a code per pointer ID in a cache.
 * stopToolCacheSending and startToolCacheSending only toggle a flag there. The DViT methods name
 * their parameters differently here than in SBSDKEventDispatcherBase, for example minVal, x, y, z
 * versus c, a, b, d. Java binds arguments by position only, so implementers and callers must go by
 * order, not by name. The same holds for fireOnDViTRawWidthHeight, whose names left, top, bottom
 * map to rawWidth, rawHeight, c there. fireOnXYDown has no implementation in the base class and
 * must come from the concrete dispatcher.
 */
public interface SBSDKEventDispatcherIntf
{
  /**
   * Fire a onXYDown event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYDown(int x, int y, int id, int pointerID);

  /**
   * Fire a onXYMove event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYMove(int x, int y, int id, int pointerID);

  /**
   * Fire a onXYUp event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYUp(int x, int y, int id, int pointerID);

  /**
   * Fire a onXYNonProjectedDown event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYNonProjectedDown(int x, int y, int id, int pointerID);

  /**
   * Fire a onXYNonProjectedMove event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYNonProjectedMove(int x, int y, int id, int pointerID);

  /**
   * Fire a onXYNonProjectedUp event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYNonProjectedUp(int x, int y, int id, int pointerID);

  /**
   * Fire a onNoTool event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnNoTool(int pointerID);

  /**
   * Fire a onPen event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnPen(int pointerID);

  /**
   * Fire a onEraser event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnEraser(int pointerID);

  /**
   * Fire a onRectangle event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnRectangle(int pointerID);

  /**
   * Fire a onLine event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnLine(int pointerID);

  /**
   * Fire a onCircle event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnCircle(int pointerID);

  /**
   * Fire a onPrint event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnPrint(int pointerID);

  /**
   * Fire a onNext event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnNext(int pointerID);

  /**
   * Fire a onPrevious event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnPrevious(int pointerID);

  /**
   * Fire a onClear event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnClear(int pointerID);

  /**
   * Fire a onXMLAnnot event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXMLAnnot(String xml);

  /**
   * Fire a onBoardSettingsChange event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnBoardSettingsChange();

  /**
   * Prevents a tool cache from being autonomously sent.
   */
  public void stopToolCacheSending();

  /**
   * Starts the tool cache to be sent again. Note that this method
   * should only be used together with stopToolCacheSending().
   */
  public void startToolCacheSending();

    /**
     * Fires XML tool change events to all registered objects.
     *
     * @param pointerID the ID of the tool contact.
     * @param toolXML the XML representing a tool setting.
     */
    public void fireOnXMLToolChange(int pointerID, String toolXML);

    /**
     * Fires data values to Board objects
     */
    public void fireOnDViTTrackerData(int minVal, short x, short y, short z);

    /**
     * Fires data values to Board objects
     */
    public void fireOnDViTAspectDelta(double wasX, double wasY, double isX, double isY, double residual);

    /**
     * Fires data values to Board objects
     */
    public void fireOnDViTRawWidthHeight(int left, int top, int bottom);

}
