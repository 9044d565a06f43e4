/*
 * Modal form that collects two short text entries and hands them to a callback supplied by the
 * caller. The caller uses showMember, which shows the dialog, sets the title and stores the
 * callback. The first show runs onCreate, which inflates the layout and wires the two buttons.
 * Confirm checks each field for emptiness in turn and, only when both have text, passes them on
 * and dismisses; cancel only dismisses.
 */
package com.dorletro.medical.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;

public class AddCareMemberDialog extends Dialog {

    /**
     * The fields are found in initView and keep whatever was typed across showings, since nothing
     * here clears them.
     */
    private EditText add_care_et_name;
    private EditText add_care_et_card;
    private TextView add_care_tv_title;
    private Button add_care_btn_cancel;
    private Button add_care_btn_confirm;

    /**
     * Replaced on every showMember call; when null, confirm still validates and dismisses but
     * reports nothing.
     */
    private OnConfirmListener onConfirmListener;

    public AddCareMemberDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog_Base);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_care_member);
        // Outside taps no longer close the dialog, but the back key still can, because cancelable
        // keeps its default and no listener is called then.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        add_care_et_name = findViewById(R.id.add_care_et_name);
        add_care_et_card = findViewById(R.id.add_care_et_card);
        add_care_tv_title = findViewById(R.id.add_care_tv_title);
        add_care_btn_cancel = findViewById(R.id.add_care_btn_cancel);
        add_care_btn_confirm = findViewById(R.id.add_care_btn_confirm);
        add_care_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        add_care_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first field is checked before the second, so with both empty only the first
                // toast appears and the dialog stays open.
                String smkh = add_care_et_name.getText().toString();
                if (TextUtils.isEmpty(smkh)) {
                    Koast.showShort("请输入市民卡号后4位");
                    return;
                }
                String cardId = add_care_et_card.getText().toString();
                if (TextUtils.isEmpty(cardId)) {
                    Koast.showShort("请输入身份证号后4位");
                    return;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(smkh, cardId);
                }
                dismiss();
            }
        });
    }

    public void showMember(String title, OnConfirmListener onConfirmListener) {
        // show() has to come before setText: the first show triggers onCreate, which assigns
        // add_care_tv_title, so setting the title earlier would hit a null field.
        if (!isShowing()) {
            show();
        }
        add_care_tv_title.setText(title);
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(String smkh, String cardId);
    }
}
