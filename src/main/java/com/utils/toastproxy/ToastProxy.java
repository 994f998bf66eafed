package com.utils.toastproxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ToastProxy implements InvocationHandler {
    private static final String TAG = "Inject";
    private Object mProxyObject;
    private String[] keys={"apkmody","APKMODY",".com",".COM","apkwaward","APKWAWARD","technifiser",
            "an1","getmodsapk","AN1","MODYOLO","GETMODSAPK","AN1.COM","Jojoy",".store",
            "androeed","andr\u043ee\u0435d.cn",".cn","\u866b\u866b","ccplay","playmods","\u8840\u7687","\u5929\u542f","example_name", "\u8f6c\u8f7d","\u7834\u89e3","\u65e0\u90aa", "\u65e0\u5fe7","q\u7fa4","\u4ea4\u6d41\u7fa4","\u52a0\u7fa4","sample_user","\u767e\u5206\u7f51","7723",
    "sosomod","\u7231\u543e","25game","\u846b\u82a6","huluxia","\u82a5\u5b50","\u9b54\u73a9",".andr\u043ee\u0435d.",".androeed.",".andro\u0435ed.",".andro\u0435\u0435d.",".androe\u0435d.",".\u0430ndr\u043e\u0435\u0435d.",".\u0430n","\u0435d.","5play.ru","5mod.ru","an1.",
    "androidp1","platinmods","pmt","apkmody","androidyolo","\uff2d\uff2f\uff24\uff39\uff2f\uff2c\uff2f","modyolo",
    "blackmod","thedroidmod","techbigs","giyuutmk","gamehayvl","moddroid",
    "liteapks","LITESAPKS","AndroidRepublic.org","Jojoy.io","ModCombo","apkmodel","gamedva","SampleModder",
            "APKAWARD", "PD\u0410LIF\u0415", "PDALIFE","modded by","m\u043edd\u0435d by","mod by","modified by",".club","\u866b\u866b"
    };
    private Context mContext;

    public ToastProxy(Context context, Object obj) {
        mContext = context;
        mProxyObject = obj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ToastLog("invoke: method == " + method.getName());
        ToastLog(" invoke args " + (args == null ? 0 : args.length));
        ToastLog(" invoke args " + Arrays.toString(args));


        if (method.getName().equals("enqueueToast")|| method.getName().contains("enqueueToast")) {
            if (args != null && args.length > 0) {
                //mToast的类型在不同版本的Android源码中也不相同，所以只能遍历判断
                try {
                    int indexofToast = 0;
                    for (int i = 0; i < args.length; i++) {
                        Object argsitem = args[i];
                        ToastLog("arg = " + argsitem);
                        ToastLog("arg.getClass().getName() = " + argsitem.getClass().getName());
                        ToastLog("arg.getClass().getName().contains(\"Toast\") = " + argsitem.getClass().getName().contains("Toast"));
                        if (argsitem.getClass().getName().contains("Toast")) {
                            ToastLog("index of Toast Object is " + i);
                            indexofToast = i;
                            break;
                        }
                    }
                    ToastLog("index = " + indexofToast);
                    Object TN = args[indexofToast];
                    Field mNextViewField = TN.getClass().getDeclaredField("mNextView");
                    mNextViewField.setAccessible(true);
                    //从 mNextView 布局中获取TextView
                    Object nextView = mNextViewField.get(args[indexofToast]);
                    if (nextView instanceof LinearLayout && ((LinearLayout) nextView).getChildAt(0) instanceof TextView) {
                        LinearLayout linearLayout = (LinearLayout) nextView;
                        TextView textView = (TextView) linearLayout.getChildAt(0);
                        String msgOfToast = textView.getText().toString();
                        ToastLog("msgOfToast = " + msgOfToast);
                        for (String key : keys) {
                            if (msgOfToast.toLowerCase().contains(key.toLowerCase())) {
                                ToastLog("enqueueToast\u627e\u5230\u9700\u8981\u8fc7\u6ee4\u7684\u5b57\u7b26\u4e32 " + msgOfToast);
                                return method.getReturnType() == boolean.class ? false : null;
                            }
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }else if (args != null) {
            for (Object arg : args) {
                if (arg == null) {
                    continue;
                }

                ToastLog("fuck" + arg.getClass().getName()+ ", "+arg.toString());

                if (arg.getClass().getName().contains("java.lang.String")) {
                    if(!(mContext.getPackageName().equals(arg.toString()))){
                        ToastLog("obj2 = " + arg.toString());
                        for (String key : keys) {
                            if (arg.toString().toLowerCase().contains(key.toLowerCase())) {
                                ToastLog("enqueueTextToast\u627e\u5230\u9700\u8981\u8fc7\u6ee4\u7684\u5b57\u7b26\u4e32 " + arg.toString());
                                return method.getReturnType() == boolean.class ? false : null;
                            }
                        }

                    }

                }
            }
        }

        try {
            return method.invoke(mProxyObject, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
    private void ToastLog(String msg){
        if (isApkInDebug(mContext)){
            Log.d(TAG, msg);
        }
    }
    public boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
