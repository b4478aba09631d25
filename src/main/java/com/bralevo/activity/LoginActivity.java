/*
 * Takes the two fields when the login button is tapped and posts them to apisc/login through
 * HttpRequest. On errcode 0 it stores the account, password and UserInfo in UserDataCache before
 * switching to MainActivity. Any other result shows the server's message or the fixed network
 * message.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.bean.UserInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The start screen: signs in with account and password, then opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText editAccount;
    private EditText editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById returns null.
        setContentView(R.layout.activity_login);
        editAccount = findViewById(R.id.edit_account);
        editPassword = findViewById(R.id.edit_password);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account = editAccount.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty.
        if ("".equals(account) || "".equals(password)) {
            ToastUtil.show("请将账号密码补全...");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        showProgressDialog("正在登录中....请稍后");
        HttpRequest.getSingle().post("apisc/login", params, UserInfo.class, new HttpCallBackListener<UserInfo>() {

            @Override
            public void onBack(HttpResult<UserInfo> result) {
                // Dismissed before the result is checked, so the dialog closes on success and
                // failure alike.
                cancelProgressDialog();
                if (result.errcode == 0) {
                    // The saved account and password are what later requests such as
                    // UserDataCache.refreshData, HttpUtils.post and ntsHttp send.
                    UserDataCache.getSingle().setAccount(account);
                    UserDataCache.getSingle().setPassword(password);
                    UserDataCache.getSingle().setUserInfo(result.data);
                    startActivity(new Intent(context, MainActivity.class));
                    // Finishing removes the login screen, so back from MainActivity does not
                    // return to it.
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
