/*
 * Wraps a native library that the static initializer tries to load once, and exposes board,
 * service-port and window queries. Each query falls back to a default when loading failed. Port
 * lookups call native code while the cached value is -1 and store what comes back in static
 * fields. A port of 0 is read as the service not running. Board attachment and window-handle
 * lookups pass straight to native code when the library is loaded.
 */
package com.norletor.util.nativeintf;

public class RegistrationUtils
{
    private static boolean m_bAvailable = false;
    private static int camfirePortCache = -1;
    private static int boardServicePortCache = -1;

    static
    {
        try {
            // If loading fails, the error is printed and m_bAvailable stays false. The class still
            // initializes, and the guarded wrappers return defaults instead of calling native
            // code.
            System.loadLibrary("RegistrationUtils");
            m_bAvailable = true;
        }
        catch(UnsatisfiedLinkError p_exc)
        {
            p_exc.printStackTrace();
        }
    }

    /************************************************************************/
    /************************************************************************/
    /* isAvailable()
    ** Determine is the Registration Utils Lib is available.  If it
    ** is not then the environment is not a valid SMART Board
    ** enviroment.*/
    public static boolean isAvailable()
    {
        return m_bAvailable;
    }

    /************************************************************************/
    /************************************************************************/
    /* Is board attached
    ** Callable from the JVM to check if a board is attached to the Computer */
    public static boolean isBoardAttached()
    {
        boolean bIsBoardAttached = false;
        // Without the library this reports false.
        if(isAvailable())
        {
            bIsBoardAttached = isBoardConnected();
        }
        return bIsBoardAttached;
    }
    public static native boolean isBoardConnected();


    /************************************************************************/
    /************************************************************************/
    /* Camfire Port*/
    public static native int getCamfirePCServicePort();
    private static void setCamfirePCServicePort(int iPort)
    {
        camfirePortCache = iPort;
    }
    public static int getCamfirePCPort()
    {
        int iPort = camfirePortCache;
        // -1 marks the cache as unset. A native result of -1 leaves it unset, so the next call
        // queries again. Without the library the -1 default is returned.
        if(isAvailable() && (camfirePortCache == -1))
        {
            iPort = getCamfirePCServicePort();
            setCamfirePCServicePort(iPort);
        }
        return iPort;
    }
    public static boolean isCamfirePCServiceRunning()
    {
        boolean bIsCameraServiceRunning = true;
        // Only a port of exactly 0 counts as not running; any other value, including -1, reports
        // running.
        if(getCamfirePCPort() == 0)
        {
            bIsCameraServiceRunning = false;
        }
        return bIsCameraServiceRunning;
    }

  /************************************************************************/
  /************************************************************************/
  /* SMART Board Port*/
  public static native int getSMARTBoardServicePort();
  private static void setBoardServicePort(int iPort)
  {
    boardServicePortCache = iPort;
  }
  public static int getSMARTBoardPort()
    {
    int iPort = boardServicePortCache;
        // Uses the same -1 caching as the camfire port, kept in its own field.
        if(isAvailable() && (boardServicePortCache == -1))
        {
          iPort = getSMARTBoardServicePort();
          setBoardServicePort(iPort);
        }
        return iPort;
    }
    public static boolean isBoardServiceRunning()
    {
        boolean bIsBoardServiceRunning = true;
        if(getSMARTBoardPort() == 0)
        {
          bIsBoardServiceRunning = false;
        }
        return bIsBoardServiceRunning;
    }

    public static int getWindowHandleByName(String windowName) {
        int windowHandle = -1;

        // Returns -1 when the library is not loaded; otherwise it returns whatever the native
        // lookup gives.
        if(isAvailable()) {
            windowHandle = getWindowHandleByNameNative(windowName);
        }

        return windowHandle;
    }

    public static native int getWindowHandleByNameNative(String windowName);
}
