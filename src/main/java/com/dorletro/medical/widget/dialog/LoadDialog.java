/*
 * Blocking progress dialog with a tip text and a close icon. showDialog shows it, turns off
 * back-key cancellation and updates the tip. hideDialog dismisses only while showing, so repeated
 * calls are harmless. The close icon calls Easemob.logout before hiding.
 */
package com.dorletro.medical.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.medical.R;
import com.dorletro.medical.utils.easemob.Easemob;

public class LoadDialog extends Dialog {

    private TextView load_tv_tips;
    private ImageView load_iv_close;

    public LoadDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog_Base);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        load_tv_tips = findViewById(R.id.load_tv_tips);
        load_iv_close = findViewById(R.id.load_iv_close);
        load_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Easemob.logout();
                hideDialog();
            }
        });
    }

    public void showDialog(String tips) {
        if (!isShowing()) {
            show();
        }
        // Applied after show on each call; from then on the back key does not dismiss it.
        setCancelable(false);
        // A null or empty tip leaves the current text in place, for example the tip from the
        // previous call.
        if (!TextUtils.isEmpty(tips)) {
            load_tv_tips.setText(tips);
        }
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
