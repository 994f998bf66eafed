/*
 * Collects a real name and an 18-character ID number in a non-cancelable dialog built in code and
 * submits them for real-name verification. The constructor builds the view tree with getDialog and
 * only then calls initListener, which needs tvCommit already assigned. A tap on the commit button
 * validates the trimmed inputs locally, then commit sends a RequestAuthSubmit; its callback
 * re-enables the button and, on verified success, closes this and the dialogs held by
 * DialogManager before reporting the adult flag to the listener. Margins and the scroll area's
 * size switch between landscape and portrait values while the layout is built.
 */
package com.wh.authsdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wh.authsdk.bean.AuthInfoBean;
import com.wh.authsdk.network.RequestAuthSubmit;
import com.wh.authsdk.network.RequestBase;
import com.wh.authsdk.utils.DisplayUtils;
import com.wh.authsdk.utils.DrawableUtil;
import com.wh.authsdk.utils.ToastUtil;

/**
 * 实名认证弹窗
 */
public class AuthCertificationDialog extends BaseDialog {

    private final Context mContext;
    private IAuthCertificationListener mListener;
    /**
     * etName, etCard and tvCommit are assigned inside getDialog and read later by the click
     * handler and request callback, so they stay null until the constructor has built the layout.
     */
    private EditText etName;
    private EditText etCard;
    private TextView tvCommit;


    public AuthCertificationDialog(Context context) {
        super(context);
        mContext = context;
        // The window feature has to be requested before setContentView; the transparent background
        // exposes the card's rounded corners.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(getDialog());
        // Must follow setContentView(getDialog()), because it attaches the click handler to
        // tvCommit, which getDialog creates.
        initListener();
    }


