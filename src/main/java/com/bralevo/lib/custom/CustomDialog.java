/*
 * A title-less Dialog with a given layout; its click helper dismisses the dialog before running
 * the listener.
 */
package com.bralevo.lib.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity, int layoutId) {
        super(activity);
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        // Full width, with the height wrapped to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(int viewId, final View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
