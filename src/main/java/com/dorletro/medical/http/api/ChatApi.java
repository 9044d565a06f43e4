/*
 * Retrofit service for the image-text chat lifecycle. applyChat posts the user and card ids and
 * returns an ApplyChatBean, while answering and closing a chat each post only the chatId and
 * return a String result.
 */
package com.dorletro.medical.http.api;

import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.pojos.base.ApplyChatBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChatApi {
    @FormUrlEncoded
    @POST("app/chat/applyChat")
    Call<HttpResult<ApplyChatBean>> applyChat(@Field("userId") String userId, @Field("cardId") String cardId);


    /**
     * 应答图文会话
     *
     * @param chatId
     * @return
     */
    @FormUrlEncoded
    @POST("app/chat/applyChatResp")
    Call<HttpResult<String>> applyChatResp(@Field("chatId") String chatId);


    /**
     * 关闭图文会话
     *
     * @param chatId
     * @return
     */
    @FormUrlEncoded
    @POST("app/chat/chatOver")
    Call<HttpResult<String>> chatOver(@Field("chatId") String chatId);
}
