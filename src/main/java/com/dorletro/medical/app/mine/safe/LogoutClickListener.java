package com.dorletro.medical.app.mine.safe;

import android.content.DialogInterface;

import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.utils.Preferences;

/**
 * Dialog action that clears the login and returns to the login screen.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {

    final SafeActivity activity;

    LogoutClickListener(SafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The login is cleared before the login screen opens, so that screen starts with no stored
        // login.
        Preferences.clearLogin();
        LoginActivity.launch(activity);
        // Finishing this screen means Back from the login screen does not return here.
        activity.finish();
    }
}
