/*
 * Holds, in one lazily created instance, the dialogs that BaseDialog registered on show and has
 * not yet removed on dismiss. dismissAllDialog closes all of them, which empties the list through
 * those same dismiss calls.
 */
package com.wh.authsdk.ui;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that knows the SDK's dialogs that are showing.
 */
public class DialogManager {

    /**
     * volatile together with the second null check inside the lock keeps two threads from creating
     * two instances and keeps any thread from seeing one half built.
     */
    private volatile static DialogManager mIns;
    private final List<Dialog> mDialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        if (mIns == null) {
            synchronized (DialogManager.class) {
                if (mIns == null) {
                    mIns = new DialogManager();
                }
            }
        }
        return mIns;
    }

    void addDialog(Dialog dialog) {
        // Showing the same dialog twice lists it once, so a single dismiss removes it entirely.
        if (!mDialogs.contains(dialog)) {
            mDialogs.add(dialog);
        }
    }

    void removeDialog(Dialog dialog) {
        // Removing a dialog that is not listed does nothing.
        mDialogs.remove(dialog);
    }

    /**
     * Dismisses every dialog that is showing. Each one leaves the list as it is dismissed
     * (BaseDialog.dismiss), so the loop walks a copy.
     */
    public void dismissAllDialog() {
        for (Dialog dialog : new ArrayList<>(mDialogs)) {
            dialog.dismiss();
        }
    }
}
