/*
 * Agent login screen. Its fields are prefilled with the credentials cached from the last
 * successful agent login. The forget button posts the entered account to apisc/findpwdbyagent. The
 * login button checks the trimmed fields and the network, then managerLogin posts them to
 * apisc/agentlogin. On success that caches the returned BusinessLoginInfo and the credentials,
 * opens SailsManagerActivity and closes this screen. The register button opens
 * ManagerRegisteredActivity. Every network action shows a progress dialog that its callback
 * dismisses before a toast or navigation.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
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

public class ManagerStoreLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button store_forget;
    private Button store_registered;
    private Button store_login;
    private EditText edit_phone;
    private EditText edit_password;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_managerlogin);
        StatusBarUtil.setColor(this, ColorHelper.INSTANCE.getColor(this, R.color.main_color), 0);

        setMidTitle(getString(R.string.manager_login));
        addBackListener();
        initView();
        // These cached values are written only by a successful managerLogin, so a returning agent
        // sees the last working credentials.
        edit_phone.setText(UserDataCache.getSingle().getMzAccount());
        edit_password.setText(UserDataCache.getSingle().getMzPassword());
    }

    private void initView() {
        store_forget = findViewById(R.id.store_forget);
        store_registered = findViewById(R.id.store_registered);
        edit_phone = findViewById(R.id.sotre_phone);
        edit_password = findViewById(R.id.store_password);
        store_login = findViewById(R.id.store_login);
        // All three buttons share this activity as click handler, and onClick branches on the view
        // id.
        store_login.setOnClickListener(this);
        store_registered.setOnClickListener(this);
        store_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.store_forget:
                // Unlike the login branch, this check does not trim, so an account of only spaces
                // passes and is sent.
                String account = edit_phone.getText().toString();
                if (!"".equals(edit_phone.getText().toString())) {
                    // The empty-account check runs before the network check, so the account prompt
                    // wins when both fail.
                    if (NetworkInfoUtil.isAvailable()) {
                        Map<String, String> params = new HashMap<>();
                        // This request uses the key username, while login uses agentname for the
                        // same phone value.
                        params.put("username", account);
                        showProgressDialog("正在向服务器发送请求找回密码...");
                        HttpRequest.getSingle().post("apisc/findpwdbyagent",params, String.class, new HttpCallBackListener() {

                            @Override
                            public void onBack(HttpResult result) {
                                cancelProgressDialog();
                                // On errcode 0 the message is replaced with a notice that the
                                // password will be given by voice call. Otherwise the server's
                                // errmsg is shown.
                                if (result.errcode == 0) {
                                    result.errmsg = "请保持手机畅通，系统将语音回复您当前的密码。";
                                }
                                ToastUtil.show(result.errmsg);
                            }
                        });
                    } else {
                        ToastUtil.show("请先检查网络在重试");
                    }
                } else {
                    ToastUtil.show("请先填写账号在找回密码");
                }
                break;
            case R.id.store_login:
                // Both fields are trimmed only for this emptiness test, so whitespace-only input
                // is refused. managerLogin still reads and sends the untrimmed text.
                if (!"".equals(edit_phone.getText().toString().trim()) && !"".equals(edit_password.getText().toString().trim())) {
                    if (NetworkInfoUtil.isAvailable()) {
                        managerLogin();
                    } else {
                        ToastUtil.show("请先检查网络在重试");
                    }
                } else {
                    ToastUtil.show("请将账号密码补全...");
                }

                break;
            case R.id.store_registered:
                // Registration opens on top of this screen without finishing it, so Back returns
                // here.
                startActivity(new Intent(this, ManagerRegisteredActivity.class));
                break;
            default:
                break;
        }
    }

    private void managerLogin() {
        Map<String, String> params = new HashMap<>();
        // Read once before the request. The callback caches these exact strings, so edits made
        // during the request do not affect what gets stored.
        String mzAccount = edit_phone.getText().toString();
        String mzPassword = edit_password.getText().toString();
        params.put("agentname", mzAccount);
        params.put("password", mzPassword);
        showProgressDialog("正在登录中....请稍后");
        HttpRequest.getSingle().post("apisc/agentlogin", params, BusinessLoginInfo.class, new HttpCallBackListener<BusinessLoginInfo>() {

            @Override
            public void onBack(HttpResult<BusinessLoginInfo> result) {
                cancelProgressDialog();
                // Session info and credentials are cached only on errcode 0. A failed login leaves
                // the previous cache and prefills as they were.
                if (result.errcode == 0) {
                    BusinessLoginInfo businessLoginInfo = result.data;
                    UserDataCache.getSingle().setBusinessLoginInfo(businessLoginInfo);
                    UserDataCache.getSingle().setMzAccount(mzAccount);
                    UserDataCache.getSingle().setMzPassword(mzPassword);
                    startActivity(new Intent(context, SailsManagerActivity.class));
                    // Finishing removes the login screen, so Back from SailsManagerActivity does
                    // not return to it.
                    finish();
                } else {
                    // On failure the screen stays open with the entered values, and only the
                    // server's message is shown.
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
