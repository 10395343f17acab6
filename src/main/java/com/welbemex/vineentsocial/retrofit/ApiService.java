package com.welbemex.vineentsocial.retrofit;

import k.e.c.o_2;
import app.shared.core.model.PayPalCancelResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Relative paths resolve against the base URL the Retrofit instance was built with. An
 * Authorization value is sent exactly as passed, so any scheme prefix is the caller's job; a null
 * value leaves the header out.
 */
public interface ApiService {
    /**
     * The login, signup, email, refresh and password-reset calls take no Authorization header.
     */
    @POST("api/login/sns/v3")
    Call<o_2> SNS_login(@Body o_2 obj);

    @POST("api/emailcheck")
    Call<o_2> EmailCheck(@Body o_2 obj);

    @POST("api/emailCert")
    Call<o_2> CertEmail(@Body o_2 obj);

    @POST("mypage/channel/notice")
    Call<o_2> getNotiList(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("mypage/delete/notice")
    Call<o_2> getNotiList_delete(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("mypage/bookmark/{GroupCD}")
    Call<o_2> getMyBookmarkList(@Path("GroupCD") int groupcd, @Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chmedia/view/live")
    Call<o_2> check_Live_View(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("mypage/post/{GroupCD}")
    Call<o_2> getMyFeedList(@Path("GroupCD") int groupcd, @Header("Authorization") String authorization, @Body o_2 obj);

    @POST("mysetting/update/alarm")
    Call<o_2> setAlram(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chreg/nick/check")
    Call<o_2> StarChannel_nickCheck(@Header("Authorization") String authorization, @Body o_2 obj);

    /**
     * Fields are form-encoded; nOrderCd is a primitive, so it is always sent, while a null jwt
     * drops that field. The body is read as a raw String, so the converters must support String.
     */
    @POST("KCPCan/KCPTotalCancel")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    Call<String> order_cancel(@Field("UserJWT") String jwt, @Field("nOrder_CD") long nOrderCd);

    /**
     * Unlike the other calls, the response is read into PayPalCancelResponse rather than o_2.
     */
    @POST("PayletterCan/refund")
    Call<PayPalCancelResponse> paypal_order_cancel(@Header("Authorization") String jwt, @Body o_2 obj);

    /**
     * Multipart body with a single part named "Data"; its content type comes from the RequestBody
     * the caller builds. A null type throws before any request.
     */
    @POST("chreg/join/{type}")
    @Multipart
    Call<o_2> StarChannel_join(@Path("type") String type, @Header("Authorization") String userJwt, @Part("Data") RequestBody object);

    @POST("chreg/alarm/info/put")
    Call<o_2> StarAlarmPut(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("chreg/alarm/info")
    Call<o_2> StarChannel_Push(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("chreg/alarm/ver")
    Call<o_2> StarChannel_PushVer(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("chreg/exit")
    Call<o_2> StarChannelExit(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("mysetting/exit")
    Call<o_2> DropUser(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("mysetting/update/group")
    Call<o_2> setMainGroup(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("mysetting/update/trans")
    Call<o_2> setTranslang(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("api/login/email/v3")
    Call<o_2> Email_login(@Body o_2 obj);

    /**
     * No body; only the header identifies the session.
     */
    @POST("mysetting/logout")
    Call<o_2> Logout(@Header("Authorization") String userJwt);

    @POST("api/refreshtoken/v3")
    Call<o_2> RefreshToken(@Body o_2 obj);

    @POST("mysetting/update/pw")
    Call<o_2> setPassword(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("mysetting/update/lang")
    Call<o_2> setLang(@Header("Authorization") String userJwt, @Body o_2 obj);

    @POST("api/signup")
    Call<o_2> Join_Member(@Body o_2 obj);

    @POST("api/pwinit")
    Call<o_2> FindPW(@Body o_2 obj);

    @GET("main/user/info")
    Call<o_2> getUserInfo(@Header("Authorization") String userJwt);

    @GET("main/user/ver")
    Call<o_2> getUserInfoVersion(@Header("Authorization") String userJwt);

    @GET("main/user/channel/list")
    Call<o_2> getGroupSortList(@Header("Authorization") String userJwt);

    @GET("main/user/channel/ver")
    Call<o_2> getGroupSortVersion(@Header("Authorization") String userJwt);

    /**
     * Each block number has an overload: no argument for the general block, a group code for the
     * per-channel one. Both share a method name but hit different paths.
     */
    @GET("main/block/info/1")
    Call<o_2> getMainIssueList();

    @GET("main/block/channel/info/1/{groupcd}")
    Call<o_2> getMainIssueList(@Path("groupcd") int groupcd);

    @GET("main/block/info/2")
    Call<o_2> getMainHotclipList();

    @GET("main/block/channel/info/2/{groupcd}")
    Call<o_2> getMainHotclipList(@Path("groupcd") int groupcd);

    @GET("main/block/info/3")
    Call<o_2> getMainFromstarList();

    @GET("main/block/channel/info/3/{groupcd}")
    Call<o_2> getMainFromstarList(@Path("groupcd") int groupcd);

    @GET("main/block/info/4")
    Call<o_2> getGroupList();

    @GET("main/block/channel/ver/{groupcd}")
    Call<o_2> getGroupDataVersion(@Path("groupcd") int groupcd);

    @GET("main/block/info/5")
    Call<o_2> getGroupMemList();

    @GET("main/block/channel/info/5/{groupcd}")
    Call<o_2> getGroupMemList(@Path("groupcd") int groupcd);

    @GET("main/block/info/6")
    Call<o_2> getEventList();

    @GET("main/block/channel/info/6/{groupcd}")
    Call<o_2> getEventList(@Path("groupcd") int groupcd);

    @GET("main/block/info/7")
    Call<o_2> getPopupList();

    @GET("main/block/ver")
    Call<o_2> getMainVersionList();

    @POST("chissue/issue")
    Call<o_2> getIssueDetail(@Body o_2 Obj);

    @POST("chissue/list")
    Call<o_2> getIssueList(@Body o_2 obj);

    /**
     * The leading slash resolves against the host root and ignores any path in the base URL,
     * unlike every other entry here.
     */
    @GET("/chmedia/media/live/app/{goods_detail_cd}")
    Call<o_2> getLive(@Path("goods_detail_cd") long goods_detail_cd, @Header("Authorization") String userJwt);

    @POST("search/post/feed/sort")
    Call<o_2> searchFeed(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/post/tostar/sort")
    Call<o_2> searchTostar(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/post/fromstar/sort")
    Call<o_2> searchFromstar(@Header("Authorization") String jwt, @Body o_2 obj);

    /**
     * Both path segments are ints, so any value is accepted; the server decides which combinations
     * are valid.
     */
    @POST("chpost/lists/{type}/{image}")
    Call<o_2> Get_Board_List(@Path("type") int type, @Path("image") int image, @Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/media/sort")
    Call<o_2> searchMedia(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/post/feed/scroll")
    Call<o_2> searchFeedScroll(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/post/tostar/scroll")
    Call<o_2> searchTostarScroll(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/post/fromstar/scroll")
    Call<o_2> searchFromstarScroll(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("search/media/scroll")
    Call<o_2> searchMediaScroll(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/reply")
    Call<o_2> Post_Reply_Write(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("mysetting/update/money")
    Call<o_2> setMoney(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("translate/post")
    Call<o_2> getTranslatePost(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("translate/issue")
    Call<o_2> getTranslateIssue(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("translate/post/replay")
    Call<o_2> getTranslatePostReply(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("translate/media/replay")
    Call<o_2> getTranslateMediaReply(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chpost/detail")
    Call<o_2> Get_Feed_Detail(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chmedia/media")
    Call<o_2> Get_Media_Detail(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chmedia/info/live")
    Call<o_2> Get_Live_Detail(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chmedia/media/category")
    Call<o_2> Media_Category_List_Version(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/reply/list")
    Call<o_2> Get_Post_Reply(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("mypage/reply/{GroupCD}")
    Call<o_2> getCommentList(@Path("GroupCD") int GroupCD, @Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chmedia/media/lists")
    Call<o_2> Get_Media_List(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/bookmark")
    Call<o_2> Post_Bookmark(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/like")
    Call<o_2> Post_Like(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chshop/home/goods")
    Call<o_2> product_detail2(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("subscribe/GoogleReceiptIn")
    Call<o_2> google_receiptIn(@Header("Authorization") String jwt, @Body o_2 obj);

    //구글 결제
    @POST("inapp/GoogleReceiptIn")
    Call<o_2> inappGoogleReceiptIn(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/like/reply")
    Call<o_2> Post_Like_Reply(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chmedia/media/like")
    Call<o_2> Media_Post_Like(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chmedia/reply/like")
    Call<o_2> Media_Reply_Like(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/report")
    Call<o_2> Report_Post(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/list/channel/paper")
    Call<o_2> getLetterList(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chshop/list/order/1")
    Call<o_2> chShopInfoCustomer(@Header("Authorization") String authorization);


    @POST("chshop/add/order")
    Call<o_2> chShopAddCustomer(@Header("Authorization") String authorization,@Body o_2 obj);


    @POST("chpost/delete/1")
    Call<o_2> Report_Post_Delete_1(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("chpost/delete/2")
    Call<o_2> Report_Post_Delete_2(@Header("Authorization") String jwt, @Body o_2 obj);

    /**
     * month is a String, so its formatting is the caller's choice; "03" and "3" produce different
     * paths.
     */
    @POST("chreg/schedule/{year}/{month}")
    Call<o_2> Get_StarSchedule_List(@Path("year") int year, @Path("month") String month,@Header("Authorization") String jwt, @Body o_2 obj);


    /**
     * noticetype is a long, unlike the int path codes elsewhere.
     */
    @POST("chnotice/list/{noticetype}")
    Call<o_2> NoticeFanAdds(@Path("noticetype") long noticetype ,@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("main/noti")
    Call<o_2> sendVersion(@Body o_2 obj);

    @POST("api/snsadd")
    Call<o_2> setSNSAdd(@Body o_2 obj);

    @POST("mysetting/sns/del")
    Call<o_2> setSNSdel(@Header("Authorization") String jwt, @Body o_2 obj);

    @POST("mysetting/sns/list")
    Call<o_2> getSNSList(@Header("Authorization") String jwt);

    /**
     * Fetched without a header, so it can run before any login.
     */
    @GET("main/server/url")
    Call<o_2> getServerUrl();


    @POST("chshop/list/goods")
    Call<o_2> product_list(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chshop/detail/goods")
    Call<o_2> product_detail(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chshop/list/receipt")
    Call<o_2> order_list(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chshop/detail/receipt")
    Call<o_2> order_detail(@Header("Authorization") String authorization, @Body o_2 obj);

    @POST("chshop/detail/subscription")
    Call<o_2>getSubscription(@Header("Authorization") String authorization, @Body o_2 obj);

    /**
     * Platform segment fixed to "aos"; only the group code varies.
     */
    @GET("subscribe/ValidCheck/aos/{GroupCD}")
    Call<o_2> valid_check(@Path("GroupCD") int GroupCD, @Header("Authorization") String Authorization);

    @POST("subscribe/ValidWriteCheck/aos")
    Call<o_2> valid_write_check(@Header("Authorization") String authorization, @Body o_2 obj);
}
