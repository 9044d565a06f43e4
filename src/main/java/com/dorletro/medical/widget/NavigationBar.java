/*
 * Builds a toolbar in code inside an AppBarLayout. It stacks a status-bar spacer above a
 * fixed-height row that holds a back icon on the left, a one-line centered title, and a horizontal
 * container for right-side actions. The static attach methods find the bar by R.id.navigation_bar
 * in an Activity window or a Fragment view and wire the back icon to onBackPressed. Chainable
 * setters then change the icon, title and right actions. setBarChangeWith fades the whole bar in
 * as a list or scroll view moves.
 */
package com.dorletro.medical.widget;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevo.base.utils.StatusBar;
import com.dorletro.medical.R;

public class NavigationBar extends AppBarLayout {

    /**
     * Spacer as tall as the status bar; it stays hidden until fitStatusBar(true) is called on
     * Lollipop or newer.
     */
    private View barView;
    private RelativeLayout mainLayout;
    private ImageView leftIv;
    private TextView centerText;
    private LinearLayout rightLayout;

    public NavigationBar(Context context) {
        this(context, null);
    }

    /**
     * Row height in pt. Field initializers run right after the super call, so this value is
     * already set when the constructor sizes the row. The icon widths and title margins use
     * barHeight - 10 = 90 pt.
     */
    private int barHeight = 100;

    public NavigationBar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        barView = new View(context);
        // Added first, so it sits above the row in the AppBarLayout's vertical stack.
        addView(barView,
                new LayoutParams(LayoutParams.MATCH_PARENT, StatusBar.getStatusBarHeight(context)));
        barView.setVisibility(View.GONE);

