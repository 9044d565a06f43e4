/*
 * Shows the profile kept in Preferences and lets the user change the avatar, the nickname or the
 * ID card. Each change is a server call passed to saveUserInfo, whose reply replaces both the
 * stored profile and the views. A new avatar takes two calls: the picked file is uploaded, then
 * updateInfo sends the returned path together with the current nick and sex. The userInfo field
 * keeps the last profile shown, and it supplies the values that a change leaves alone.
 */
package com.dorletro.medical.app.mine.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quabevo.base.ImgPicker.ImgPicker;
import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.http.api.BaseApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.dialog.InputCardIdDialog;
import com.dorletro.medical.widget.dialog.InputNickDialog;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 个人信息: shows the stored profile and changes the avatar, the nickname and the bound ID card.
 */
public class UserInfoActivity extends ElderlyActivity implements View.OnClickListener {

    /**
     * Adds no intent flags, so the screen opens on top of the current one.
     */
    public static void launchUser(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    private RoundedImageView user_riv_avatar;
    private TextView user_tv_nick, user_tv_tel, user_tv_card;
    /**
     * The profile that is showing now. Edits read their unchanged values from it, so it has to be
     * set before any click can arrive.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText("个人信息");
        user_riv_avatar = findViewById(R.id.user_riv_avatar);
        user_tv_nick = findViewById(R.id.user_tv_nick);
        user_tv_tel = findViewById(R.id.user_tv_tel);
        user_tv_card = findViewById(R.id.user_tv_card);
        // Each whole row is the click target for its field; onClick tells them apart by view id.
        findViewById(R.id.user_ll_avatar).setOnClickListener(this);
        findViewById(R.id.user_ll_nick).setOnClickListener(this);
        findViewById(R.id.user_ll_card).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The base class runs initData right after initView, inside setContentView, so the views
        // are already bound here.
        setUserInfo(Preferences.getUserInfo());
    }

    private void setUserInfo(UserInfo info) {
        userInfo = info;
        user_tv_nick.setText(info.userNick);
        user_tv_tel.setText(info.tel);
        // A null or empty idCard shows 未绑定 instead of a blank field.
        user_tv_card.setText(TextUtils.isEmpty(info.idCard) ? "未绑定" : info.idCard);
        GlideLoader.loadAvatar(user_riv_avatar, info.avatar);
    }

    /**
     * Every change answers with the whole profile, which is stored and shown.
     */
    private void saveUserInfo(Call<HttpResult<UserInfo>> call) {
        showLoad("保存中");
        call.enqueue(new HttpCallBack<UserInfo>() {
            @Override
            public void onHttpBack(int code, String message, int count, UserInfo data) {
                hideLoad();
                if (code == CODE_OK) {
                    // The profile is stored before it is shown, so any later reader of Preferences
                    // gets the new values.
                    Preferences.saveUserInfo(data);
                    setUserInfo(data);
                } else {
                    // On failure nothing is stored, and the screen keeps the old profile.
                    Koast.showShort(message);
                }
            }
        });
    }

    /**
     * The picked image is uploaded first; the returned path becomes the avatar.
     */
    private void uploadAvatar(String path) {
        showLoad("上传中");
        File file = new File(path);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        HttpRequest.create(BaseApi.class).uploadImage(image).enqueue(new HttpCallBack<String>() {
            @Override
            public void onHttpBack(int code, String message, int count, String data) {
                if (code == CODE_OK) {
                    // The upload's loading dialog stays open here. saveUserInfo shows it again
                    // with new text and hides it when the update replies.
                    saveUserInfo(HttpRequest.create(UserApi.class)
                            .updateInfo(userInfo.userNick, data, userInfo.sex));
                } else {
                    // The dialog is hidden only on failure, because on success saveUserInfo takes
                    // it over.
                    hideLoad();
                    Koast.showShort(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_ll_avatar:
                // Only one image can be picked, so imgs.get(0) is that one pick.
                ImgPicker.buildPicker().setMaxPickers(1).openGallery(this,
                        new ImgPicker.ImgPickerListener() {
                            @Override
                            public void onPicker(ArrayList<String> imgs) {
                                uploadAvatar(imgs.get(0));
                            }
                        });
                break;
            case R.id.user_ll_nick:
                // The dialog opens filled with the current nick.
                new InputNickDialog(this).showInput(userInfo.userNick,
                        new InputNickDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String nick) {
                                // updateInfo sends nick, avatar and sex together, so the avatar
                                // and sex are passed on unchanged.
                                saveUserInfo(HttpRequest.create(UserApi.class)
                                        .updateInfo(nick, userInfo.avatar, userInfo.sex));
                            }
                        });
                break;
            case R.id.user_ll_card:
                // The screen has no field for the citizen card number (smkh), so it goes empty.
                new InputCardIdDialog(this).showInput("请输入身份证号",
                        new InputCardIdDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String id) {
                                saveUserInfo(HttpRequest.create(UserApi.class).bindIdCard(id, ""));
                            }
                        });
                break;
        }
    }
}
