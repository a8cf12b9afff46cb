package com.norletor.board.sbsdk;

/**
 * This is the contract for broadcasting board events to registered objects. In
 * SBSDKEventDispatcherBase, the tool methods also record a code per pointer ID in a cache.
 * stopToolCacheSending and startToolCacheSending only toggle a flag there. fireOnXYDown has no
 * implementation in the base class and must come from the concrete dispatcher.
 */
public interface SBSDKEventDispatcherIntf
{
  /**
   * Fire a onXYDown event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYDown(int x, int y, int z, int pointerID);

  /**
   * Fire a onXYMove event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYMove(int x, int y, int z, int pointerID);

  /**
   * Fire a onXYUp event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYUp(int x, int y, int z, int pointerID);

  /**
   * Fire a onXYNonProjectedDown event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYNonProjectedDown(int x, int y, int z, int pointerID);

  /**
   * Fire a onXYNonProjectedMove event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYNonProjectedMove(int x, int y, int z, int pointerID);

  /**
   * Fire a onXYNonProjectedUp event to objects of the passed in class to
   * notify them of SMARTBoard activity.
   */
  public void fireOnXYNonProjectedUp(int x, int y, int z, int pointerID);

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
     * @param boardNumber the number of the board whose tool changed.
     * @param toolXML the XML representing a tool setting.
     */
    public void fireOnXMLToolChange(int boardNumber, String toolXML);

    /**
     * Fires data values to Board objects
     */
    public void fireOnDViTTrackerData(int boardNumber, short data1, short data2, short data3);

    /**
     * Fires data values to Board objects
     */
    public void fireOnDViTAspectDelta(double aspect, double angle1, double angle2, double angle3, double angle4);

    /**
     * Fires data values to Board objects
     */
    public void fireOnDViTRawWidthHeight(int rawWidth, int rawHeight, int pointerID);

}
