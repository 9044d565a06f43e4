/*
 * Retrofit service for account and care-network calls, all sent as form-encoded POSTs. Some calls
 * pass the session token as an explicit field (userInfo, groupList) and several send only their
 * data. Action calls return a String result, profile calls return the updated UserInfo, and list
 * calls return typed lists, some paged by pageNo.
 */
package com.dorletro.medical.http.api;

import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.pojos.base.CareGroupBean;
import com.dorletro.medical.pojos.base.UserGroupResp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * 注册
     * "phone":"string",
     * "password":"string",
     * "smsVerify":"string"
     */
    @FormUrlEncoded
    @POST("app/user/register")
    Call<HttpResult<String>> register(@Field("phone") String phone, @Field("password") String pwd, @Field("smsVerify") String verifyCode);


    /**
     * 登录
     *
     * @param phone
     * @param pwd
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/login")
    Call<HttpResult<String>> login(@Field("phone") String phone, @Field("password") String pwd);


    /**
     * 获取用户信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/userInfo")
    Call<HttpResult<UserInfo>> userInfo(@Field("token") String token);

    /**
     * 充值绑定身份证
     *
     * @param idCard
     * @param smkh
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/bindIdCard")
    Call<HttpResult<UserInfo>> bindIdCard(@Field("idCard") String idCard, @Field("smkh") String smkh);

    @FormUrlEncoded
    @POST("app/user/updateInfo")
    Call<HttpResult<UserInfo>> updateInfo(@Field("userNick") String userNick, @Field("avatar") String avatar, @Field("sex") String sex);


    /**
     * Returns the user's groups, whose ids are what moveToGroup takes as groupId.
     */
    @FormUrlEncoded
    @POST("app/user/groupList")
    Call<HttpResult<List<UserGroupResp>>> groupList(@Field("token") String token);

    @FormUrlEncoded
    @POST("app/user/addGroup")
    Call<HttpResult<String>> addGroup(@Field("name") String name);


    /**
     * Paged by pageNo alone, with each page a list of CareGroupBean.
     */
    @FormUrlEncoded
    @POST("app/user/careListByGroup")
    Call<HttpResult<List<CareGroupBean>>> careListByGroup(@Field("pageNo") int pageNo);


    /**
     * 添加就诊人
     *
     * @param smkh
     * @param cardId
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/addCareMember")
    Call<HttpResult<String>> addCareMember(@Field("smkh") String smkh, @Field("cardId") String cardId);


    /**
     * 转移成员所属分组
     *
     * @param groupId
     * @param careId
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/moveToGroup")
    Call<HttpResult<String>> moveToGroup(@Field("groupId") String groupId, @Field("careId") String careId);


    /**
     * Sends the same three fields as register, but to a separate endpoint.
     */
    @FormUrlEncoded
    @POST("app/user/updateUserPassword")
    Call<HttpResult<String>> updateUserPassword(@Field("phone") String phone, @Field("password") String pwd, @Field("smsVerify") String verifyCode);

    /**
     * 取消跟踪
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/cancelCared")
    Call<HttpResult<String>> cancelCared(@Field("userId") String userId);

    /**
     * 已跟踪列表
     *
     * @param pageNo
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/getCared")
    Call<HttpResult<List<UserInfo>>> getCared(@Field("pageNo") int pageNo);


    /**
     * 取消就诊人
     *
     * @param cardId
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/cancelCareMember")
    Call<HttpResult<String>> cancelCareMember(@Field("cardId") String cardId);
}
