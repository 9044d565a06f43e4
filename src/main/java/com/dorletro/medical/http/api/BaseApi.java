/*
 * Retrofit service for the base content endpoints: paged news by query string, a model list posted
 * with a token, a banner list with no parameters, and a multipart image upload. Each call returns
 * a Call whose body is parsed into an HttpResult.
 */
package com.dorletro.medical.http.api;

import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.pojos.base.BannerResp;
import com.dorletro.medical.pojos.base.ModelResp;
import com.dorletro.medical.pojos.base.NewsResp;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface BaseApi {
    @GET("app/base/appNews")
    Call<HttpResult<List<NewsResp>>> appNews(@Query("pageNo") int pageNo);

    @FormUrlEncoded
    @POST("app/base/appModel")
    Call<HttpResult<List<ModelResp>>> appModel(@Field("token") String token);

    @GET("app/base/banner")
    Call<HttpResult<List<BannerResp>>> banner();

    /**
     * The part carries its own name and content type, and the upload result comes back as a plain
     * String inside HttpResult.
     */
    @Multipart
    @POST("app/base/uploadImage")
    Call<HttpResult<String>> uploadImage(@Part MultipartBody.Part image);
}
