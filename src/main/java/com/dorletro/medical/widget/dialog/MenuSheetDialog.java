/*
 * Centered list menu built at run time from a string array that reports the 1-based number of the
 * tapped row. showDialog shows the dialog, clears the container and calls addLabel for each item.
 * The shared position counter numbers the rows, picks each row's rounded background and stops
 * dividers after the last row. The listener set with setMenuClick gets the row number from the
 * view's tag, then the dialog dismisses itself.
 */
package com.dorletro.medical.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevo.base.utils.DensityHelper;
import com.quabevo.base.utils.NumberParse;
import com.dorletro.medical.R;

public class MenuSheetDialog extends Dialog {
    private LinearLayout dialog_ll_tel;
    /**
     * Replaced in onCreate by four fifths of the screen width, so 1080 px gives 864 px; rows and
     * dividers use this same width.
     */
    private int screenW = 720;
    private MenuClick itemClick;
    /**
     * 1-based number of the row being built; reset in showDialog and advanced by addLabel only
     * after a row that is not last.
     */
    private int position = 1;

    public MenuSheetDialog(Context context) {
        super(context, R.style.Theme_Dialog_Base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu);
        this.screenW = DensityHelper.getScreenW() * 4 / 5;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().width = screenW;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        initView();
    }

    private void initView() {
        dialog_ll_tel = findViewById(R.id.dialog_ll_tel);
    }

    public void showDialog(String[] items) {
        // Trace for {"A","B","C"}: A is row 1 (top background, divider, counter 2), B is row 2
        // (middle background, divider, counter 3), and for C position equals the length 3, so it
        // gets the bottom background and no divider. An empty array shows an empty dialog.
        position = 1;
        int showCount = items.length;
        // Showing before adding rows makes onCreate run first, so the container and screenW are
        // already set.
        if (!isShowing()) {
            show();
        }
        dialog_ll_tel.removeAllViews();
        for (String str : items) {
            addLabel(str, position == showCount);
        }
    }

    private void addLabel(String str, final boolean last) {
        if (dialog_ll_tel != null) {
            TextView tvText = new TextView(getContext());
            tvText.setLayoutParams(new LinearLayout.LayoutParams(screenW, DensityHelper.dip2px(42)));
            tvText.setText(str);
            tvText.setPadding(DensityHelper.dip2px(15), 0, 0, 0);
            // The tag holds the row number as an Integer; the click handler turns it back into an
            // int through its string form.
            tvText.setTag(position);
            tvText.setClickable(true);
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onClick(NumberParse.parseInt(v.getTag().toString()));
                    }
                    dismiss();
                }
            });
            tvText.setGravity(Gravity.CENTER_VERTICAL);
            // The first-row check takes priority over last, and the single-row case below
            // overrides both.
            if (position == 1) {
                tvText.setBackgroundResource(R.drawable.white_click_bg_top);
            } else if (last) {
                tvText.setBackgroundResource(R.drawable.white_click_bg_bottom);
            } else {
                tvText.setBackgroundResource(R.drawable.white_click_bg);
            }
            // a single item gets all corners rounded
            if (position == 1 && last) {
                tvText.setBackgroundResource(R.drawable.white_click_bg_round);
            }
            tvText.setTextColor(ContextCompat.getColor(getContext(), R.color.txtNormal));
            tvText.setTextSize(14);
            dialog_ll_tel.addView(tvText);
            // The counter only moves here, so the last row's number equals the item count.
            if (!last) {
                View lineView = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, 1);
                lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lineGray));
                lineView.setLayoutParams(params);
                dialog_ll_tel.addView(lineView);
                position++;
            }
        }
    }

    public void setMenuClick(MenuClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface MenuClick {
        void onClick(int position);
    }
}
