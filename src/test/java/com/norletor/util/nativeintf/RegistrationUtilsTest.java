/*
 * Checks that RegistrationUtils answers each availability, board, service and port query from the
 * native library, then checks that the library can find a shown Swing window by its title.
 */
package com.norletor.util.nativeintf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletor.board.sbsdk.BoardTestSupport;

import javax.swing.JFrame;

import org.junit.Test;

/** The calls answer from the native stand-in and its settings (set in the build). */
public class RegistrationUtilsTest
{
    @Test
    public void answersFromTheNativeLibrary() throws Exception
    {
        assertTrue(RegistrationUtils.isAvailable());
        assertTrue(RegistrationUtils.isBoardAttached());
        assertEquals(35123, RegistrationUtils.getCamfirePCPort());
        assertTrue(RegistrationUtils.isCamfirePCServiceRunning());
        assertEquals(0, RegistrationUtils.getSMARTBoardPort());
        assertFalse(RegistrationUtils.isBoardServiceRunning());

        // The title is changed after the frame is shown, so the lookup below passes only if the
        // window is found by its current title.
        JFrame frame = BoardTestSupport.showFrame("Window found by its title");
        frame.setTitle("Window found by its new title");
        assertTrue(RegistrationUtils.getWindowHandleByName("Window found by its new title") > 0);
        // A title that matches no window gives a handle of 0, not an exception.
        assertEquals(0, RegistrationUtils.getWindowHandleByName("No window has this title"));
        frame.dispose();
    }
}
