/*
 * Declares the server's v3 endpoints as a Retrofit interface; RetrofitUtils.create turns it into a
 * working service. Each method is asynchronous: it returns nothing and hands the ApiResult reply,
 * or a failure, to its Callback. Every call except loadAppSetting sends the member's phone
 * together with appKey, timestamp and token. GET calls carry their values in the query string, and
 * POST calls carry them in a form-encoded body.
 */
package com.taltanix.daijia.consumer.emclient.app;

import com.taltanix.daijia.consumer.emclient.params.ApiResult;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The server's v3 calls, made through Retrofit (see RetrofitUtils). Replies are ApiResult envelopes.
 */
public interface ApiService {

    /** share, about, tels, serviceType, carTypes, errandFixPrice, customContent, customTitle for the company (0: the one near lat/lng). */
    @GET("/api/v3/loadAppSetting")
    void loadAppSetting(@Query("city") String city, @Query("lat") double lat, @Query("lng") double lng,
                        @Query("companyId") long companyId, Callback<ApiResult> callback);

    @FormUrlEncoded
    @POST("/api/v3/bindDevice")
    void bindDevice(@Field("phone") String phone, @Field("deviceType") String deviceType, @Field("cid") String cid,
                    @Field("appKey") String appKey, @Field("timestamp") String timestamp, @Field("token") String token,
                    Callback<ApiResult> callback);

    /**
     * This is the only member call that is a GET, so all four values, the token among them, travel
     * in the URL instead of a body.
     */
    @GET("/api/v3/loadMemberInfo")
    void loadMemberInfo(@Query("phone") String phone, @Query("appKey") String appKey,
                        @Query("timestamp") String timestamp, @Query("token") String token, Callback<ApiResult> callback);

    /**
     * Name and gender both go up as strings.
     */
    @FormUrlEncoded
    @POST("/api/v3/updateNameGender")
    void updateNameGender(@Field("phone") String phone, @Field("name") String name, @Field("gender") String gender,
                          @Field("appKey") String appKey, @Field("timestamp") String timestamp,
                          @Field("token") String token, Callback<ApiResult> callback);

    /**
     * Sends one carId string for the member.
     */
    @FormUrlEncoded
    @POST("/api/v3/updateCarId")
    void updateCarId(@Field("phone") String phone, @Field("carId") String carId, @Field("appKey") String appKey,
                     @Field("timestamp") String timestamp, @Field("token") String token, Callback<ApiResult> callback);

    /**
     * Sends ecn and ecp together in one request.
     */
    @FormUrlEncoded
    @POST("/api/v3/updateEmergency")
    void updateEmergency(@Field("phone") String phone, @Field("ecn") String ecn, @Field("ecp") String ecp,
                         @Field("appKey") String appKey, @Field("timestamp") String timestamp,
                         @Field("token") String token, Callback<ApiResult> callback);

    /**
     * Sends the usual value as a single string.
     */
    @FormUrlEncoded
    @POST("/api/v3/updateUsual")
    void updateUsual(@Field("phone") String phone, @Field("usual") String usual, @Field("appKey") String appKey,
                     @Field("timestamp") String timestamp, @Field("token") String token, Callback<ApiResult> callback);
}
