/*
 * Update prompt that shows text from an UpdateInfo and offers to update or, unless the update is
 * forced, to cancel. The UpdateInfo passed to the constructor is read in initView, which onCreate
 * runs on the first show, so it must be non-null by then. Tapping update opens updateInfo.url in a
 * browser through SystemHelper and leaves the dialog open; only cancel dismisses it.
 */
package com.dorletro.medical.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevo.base.utils.SystemHelper;
import com.dorletro.medical.R;
import com.dorletro.medical.pojos.common.UpdateInfo;

public class UpdateDialog extends Dialog {

    private TextView update_tv_content;
    private TextView update_tv_progress;
    private Button update_btn_cancel;
    private Button update_btn_update;
    private ProgressBar update_progress;
    private LinearLayout update_ll_progress;

    /**
     * Kept from construction so initView and downloadApp read the same content, type and url.
     */
    private UpdateInfo updateInfo;

    public UpdateDialog(@NonNull Context context, UpdateInfo updateInfo) {
        super(context, R.style.Theme_Dialog_Base);
        this.updateInfo = updateInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        setCanceledOnTouchOutside(false);
        // With the back key and outside taps both disabled, a forced update leaves no control here
        // that closes the dialog.
        setCancelable(false);
        initView();
    }

    private void initView() {
        update_btn_cancel = findViewById(R.id.update_btn_cancel);
        update_btn_update = findViewById(R.id.update_btn_update);
        update_progress = findViewById(R.id.update_progress);
        update_tv_progress = findViewById(R.id.update_tv_progress);
        update_tv_content = findViewById(R.id.update_tv_content);
        update_ll_progress = findViewById(R.id.update_ll_progress);
        update_tv_content.setText(updateInfo.content);
        // a forced update ("Y") hides the cancel button
        update_btn_cancel.setVisibility("Y".equals(updateInfo.type) ? View.GONE : View.VISIBLE);
        update_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        update_btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApp();
            }
        });
    }

    private void downloadApp() {
        // Hands the URL to a browser; the dialog itself stays as it is, so the user can tap update
        // again.
        SystemHelper.openBrowser(getContext(), updateInfo.url);
    }
}