        mainLayout = new RelativeLayout(context);
        addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, pt2Px(barHeight)));

        leftIv = new ImageView(context);
        leftIv.setImageResource(R.drawable.nav_back);
        leftIv.setClickable(true);
        leftIv.setPadding(pt2Px(20), 0, pt2Px(20), 0);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(pt2Px(barHeight - 10),
                        LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mainLayout.addView(leftIv, params);

        centerText = new TextView(getContext());
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_PT, 40);
        centerText.setGravity(Gravity.CENTER);
        centerText.setLines(1);
        centerText.setEllipsize(TextUtils.TruncateAt.END);
        centerText.setTextColor(
                ContextCompat.getColor(getContext(), R.color.txtNormal));
        RelativeLayout.LayoutParams centerParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        // Equal 90 pt margins on both sides, matching the back icon's width, keep the title
        // centered in the bar; text that reaches the margins is ellipsized at the end.
        centerParams.leftMargin = pt2Px(barHeight - 10);
        centerParams.rightMargin = pt2Px(barHeight - 10);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.addView(centerText, centerParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout.addView(rightLayout, params);

        // On Lollipop and newer, elevation comes from a state list animator. Older versions get a
        // 1-pixel line of a fixed color below the row instead.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            setStateListAnimator(
                    AnimatorInflater.loadStateListAnimator(context, R.animator.appbar_animator));
        } else {
            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#aeaeae"));
            addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Converts points to pixels using the display metrics, truncating the result: 100 pt on a
     * screen with xdpi 144 gives 100 * 144 / 72 = 200 px.
     */
    private int pt2Px(float pt) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt,
                getResources().getDisplayMetrics());
    }

    /**
     * Creates a clickable text action, appends it to the right container, and returns it so the
     * caller can attach a listener; actions appear left to right in call order.
     */
    private TextView getRightText(String title) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_txt_click));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 30);
        textView.setPadding(pt2Px(30), 0, pt2Px(30), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setText(title);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
        rightLayout.addView(textView, params);
        return textView;
    }

    /**
     * Same for an icon, sized 90 pt wide like the back icon.
     */
    private ImageView getRightImage(@DrawableRes int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        imageView.setPadding(pt2Px(20), 0, pt2Px(20), 0);
        imageView.setClickable(true);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(pt2Px(barHeight - 10),
                        LayoutParams.MATCH_PARENT);
        rightLayout.addView(imageView, params);
        return imageView;
    }

    /**
     * Throws NullPointerException when the window has no R.id.navigation_bar view; otherwise it
     * shows the back icon and makes it call onBackPressed.
     */
    public static NavigationBar attach(final Activity activity) {
        NavigationBar bar = activity.getWindow().findViewById(R.id.navigation_bar);
        if (null == bar) {
            throw new NullPointerException("not found R.id.navigation_bar");
        }

        bar.setBarLeftEnable(new OnClickListener() {
            @Override public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        return bar;
    }

    /**
     * Must run once the fragment's view exists, such as in onViewCreated or later; before that
     * getView returns null and this throws.
     */
    public static NavigationBar attach(final Fragment fragment) {
        final View view = fragment.getView();
        if (null == view) {
            throw new NullPointerException("fragment's view is null");
        }

        NavigationBar bar = view.findViewById(R.id.navigation_bar);
        if (null == bar) {
            throw new NullPointerException("not found R.id.navigation_bar");
        }

        bar.setBarLeftEnable(new OnClickListener() {
            @Override public void onClick(View v) {
                // The activity is looked up at click time, not at attach time.
                fragment.getActivity().onBackPressed();
            }
        });

        return bar;
    }

    /**
     * 填充状态栏
     */
    public NavigationBar fitStatusBar(boolean fit) {
        // Below Lollipop the spacer stays hidden whatever fit is.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            barView.setVisibility(fit ? VISIBLE : GONE);
        } else {
            barView.setVisibility(GONE);
        }
        return this;
    }

    public NavigationBar setBarLeftEnable(OnClickListener listener) {
        // A null listener hides the back icon; any other listener shows it and replaces the
        // previous one.
        if (null == listener) {
            leftIv.setVisibility(View.GONE);
        } else {
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setOnClickListener(listener);
        }
        return this;
    }

    public NavigationBar setBarLeftIcon(@DrawableRes int resId) {
        leftIv.setImageResource(resId);
        return this;
    }

    public NavigationBar setBarCenterText(String centerText) {
        this.centerText.setText(centerText);
        return this;
    }

    /**
     * Removes every right action, including views added through addBarRightView.
     */
    public NavigationBar clearBarRight() {
        rightLayout.removeAllViews();
        return this;
    }

    public NavigationBar addBarRightText(String text, OnClickListener onClickListener) {
        getRightText(text).setOnClickListener(onClickListener);
        return this;
    }

    public NavigationBar addBarRightIcon(@DrawableRes int resId, final OnClickListener listener) {
        getRightImage(resId).setOnClickListener(listener);
        return this;
    }

    /**
     * The view fills the row's height and wraps its width; it must not already have a parent, or
     * addView throws.
     */
    public NavigationBar addBarRightView(View view) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
        rightLayout.addView(view, layoutParams);
        return this;
    }

    /**
     * Replaces the title TextView with the given centered view, which gets no side margins. After
     * this, setBarCenterText still updates the removed TextView, so that text no longer shows.
     */
    public NavigationBar setBarCenterView(View view) {
        RelativeLayout.LayoutParams centerParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.removeView(centerText);
        mainLayout.addView(view, centerParams);
        return this;
    }

    public NavigationBar setBarChangeWith(final RecyclerView recyclerView) {
        // Starts fully transparent; the listener below then maps scroll distance to alpha.
        setAlpha(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // totalDy sums the deltas since the listener was added, and alpha = totalDy / 255:
                // 51 px gives 0.2, and anything above 255 px gives 1.
                totalDy += dy;
                setAlpha(totalDy > 255 ? 1 : totalDy / 255f);
            }
        });

        return this;
    }

    public NavigationBar setBarChangeWith(final NestedScrollView nestedScrollView) {
        setAlpha(0);

        // setOnScrollChangeListener replaces any listener already set on that scroll view.
        nestedScrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                            int oldScrollX, int oldScrollY) {
                        // Uses the absolute scrollY capped at 255 instead of a running sum, so
                        // scrollY 102 gives 0.4.
                        setAlpha((scrollY > 255 ? 255 : scrollY) / 255f);
                    }
                });

        return this;
    }
}
