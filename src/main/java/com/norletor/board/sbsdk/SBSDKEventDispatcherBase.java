/*
 * Broadcasts board events to a list of registered objects and keeps two kinds of per-pointer
 * state. Each tool-selection broadcast first records a tool code in an int array indexed by
 * pointer ID, and fireToolCacheEvent later replays the stored tool for every pointer to one
 * listener. Projected move and up events are not broadcast. They go to the handler held in a
 * ContactInformation record found by pointer ID, and an up event then deletes that record. Each
 * list is locked on itself while it is walked or changed.
 */
package com.norletor.board.sbsdk;

import java.util.ArrayList;

public abstract class SBSDKEventDispatcherBase implements SBSDKEventDispatcherIntf
{
  /**
   * Holds ContactInformation records, at most one per pointer ID, because findContactInformation
   * appends only when its scan finds no match.
   */
  private ArrayList m_contactTracker;
  /**
   * Only stored and read through setSendToolCache and shouldSendToolCache; nothing in this class
   * checks it before replaying the cache.
   */
  private boolean m_sendToolCache;
  /**
   * Indexed by pointer ID, each slot holds a tool code. The two initial slots hold 0 until
   * written, and only slots added by growth start at -1.
   */
  protected int[] m_toolCache;
  /**
   * Every broadcast casts each entry to RegisteredObjectIntf, so any other type in the list throws
   * ClassCastException during a broadcast.
   */
  private ArrayList m_registeredObjects;

  public SBSDKEventDispatcherBase()
  {
    m_contactTracker = new ArrayList();
    m_sendToolCache = true;
    m_toolCache = new int[2];
    m_registeredObjects = new ArrayList();
  }

  protected ArrayList getContactTrackerList()
  {
    return m_contactTracker;
  }

  protected void setSendToolCache(boolean b)
  {
    m_sendToolCache = b;
  }

  protected boolean shouldSendToolCache()
  {
    return m_sendToolCache;
  }

  /**
   * Resizes the tool cache if the pointerID doesn't exist in the cache.
   * All newly created entries are then set to -1.
   * Stores the tool in the pointerID element of the cache.
   * @param pointerID value of the pointer down event to store
   * @param tool      value of the tool chosen by the user
   */
    protected void addToToolCache(int pointerID, int tool)
    {
        // Grows only when pointerID is past the end, and to exactly pointerID+1 slots. Example:
        // with length 2 and pointerID 5, the new array has 6 slots, slots 0 and 1 are copied,
        // slots 2 to 4 stay -1, and slot 5 gets the tool. A negative pointerID skips growth and
        // throws ArrayIndexOutOfBoundsException at the store.
        if (m_toolCache.length <= pointerID)
        {
            int[] newArray = new int[pointerID+1];
            // The fill must run before the copy; filling afterwards would overwrite the copied
            // entries with -1.
            initToolCacheArray(newArray);
            System.arraycopy(m_toolCache, 0, newArray, 0,m_toolCache.length);
            m_toolCache = newArray;
        }
        m_toolCache[pointerID]=tool;
    }

    /**
     * Returns the live field, so callers see later writes, but a later growth swaps in a new array
     * that an old reference will not see.
     */
    protected int[] getToolCache()
    {
        return m_toolCache;
    }

    protected void initToolCacheArray(int [] arr)
    {
        // Sets every slot of the passed array in place, whatever its length; an empty array is
        // left unchanged.
        for (int i=0; i < arr.length; i++)
        {
            arr[i] = -1;
        }
    }

    /**
     * Stopping and starting only flip the flag; the cache contents are kept either way.
     */
    public void stopToolCacheSending()
    {
        setSendToolCache(false);
    }

    public void startToolCacheSending()
    {
        setSendToolCache(true);
    }

    protected ArrayList getRegisteredObjects()
    {
        return m_registeredObjects;
    }

    /**
     * Fires on*() events for all tools that are stored in the tool cache.
     * @param sbl The client that will have all on<tool>() methods called upon.
     */

      protected void fireToolCacheEvent(SBSDKListener sbl)
    {
        // Each index is replayed as a pointer ID. No tool and -1 fall to default and fire nothing.
        int [] toolCache = getToolCache();
        // Walks every slot, set or not, so the listener gets at most one call per pointer ID, in
        // rising pointer order.
        for (int i=0; i < toolCache.length; i++)
        {
          switch (toolCache[i])
          {
              case SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN:
                      sbl.onPen(i);
                      break;
              case SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER:
                      sbl.onEraser(i);
                      break;
              case SBSDKBase.SBSDK_TOOL_TYPE.SB_RECTANGLE:
                      sbl.onRectangle(i);
                      break;
              case SBSDKBase.SBSDK_TOOL_TYPE.SB_LINE:
                      sbl.onLine(i);
                      break;
              case SBSDKBase.SBSDK_TOOL_TYPE.SB_CIRCLE:
                      sbl.onCircle(i);
                      break;
              default:
                  break;
          }
      }
    }


