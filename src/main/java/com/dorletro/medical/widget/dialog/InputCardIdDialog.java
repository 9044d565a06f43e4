/*
 * Single-field input dialog that returns non-empty text to a callback. showInput shows the dialog,
 * which runs onCreate on the first call to inflate the layout and find the views, then sets the
 * field's hint and stores the callback. Confirm passes the text on and dismisses, or shows a toast
 * and stays open when the field is empty; cancel only dismisses.
 */
package com.dorletro.medical.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;

public class InputCardIdDialog extends Dialog {

    private EditText input_nick_et_name;
    private TextView input_nick_tv_cancel;
    private TextView input_nick_tv_confirm;

    /**
     * Set by each showInput call and read only when confirm is tapped, so the latest callback
     * wins.
     */
    private OnConfirmListener onConfirmListener;

    public InputCardIdDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog_Base);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_card_id);
        // Outside taps are ignored; the back key can still close it without calling the listener.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        input_nick_et_name = findViewById(R.id.input_nick_et_name);
        input_nick_tv_cancel = findViewById(R.id.input_nick_tv_cancel);
        input_nick_tv_confirm = findViewById(R.id.input_nick_tv_confirm);
        input_nick_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        input_nick_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = input_nick_et_name.getText().toString();
                // TextUtils.isEmpty is true only for null or zero-length text, so input made only
                // of spaces is accepted.
                if (TextUtils.isEmpty(id)) {
                    Koast.showShort("请输入身份证号");
                    return;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(id);
                }
                dismiss();
            }
        });
    }

    public void showInput(String hint, OnConfirmListener onConfirmListener) {
        // Showing first makes sure the views exist before setHint; text typed during an earlier
        // showing is still there.
        if (!isShowing()) {
            show();
        }
        input_nick_et_name.setHint(hint);
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(String id);
    }
}
