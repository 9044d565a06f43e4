/*
 * Fluent builder for styled text. Each call mutates one SpannableStringBuilder and returns this,
 * and build hands out that same builder, so later calls still change text already handed out.
 * Every span method either appends its text first or, with isAppend false, styles the trailing
 * text.length() characters already present without checking that they equal text.
 */
package com.quabevo.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class StringHelper {
    private SpannableStringBuilder builder;

    private StringHelper(String pure) {
        builder = new SpannableStringBuilder(pure);
    }

    public static StringHelper builder(String pure) {
        // Null or empty input starts an empty builder instead of failing.
        if (TextUtils.isEmpty(pure))
            pure = "";
        return new StringHelper(pure);
    }

    public StringHelper append(String text) {
        if (TextUtils.isEmpty(text))
            return this;
        builder.append(text);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    public StringHelper bgColorSpan(int bgColor, String text, boolean isAppend) {
        // Empty text is a no-op, so nothing is appended or styled.
        if (TextUtils.isEmpty(text))
            return this;
        if (isAppend)
            builder.append(text);
        BackgroundColorSpan bgSpan = new BackgroundColorSpan(bgColor);
        int end = builder.length();
        // The span covers the last text.length() characters: after "元" is appended to "价格100", it
        // covers index 5 to 6. Text longer than the content gives a negative start, which setSpan
        // rejects. INCLUSIVE_EXCLUSIVE lets text inserted at the span's start take the color, but
        // not text appended after it.
        builder.setSpan(bgSpan, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StringHelper fgColorSpan(int fgColor, String text, boolean isAppend) {
        if (TextUtils.isEmpty(text))
            return this;
        if (isAppend)
            builder.append(text);
        ForegroundColorSpan fgSpan = new ForegroundColorSpan(fgColor);
        int end = builder.length();
        builder.setSpan(fgSpan, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StringHelper strikeSpan(String text, boolean isAppend) {
        if (TextUtils.isEmpty(text))
            return this;
        if (isAppend)
            builder.append(text);
        StrikethroughSpan stkSpan = new StrikethroughSpan();
        int end = builder.length();
        builder.setSpan(stkSpan, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StringHelper underLineSpan(String text, boolean isAppend) {
        if (TextUtils.isEmpty(text))
            return this;
        if (isAppend)
            builder.append(text);
        UnderlineSpan ulSpan = new UnderlineSpan();
        int end = builder.length();
        builder.setSpan(ulSpan, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StringHelper fontSizeSpan(float proportion, String text, boolean isAppend) {
        if (TextUtils.isEmpty(text))
            return this;
        if (isAppend)
            builder.append(text);
        // proportion scales the text size relative to the surrounding text; for example, 1.5f
        // makes it half again as large.
        RelativeSizeSpan ftsSpan = new RelativeSizeSpan(proportion);
        int end = builder.length();
        builder.setSpan(ftsSpan, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StringHelper styleSpan(int style, String text, boolean isAppend) {
        if (TextUtils.isEmpty(text))
            return this;
        if (isAppend)
            builder.append(text);
        // style is a Typeface style constant such as bold or italic.
        StyleSpan stySpan = new StyleSpan(style);
        int end = builder.length();
        builder.setSpan(stySpan, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StringHelper urlSpan(String url, boolean isAppend) {
        if (TextUtils.isEmpty(url))
            return this;
        if (isAppend)
            builder.append(url);
        int end = builder.length();
        // The url is both the visible text and the link target.
        URLSpan urlSpan = new URLSpan(url);
        builder.setSpan(urlSpan, end - url.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 在TextView中必须调用setMovementMethod()方法 别忘了
        return this;
    }
}
