/*
 * A Chronometer whose visibility callback always passes VISIBLE to the base class, so it keeps
 * counting call time while its window is hidden.
 */
package com.dorletro.medical.utils.easemob.call;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class CallChronometer extends Chronometer {
    public CallChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CallChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallChronometer(Context context) {
        super(context);
    }

    /**
     * Passing VISIBLE whatever the real value is keeps Chronometer treating itself as shown, so
     * its ticking is not paused when the window goes out of view.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(VISIBLE);
    }
}
