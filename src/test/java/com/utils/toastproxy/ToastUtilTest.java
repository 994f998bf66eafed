package com.utils.toastproxy;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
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

    @Test
    public void hookedServiceDropsToastsWithBlockedWords() throws Exception {
        Class<?> service = Class.forName("android.app.INotificationManager");
        List<Object> enqueued = new ArrayList<>();
        Object recorder = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> enqueued.add(args[2])); // records the text, answers true
        Field sService = Toast.class.getDeclaredField("sService");
        sService.setAccessible(true);
        sService.set(null, recorder);

        ToastUtil.hookToast(RuntimeEnvironment.getApplication());

        // What Toast.show() does on an SDK 35 device.
        Object hooked = sService.get(null);
        Method enqueueTextToast = null;
        for (Method method : service.getMethods()) {
            if (method.getName().equals("enqueueTextToast")) {
                enqueueTextToast = method;
            }
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(false, enqueueTextToast.invoke(hooked, pkg, new Binder(), "Get it on ApKmOdY", Toast.LENGTH_SHORT, false, 0, null));
        assertEquals(true, enqueueTextToast.invoke(hooked, pkg, new Binder(), "Level complete", Toast.LENGTH_SHORT, false, 0, null));
        assertEquals(List.of("Level complete"), enqueued);
    }
}
