/*
 * Startup screen that checks for an app update and then opens MainActivity. After a 500 ms delay
 * it requests update info, passing the stored token, which may be empty. A server version above
 * BuildConfig.VERSION_CODE leads to the update dialog, and startup continues only when that dialog
 * is dismissed. An equal or lower version, or a failed request, goes straight to allPrepare.
 */
package com.dorletro.medical.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quabevo.base.permission.DexterListener;
import com.quabevo.base.permission.DexterUtils;
import com.quabevo.base.utils.StatusBar;
import com.quabevo.base.utils.ThreadHandler;
import com.dorletro.medical.BuildConfig;
import com.dorletro.medical.R;
import com.dorletro.medical.app.main.MainActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.CommonApi;
import com.dorletro.medical.pojos.common.UpdateInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.dialog.UpdateDialog;

public class SplashActivity extends ElderlyActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBar.setTranslucent(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Waits 500 ms after initData before asking for update info.
        ThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateApp();
            }
        }, 500);
    }

    /**
     * 检查更新
     */
    private void updateApp() {
        HttpRequest.create(CommonApi.class).appUpdateInfo(Preferences.getToken())
                .enqueue(new HttpCallBack<UpdateInfo>() {
                    @Override
                    public void onHttpBack(int code, String message, int extra, UpdateInfo data) {
                        if (code == CODE_OK) {
                            // With VERSION_CODE 4, an apiVer of 5 shows the dialog. An apiVer of 4
                            // is not greater, so startup continues directly.
                            if (data.apiVer > BuildConfig.VERSION_CODE)
                                showUpdate(data);
                            else
                                allPrepare();
                        } else {
                            // A failed update check does not hold up startup; it is treated like
                            // "no update".
                            allPrepare();
                        }
                    }
                });
    }

    public void showUpdate(final UpdateInfo updateInfo) {
        // The dialog is only built inside the storage-permission callback. Its dismiss listener is
        // what carries startup on to allPrepare.
        DexterUtils.applyStorage(this, new DexterListener() {
            @Override
            public void onPermissionReady() {
                UpdateDialog dialog = new UpdateDialog(SplashActivity.this, updateInfo);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        allPrepare();
                    }
                });
            }
        });
    }

    private void allPrepare() {
        MainActivity.launch(SplashActivity.this);
    }

}
