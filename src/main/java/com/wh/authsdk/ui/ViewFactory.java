/*
 * Static helpers that create styled TextView and EditText widgets in code. Text sizes are given in
 * sp. Padding and stroke widths are given in dp and turned into pixels by DisplayUtils against the
 * passed Context. The field background is DrawableUtil's rounded rectangle plus a stroke.
 */
package com.wh.authsdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.wh.authsdk.utils.DisplayUtils;
import com.wh.authsdk.utils.DrawableUtil;

/**
 * Builds the views of the SDK's dialogs in code.
 */
public class ViewFactory {

    /**
     * A gravity of -1 leaves the TextView's default gravity.
     */
    public static TextView createTextView(Context context, String text, int textColor, int gravity, boolean bold, float textSizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        if (gravity != -1) {
            textView.setGravity(gravity);
        }
        if (bold) {
            // DEFAULT_BOLD replaces the typeface; when bold is false the view keeps its default
            // typeface.
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Set in sp, so the size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return textView;
    }

    /**
     * A single-line field on a rounded background filled with solidColor and outlined with
     * strokeColor. Landscape gets a more compact field.
     */
    public static EditText createEditText(Context context, boolean isLandScape, String hint, int solidColor, int strokeColor, int cornerPx) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        // Keeps the field at one line instead of letting it grow as text is entered.
        editText.setSingleLine(true);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLandScape ? 12.0F : 14.0F);
        // At density 2.0, horizontal padding is 20 px and vertical padding is 12 px in landscape
        // or 20 px otherwise.
        int paddingH = DisplayUtils.getIns().dip2px(context, 10);
        int paddingV = DisplayUtils.getIns().dip2px(context, isLandScape ? 6 : 10);
        editText.setPadding(paddingH, paddingV, paddingH, paddingV);
        // cornerPx is already in pixels, unlike the dp values used here, so the caller converts
        // it.
        GradientDrawable background = DrawableUtil.getRoundRectDrawable(solidColor, cornerPx);
        // The outline is 1 dp wide, e.g. 3 px at density 3.0.
        background.setStroke(DisplayUtils.getIns().dip2px(context, 1), strokeColor);
        editText.setBackground(background);
        return editText;
    }
}