    /* Dispatcher code */
    public void fireOnXYMove(int x, int y, int z, int pointerID)
    {
        // findContactInformation never returns null. For an unknown pointer it creates a record
        // with no handler, so nothing fires, and that record stays in the list until an up event
        // arrives for the same ID.
        ProjectedContactEventHandlerIntf evtHd = findContactInformation(pointerID).getContactEventHandler();
        if (evtHd!=null)
        {
            evtHd.onContactMove(x, y, z, pointerID);
        }
    }

    public void fireOnXYUp(int x, int y, int z, int pointerID)
    {

        // This lookup can also create a record, which the delete below removes again, so an up
        // event for an unknown pointer leaves the list unchanged.
        ProjectedContactEventHandlerIntf evtHd = findContactInformation(pointerID).getContactEventHandler();
        if (evtHd!=null)
        {
            evtHd.onContactUp(x, y, z, pointerID);
        }
        // Runs whether or not a handler existed, and only after onContactUp has returned.
        deleteContact(pointerID);
    }

    public void fireOnXYNonProjectedDown(int x, int y, int z, int pointerID)
    {
        ArrayList registeredObjects = getRegisteredObjects();

        // Listener callbacks run while this lock is held. The size is read once, so a callback on
        // the same thread that adds or removes registered objects can make the loop skip an entry
        // or throw IndexOutOfBoundsException.
        synchronized(registeredObjects)
        {
            for (int i=0, end_i=registeredObjects.size(); i < end_i; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onXYNonProjectedDown(x, y, z, pointerID);
            }
        }
    }


