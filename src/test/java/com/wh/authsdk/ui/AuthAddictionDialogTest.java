/*
 * Shows AuthAddictionDialog with a null second argument on a Robolectric activity. It checks three
 * things: the built-in anti-addiction notice appears exactly once, the back key leaves the dialog
 * open, and the 退出 button runs the exit listener and then dismisses the dialog.
 */
package com.wh.authsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AuthAddictionDialogTest {

    @Test
    public void showsBuiltInNoticeAndExitCallsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] exited = {false};
        AuthAddictionDialog dialog = new AuthAddictionDialog(activity, null)
                .setOnAuthAddictionExitListener(() -> exited[0] = true);
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        ArrayList<View> notice = new ArrayList<>();
        // findViewsWithText matches views whose text contains the phrase, ignoring case, so the
        // notice only has to include it.
        root.findViewsWithText(notice, "根据未成年人防沉迷保护法", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, notice.size());

        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        ArrayList<View> exit = new ArrayList<>();
        root.findViewsWithText(exit, "退出", View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains 退出 is taken as the exit button.
        exit.get(0).performClick();
        assertTrue(exited[0]);
        assertFalse(dialog.isShowing());
    }
}
