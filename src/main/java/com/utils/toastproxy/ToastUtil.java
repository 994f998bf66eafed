package com.utils.toastproxy;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

public class ToastUtil {
    public static void hookToast(Context context) {
        //for android 9.0 Build.VERSION_CODES.P
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            HiddenApiBypass.addHiddenApiExemptions("");
        }

        Toast mToast = new Toast(context);
        try {
            Class mtoastClass = mToast.getClass();
            Method getService = mtoastClass.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object sService = getService.invoke(mToast);

            //动态代理
            ToastProxy toastProxy=new ToastProxy(context,sService);
            //代理对象
            Object proxyToast= Proxy.newProxyInstance(mtoastClass.getClassLoader(),sService.getClass().getInterfaces(),
                    toastProxy);

            //获取字段sService
            Field sServiceField=mtoastClass.getDeclaredField("sService");

            //赋予字段sService访问权限
            sServiceField.setAccessible(true);
            //修改字段sService的值
            sServiceField.set(mToast,proxyToast);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
