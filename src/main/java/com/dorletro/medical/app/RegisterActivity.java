/*
 * Registration screen that needs a phone number, password and SMS code. sendSmsVerify asks the
 * server for a code tagged "REGISTER". On success it starts a countdown on the verify text view
 * and keeps the timer in a field. register sends all three values and closes the screen once the
 * server accepts them. onDestroy cancels any running countdown.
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
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.CommonApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.utils.TimerCountDown;

public class RegisterActivity extends ElderlyActivity implements View.OnClickListener {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    private Button register_btn_register;
    private EditText register_et_phone;
    private EditText register_et_password;
    private EditText register_et_verify;
    private TextView register_tv_verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        StatusBar.setTranslucent(this);
    }

    @Override
    public void initView() {
        register_btn_register = findViewById(R.id.register_btn_register);
        register_et_phone = findViewById(R.id.register_et_phone);
        register_et_password = findViewById(R.id.register_et_password);
        register_et_verify = findViewById(R.id.register_et_verify);
        register_tv_verify = findViewById(R.id.register_tv_verify);

        register_tv_verify.setOnClickListener(this);
        register_btn_register.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen starts with empty fields.
     */
    @Override
    public void initData() {

    }

    /**
     * Holds the countdown from the most recent successful SMS send. It stays null until the first
     * send and is set to null again in onDestroy.
     */
    private TimerCountDown timerCountDown;
    @Override
    protected void onDestroy() {
        // Cancelling stops the timer from ticking on after the activity and its text view are
        // gone.
        if (timerCountDown != null)
            timerCountDown.cancel();
        timerCountDown = null;
        super.onDestroy();
    }

    /**
     * 注册
     */
    private void register() {
        // Fields are checked in order: phone, then password, then code. Only the first empty one
        // is reported, and no request is sent.
        String mobile = register_et_phone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Koast.showShort("请输入手机号");
            return;
        }

        String password = register_et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Koast.showShort("请输入密码");
            return;
        }

        String verify_code = register_et_verify.getText().toString();
        if (TextUtils.isEmpty(verify_code)) {
            Koast.showShort("请输入短信验证码");
            return;
        }

        showLoad("注册账号中");
        HttpRequest.create(UserApi.class).register(mobile, password, verify_code)
                .enqueue(new HttpCallBack<String>() {
                    @Override
                    public void onHttpBack(int code, String message, int count, String data) {
                        // The loader is hidden before the result is checked, so it disappears on
                        // success and on failure alike.
                        hideLoad();
                        if (code == CODE_OK){
                            Koast.showShort("注册成功");
                            // Closing returns to whatever screen launched this one, such as the
                            // login screen through RegisterActivity.launch.
                            finish();
                        }else{
                            Koast.showShort(message);
                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsVerify() {
        // Only the phone is needed to request a code; password and code may still be empty here.
        String mobile = register_et_phone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Koast.showShort("请输入手机号");
            return;
        }
        showLoad("发送验证码中");
        HttpRequest.create(CommonApi.class).sendSmsVerify(mobile, "REGISTER").enqueue(new HttpCallBack<String>() {
            @Override
            public void onHttpBack(int httpCode, String message, int extra, String data) {
                hideLoad();
                if (httpCode == CODE_OK){
                    Koast.showShort("短信发送成功");
                    // The countdown runs for 60 × 1000 = 60000 ms in 1000 ms steps, which gives 60
                    // ticks shown on register_tv_verify.
                    timerCountDown = new TimerCountDown(60 * 1000, 1000);
                    timerCountDown.startInterval(register_tv_verify);
                }else{
                    Koast.showShort(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn_register:
                register();
                break;
            case R.id.register_tv_verify:
                sendSmsVerify();
                break;
        }
    }

}
