/*
 * Stand-in for the native RegistrationUtils library, a part of the board's own software that is
 * not in this project. It holds the four native methods that
 * com.norletor.util.nativeintf.RegistrationUtils declares:
 *   isBoardConnected           - BOARD_STUB_ATTACHED is set and not 0
 *   getSMARTBoardServicePort   - BOARD_STUB_SERVICE_PORT, 0 when unset
 *   getCamfirePCServicePort    - BOARD_STUB_CAMERA_PORT, 0 when unset
 *   getWindowHandleByNameNative - the X11 window of $DISPLAY whose name is the title, else 0
 * Built by the Maven build into target/libRegistrationUtils.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <X11/Xlib.h>

static int readSetting(const char *szName)
{
    const char *szValue = getenv(szName);
    return szValue != NULL ? atoi(szValue) : 0;
}

/* A window may close while it is searched; its errors are passed over. */
static int ignoreError(Display *display, XErrorEvent *event)
{
    return 0;
}

static Window findWindowByName(Display *display, Window window, const char *szTitle)
{
    Window found = 0;
    char *szName = NULL;
    if (XFetchName(display, window, &szName) && szName != NULL)
    {
        if (strcmp(szName, szTitle) == 0)
            found = window;
        XFree(szName);
    }
    Window root, parent, *children = NULL;
    unsigned int nChildren = 0;
    if (found == 0 && XQueryTree(display, window, &root, &parent, &children, &nChildren))
    {
        for (unsigned int i = 0; i < nChildren && found == 0; i++)
            found = findWindowByName(display, children[i], szTitle);
    }
    if (children != NULL)
        XFree(children);
    return found;
}

/* The title was just set through AWT's own X connection; Toolkit.sync() sends it on first. */
static void syncToolkit(JNIEnv *env)
{
    jclass toolkitClass = (*env)->FindClass(env, "java/awt/Toolkit");
    jmethodID getDefaultToolkit = (*env)->GetStaticMethodID(env, toolkitClass, "getDefaultToolkit", "()Ljava/awt/Toolkit;");
    jobject toolkit = (*env)->CallStaticObjectMethod(env, toolkitClass, getDefaultToolkit);
    (*env)->CallVoidMethod(env, toolkit, (*env)->GetMethodID(env, toolkitClass, "sync", "()V"));
}

JNIEXPORT jboolean JNICALL Java_com_norletor_util_nativeintf_RegistrationUtils_isBoardConnected(JNIEnv *env, jclass cls)
{
    return readSetting("BOARD_STUB_ATTACHED") != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_norletor_util_nativeintf_RegistrationUtils_getSMARTBoardServicePort(JNIEnv *env, jclass cls)
{
    return readSetting("BOARD_STUB_SERVICE_PORT");
}

JNIEXPORT jint JNICALL Java_com_norletor_util_nativeintf_RegistrationUtils_getCamfirePCServicePort(JNIEnv *env, jclass cls)
{
    return readSetting("BOARD_STUB_CAMERA_PORT");
}

JNIEXPORT jint JNICALL Java_com_norletor_util_nativeintf_RegistrationUtils_getWindowHandleByNameNative(JNIEnv *env, jclass cls, jstring title)
{
    Display *display = XOpenDisplay(NULL);
    if (display == NULL)
        return 0;
    syncToolkit(env);
    const char *szTitle = (*env)->GetStringUTFChars(env, title, NULL);
    XErrorHandler previousHandler = XSetErrorHandler(ignoreError);
    Window found = findWindowByName(display, DefaultRootWindow(display), szTitle);
    XSync(display, False);
    XSetErrorHandler(previousHandler);
    (*env)->ReleaseStringUTFChars(env, title, szTitle);
    XCloseDisplay(display);
    return (jint) found;
}