    public void fireOnXYNonProjectedMove(int x, int y, int z, int pointerID)
    {
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, end_i=registeredObjects.size(); i < end_i; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onXYNonProjectedMove(x, y, z, pointerID);
            }
        }
    }

    public void fireOnXYNonProjectedUp(int x, int y, int z, int pointerID)
    {
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, end_i=registeredObjects.size(); i < end_i; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onXYNonProjectedUp(x, y, z, pointerID);
            }
        }
    }



    public void fireOnNoTool(int pointerID)
    {
        // The cache is updated before the broadcast. No tool is stored, but fireToolCacheEvent
        // replays nothing for it.
        addToToolCache(pointerID,SBSDKBase.SBSDK_TOOL_TYPE.SB_NO_TOOL);
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onNoTool(pointerID);
            }
        }
    }


    public void fireOnPen(int pointerID)
    {
        // The codes these fire methods store must stay in step with the switch in
        // fireToolCacheEvent.
        addToToolCache(pointerID,SBSDKBase.SBSDK_TOOL_TYPE.SB_PEN);
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onPen(pointerID);
            }
        }
    }

    public void fireOnEraser(int pointerID)
    {
        addToToolCache(pointerID,SBSDKBase.SBSDK_TOOL_TYPE.SB_ERASER);
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onEraser(pointerID);
            }
        }
    }

    public void fireOnRectangle(int pointerID)
    {
        addToToolCache(pointerID,SBSDKBase.SBSDK_TOOL_TYPE.SB_RECTANGLE);
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onRectangle(pointerID);
            }
        }
    }

    public void fireOnLine(int pointerID)
    {
        addToToolCache(pointerID, SBSDKBase.SBSDK_TOOL_TYPE.SB_LINE);
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onLine(pointerID);
            }
        }
    }

    public void fireOnCircle(int pointerID)
    {
        addToToolCache(pointerID, SBSDKBase.SBSDK_TOOL_TYPE.SB_CIRCLE);
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onCircle(pointerID);
            }
        }
    }

    /**
     * Print, next, previous and clear are only broadcast; unlike the tool methods, they leave the
     * tool cache untouched.
     */
    public void fireOnPrint(int pointerID)
    {
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onPrint(pointerID);
            }
        }
    }

    public void fireOnNext(int pointerID)
    {
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onNext(pointerID);
            }
        }
    }

    public void fireOnPrevious(int pointerID)
    {
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onPrevious(pointerID);
            }
        }
    }

    public void fireOnClear(int pointerID)
    {
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onClear(pointerID);
            }
        }
    }

    /**
     * The string goes to each listener unchanged, including null.
     */
    public void fireOnXMLAnnot(String xml)
    {
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onXMLAnnot(xml);
            }
        }
    }

    /**
     * Broadcasts without touching the tool cache, even though it reports a tool change.
     */
    public void fireOnXMLToolChange(int boardNumber, String toolXML)
    {
                ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onXMLToolChange(boardNumber, toolXML);
            }
        }
    }

    public void fireOnDViTTrackerData(int boardNumber, short data1, short data2, short data3)
    {
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onDViTTrackerData(boardNumber, data1, data2, data3);
            }
        }
    }

    public void fireOnDViTRawWidthHeight(int rawWidth, int rawHeight, int pointerID)
    {
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            // The listener gets pointerID first, then width and height, an order that differs from
            // this method's own parameter order.
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onDViTRawWidthHeight(pointerID, rawWidth, rawHeight);
            }
        }
    }

    /**
     * All five values are forwarded unchanged to each registered listener.
     */
    public void fireOnDViTAspectDelta(double aspect, double angle1, double angle2, double angle3, double angle4)
    {
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onDViTAspectDelta(aspect, angle1, angle2, angle3, angle4);
            }
        }
    }

    public void fireOnBoardSettingsChange()
    {
        ArrayList registeredObjects = getRegisteredObjects();

        synchronized(registeredObjects)
        {
            for (int i=0, END=registeredObjects.size(); i < END; i++)
            {
                ((RegisteredObjectIntf) registeredObjects.get(i)).getSBSDKListener().onBoardSettingsChange();
            }
        }
    }

  /**
   * Does a linear search under the list lock and appends a new record when none matches, so it
   * always returns a record. Because the lock covers both the search and the add, two threads
   * asking for the same new ID cannot add two records.
   */
  protected ContactInformation findContactInformation(int nPointerID)
  {
    ContactInformation ci = null;
    ArrayList contactTrackerList = getContactTrackerList();

    synchronized(contactTrackerList)
    {
      // The ci==null test ends the scan at the first match.
      for (int i=0, END=contactTrackerList.size(); i < END && ci==null; i++)
      {
        ContactInformation ciTmp = (ContactInformation) contactTrackerList.get(i);
        if (ciTmp.getPointerID()==nPointerID)
        {
          // found
          ci = ciTmp;
        }
      }
      if (ci==null)
      {
        // create new contact information for this pointer ID
        ci = new ContactInformation(nPointerID);
        contactTrackerList.add(ci);
      }
    }
    return ci;
  }

  /**
   * Removes at most the first record with this ID and does nothing when none exists.
   */
  private void deleteContact(int nPointerID)
  {
    ArrayList contactTrackerList = getContactTrackerList();
    synchronized(contactTrackerList)
    {
      // delete contact from tracker arraylist
      for (int i=0, END=contactTrackerList.size(),
          bFound = 0; i < END && bFound==0; i++)
      {
        ContactInformation ci = (ContactInformation)
        contactTrackerList.get(i);
        if (ci.getPointerID() == nPointerID)
        {
          // Removal shifts later elements left. The bFound flag ends the loop at once, so the
          // shifted indices are never read.
          contactTrackerList.remove(i);
          bFound = 1;
        }
      }
    }
  }

  /**
   * Pairs a pointer ID with an optional handler. The handler starts null and changes only through
   * setContactEventHandler, which nothing in this class calls.
   */
  protected class ContactInformation
  {
    private int m_iPointerID;
    private ProjectedContactEventHandlerIntf m_contactEventHandler=null;
    public ContactInformation(int iPointerID)
    {
      m_iPointerID = iPointerID;
    }
    public int getPointerID() { return m_iPointerID; }
    public ProjectedContactEventHandlerIntf getContactEventHandler() { return m_contactEventHandler; }
    public void setContactEventHandler(ProjectedContactEventHandlerIntf eventHandler) { m_contactEventHandler =eventHandler; }

  }

  /**
   * Only onContactMove and onContactUp are called by this class; onContactDown is never called
   * here.
   */
  protected interface ProjectedContactEventHandlerIntf
  {
    public void onContactDown(int x, int y, int z, int pointerID);
    public void onContactMove(int x, int y, int z, int pointerID);
    public void onContactUp(int x, int y, int z, int pointerID);
  }

  /**
   * getSBSDKListener is called afresh for every broadcast, so a null result throws
   * NullPointerException partway through the loop and the remaining objects are not notified.
   */
  protected interface RegisteredObjectIntf
  {
    public SBSDKListener getSBSDKListener();
  }

}
