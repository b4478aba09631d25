/*
 * Base screen that keeps itself as context and owns one progress dialog. The title helpers look
 * views up in the current layout, so setContentView must come first.
 */
package com.bralevo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.R;

/**
 * A screen with the shared title bar and a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void setMidTitle(String title) {
        ((TextView) findViewById(R.id.center_text)).setText(title);
    }

    public void addBackListener() {
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
    }

    public void showProgressDialog(String msg) {
        // The new dialog replaces the held reference, so cancelProgressDialog dismisses only the
        // most recently shown one.
        progressDialog = ProgressDialog.show(this, null, msg);
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
