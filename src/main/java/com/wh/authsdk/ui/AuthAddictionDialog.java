/*
 * Shows a blocking anti-addiction notice built entirely in code: a rounded white card with a
 * title, a scrollable message and one exit button. The constructor configures the window, then
 * getDialog assembles the view tree, taking the message from getDialogContent. Tapping the button
 * notifies the optional listener and then dismisses the dialog; back press and outside touches are
 * disabled, so within this class the button is the only path to dismissal.
 */
package com.wh.authsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wh.authsdk.utils.DisplayUtils;
import com.wh.authsdk.utils.DrawableUtil;

/**
 * 防沉迷弹窗
 */
public class AuthAddictionDialog extends BaseDialog {

    private final Context mContext;
    /**
     * Optional; set after construction through setOnAuthAddictionExitListener and read only when
     * the button is tapped.
     */
    private IAuthAddictionListener mListener;
    /**
     * Caller-supplied message; null or empty falls back to the built-in text in getDialogContent.
     */
    private String mContent;


    public AuthAddictionDialog(Context context, String tips) {
        super(context);
        mContext = context;
        mContent = tips;
        // Window features must be requested before setContentView, which is why this runs first;
        // the transparent background lets the card's rounded corners show instead of the default
        // window frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(getDialog());
    }


    private View getDialog() {
        // All sizes are given in dp and converted to pixels here; 286 dp becomes the fixed width
        // of the content column inside the scroll view.
        int root_width = DisplayUtils.getIns().dip2px(mContext, 286);
        int corner = DisplayUtils.getIns().dip2px(mContext, 12);
        int cornerBtn = DisplayUtils.getIns().dip2px(mContext, 36);
        int portraitBtnBottomMargin = DisplayUtils.getIns().dip2px(mContext, 18);
        int portraitMargin = DisplayUtils.getIns().dip2px(mContext, 20);
        int rootPadding = DisplayUtils.getIns().dip2px(mContext, 25);
        int btnPadding = DisplayUtils.getIns().dip2px(mContext, 12);

        LinearLayout mContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams mContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackground(DrawableUtil.getRoundRectDrawable(Color.WHITE, corner));
        mContainer.setLayoutParams(mContainerParams);
        mContainer.removeAllViews();

        // Title
        TextView tvTitle = ViewFactory.createTextView(mContext, "温馨提示", -13421773, Gravity.CENTER, true, 16.0F);
        mContainer.addView(tvTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addView with a width and height makes the LinearLayout parent generate
        // LinearLayout.LayoutParams, so this cast holds; the margin is set on that object and
        // reapplied.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        titleParams.topMargin = portraitMargin;
        tvTitle.setLayoutParams(titleParams);

        // ScrollView
        ScrollView scrollView = new ScrollView(mContext);
        mContainer.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // contentContainer
        LinearLayout mContentContainer = new LinearLayout(mContext);
        // The message and the button share this fixed-width column inside the ScrollView, so a
        // long message scrolls rather than overflowing the card, and the button scrolls with it.
        LinearLayout.LayoutParams contentContainerParams = new LinearLayout.LayoutParams(root_width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mContentContainer.setPadding(rootPadding, 0, rootPadding, 0);
        mContentContainer.setLayoutParams(contentContainerParams);
        scrollView.addView(mContentContainer, contentContainerParams);

        // Content Tips
        TextView tvContent = ViewFactory.createTextView(mContext, getDialogContent(), -13421773, -1, false, 14.0F);
        mContentContainer.addView(tvContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        tipsParams.topMargin = portraitMargin;
        tvContent.setLayoutParams(tipsParams);


        // Button
        TextView tvBottom = ViewFactory.createTextView(mContext, "退出", Color.WHITE, Gravity.CENTER, false, 14.0F);
        tvBottom.setPadding(0, btnPadding, 0, btnPadding);
        tvBottom.setBackground(DrawableUtil.getRoundRectDrawable(-12134766, cornerBtn));
        mContentContainer.addView(tvBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) tvBottom.getLayoutParams();
        bottomParams.topMargin = portraitMargin;
        // The button is the column's last child, so its bottom margin is the gap above the card's
        // lower edge.
        bottomParams.bottomMargin = portraitBtnBottomMargin;
        tvBottom.setLayoutParams(bottomParams);

        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing; with no
                // listener the tap only dismisses.
                if (mListener != null) {
                    mListener.onActionExit();
                }
                dismiss();
            }
        });

        return mContainer;
    }

    private String getDialogContent() {
        // TextUtils.isEmpty treats null and empty alike, so either one yields the fallback, whose
        // explicit line breaks fix where it wraps.
        if (!TextUtils.isEmpty(mContent)) {
            return mContent;
        }
        return "根据未成年人防沉迷保护法，您今日不\n允许进行登陆，您可在周五，周六，周\n日及节假日20:00-21:00进行游戏。";
    }


    /**
     * Callback for the exit button, invoked once per tap just before the dialog dismisses itself.
     */
    public interface IAuthAddictionListener {

        void onActionExit();
    }

    /**
     * Returns this so the setter can be chained onto the constructor; a second call replaces the
     * earlier listener.
     */
    public AuthAddictionDialog setOnAuthAddictionExitListener(IAuthAddictionListener listener) {
        this.mListener = listener;
        return this;
    }
}
