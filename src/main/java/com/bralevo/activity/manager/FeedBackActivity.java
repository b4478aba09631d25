/*
 * Feedback screen. It collects text from one EditText and posts it to apisc/feedback, together
 * with the cached account and password. Submitting checks for a network connection first, then for
 * non-empty text. A progress dialog covers the request until the callback dismisses it. On success
 * the screen closes; either way a toast shows the result message.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.utils.ColorHelper;
import com.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    private Button submitbutton;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freebacklayout);
        // Sets the status bar to the app's main color with alpha 0.
        StatusBarUtil.setColor(this, ColorHelper.INSTANCE.getColor(this, R.color.main_color), 0);
        setMidTitle(getString(R.string.idea_feedback));
        addBackListener();
        submitbutton = findViewById(R.id.submit);
        editText = findViewById(R.id.et_feedmsg);
        submitbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The network check comes before the content check, so offline users see the network
            // toast even with an empty field.
            case R.id.submit:
                if (NetworkInfoUtil.isAvailable()) {
                    // Only an exactly empty string is rejected. The text is not trimmed, so a
                    // field of spaces is still sent.
                    if (!"".equals(editText.getText().toString())) {
                        feedBack(editText.getText().toString());
                    } else {
                        ToastUtil.show("请将问题与意见反馈补充完整");
                    }
                } else {
                    ToastUtil.show("请先检查网络在重试");
                }

                break;

            default:
                break;

        }
    }

    //提交问题反馈
    private void feedBack(String content) {
        // The feedback is tied to the user by sending the cached account and password along with
        // the content.
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("content", content);
        // Dismissed in onBack, which every request path reaches through the callback.
        showProgressDialog("正在提交问题反馈......");
        HttpRequest.getSingle().post("apisc/feedback",params, String.class, new HttpCallBackListener() {

            @Override
            public void onBack(HttpResult result) {
                cancelProgressDialog();
                // errcode 0 means success. The server's message is replaced with a local success
                // text and the screen finishes. On any other code the server's errmsg is shown
                // unchanged.
                if (result.errcode == 0) {
                    result.errmsg = "问题反馈提交成功";
                    finish();
                }

                // Runs on both branches, so after a successful finish the success toast still
                // appears.
                ToastUtil.show(result.errmsg);
            }
        });

    }

}
