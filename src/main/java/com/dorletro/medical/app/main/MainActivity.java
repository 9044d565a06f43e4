package com.dorletro.medical.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorletro.medical.R;
import com.dorletro.medical.base.ElderlyActivity;

/**
 * The main screen: holds MainFragment and its four tabs.
 */
public class MainActivity extends ElderlyActivity {

    /**
     * Starts the main screen as a new task, so the splash screen does not stay below it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.main_frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame, MainFragment.newInstance())
                    .commit();
        }
    }
}
