/*
 * Keeps DialogManager's list in step with what is on screen: show registers the dialog after it
 * appears, and dismiss removes it before closing it. This lets DialogManager.dismissAllDialog
 * close every SDK dialog still open.
 */
package com.wh.authsdk.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's dialogs: DialogManager tracks each one while it is showing.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        DialogManager.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }
}
