/*
 * Login screen that turns a username or phone and a password into a stored session. The login
 * request returns a token, which is saved to Preferences first. getUserInfo then reads that token
 * back to fetch the user. Only when that second call succeeds is the user saved, an app-model
 * change event posted and the screen closed. The token in Preferences is the shared login state:
 * it is cleared when the screen loads its data, set on login success and cleared again if the user
 * fetch fails. checkLogin treats an empty token as logged out.
 */
package com.dorletro.medical.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevo.base.utils.StatusBar;
import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;
import com.dorletro.medical.app.mine.UpdatePasswordActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.event.EventManager;
import com.dorletro.medical.utils.jpush.JPushHelper;

public class LoginActivity extends ElderlyActivity implements View.OnClickListener {

    /**
     * 拉起登录
     */
    public static void launch(Context context) {
        // Each call unbinds the push alias before the screen opens, including when the call comes
        // from checkLogin.
        JPushHelper.removeAlias();//解绑推送账号

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers pass a non-Activity context such as the application, which Android
        // requires for starting an activity from outside one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 检查是否登录，如果未登录则拉起登录页面
     * @return 是否已经登录
     */
    public static boolean checkLogin(Context context){
        // An empty token counts as logged out. Because initData and a failed user fetch both write
        // "", either of them makes the next check launch login and return false.
        if (Preferences.getToken().isEmpty()){
            launch(context);
            return false;
        }
        return true;
    }

    private Button login_btn_submit;
    private Button login_btn_register;
    private EditText login_et_phone;
    private EditText login_et_password;
    private TextView login_tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        StatusBar.setTranslucent(this);
    }

    @Override
    public void initView() {
        login_btn_submit = findViewById(R.id.login_btn_submit);
        login_btn_register = findViewById(R.id.login_btn_register);
        login_et_phone = findViewById(R.id.login_et_phone);
        login_et_password = findViewById(R.id.login_et_password);
        login_tv_forget = findViewById(R.id.login_tv_forget);

        login_btn_submit.setOnClickListener(this);
        login_btn_register.setOnClickListener(this);
        login_tv_forget.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The old session is dropped as soon as the screen loads its data. If the user backs out
        // without logging in, checkLogin will still report logged out.
        Preferences.saveToken("");//先清除原始的Token
    }

    private void login() {
        String username = login_et_phone.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Koast.showShort("请输入手机号/用户名");
            return;
        }

        String password = login_et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Koast.showShort("请输入密码");
            return;
        }
        // The loader spans both requests. It is hidden here only on login failure, and otherwise
        // in getUserInfo's callback.
        showLoad("登录中");
        HttpRequest.create(UserApi.class).login(username, password)
                .enqueue(new HttpCallBack<String>() {
                    @Override
                    public void onHttpBack(int code, String message, int count, String data) {
                        if (code == CODE_OK) {
                            // The token must be saved before getUserInfo, because that method
                            // reads the token from Preferences rather than taking it as an
                            // argument.
                            Preferences.saveToken(data);
                            getUserInfo();
                        } else {
                            hideLoad();
                            Koast.showShort(message);
                        }
                    }
                });
    }

    /**
     * 获取用户详情
     */
    private void getUserInfo() {
        HttpRequest.create(UserApi.class).userInfo(Preferences.getToken()).enqueue(new HttpCallBack<UserInfo>() {
            @Override
            public void onHttpBack(int code, String message, int count, UserInfo data) {
                hideLoad();
                if (code == CODE_OK){
                    Preferences.saveUserInfo(data);
                    // The event is posted after saveUserInfo, so anything reacting to it can
                    // already read the stored user.
                    EventManager.postAppModelChange();
                    finish();
                }else{
                    // Rolling the token back means a login whose user fetch failed is not treated
                    // as logged in by checkLogin.
                    Preferences.saveToken("");
                    Koast.showShort(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_submit:
                login();
                break;
            case R.id.login_btn_register:
                RegisterActivity.launch(this);
                break;
            case R.id.login_tv_forget:
                UpdatePasswordActivity.start(this,"重置密码");
                break;
        }
    }

}
