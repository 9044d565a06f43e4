/*
 * Draws its text with a horizontal linear gradient, running from the primary color to a second
 * fixed color across the view's measured width. The text is centered using its measured text
 * bounds. super.onDraw is not called, so this drawing takes the place of TextView's own text
 * drawing. The gradient is built on the first draw and reused after that, so it keeps the width
 * measured at that time.
 */
package com.dorletro.medical.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dorletro.medical.R;

/**
 * 渐变字
 */
public class GradientTextView extends AppCompatTextView {

    /** 测量的宽度 */
    private int mViewWidth = 0;

    private Paint mPaint;
    private LinearGradient mLinearGradient;
    /** 文字的大小以及在控件中的位置 */
    private Rect mTextBound = new Rect();

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onDraw(Canvas canvas) {
        // 测量宽度
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();
        // 获取TextView内文字的大小以及所在的位置
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        if (mLinearGradient == null) {
            mLinearGradient =
                    new LinearGradient(0, 0, mViewWidth, 0, ContextCompat.getColor(getContext(),
                            R.color.colorPrimary), Color.parseColor("#5899fc"), Shader.TileMode.CLAMP);
        }
        // The shader goes on the TextView's own paint from getPaint, so it stays set there between
        // draws.
        mPaint.setShader(mLinearGradient);
        // With integer division, x = width/2 - boundsWidth/2; for example, a 300 px view with text
        // 120 px wide gives x = 150 - 60 = 90. y adds half the text height to half the view height
        // and is used as the baseline.
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }
}
