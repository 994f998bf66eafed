package com.wh.authsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.wh.authsdk.sharep.AuthSP;
import com.wh.authsdk.stubs.AuthServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AuthCertificationDialogTest {

    private Activity activity;
    private AuthCertificationDialog dialog;
    /**
     * Stays null until the listener fires, which tells "never called" apart from false.
     */
    private Boolean adultGiven;
    private View commit;

    @Before
    public void showDialog() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthSP.getInstance().init(activity);
        dialog = new AuthCertificationDialog(activity).setOnAuthCertificationListener(isAdult -> adultGiven = isAdult);
        dialog.show();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "确认提交", View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains 确认提交 is used as the submit button.
        commit = found.get(0);
    }

    @After
    public void dismissDialogs() {
        // Also closes dialogs left open when an assertion failed partway through a test.
        DialogManager.getInstance().dismissAllDialog();
    }

    @Test
    public void adultIdClosesEverySdkDialog() throws Exception {
        HttpServer server = AuthServer.start(0);
        try {
            AuthSP.getInstance().putRequestHost("http://localhost:" + server.getAddress().getPort());
            // A second SDK dialog, shown to check that success closes it as well.
            AuthAddictionDialog notice = new AuthAddictionDialog(activity, null);
            notice.show();

            submit("张三", "11010119900307123X");
            waitFor(() -> adultGiven != null);

            assertEquals(Boolean.TRUE, adultGiven);
            assertFalse(dialog.isShowing());
            assertFalse(notice.isShowing());
            assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyNameSendsNothingAndNoServerKeepsTheDialogOpen() throws Exception {
        // A name of only spaces must be rejected before any request is sent.
        submit("  ", "11010119900307123X");
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        assertTrue("a request would have disabled the button", commit.isEnabled());

        int closedPort;
        // Opening and at once closing a ServerSocket gives a port that was free and now has no
        // listener, so the connection is refused quickly.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AuthSP.getInstance().putRequestHost("http://localhost:" + closedPort);
        submit("张三", "11010119900307123X");
        // The button turns disabled as soon as the request starts.
        assertFalse(commit.isEnabled());
        // The button comes back once the failure callback has run on the main looper.
        waitFor(commit::isEnabled);

        // This is the text of RequestBase's IOException path.
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A failed request never calls the listener.
        assertNull(adultGiven);
    }

    private void submit(String name, String idCard) {
        List<EditText> fields = new ArrayList<>();
        collectEditTexts(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(idCard);
        commit.performClick();
    }

    /**
     * Walks the view tree depth first, so the fields come in layout order.
     */
    private static void collectEditTexts(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The request answers on a background thread and posts to the paused main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before each check so callbacks already posted run first. 500 rounds of 20 ms give
        // about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
