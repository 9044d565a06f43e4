/*
 * Comment box anchored to the bottom of the screen that slides in with its own animation and
 * delivers non-empty text to a callback. onCreate, run by the first show, sizes the window to the
 * full screen width, sets the animation and wires the views. The overridden show then focuses the
 * text field and asks for the soft keyboard. A text watcher keeps the submit icon enabled and
 * tinted only while there is text. Submitting clears the field before notifying and dismissing, so
 * the next showing starts empty; the image and emoji icons only show a toast.
 */
package com.dorletro.medical.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quabevo.base.utils.DensityHelper;
import com.quabevo.base.utils.MetricsManager;
import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;

public class ReplyDialog extends Dialog {
    private ImageView dialog_reply_iv_img;
    private ImageView dialog_reply_iv_emoji;
    private EditText dialog_reply_et_content;
    private ImageView dialog_reply_iv_submit;

    /**
     * Replaced by each showInput call; when null, submit still clears the field and dismisses
     * without passing the text on.
     */
    private OnConfirmListener onConfirmListener;

    public ReplyDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog_Translate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply);
        //重新配置宽高
        MetricsManager.resetDensity(getContext());
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // Full screen width combined with BOTTOM gravity makes the box span the bottom edge;
            // setAttributes applies the changed copy to the window.
            attributes.width = DensityHelper.getScreenW();
            attributes.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(attributes);
            dialogWindow.setWindowAnimations(R.style.ReplyDialogAnim);
        }
        initView();
    }

    private void initView() {
        dialog_reply_iv_img = findViewById(R.id.dialog_reply_iv_img);
        dialog_reply_iv_emoji = findViewById(R.id.dialog_reply_iv_emoji);
        dialog_reply_et_content = findViewById(R.id.dialog_reply_et_content);
        dialog_reply_iv_submit = findViewById(R.id.dialog_reply_iv_submit);
        dialog_reply_iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Koast.showShort("选择图片");
            }
        });
        dialog_reply_iv_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Koast.showShort("选择表情");
            }
        });

        //初始无文本时按钮禁用
        dialog_reply_iv_submit.setEnabled(false);
        // The watcher only fires on changes, so the disabled state set just above stays until the
        // first edit.
        dialog_reply_et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // One character, even a space, enables submit and tints it with the primary color;
                // deleting back to empty disables it and tints it gray.
                if (str.length() > 0) {
                    dialog_reply_iv_submit.setEnabled(true);
                    dialog_reply_iv_submit.getDrawable().setTint(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                } else {
                    dialog_reply_iv_submit.setEnabled(false);
                    dialog_reply_iv_submit.getDrawable().setTint(ContextCompat.getColor(getContext(), R.color.txtGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog_reply_iv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog_reply_et_content.getText().toString();
                // Text made only of whitespace passes this check and is submitted as is.
                if (TextUtils.isEmpty(content)) {
                    Koast.showShort("请输入评论");
                    return;
                }
                // Clearing here fires onTextChanged with empty text, which disables and grays the
                // icon before the dialog closes; the text was already copied into content, so the
                // callback still receives it.
                dialog_reply_et_content.setText("");
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(content);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so the text field is found before it is
        // focused below.
        super.show();
        Window window = getWindow();
        if (null != window) {
            //强制获得焦点
            dialog_reply_et_content.setFocusable(true);
            dialog_reply_et_content.setFocusableInTouchMode(true);
            dialog_reply_et_content.requestFocus();
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever the window gains
            // input focus, not only the first time.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void showInput(String hint, OnConfirmListener onConfirmListener) {
        // Showing before setHint guarantees the views exist; the hint and callback then apply to
        // this showing and to later submits.
        if (!isShowing()) {
            show();
        }
        dialog_reply_et_content.setHint(hint);
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(String content);
    }
}
