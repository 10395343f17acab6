/*
 * Declares the app's HTTP calls for Retrofit, which generates an implementation that turns each
 * method into a request from its annotations. Relative paths are joined to the base URL of the
 * Retrofit instance that creates the service. @Path arguments fill path placeholders, @Header
 * arguments set the Authorization header, and JsonObject arguments become request bodies. Each
 * method returns a Call that sends nothing until the caller executes or enqueues it, and most
 * responses come back as a raw JsonObject for the caller to read. Methods without an Authorization
 * parameter send no such header from this interface.
 */
package com.welbemex.vineentsocial.retrofit;

import com.google.gson.JsonObject;
import app.model.CancelResult;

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

public interface ApiService {
    /**
     * SNS_login, EmailCheck and CertEmail take only a body and no Authorization argument, so they
     * can be called before the app holds any JWT.
     */
    @POST("api/login/sns/v3")
    Call<JsonObject> SNS_login(@Body JsonObject obj);

    @POST("api/emailcheck")
    Call<JsonObject> EmailCheck(@Body JsonObject obj);

    @POST("api/emailCert")
    Call<JsonObject> CertEmail(@Body JsonObject obj);

    /**
     * The header string is sent exactly as given; any scheme prefix the server expects must
     * already be part of the value the caller passes.
     */
    @POST("mypage/channel/notice")
    Call<JsonObject> getNotiList(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("mypage/delete/notice")
    Call<JsonObject> getNotiList_delete(@Header("Authorization") String authorization, @Body JsonObject obj);

    /**
     * The int is written into the path as decimal text, so groupcd 12 requests mypage/bookmark/12;
     * Retrofit URL-encodes path values by default.
     */
    @POST("mypage/bookmark/{GroupCD}")
    Call<JsonObject> getMyBookmarkList(@Path("GroupCD") int groupcd, @Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chmedia/view/live")
    Call<JsonObject> check_Live_View(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("mypage/post/{GroupCD}")
    Call<JsonObject> getMyFeedList(@Path("GroupCD") int groupcd, @Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("mysetting/update/alarm")
    Call<JsonObject> setAlram(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chreg/nick/check")
    Call<JsonObject> StarChannel_nickCheck(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("KCPCan/KCPTotalCancel")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    Call<String> order_cancel(@Field("UserJWT") String jwt, @Field("nOrder_CD") long nOrderCd);

    /**
     * The response is converted straight into CancelResult instead of a JsonObject, so the reply
     * must match that model for the converter to fill it.
     */
    @POST("PayletterCan/refund")
    Call<CancelResult> paypal_order_cancel(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chreg/join/{type}")
    @Multipart
    Call<JsonObject> StarChannel_join(@Path("type") String type, @Header("Authorization") String userJwt, @Part("Data") RequestBody object);

    @POST("chreg/alarm/info/put")
    Call<JsonObject> StarAlarmPut(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("chreg/alarm/info")
    Call<JsonObject> StarChannel_Push(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("chreg/alarm/ver")
    Call<JsonObject> StarChannel_PushVer(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("chreg/exit")
    Call<JsonObject> StarChannelExit(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("mysetting/exit")
    Call<JsonObject> DropUser(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("mysetting/update/group")
    Call<JsonObject> setMainGroup(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("mysetting/update/trans")
    Call<JsonObject> setTranslang(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("api/login/email/v3")
    Call<JsonObject> Email_login(@Body JsonObject obj);

    @POST("mysetting/logout")
    Call<JsonObject> Logout(@Header("Authorization") String userJwt);

    /**
     * RefreshToken takes no Authorization header, so any token it needs must be carried inside the
     * JSON body.
     */
    @POST("api/refreshtoken/v3")
    Call<JsonObject> RefreshToken(@Body JsonObject obj);

    @POST("mysetting/update/pw")
    Call<JsonObject> setPassword(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("mysetting/update/lang")
    Call<JsonObject> setLang(@Header("Authorization") String userJwt, @Body JsonObject obj);

    @POST("api/signup")
    Call<JsonObject> Join_Member(@Body JsonObject obj);

    @POST("api/pwinit")
    Call<JsonObject> FindPW(@Body JsonObject obj);

    @GET("main/user/info")
    Call<JsonObject> getUserInfo(@Header("Authorization") String userJwt);

    @GET("main/user/ver")
    Call<JsonObject> getUserInfoVersion(@Header("Authorization") String userJwt);

    @GET("main/user/channel/list")
    Call<JsonObject> getGroupSortList(@Header("Authorization") String userJwt);

    @GET("main/user/channel/ver")
    Call<JsonObject> getGroupSortVersion(@Header("Authorization") String userJwt);

    /**
     * The no-argument and int overloads share a block number: getMainIssueList() requests
     * main/block/info/1, while getMainIssueList(5) requests main/block/channel/info/1/5. The same
     * pairing holds for blocks 2, 3, 5 and 6.
     */
    @GET("main/block/info/1")
    Call<JsonObject> getMainIssueList();

    @GET("main/block/channel/info/1/{groupcd}")
    Call<JsonObject> getMainIssueList(@Path("groupcd") int groupcd);

    @GET("main/block/info/2")
    Call<JsonObject> getMainHotclipList();

    @GET("main/block/channel/info/2/{groupcd}")
    Call<JsonObject> getMainHotclipList(@Path("groupcd") int groupcd);

    @GET("main/block/info/3")
    Call<JsonObject> getMainFromstarList();

    @GET("main/block/channel/info/3/{groupcd}")
    Call<JsonObject> getMainFromstarList(@Path("groupcd") int groupcd);

    /**
     * Block 4 has no channel overload; the per-group call below reads a version path instead of an
     * info path.
     */
    @GET("main/block/info/4")
    Call<JsonObject> getGroupList();

    @GET("main/block/channel/ver/{groupcd}")
    Call<JsonObject> getGroupDataVersion(@Path("groupcd") int groupcd);

    @GET("main/block/info/5")
    Call<JsonObject> getGroupMemList();

    @GET("main/block/channel/info/5/{groupcd}")
    Call<JsonObject> getGroupMemList(@Path("groupcd") int groupcd);

    @GET("main/block/info/6")
    Call<JsonObject> getEventList();

    @GET("main/block/channel/info/6/{groupcd}")
    Call<JsonObject> getEventList(@Path("groupcd") int groupcd);

    /**
     * Block 7 is requested only in its global form, with no group code variant.
     */
    @GET("main/block/info/7")
    Call<JsonObject> getPopupList();

    @GET("main/block/ver")
    Call<JsonObject> getMainVersionList();

    /**
     * Issue detail and issue list take no Authorization header, unlike the post and media detail
     * calls further down.
     */
    @POST("chissue/issue")
    Call<JsonObject> getIssueDetail(@Body JsonObject Obj);

    @POST("chissue/list")
    Call<JsonObject> getIssueList(@Body JsonObject obj);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segments of the base URL, unlike the relative paths everywhere else here.
     */
    @GET("/chmedia/media/live/app/{goods_detail_cd}")
    Call<JsonObject> getLive(@Path("goods_detail_cd") long goods_detail_cd, @Header("Authorization") String userJwt);

    /**
     * Each search type has a sort call here and a scroll call below with the same header and body
     * types; only the path differs.
     */
    @POST("search/post/feed/sort")
    Call<JsonObject> searchFeed(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/post/tostar/sort")
    Call<JsonObject> searchTostar(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/post/fromstar/sort")
    Call<JsonObject> searchFromstar(@Header("Authorization") String jwt, @Body JsonObject obj);

    /**
     * Both ints fill path segments, so type 2 with image 0 requests chpost/lists/2/0.
     */
    @POST("chpost/lists/{type}/{image}")
    Call<JsonObject> Get_Board_List(@Path("type") int type, @Path("image") int image, @Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/media/sort")
    Call<JsonObject> searchMedia(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/post/feed/scroll")
    Call<JsonObject> searchFeedScroll(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/post/tostar/scroll")
    Call<JsonObject> searchTostarScroll(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/post/fromstar/scroll")
    Call<JsonObject> searchFromstarScroll(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("search/media/scroll")
    Call<JsonObject> searchMediaScroll(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/reply")
    Call<JsonObject> Post_Reply_Write(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("mysetting/update/money")
    Call<JsonObject> setMoney(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("translate/post")
    Call<JsonObject> getTranslatePost(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("translate/issue")
    Call<JsonObject> getTranslateIssue(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("translate/post/replay")
    Call<JsonObject> getTranslatePostReply(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("translate/media/replay")
    Call<JsonObject> getTranslateMediaReply(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chpost/detail")
    Call<JsonObject> Get_Feed_Detail(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chmedia/media")
    Call<JsonObject> Get_Media_Detail(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chmedia/info/live")
    Call<JsonObject> Get_Live_Detail(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chmedia/media/category")
    Call<JsonObject> Media_Category_List_Version(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/reply/list")
    Call<JsonObject> Get_Post_Reply(@Header("Authorization") String jwt, @Body JsonObject obj);

    /**
     * GroupCD goes into the path while the JSON body carries the rest of the request.
     */
    @POST("mypage/reply/{GroupCD}")
    Call<JsonObject> getCommentList(@Path("GroupCD") int GroupCD, @Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chmedia/media/lists")
    Call<JsonObject> Get_Media_List(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/bookmark")
    Call<JsonObject> Post_Bookmark(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/like")
    Call<JsonObject> Post_Like(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chshop/home/goods")
    Call<JsonObject> product_detail2(@Header("Authorization") String jwt, @Body JsonObject obj);

    /**
     * google_receiptIn posts to the subscribe path, and the call below posts to the inapp path
     * with the same argument types.
     */
    @POST("subscribe/GoogleReceiptIn")
    Call<JsonObject> google_receiptIn(@Header("Authorization") String jwt, @Body JsonObject obj);

    //구글 결제
    @POST("inapp/GoogleReceiptIn")
    Call<JsonObject> inappGoogleReceiptIn(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/like/reply")
    Call<JsonObject> Post_Like_Reply(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chmedia/media/like")
    Call<JsonObject> Media_Post_Like(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chmedia/reply/like")
    Call<JsonObject> Media_Reply_Like(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/report")
    Call<JsonObject> Report_Post(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/list/channel/paper")
    Call<JsonObject> getLetterList(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chshop/list/order/1")
    Call<JsonObject> chShopInfoCustomer(@Header("Authorization") String authorization);


    @POST("chshop/add/order")
    Call<JsonObject> chShopAddCustomer(@Header("Authorization") String authorization,@Body JsonObject obj);


    /**
     * The two delete calls differ only in their final path segment, 1 or 2; both take the same
     * header and body.
     */
    @POST("chpost/delete/1")
    Call<JsonObject> Report_Post_Delete_1(@Header("Authorization") String jwt, @Body JsonObject obj);

    @POST("chpost/delete/2")
    Call<JsonObject> Report_Post_Delete_2(@Header("Authorization") String jwt, @Body JsonObject obj);

    /**
     * year is written as decimal text, while month is a String passed through as given, so "03"
     * and "3" produce different paths.
     */
    @POST("chreg/schedule/{year}/{month}")
    Call<JsonObject> Get_StarSchedule_List(@Path("year") int year, @Path("month") String month,@Header("Authorization") String jwt, @Body JsonObject obj);


    /**
     * noticetype is a long, written into the path as decimal text.
     */
    @POST("chnotice/list/{noticetype}")
    Call<JsonObject> NoticeFanAdds(@Path("noticetype") long noticetype ,@Header("Authorization") String jwt, @Body JsonObject obj);

    /**
     * sendVersion carries no Authorization header, so it can be called without a signed-in user.
     */
    @POST("main/noti")
    Call<JsonObject> sendVersion(@Body JsonObject obj);

    @POST("api/snsadd")
    Call<JsonObject> setSNSAdd(@Body JsonObject obj);

    @POST("mysetting/sns/del")
    Call<JsonObject> setSNSdel(@Header("Authorization") String jwt, @Body JsonObject obj);

    /**
     * getSNSList is a POST with only a header, so Retrofit sends an empty body.
     */
    @POST("mysetting/sns/list")
    Call<JsonObject> getSNSList(@Header("Authorization") String jwt);

    /**
     * getServerUrl is a plain GET with no arguments; the URL it reaches is still relative to this
     * service's own base URL.
     */
    @GET("main/server/url")
    Call<JsonObject> getServerUrl();


    @POST("chshop/list/goods")
    Call<JsonObject> product_list(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chshop/detail/goods")
    Call<JsonObject> product_detail(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chshop/list/receipt")
    Call<JsonObject> order_list(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chshop/detail/receipt")
    Call<JsonObject> order_detail(@Header("Authorization") String authorization, @Body JsonObject obj);

    @POST("chshop/detail/subscription")
    Call<JsonObject>getSubscription(@Header("Authorization") String authorization, @Body JsonObject obj);

    /**
     * A GET with the group code in the path and the JWT in the header, and no body.
     */
    @GET("subscribe/ValidCheck/aos/{GroupCD}")
    Call<JsonObject> valid_check(@Path("GroupCD") int GroupCD, @Header("Authorization") String Authorization);

    /**
     * The write check posts a JSON body with no path parameter, unlike valid_check above, which
     * puts the group code in the path.
     */
    @POST("subscribe/ValidWriteCheck/aos")
    Call<JsonObject> valid_write_check(@Header("Authorization") String authorization, @Body JsonObject obj);
}
