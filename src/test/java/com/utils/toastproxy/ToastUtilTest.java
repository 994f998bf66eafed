/*
 * Checks under Robolectric how ToastUtil.hookToast wraps Toast's notification service. A recording
 * proxy of android.app.INotificationManager is planted in Toast's static sService field, hookToast
 * runs, and the value now in that field is called directly with the arguments Toast would pass.
 * Text toasts containing a blocked word must be refused with false and never reach the recorder.
 * Other text toasts, calls with no arguments and custom-view toasts must pass through unchanged.
 * Each call that gets through leaves one entry in enqueued.
 */
package com.utils.toastproxy;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    /**
     * Loaded by name because INotificationManager is a hidden platform interface that the compile
     * classpath does not offer.
     */
    private final Class<?> service;
    /**
     * Holds what reached the recorder: the third argument of each call, i.e. the text for
     * enqueueTextToast or the object from Toast's mTN field for enqueueToast, or the method name
     * when a call has no arguments.
     */
    private final List<Object> enqueued = new ArrayList<>();
    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    public ToastUtilTest() throws Exception {
        service = Class.forName("android.app.INotificationManager");
    }

    /** Puts a recording service into Toast, hooks it and answers the hooked service. */
    private Object hookRecorder() throws Exception {
        Object recorder = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> enqueued.add(args == null ? method.getName() : args[2])); // answers true
        Field sService = Toast.class.getDeclaredField("sService");
        sService.setAccessible(true);
        // The null target is used because sService is static. Planting the recorder first gives
        // hookToast a service to wrap.
        sService.set(null, recorder);
        ToastUtil.hookToast(RuntimeEnvironment.getApplication());
        // Read back after hookToast, so the tests call whatever hookToast put into the field in
        // place of Toast.show().
        return sService.get(null);
    }

    /**
     * Matches by name only, so the first method with that name wins. It throws an AssertionError
     * naming the method when this platform's interface lacks it.
     */
    private Method method(String name) {
        for (Method method : service.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void hookedServiceDropsToastsWithBlockedWords() throws Exception {
        Object hooked = hookRecorder();

        // What Toast.show() does on an SDK 35 device.
        Method enqueueTextToast = method("enqueueTextToast");
        // The recorder would answer true, so false shows the hook refused the call itself.
        assertEquals(false, enqueueTextToast.invoke(hooked, pkg, new Binder(), "Get it on ApKmOdY", Toast.LENGTH_SHORT, false, 0, null));
        assertEquals(true, enqueueTextToast.invoke(hooked, pkg, new Binder(), "Level complete", Toast.LENGTH_SHORT, false, 0, null));
        // Only the allowed text was recorded, so the refused call never reached the wrapped
        // service.
        assertEquals(List.of("Level complete"), enqueued);
    }

    @Test
    public void hookedServiceForwardsCallsWithoutArgumentsAndCustomViewToasts() throws Exception {
        Object hooked = hookRecorder();
        // With no arguments the recorder logs the method name and its true answer comes back
        // through the hook.
        assertEquals(true, method("areChannelsBypassingDnd").invoke(hooked));

        // A toast whose custom view is no LinearLayout, as Toast.show() hands it on.
        Toast toast = new Toast(RuntimeEnvironment.getApplication());
        // Reflection reaches the object in the toast's private mTN field and sets its mNextView to
        // a FrameLayout. That object is what enqueueToast receives as its third argument.
        Field mTN = Toast.class.getDeclaredField("mTN");
        mTN.setAccessible(true);
        Object tn = mTN.get(toast);
        Field mNextView = tn.getClass().getDeclaredField("mNextView");
        mNextView.setAccessible(true);
        mNextView.set(tn, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(true, method("enqueueToast").invoke(hooked, pkg, new Binder(), tn, Toast.LENGTH_SHORT, false, 0));
        // Both calls were recorded in order, so neither was filtered.
        assertEquals(List.of("areChannelsBypassingDnd", tn), enqueued);
    }
}
