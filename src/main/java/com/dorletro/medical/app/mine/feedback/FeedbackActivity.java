/*
 * Collects a written opinion from the user and posts it to the server. The submit button calls
 * submitAdvice, which checks the text, shows a loading indicator and closes the screen once the
 * server accepts it.
 */
package com.dorletro.medical.app.mine.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.CommonApi;
import com.dorletro.medical.widget.NavigationBar;

public class FeedbackActivity extends ElderlyActivity {

    private EditText feedback_et_input;
    private Button feedback_btn;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText("用户反馈");
        feedback_et_input = findViewById(R.id.feedback_et_input);
        feedback_btn = findViewById(R.id.feedback_btn);
        feedback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAdvice();
            }
        });
    }

    @Override
    public void initData() {

    }

    private void submitAdvice() {
        String input = feedback_et_input.getText().toString();
        // Only zero-length text is rejected; input made only of whitespace passes this check and
        // is sent as it is.
        if (TextUtils.isEmpty(input)) {
            Koast.showShort("请先输入您的意见");
        } else {
            showLoad("提交中");
            HttpRequest.create(CommonApi.class).addAdvice(input)
                    .enqueue(new HttpCallBack<String>() {
                        @Override
                        public void onHttpBack(int code, String msg, int total, String bean) {
                            // The indicator is hidden before the result is checked, so it goes
                            // away on both success and failure.
                            hideLoad();
                            if (code == CODE_OK) {
                                Koast.showShort("提交成功");
                                // On success the screen closes. On failure it stays open and the
                                // typed text is kept, since nothing clears the field, so it can be
                                // sent again.
                                finish();
                            } else {
                                Koast.showShort(msg);
                            }
                        }
                    });
        }
    }
}
