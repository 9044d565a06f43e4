/*
 * Drives a full app start: it launches SplashActivity, waits until that activity starts another,
 * and follows it into MainActivity. It then polls until the news list has more than two rows and
 * the first module icon has a drawable. After that it forces a measure and layout of the decor
 * view, prints the texts it shows and renders it to a PNG file.
 */
package com.dorletro.medical;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.medical.app.SplashActivity;
import com.dorletro.medical.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (excluded from the test run): App, then SplashActivity, then
 * MainActivity on the home tab, against the backend stand-in. Prints what the home screen shows
 * and saves a screenshot of it to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + backend.url());
        launch(SplashActivity.class);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it on the
        // next line.
        waitFor("the main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity main = follow(MainActivity.class);
        RecyclerView news = main.findViewById(R.id.main_recycler);
        waitFor("the home page", () -> news.getAdapter().getItemCount() > 2);
        RecyclerView modules = main.findViewById(R.id.main_model_recycler);
        waitFor("the module icons", () -> ((ImageView) modules.getChildAt(0)
                .findViewById(R.id.model_iv_image)).getDrawable() != null);
        View root = main.getWindow().getDecorView();
        // EXACTLY specs at the current size run a fresh layout pass over data that arrived after
        // the last one, before printing and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("The home screen shows:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are turned into spaces so each text prints on one line.
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
