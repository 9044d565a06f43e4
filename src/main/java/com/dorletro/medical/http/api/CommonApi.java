/*
 * Retrofit service for shared calls: SMS verification codes, feedback submission, update info
 * looked up by token, and raw file downloads.
 */
package com.dorletro.medical.http.api;

import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.pojos.common.UpdateInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommonApi {
    /**
     * 发送短信验证码
     *
     * @param phone
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("app/common/sendSmsVerify")
    Call<HttpResult<String>> sendSmsVerify(@Field("phone") String phone, @Field("type") String type);

    @FormUrlEncoded
    @POST("app/common/addAdvice")
    Call<HttpResult<String>> addAdvice(@Field("content") String content);

    /**
     * 获取更新信息
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("app/common/appUpdateInfo")
    Call<HttpResult<UpdateInfo>> appUpdateInfo(@Field("token") String token);


    @GET
    Call<ResponseBody> download(@Url String url);
}
