/*
 * Lets the user reset a password with a phone number, a new password and an SMS code. A tap on the
 * verify text sends a code to the entered phone and, on success, starts a countdown bound to that
 * text. A tap on the submit button validates the three fields and posts them, finishing the
 * activity when the server accepts. The countdown held in timerCountDown is the only state shared
 * between sending and teardown, and onDestroy cancels it.
 */
package com.dorletro.medical.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.CommonApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.utils.TimerCountDown;
import com.dorletro.medical.widget.NavigationBar;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends ElderlyActivity implements View.OnClickListener {

    /**
     * Created only inside a successful SMS callback, so it stays null until a code has been sent.
     */
    private TimerCountDown timerCountDown;
    private EditText register_et_phone, register_et_password, register_et_verify;
    private TextView register_tv_verify;
    private Button register_btn_register;

    /**
     * Unlike MineActivity.start there is no login check; initView shows title in the navigation
     * bar.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText(getIntent().getStringExtra("title"));
        register_et_phone = findViewById(R.id.register_et_phone);
        register_et_password = findViewById(R.id.register_et_password);
        register_et_verify = findViewById(R.id.register_et_verify);
        register_tv_verify = findViewById(R.id.register_tv_verify);
        register_btn_register = findViewById(R.id.register_btn_register);
        register_tv_verify.setOnClickListener(this);
        register_btn_register.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no code was sent or the send failed. Otherwise it is cancelled so
        // the running countdown stops before the activity is destroyed.
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
        timerCountDown = null;
        super.onDestroy();
    }

    private void sendSmsVerify() {
        String phone = register_et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Koast.showShort("请输入手机号");
            return;
        }

        // The loading indicator is hidden at the start of the callback, on both outcomes, before
        // either toast.
        showLoad("发送验证码中");
        HttpRequest.create(CommonApi.class).sendSmsVerify(phone, "MODIFY").enqueue(new HttpCallBack<String>() {
            @Override
            public void onHttpBack(int code, String message, int flag, String data) {
                hideLoad();
                if (code == CODE_OK) {
                    Koast.showShort("短信发送成功");
                    // 60 * 1000L evaluates to 60000 and the second argument is 1000; the countdown
                    // is started on the verify text view.
                    timerCountDown = new TimerCountDown(60 * 1000L, 1000L);
                    timerCountDown.startInterval(register_tv_verify);
                } else {
                    Koast.showShort(message);
                }
            }
        });
    }

    /**
     * Checks phone, then new password, then code; the first empty field shows its own prompt and
     * returns without a request. Input is not trimmed, so a field holding only spaces passes.
     */
    private void updatePassword() {
        String phone = register_et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Koast.showShort("请输入手机号");
            return;
        }

        String password = register_et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Koast.showShort("请输入新密码");
            return;
        }

        String verify = register_et_verify.getText().toString();
        if (TextUtils.isEmpty(verify)) {
            Koast.showShort("请输入验证码");
            return;
        }

        showLoad("请稍等");
        HttpRequest.create(UserApi.class).updateUserPassword(phone, password, verify).enqueue(new HttpCallBack<String>() {
            @Override
            public void onHttpBack(int code, String message, int flag, String data) {
                hideLoad();
                if (code == CODE_OK) {
                    Koast.showShort("密码修改成功");
                    // Closes the screen only when the server returns CODE_OK; on failure the
                    // fields stay filled for another try.
                    finish();
                } else {
                    Koast.showShort(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv_verify:
                sendSmsVerify();
                break;
            case R.id.register_btn_register:
                updatePassword();
                break;
        }
    }

    @Override
    public void initData() {
    }
}