    private View getDialog() {
        int corner_layout = DisplayUtils.getIns().dip2px(mContext, 12);
        int corner_input = DisplayUtils.getIns().dip2px(mContext, 4);
        int cornerBtn = DisplayUtils.getIns().dip2px(mContext, 36);
        int inputMargin = DisplayUtils.getIns().dip2px(mContext, 10);
        int btnPadding = DisplayUtils.getIns().dip2px(mContext, 12);

        int horizontalRootPadding = DisplayUtils.getIns().dip2px(mContext, 25);
        // Landscape uses 15 dp spacing instead of 20 dp to fit the shorter screen height; each
        // margin below picks between the two with isLandScape.
        int landScapeMargin = DisplayUtils.getIns().dip2px(mContext, 15);
        int portraitBtnBottomMargin = DisplayUtils.getIns().dip2px(mContext, 18);
        int portraitMargin = DisplayUtils.getIns().dip2px(mContext, 20);

        // Root
        LinearLayout mContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams mContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackground(DrawableUtil.getRoundRectDrawable(Color.WHITE, corner_layout));
        mContainer.setLayoutParams(mContainerParams);
        mContainer.removeAllViews();

        // Title
        TextView tvTitle = ViewFactory.createTextView(mContext, "实名认证", -13421773, Gravity.CENTER, true, 16.0F);
        mContainer.addView(tvTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        titleParams.topMargin = isLandScape() ? landScapeMargin : portraitMargin;
        tvTitle.setLayoutParams(titleParams);

        // ScrollView
        ScrollView scrollView = new ScrollView(mContext);
        // The scroll area is 400 dp wide and fills the available height in landscape, and wraps
        // its content in portrait; see getWidth and getHeight.
        mContainer.addView(scrollView, new ViewGroup.LayoutParams(getWidth(), getHeight()));

        // contentContainer
        LinearLayout mContentContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams contentContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mContentContainer.setPadding(horizontalRootPadding, 0, horizontalRootPadding, 0);
        mContentContainer.setLayoutParams(contentContainerParams);
        scrollView.addView(mContentContainer, contentContainerParams);

        // dialog_tips
        TextView tvTips = ViewFactory.createTextView(mContext, "为帮助未成年防沉迷保护，请尽快填写真实信息，身份信息仅对自己可见。",
                -13421773, -1, false, 14.0F);
        mContentContainer.addView(tvTips, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
        tipsParams.topMargin = isLandScape() ? landScapeMargin : portraitMargin;
        tvTips.setLayoutParams(tipsParams);

        // input name
        LinearLayout mNameContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams nameContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mNameContainer.setOrientation(LinearLayout.HORIZONTAL);
        mNameContainer.setLayoutParams(nameContainerParams);
        mContentContainer.addView(mNameContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameContainerMargin = (LinearLayout.LayoutParams) mNameContainer.getLayoutParams();
        nameContainerMargin.topMargin = isLandScape() ? landScapeMargin : portraitMargin;
        mNameContainer.setLayoutParams(nameContainerMargin);

        TextView tvName = ViewFactory.createTextView(mContext, "真实姓名", -13421773, Gravity.CENTER, false, 12.0F);
        mNameContainer.addView(tvName, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etName = ViewFactory.createEditText(mContext, isLandScape(), "请输入您的真实姓名", -1118482, -1118482, corner_input);
        mNameContainer.addView(etName, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Caps the name at 32 characters; longer typed or pasted text is cut by the length filter.
        limitEditTextMaxLength(etName, 32);
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) etName.getLayoutParams();
        nameParams.leftMargin = inputMargin;
        etName.setLayoutParams(nameParams);

        // input card
        LinearLayout mCardContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams cardContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCardContainer.setOrientation(LinearLayout.HORIZONTAL);
        mCardContainer.setLayoutParams(cardContainerParams);
        mContentContainer.addView(mCardContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams cardContainerMargin = (LinearLayout.LayoutParams) mCardContainer.getLayoutParams();
        cardContainerMargin.topMargin = isLandScape() ? landScapeMargin : portraitMargin;
        mCardContainer.setLayoutParams(cardContainerMargin);

        TextView tvCard = ViewFactory.createTextView(mContext, "身份证号", -13421773, Gravity.CENTER, false, 12.0F);
        mCardContainer.addView(tvCard, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etCard = ViewFactory.createEditText(mContext, isLandScape(), "请输入18位真实有效的身份证号", -1118482, -1118482, corner_input);
        mCardContainer.addView(etCard, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The filter stops input at 18 characters and the click handler rejects fewer, so a
        // submitted ID number is exactly 18 characters long; its characters are not otherwise
        // checked here.
        limitEditTextMaxLength(etCard, 18);
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) etCard.getLayoutParams();
        cardParams.leftMargin = inputMargin;
        etCard.setLayoutParams(cardParams);


        // Button
        tvCommit = ViewFactory.createTextView(mContext, "确认提交", Color.WHITE, Gravity.CENTER, false, 14.0F);
        tvCommit.setPadding(0, btnPadding, 0, btnPadding);
        tvCommit.setBackground(DrawableUtil.getRoundRectDrawable(-12134766, cornerBtn));
        mContentContainer.addView(tvCommit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams commitParams = (LinearLayout.LayoutParams) tvCommit.getLayoutParams();
        commitParams.topMargin = isLandScape() ? landScapeMargin : portraitMargin;
        tvCommit.setLayoutParams(commitParams);


        // tips
        TextView tvPrivacy = ViewFactory.createTextView(mContext, "隐私申明：\n用户填写的身份信息属于用户个人隐私，我司将高度重视用户个人隐私，依法保护用户个人隐私信息。",
                -6710887, -1, false, 10.0F);
        mContentContainer.addView(tvPrivacy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams privacyParams = (LinearLayout.LayoutParams) tvPrivacy.getLayoutParams();
        privacyParams.topMargin = isLandScape() ? landScapeMargin : portraitMargin;
        // Bottom spacing under the last child is 10 dp in landscape and 18 dp in portrait.
        privacyParams.bottomMargin = isLandScape() ? inputMargin : portraitBtnBottomMargin;
        tvPrivacy.setLayoutParams(privacyParams);

        return mContainer;
    }


    private void initListener() {
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed first, so whitespace-only entries count as empty and
                // surrounding spaces never reach the request.
                String realName = etName.getText().toString().trim();
                String idCard = etCard.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtil.showShort(mContext, "请输入您的真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtil.showShort(mContext, "请输入18位真实有效的身份证号");
                    return;
                }
                // Checked after trimming: a 17-character entry, or 18 characters with a leading
                // space, is rejected with the same prompt as an empty field.
                if (idCard.length() < 18) {
                    ToastUtil.showShort(mContext, "请输入18位真实有效的身份证号");
                    return;
                }

                commit(realName, idCard);
            }
        });
    }

    private void commit(String realName, String idCard) {
        // Disabled while the request is pending so repeated taps do not submit twice; both
        // callbacks turn it back on.
        tvCommit.setEnabled(false);
        RequestAuthSubmit request = new RequestAuthSubmit(mContext, realName, idCard);
        request.setOnRequestCallback(new RequestBase.OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                // Re-enabled first so the button works again when verification fails and the
                // dialog stays open.
                tvCommit.setEnabled(true);
                // stays false unless authentication succeeded for an adult
                boolean adult = false;
                // The response is cast to AuthInfoBean; a null bean skips the toast and the
                // listener still receives false.
                AuthInfoBean authInfo = (AuthInfoBean) response;
                if (authInfo != null) {
                    // Only a successful verification closes dialogs, this one first and then those
                    // tracked by DialogManager; on a failed verification the dialog stays open,
                    // the returned message is shown and the listener gets false.
                    if (authInfo.isAuthSuccess()) {
                        dismiss();
                        DialogManager.getInstance().dismissAllDialog();
                        adult = authInfo.isAdult();
                    }
                    ToastUtil.show(mContext, authInfo.getAuthMsg());
                }
                // The listener is told on every successful response, whatever the verification
                // result, but not on a failed request.
                if (mListener != null) {
                    mListener.onActionCommit(adult);
                }
            }

            @Override
            public void onRequestFail(int code, String msg) {
                // A failed request only re-enables the button and shows the message; the dialog
                // stays open and the listener is not called.
                tvCommit.setEnabled(true);
                ToastUtil.show(mContext, msg);
            }
        });
        request.postRequest();
    }

    private boolean isLandScape() {
        // Reads the current configuration; the layout is built once in the constructor, so its
        // sizes and margins reflect the orientation at construction time.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }


    private int getWidth() {
        if (isLandScape()) {
            // 400 dp bounds the scroll area's width in landscape; portrait lets it wrap its
            // content.
            return DisplayUtils.getIns().dip2px(400);
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private int getHeight() {
        if (isLandScape()) {
            // Landscape fills the remaining height so the form scrolls within the screen; portrait
            // wraps the content.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void limitEditTextMaxLength(EditText inputView, int max) {
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(max);
        // setFilters replaces the view's whole filter array with this single LengthFilter, so any
        // filter set earlier on the field is no longer applied.
        inputView.setFilters(new InputFilter[]{filter});
    }


    public interface IAuthCertificationListener {

        /**
         * isAdult is true only when verification succeeded and the returned bean reports an adult.
         */
        void onActionCommit(boolean isAdult);
    }

    /**
     * Returns this for chaining; the listener is read when the response arrives, so setting it
     * after construction is enough.
     */
    public AuthCertificationDialog setOnAuthCertificationListener(IAuthCertificationListener listener) {
        this.mListener = listener;
        return this;
    }
}
