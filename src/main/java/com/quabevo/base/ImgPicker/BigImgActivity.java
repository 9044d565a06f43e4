/*
 * A full-screen pager that previews a list of image paths and lets the user mark or unmark the
 * image on screen in the shared ImgPicker selection. launchBigImg puts the paths and a start index
 * into the intent and starts this screen for result with request code 200, and setDataUp reads
 * those extras after initView builds the views. Each page change updates currPath and the counter.
 * Every toggle or page change calls showSelectCounts to resync the check icon and the confirm
 * label with ImgPicker.
 */
package com.quabevo.base.ImgPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevo.base.ImgPreview.HackyPager;
import com.quabevo.base.R;
import com.quabevo.base.utils.StatusBar;
import com.quabevo.base.widget.Koast;

import java.util.ArrayList;

public class BigImgActivity extends AppCompatActivity implements View.OnClickListener {

    private HackyPager                photo_vp;
    private TextView                  photo_number;
    private TextView                  big_tv_select;
    private TextView                  top_iv_confirm;
    private ImageView                 photo_iv_back;
    private ImageView                 big_iv_check;
    private RelativeLayout            big_prl_bottom;
    private PhotoPagerAdapter         pagerAdapter;
    private ArrayList<String>         albumImgs;
    /**
     * curr is the 1-based index of the page on screen and total is the page count, shown as
     * curr/total. currPath is the path of that page.
     */
    private int total  = 1;
    private int curr   = 1;
    private String currPath = "";

    public static void launchBigImg(Activity activity, ArrayList<String> albumImgs, int position) {
        Intent intent = new Intent();
        intent.setClass(activity, BigImgActivity.class);
        intent.putExtra("path_list", albumImgs);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_bigimg);
        initView();
        setDataUp();
    }

    public void initView() {
        StatusBar.setStatusColor(this, R.color.imgs_theme);
        photo_vp = findViewById(R.id.photo_vp);
        photo_number = findViewById(R.id.photo_number);
        big_tv_select = findViewById(R.id.big_tv_select);
        top_iv_confirm = findViewById(R.id.top_iv_confirm);
        photo_iv_back = findViewById(R.id.top_iv_back);
        big_iv_check = findViewById(R.id.big_iv_check);
        big_prl_bottom = findViewById(R.id.big_prl_bottom);
        big_tv_select.setOnClickListener(this);
        big_iv_check.setOnClickListener(this);
        // In single mode, where the limit is 1, the bar holding the check controls is hidden, so
        // selection happens only through the confirm button.
        if (ImgPicker.getImgPicker().isSingle()) {
            big_prl_bottom.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("unchecked")
    public void setDataUp() {
        pagerAdapter = new PhotoPagerAdapter(this);
        albumImgs = (ArrayList<String>) getIntent().getSerializableExtra("path_list");
        pagerAdapter.setImgsList(this.albumImgs);
        this.total = pagerAdapter.getImgsList().size();
        // The 0-based position extra becomes the 1-based curr and must be a valid index into
        // path_list. For position 2 in a list of 5, the pager opens on item 2 and the counter
        // shows 3/5.
        this.curr = getIntent().getIntExtra("position", 0) + 1;
        currPath = this.albumImgs.get(this.curr - 1);
        photo_vp.setAdapter(pagerAdapter);
        photo_vp.setCurrentItem(this.curr - 1);
        photo_number.setText(this.curr + "/" + this.total);

        photo_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currPath = albumImgs.get(position);
                curr = position + 1;
                photo_number.setText(curr + "/" + total);
                showSelectCounts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Back finishes without calling setResult, so the caller receives the default canceled
        // result.
        photo_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        top_iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single mode the page on screen is added on confirm. In multi mode the
                // selection was already built by toggling. Both cases return RESULT_OK.
                if (ImgPicker.getImgPicker().isSingle()) {
                    ImgPicker.getImgPicker().selectImg(currPath);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        showSelectCounts();
    }

    private void showSelectCounts() {
        if (ImgPicker.getImgPicker().containsImg(currPath)) {
            big_iv_check.setSelected(true);
        } else {
            big_iv_check.setSelected(false);
        }
        // With nothing selected the label is plain. Otherwise it shows the selected count over the
        // limit, for example "完成(3/9)" for 3 of 9.
        if (ImgPicker.getImgPicker().getSelectImgs() == null || ImgPicker.getImgPicker().getSelectImgs().size() == 0) {
            top_iv_confirm.setText("完成");
        } else {
            top_iv_confirm.setText("完成(" + ImgPicker.getImgPicker().getSelectImgs().size() + "/" + ImgPicker.getImgPicker().getMaxPickers() + ")");
        }
    }

    /**
     * Shared by the select label and the check icon. A selected image is removed, an unselected
     * one is added if the limit leaves room, and otherwise a short message reports the limit.
     */
    @Override
    public void onClick(View v) {
        if (ImgPicker.getImgPicker().containsImg(currPath)) {
            ImgPicker.getImgPicker().removeImg(currPath);
        } else if (ImgPicker.getImgPicker().hasMore()) {
            ImgPicker.getImgPicker().selectImg(currPath);
        } else {
            Koast.showShort("最多可选" + ImgPicker.getImgPicker().getMaxPickers() +
                    "张");
        }
        showSelectCounts();
    }

}
