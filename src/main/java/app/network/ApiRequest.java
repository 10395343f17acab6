/*
 * Builds and sends the app's HTTP requests to its back end, one static method per server action.
 * Most methods read the token stored under the "jwt" preference and pack their arguments into a
 * Gson JsonObject. They then take a Retrofit Call from one of the singleton clients
 * (LoginApiClient, ServiceApiClient or PayApiClient) and enqueue it with the caller's Callback, so
 * each method returns at once and the result arrives later. The stored jwt is the only shared
 * state, and requests that carry it need it saved first. checkMediaVersion is the one method that
 * handles its own response, rewriting the locally stored media categories for a group instead of
 * passing the result back.
 */
package app.network;

import android.content.Context;

import com.welbemex.vineentsocial.R;

import app.model.GroupCategory;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no fields, and every method is static. A method's result depends only on its arguments and
 * the current "jwt" and "fcm_token" preferences, so methods can be called in any order once a
 * token is stored.
 */
public class ApiRequest {


    //토큰 갱신
    public static void refreshToken(Context context,String AppVer, String ModelNM, Callback callback) {
        // Unlike most methods here, the stored jwt is sent in the body as MemToken rather than as
        // a "Bearer " header argument, and the call goes through LoginApiClient. ModelType and
        // MemPushType are fixed constants. MemPushID carries the stored fcm_token, so each refresh
        // also reports the current push identifier. Nothing here saves a returned token; any
        // storing of it must happen in the supplied callback.
        AppUtils2.logDebug("");

        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("AppVer",AppVer);
        groupListResponse.addProperty("ModelType","A");
        groupListResponse.addProperty("ModelNM",ModelNM);
        groupListResponse.addProperty("MemToken",Bearer);
        groupListResponse.addProperty("MemPushID",PrefUtil.getString(context, "fcm_token"));
        groupListResponse.addProperty("MemPushType",0);

        Call loginApiCall = LoginApiClient.getInstance()
                .getApiService()
                .RefreshToken(groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //비밀번호 찾기
    public static void findPassword(Context context,String MemEmail,  Callback callback) {

        // Sends only the email through LoginApiClient, with no jwt in either the body or a header,
        // so it does not depend on a stored token.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemEmail", MemEmail);

        Call loginApiCall = LoginApiClient.getInstance()
                .getApiService()
                .FindPW(groupListResponse);
        loginApiCall.enqueue(callback);
    }



    //서버 주소 가져오기
    public static void loadServerUrl(Context context, Callback callback) {

        // Takes no body and no token; the callback receives whatever getServerUrl returns.
        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getServerUrl();
        loginApiCall.enqueue(callback);
    }


    //구독 정보 가져오기
    public static void getSubscription(Context context, int GroupCD, int SubscriptionGB, String ModelType, Callback callback) {

        // The stored jwt goes into the header argument prefixed with "Bearer ", the pattern most
        // methods below follow. Unlike refreshToken, ModelType here comes from the caller instead
        // of being fixed. The body always carries all three of GroupCD, SubscriptionGB and
        // ModelType.
        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("SubscriptionGB",SubscriptionGB);
        groupListResponse.addProperty("ModelType",ModelType);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getSubscription("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //SNS 정보 가져오기
    public static void getSnsList(Context context,   Callback callback) {

        // Has no JSON body; the only input is the bearer header built from the stored jwt.
        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getSNSList("Bearer " + PrefUtil.getString(context ,"jwt"));
        loginApiCall.enqueue(callback);
    }


    //언어 설정
    public static void setLanguage(Context context,String LanguageNM,  Callback callback) {


        // Builds the same one-field body as setTranslationLanguage; only the endpoint (setLang
        // here, setTranslang there) decides which setting the server writes, so swapping the two
        // calls changes the effect.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("LanguageNM", LanguageNM);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setLang("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //번역 언어 설정
    public static void setTranslationLanguage(Context context,String LanguageNM,  Callback callback) {


        // Shares the body shape of setLanguage but calls setTranslang.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("LanguageNM", LanguageNM);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setTranslang("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }

    //SNS 정보 넣기
    public static void setSnsAdd(Context context,String AccessToken, int MemInChannel,   Callback callback) {

        // Like refreshToken, this puts the stored jwt in the body as MemToken and sends through
        // LoginApiClient. Removal in setSnsDel instead uses the bearer header on ServiceApiClient,
        // so a change to how the token is passed must cover both paths.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemToken", PrefUtil.getString(context ,"jwt"));
        groupListResponse.addProperty("AccessToken", AccessToken);
        groupListResponse.addProperty("MemInChannel", MemInChannel);

        Call loginApiCall = LoginApiClient.getInstance()
                .getApiService()
                .setSNSAdd(groupListResponse);
        loginApiCall.enqueue(callback);
    }

    //SNS 정보 삭제
    public static void setSnsDel(Context context,String SNSGB,   Callback callback) {

        // Identifies the link by the string SNSGB, while setSnsAdd uses the int MemInChannel; this
        // class does no conversion between the two.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("SNSGB", SNSGB);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setSNSdel("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }

    //알림 설정
    public static void updateAlarmSettings(Context context, int MemPushChk, int MemADChk,   Callback callback) {


        // Both flags go in every request, so there is no way here to send one without the other;
        // callers changing one flag must also pass the current value of the other.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemPushChk", MemPushChk);
        groupListResponse.addProperty("MemADChk", MemADChk);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setAlram("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //스타 채널 알림 설정
    public static void updateStarAlarm(Context context, long MemGroupCD, int StarPostchk, int MyStarCommentchk, int MyStarNicechk,
                                        int OtherStarCommentchk, int OtherStarNicechk, int Schedulechk, int MyCommentchk , int MyNicechk,
                                        Callback callback) {


        // The parameter order differs from the insertion order: MyStarNicechk is the fifth
        // parameter but is added after OtherStarCommentchk. JSON key order does not matter, but
        // callers must match arguments to the signature, not to this list. All eight flags and
        // MemGroupCD are sent on every call.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("StarPostchk", StarPostchk);
        groupListResponse.addProperty("MyStarCommentchk", MyStarCommentchk);
        groupListResponse.addProperty("OtherStarCommentchk", OtherStarCommentchk);
        groupListResponse.addProperty("MyStarNicechk", MyStarNicechk);
        groupListResponse.addProperty("OtherStarNicechk", OtherStarNicechk);
        groupListResponse.addProperty("Schedulechk", Schedulechk);
        groupListResponse.addProperty("MyCommentchk", MyCommentchk);
        groupListResponse.addProperty("MyNicechk", MyNicechk);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarAlarmPut("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }

    //비밀번호 변경
    public static void changePassword(Context context, String MemPW, String NewMemPW,  Callback callback) {


        // The current and new passwords travel together in one body under the bearer header. No
        // comparison or length check is made here, so any such rule must be applied before
        // calling.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemPW", MemPW);
        groupListResponse.addProperty("NewMemPW", NewMemPW);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setPassword("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //회원 탈퇴
    public static void deleteAccount(Context context, String MemPW, String MemEmail,  Callback callback) {


        // Both password and email are required in the body next to the bearer header. The stored
        // jwt is left as it is, so any local sign-out after a successful drop must be done in the
        // callback.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemPW", MemPW);
        groupListResponse.addProperty("MemEmail", MemEmail);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .DropUser("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }

    //화폐 단위 설정
    public static void setMoney2(Context context, int MoneyType, Callback callback) {


        // MoneyType is sent as a bare int. The method calls the setMoney endpoint despite its own
        // numbered name.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MoneyType", MoneyType);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setMoney("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }
    
    //미디어 카테고리 목록을 받아 그룹별로 로컬에 다시 저장
    public static void checkMediaVersion(Context context, int GroupCD, String Version) {
        // The only method without a Callback parameter. It supplies its own callback, which parses
        // the response, replaces the stored categories for GroupCD, and reports problems through
        // toasts on the given context. The context is therefore used after this method returns,
        // when the response arrives.
        String Bearer = PrefUtil.getString(context, "jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("Version", "1999-10-10 10:10:10.999");



        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Media_Category_List_Version(
                        "Bearer " + Bearer,
                        groupListResponse)
                ;
        loginApiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-successful HTTP status skips the whole block and falls through to the
                // toast after it.
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("MEDIA_CATEGORY_LIST");
                    AppUtils2.logDebug("Response : " + response.body().toString());
                    try {
                        // The Gson body is turned back into text and reparsed with org.json. A
                        // missing key or a wrong type makes a get call throw JSONException, which
                        // is printed and then also ends at the final toast.
                        JSONObject object = new JSONObject(response.body().toString());
                        String resultCode = object.getString("ResultCode");
                        switch (resultCode) {
                            // S00001 is the only result code that changes local data, and it
                            // requires both Version and CategoryList in the body.
                            case "S00001": {
                                String version = object.getString("Version");
                                JSONArray categoryList = object.getJSONArray("CategoryList");
                                // Clearing the group's stored categories runs before the inserts.
                                // A response with an empty CategoryList therefore leaves the group
                                // with none. With three categories returned, there are three
                                // inserts, each stamped with the same response Version and the
                                // GroupCD passed in.
                                AppUtils.eventBus.deleteByGroup(GroupCD);
                                for (int i = 0; i < categoryList.length(); i++) {
                                    JSONObject category = categoryList.getJSONObject(i);
                                    AppUtils.eventBus.insertVersion(new GroupCategory(GroupCD, version,
                                            category.getString("CategoryCD"),
                                            category.getString("CategoryNM"),
                                            category.getString("CategoryRegDT")));
                                }
                                // Every branch of the switch returns, which keeps control from
                                // reaching the failure toast after the try block.
                                return;
                            }
                            // These two codes end quietly, with no local change and no message.
                            case "S00002":
                            case "E04001":
                                return;
                            default:
                                // Any other result code is shown to the user as the raw code text.
                                AppUtils2.showToast(context, resultCode);
                                return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after a non-successful status or a JSONException, since every
                // switch branch returns first.
                AppUtils2.showToast(context, R.string.toast_message1);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure shows the same toast as an unreadable response
                // and leaves the stored categories untouched.
                AppUtils2.showToast(context, R.string.toast_message1);
            }
        });
    }


    //스타 채널 나가기
    public static void exitStarChannel(Context context, long MemGroupCD,  Callback callback) {

        // The body holds only MemGroupCD, a long, which is also the single identifier used by both
        // push methods below.
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("MemGroupCD", MemGroupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarChannelExit("Bearer " + PrefUtil.getString(context, "jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }



    /**
     * Sends the same MemGroupCD body and bearer header as pushStarChannel; the two differ only in
     * calling StarChannel_PushVer rather than StarChannel_Push.
     */
    public static void pushStarChannelVersion(Context context, long MemGroupCD,  Callback callback) {

        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("MemGroupCD", MemGroupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarChannel_PushVer("Bearer " + PrefUtil.getString(context, "jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }



    /**
     * Same request shape as pushStarChannelVersion, aimed at StarChannel_Push.
     */
    public static void pushStarChannel(Context context, long MemGroupCD,  Callback callback) {

        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("MemGroupCD", MemGroupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarChannel_Push("Bearer " + PrefUtil.getString(context, "jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }




    //noticeType 이 1이면 GroupCD 는 0으로 보낸다
    public static void addNoticeFan(Context context, int noticeType, int count, int noticeCD, int GroupCD, String languageNM, Callback callback) {

        // noticeType is also passed to NoticeFanAdds as a separate first argument, not only used
        // to adjust the body. For example, noticeType 1 with GroupCD 42 sends GroupCD 0, while
        // noticeType 2 with the same call sends 42. count, NoticeCD and LanguageNM are sent
        // unchanged in both cases.
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("count", count);
        loginJsonData.addProperty("NoticeCD", noticeCD);
        loginJsonData.addProperty("LanguageNM", languageNM);

        loginJsonData.addProperty("GroupCD", noticeType == 1 ? 0 : GroupCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .NoticeFanAdds(
                        noticeType,
                        "Bearer " + PrefUtil.getString(context, "jwt"),
                        loginJsonData);
        loginApiCall.enqueue(callback);
    }


    /**
     * Sends GroupCD and LanguageNM in the body with the bearer header; no paging values are
     * involved.
     */
    public static void get_Live_Detail(Context context, int GroupCD, String LanguageNM, Callback callback) {

        String Bearer = PrefUtil.getString(context, "jwt");
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GroupCD", GroupCD);
        loginJsonData.addProperty("LanguageNM", LanguageNM);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Live_Detail("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //스타 스케줄 리스트
    public static void loadStarSchedule(Context context, int SelCnt, String PostCDLast, int GroupCD,  Callback callback) {
        // SelCnt and PostCDLast are passed to Get_StarSchedule_List as separate arguments, and the
        // body carries only GroupCD. loadMyFeed does the reverse, putting the paging pair in the
        // body and GroupCD in an argument, so the two shapes must not be mixed up when editing
        // either.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GroupCD", GroupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_StarSchedule_List(
                        SelCnt,
                        PostCDLast,
                        "Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //주문 취소
    public static void cancelOrder(Context context, long OrderCD, Callback callback) {
        // The only call on PayApiClient. It is also the only method that passes the stored jwt as
        // a separate argument without prefixing "Bearer ". OrderCD goes directly as an argument,
        // not inside a JSON body.
        String Bearer = PrefUtil.getString(context,"jwt");

        Call loginApiCall = PayApiClient.getInstance()
                .getApiService()
                .order_cancel(
                        Bearer,
                        OrderCD);
        loginApiCall.enqueue(callback);
    }


    //페이팔 주문 취소
    public static void cancelPaypalOrder(Context context, long nOrder_CD, Callback callback) {

        // Cancels through ServiceApiClient with the order code under the key nOrder_CD and the
        // usual bearer header, unlike cancelOrder, which uses PayApiClient.
        String Bearer = PrefUtil.getString(context,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("nOrder_CD", nOrder_CD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .paypal_order_cancel(
                        "Bearer " + Bearer,
                        groupListResponse);
        loginApiCall.enqueue(callback);
    }




    //주문 상세
    public static void loadOrderDetail(Context context, long orderCD,  Callback callback) {
        // The long order code is sent under OrderCD, the same key order_list uses for its optional
        // cursor.
        String Bearer = PrefUtil.getString(context,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("OrderCD", orderCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .order_detail("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //라이브 보기 체크
    public static void checkLiveView(Context context, long GoodsDetailCD, Callback callback) {
        // Sends only GoodsDetailCD; the answer about whether the live view is allowed arrives in
        // the callback.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GoodsDetailCD", GoodsDetailCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .check_Live_View("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    /**
     * Sends both GroupCD and MemGroupCD as longs in JSON, whereas checkValid passes only GroupCD
     * as a call argument with no body.
     */
    public static void checkWriteValid(Context context, long GroupCD, long MemGroupCD, Callback callback) {
        String Bearer = PrefUtil.getString(context,"jwt");


        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GroupCD", GroupCD);
        loginJsonData.addProperty("MemGroupCD", MemGroupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .valid_write_check("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //주문 목록
    public static void order_list(Context context, int count, long OrderCD, Callback callback) {
        // OrderCD 0 means no order code: the key is left out. Any other value, negative included,
        // is sent. For example, count 20 with OrderCD 0 sends only {"count":20}, while OrderCD
        // 1057 adds "OrderCD":1057 to the body.
        String Bearer = PrefUtil.getString(context,"jwt");


        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("count", count);

        if(OrderCD != 0)
            loginJsonData.addProperty("OrderCD", OrderCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .order_list("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }




    //상품 목록
    public static void loadProductList(Context context, int count, int GroupCD, String LanguageNM, long GoodsDetailCD, Callback callback) {
        // GoodsDetailCD is included only when it is greater than zero; zero or a negative value
        // omits it. This differs from order_list, which omits only zero.
        String Bearer = PrefUtil.getString(context,"jwt");


        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("count", count);
        loginJsonData.addProperty("GroupCD", GroupCD);
        loginJsonData.addProperty("LanguageNM", LanguageNM);

        if(GoodsDetailCD > 0)
            loginJsonData.addProperty("GoodsDetailCD", GoodsDetailCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .product_list("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //상품 상세
    public static void loadProductDetail(Context context, long GoodsDetailCD,  Callback callback) {
        // Looks a product up by GoodsDetailCD alone through product_detail. Use
        // loadProductDetailByLanguage when the request needs a GoodsCD and a language instead.
        String Bearer = PrefUtil.getString(context,"jwt");
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GoodsDetailCD", GoodsDetailCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .product_detail("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //상품 상세
    public static void loadProductDetailByLanguage(Context context, long GoodsCD, String LanguageNM, Callback callback) {
        // Uses GoodsCD with LanguageNM and the product_detail2 endpoint. GoodsCD and GoodsDetailCD
        // are different keys, so the two lookup methods are not interchangeable.
        String Bearer = PrefUtil.getString(context,"jwt");
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GoodsCD", GoodsCD);
        loginJsonData.addProperty("LanguageNM", LanguageNM);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .product_detail2("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //레터 목록
    public static void getLetterList(Context context, long paperCD, int count, int GroupCD, Callback callback) {
        // All three values are always sent. paperCD, count and GroupCD have no omit-when-zero
        // rule, unlike order_list.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("paperCD", paperCD);
        groupListResponse.addProperty("count", count);
        groupListResponse.addProperty("GroupCD", GroupCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getLetterList("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //구독 결제 영수증 전송
    public static void sendGoogleReceipt(Context context, int GroupCD,int subscriptioncd, String orderId, String packageName, String productId, long purchaseTime,
                                        int purchaseState, String purchaseToken, boolean autoRenewing, Callback callback) {


        // Purchase details arrive as separate arguments and are nested under receipt_info, while
        // GroupCD and subscriptioncd stay at the top level. The nested object carries
        // autoRenewing, where sendInAppReceipt sends acknowledged in that slot instead.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject loginJsonData = new JsonObject();
        JsonObject receiptInfo = new JsonObject();
        receiptInfo.addProperty("orderId", orderId);
        receiptInfo.addProperty("packageName", packageName);
        receiptInfo.addProperty("productId", productId);
        receiptInfo.addProperty("purchaseTime", purchaseTime);
        receiptInfo.addProperty("purchaseState", purchaseState);
        receiptInfo.addProperty("purchaseToken", purchaseToken);
        receiptInfo.addProperty("autoRenewing", autoRenewing);

        loginJsonData.addProperty("GroupCD", GroupCD);
        loginJsonData.addProperty("subscriptioncd", subscriptioncd);

        loginJsonData.add("receipt_info", receiptInfo);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .google_receiptIn("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //인앱 결제 영수증 전송
    public static void sendInAppReceipt(Context context,long nGoods_Detail_CD,int nGoods_Order_Num,int nMem_Delivery_CD,int nPayment_GB, Purchase purchase, Callback callback) {


        // Unlike sendGoogleReceipt, the receipt fields are read straight from the billing
        // library's Purchase object rather than passed one by one.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject loginJsonData = new JsonObject();
        JsonObject receiptInfo = new JsonObject();
        receiptInfo.addProperty("orderId", purchase.getOrderId());
        receiptInfo.addProperty("packageName", purchase.getPackageName());
        // Only the first product id of the purchase is reported. get(0) throws if the list is
        // empty, so the Purchase must carry at least one product.
        receiptInfo.addProperty("productId", purchase.getSkus().get(0));
        receiptInfo.addProperty("purchaseTime", purchase.getPurchaseTime());
        receiptInfo.addProperty("purchaseState", purchase.getPurchaseState());
        receiptInfo.addProperty("purchaseToken", purchase.getPurchaseToken());
        receiptInfo.addProperty("acknowledged", purchase.isAcknowledged());

        loginJsonData.addProperty("nGoods_Detail_CD", nGoods_Detail_CD);
        loginJsonData.addProperty("nGoods_Order_Num", nGoods_Order_Num);
        loginJsonData.addProperty("nMem_Delivery_CD", nMem_Delivery_CD);
        loginJsonData.addProperty("nPayment_GB", nPayment_GB);

        // receipt_info is attached after the top-level order fields, giving a two-level body: four
        // nGoods/nMem/nPayment values plus one nested receipt object.
        loginJsonData.add("receipt_info", receiptInfo);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .inappGoogleReceiptIn("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }



    /**
     * GroupCD is passed to getMyBookmarkList as a separate argument, with the paging pair SelCnt
     * and PostCDLast in the body, the same shape as loadMyFeed and loadCommentList.
     */
    public static void loadMediaCategories(Context context, int GroupCD, int SelCnt, String PostCDLast,  Callback callback) {

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("SelCnt", SelCnt);
        groupListResponse.addProperty("PostCDLast", PostCDLast);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getMyBookmarkList(GroupCD, "Bearer " + PrefUtil.getString(context, "jwt"), groupListResponse);
        loginApiCall.enqueue(callback);
    }



    /**
     * The media code is a String while MemGroupCD is a long; both go in the body under their own
     * names.
     */
    public static void loadMediaDetail(Context context, String GroupMediaCD, long MemGroupCD, Callback callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupMediaCD", GroupMediaCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Media_Detail("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    /**
     * Sends the same PostCD, MemGroupCD and nGB trio as likePost and likePostReply; only the
     * Post_Bookmark endpoint sets this apart.
     */
    public static void bookmarkPost(Context context, String PostCD, long MemGroupCD, int nGB, Callback callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("nGB", nGB);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Bookmark("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }




    /**
     * Adds count and page to the PostCD, MemGroupCD and nGB trio used by likePost. The tagged log
     * line records the post and member-group codes before the request is built.
     */
    public static void loadFeedDetail(Context context, String PostCD, long MemGroupCD, int nGB, int count, int page, Callback callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        AppUtils2.logWithTag("ASdfgg","PostCD : " + PostCD + " MemGroupCD : " + MemGroupCD);
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("nGB", nGB);
        groupListResponse.addProperty("count", count);
        groupListResponse.addProperty("page", page);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Feed_Detail("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //댓글 번역 요청
    public static void translatePostReply(Context context, String PostCD, String Language, String OriginLanguage, Callback callback) {

        // Four translate methods share this body: an id key, the target language under taget_lang,
        // and the text under req_letter after AppUtils2.urlEncode. The taget_lang key is spelled
        // this way in all four, so any rename must change them together.
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("post_cd", PostCD);
        loginJsonData.addProperty("taget_lang", Language);
        loginJsonData.addProperty("req_letter", AppUtils2.urlEncode(OriginLanguage));

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslatePostReply("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }





    //댓글 좋아요/해제 설정
    public static void likePostReply(Context context, String PostCD, long MemGroupCD, int nGB, Callback callback) {

        // Uses the same body as likePost and bookmarkPost; Post_Like_Reply alone decides that the
        // reply is the thing affected.
        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("nGB", nGB);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Like_Reply("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }



    //게시물 번역 요청
    public static void translatePost(Context context, String PostCD, String Language, String OriginLanguage, Callback callback) {

        // Identical to translatePostReply except that it calls getTranslatePost.
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("post_cd", PostCD);
        loginJsonData.addProperty("taget_lang", Language);
        loginJsonData.addProperty("req_letter", AppUtils2.urlEncode(OriginLanguage));

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslatePost("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }




    //게시물 좋아요/해제 설정
    public static void likePost(Context context, String PostCD, long MemGroupCD, int nGB, Callback callback) {

        // Shares the body of likePostReply; nGB is passed through as given, with no check of its
        // value here.
        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("nGB", nGB);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Like("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //미디어 댓글 번역 요청
    public static void translateMediaReply(Context context, String PostCD, String Language, String OriginLanguage, Callback callback) {

        // Same body as translatePostReply; only the getTranslateMediaReply endpoint differs.
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("post_cd", PostCD);
        loginJsonData.addProperty("taget_lang", Language);
        loginJsonData.addProperty("req_letter", AppUtils2.urlEncode(OriginLanguage));

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslateMediaReply("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }


    //댓글 좋아요/해제 설정
    public static void likeMediaReply(Context context, String reply_cd, long MemGroupCD, Callback callback) {

        // The reply code is sent under the key CommentCD, and no nGB field is included, unlike
        // likePostReply.
        String Bearer = PrefUtil.getString(context ,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("CommentCD", reply_cd);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Media_Reply_Like("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }



    //이슈 번역 요청
    public static void translateIssue(Context context, long IssueCD, String Language, String mText, Callback callback) {

        // Identifies the issue by the long IssueCD under issue_cd instead of post_cd; the language
        // and url-encoded text keys match the other translate methods.
        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("issue_cd", IssueCD);
        loginJsonData.addProperty("taget_lang", Language);
        loginJsonData.addProperty("req_letter", AppUtils2.urlEncode(mText));

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslateIssue("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.enqueue(callback);
    }



    //댓글 작성
    public static void writePostReply(Context context, String PostCD, long MemGroupCD, String CommentContent, int nGB, Callback callback) {
        // The tagged log records the post code and the full comment text before sending. The body
        // carries the comment unencoded, unlike the translate requests, which encode their text.
        String Bearer = PrefUtil.getString(context,"jwt");
        AppUtils2.logWithTag("ASdfgg","PostCD : " + PostCD + " CommentContent : " + CommentContent);
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("CommentContent", CommentContent);
        groupListResponse.addProperty("nGB", nGB);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Reply_Write("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }



    //댓글 목록
    public static void loadPostReplies(Context context, String PostCD, long MemGroupCD,  String reply_cd, int reply_count, Callback callback) {
        // The post code is sent under the key GroupMediaCD. reply_cd must not be null, because
        // equals is called on it; passing an empty string leaves ReplyCD out, so only the media
        // code, MemGroupCD and count are sent.
        String Bearer = PrefUtil.getString(context,"jwt");
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupMediaCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        if(!reply_cd.equals(""))
            groupListResponse.addProperty("ReplyCD", reply_cd);
        groupListResponse.addProperty("count", reply_count);

        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Post_Reply(
                        "Bearer " + Bearer,
                        groupListResponse);
        getGroupListCall.enqueue(callback);
    }



    //미디어 포스트 좋아요 누르기
    public static void likeMediaPost(Context context, String groupMediaCD, long MemGroupCD, Callback callback) {
        // Sends the media code as GroupMediaCD with MemGroupCD. Unlike likeMediaReply, which uses
        // CommentCD, this targets the post itself.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject loginJsonData = new JsonObject();
        loginJsonData.addProperty("GroupMediaCD", groupMediaCD);
        loginJsonData.addProperty("MemGroupCD", MemGroupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Media_Post_Like("Bearer " + Bearer, loginJsonData);
        loginApiCall.enqueue(callback);
    }



    //미디어 목록
    public static void loadMediaList(Context context, int GroupCD, String CategoryCD, String PostCDLast, int count, Callback callback){
        // An empty PostCDLast leaves the cursor out, so only GroupCD, CategoryCD and count are
        // sent. A non-empty value goes under the key PostCD, not PostCDLast. PostCDLast must not
        // be null, since equals is called on it.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("CategoryCD", CategoryCD);
        groupListResponse.addProperty("count", count);

        if(!PostCDLast.equals(""))
            groupListResponse.addProperty("PostCD", PostCDLast);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Media_List(
                        "Bearer " + Bearer,
                        groupListResponse);
        loginApiCall.enqueue(callback);


    }


    //게시판 목록
    public static void Get_Board_List(Context context, int boardType, int listType, int GroupCD, long MemGroupCD, int count, String PostCD, int StarCD, Callback callback) {
        // boardType and listType are passed to Get_Board_List as separate arguments, not in the
        // body. PostCD follows the same rule as loadMediaList: an empty string omits it, and null
        // would throw at equals.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("count", count);
        groupListResponse.addProperty("StarCD", StarCD);

        if(!PostCD.equals(""))
            groupListResponse.addProperty("PostCD", PostCD);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Board_List(
                        boardType,
                        listType,
                        "Bearer " + Bearer,
                        groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //검색 종류: 1 피드, 2 스타에게, 3 스타로부터
    public static void searchByType(Context context, int searchType, long MemGroupCD, int GroupCD, String SearchWord, int count, boolean reverseOrder, Callback callback) {
        // orderby is the inverse of the flag: reverseOrder false sends 1 and true sends 0.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("SearchWord", SearchWord);
        groupListResponse.addProperty("count", count);
        groupListResponse.addProperty("orderby", !reverseOrder ? 1 : 0);

        // Stays null unless searchType is 1, 2 or 3, and enqueue below is called on it without a
        // check, so callers must pass one of those three values.
        Call searchApiCall = null;
        if (searchType == 1) {
            searchApiCall = ServiceApiClient.getInstance()
                    .getApiService()
                    .searchFeed("Bearer " + Bearer, groupListResponse);
        } else if (searchType == 2) {
            searchApiCall = ServiceApiClient.getInstance()
                    .getApiService()
                    .searchTostar("Bearer " + Bearer, groupListResponse);
        } else if (searchType == 3) {
            searchApiCall = ServiceApiClient.getInstance()
                    .getApiService()
                    .searchFromstar("Bearer " + Bearer, groupListResponse);
        }
        searchApiCall.enqueue(callback);
    }


    //검색 결과 이어서 가져오기, 검색 종류는 search 와 같다
    public static void loadSearchScroll(Context context, int searchType, long MemGroupCD, int GroupCD, String scrollid, Callback callback) {
        // Each searchType maps to the Scroll variant of the endpoint searchByType uses for that
        // value; for example, 2 goes to searchTostarScroll. The body holds scrollid and the two
        // group codes, with no SearchWord, count or orderby.
        AppUtils2.logDebug("scrollid   " + scrollid);
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("scrollid", scrollid);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("GroupCD", GroupCD);

        // The same precondition as searchByType applies: only 1, 2 or 3 produce a call to enqueue.
        Call searchApiCall = null;
        if (searchType == 1) {
            searchApiCall = ServiceApiClient.getInstance()
                    .getApiService()
                    .searchFeedScroll("Bearer " + Bearer, groupListResponse);
        } else if (searchType == 2) {
            searchApiCall = ServiceApiClient.getInstance()
                    .getApiService()
                    .searchTostarScroll("Bearer " + Bearer, groupListResponse);
        } else if (searchType == 3) {
            searchApiCall = ServiceApiClient.getInstance()
                    .getApiService()
                    .searchFromstarScroll("Bearer " + Bearer, groupListResponse);
        }
        searchApiCall.enqueue(callback);
    }


    //미디어 검색
    public static void searchMediaList(Context context, int GroupCD, String SearchWord, int count, boolean reverseOrder, Callback callback) {
        // Uses the same orderby inversion as searchByType, but sends no MemGroupCD and has a
        // single endpoint, so there is no type switch.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("SearchWord", SearchWord);
        groupListResponse.addProperty("count", count);
        groupListResponse.addProperty("orderby", !reverseOrder ? 1 : 0);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .searchMedia("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //미디어 검색 결과 이어서 가져오기
    public static void loadMediaSearchScroll(Context context, String scrollid, Callback callback) {
        // Only scrollid is sent; unlike loadSearchScroll, no group codes go with it.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("scrollid", scrollid);

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .searchMediaScroll("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }




    //알림 삭제
    public static void deleteNotifications(Context context, int groupCD, Callback callback) {
        // Sends only GroupCD in the body, so the request covers the group as a whole rather than a
        // single notification.
        String Bearer = PrefUtil.getString(context,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", groupCD);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getNotiList_delete("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }



    /**
     * GroupCD travels as a separate argument to getMyFeedList, while SelCnt and PostCDLast go in
     * the body; PostCDLast is sent even when empty.
     */
    public static void loadMyFeed(Context context, int GroupCD, int SelCnt, String PostCDLast, Callback callback) {
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("SelCnt", SelCnt);
        groupListResponse.addProperty("PostCDLast", PostCDLast);

        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getMyFeedList(
                        GroupCD,
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);
        getGroupListCall.enqueue(callback);
    }

    /**
     * Unlike loadMyFeed and loadCommentList, GroupCD goes in the body alongside SelCnt and
     * PostCDLast, and getNotiList takes only the header and body.
     */
    public static void loadNotifications(Context context, int GroupCD, int SelCnt, String PostCDLast, Callback callback) {
        JsonObject groupListResponse = new JsonObject();

        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("SelCnt", SelCnt);
        groupListResponse.addProperty("PostCDLast", PostCDLast);

        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getNotiList(
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);
        getGroupListCall.enqueue(callback);
    }

    /**
     * Same shape as loadMyFeed: GroupCD as an argument to getCommentList, with the paging pair
     * always in the body.
     */
    public static void loadCommentList(Context context, int GroupCD, int SelCnt, String PostCDLast, Callback callback) {
        JsonObject groupListResponse = new JsonObject();

        groupListResponse.addProperty("SelCnt", SelCnt);
        groupListResponse.addProperty("PostCDLast", PostCDLast);

        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getCommentList(
                        GroupCD,
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);
        getGroupListCall.enqueue(callback);
    }


    /**
     * MemGroupCD is a call argument and there is no body, so the bearer header is the only other
     * input.
     */
    public static void getLive(Context context, long MemGroupCD, Callback callback) {

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getLive(MemGroupCD, "Bearer " + PrefUtil.getString(context,"jwt"));
        loginApiCall.enqueue(callback);
    }



    /**
     * Sends only the bearer header. The stored jwt is not cleared here, so any local sign-out
     * state must be handled in the callback.
     */
    public static void logout(Context context, Callback callback) {

        Call logoutApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Logout("Bearer " + PrefUtil.getString(context ,"jwt"));
        logoutApiCall.enqueue(callback);
    }


    //이슈 목록
    public static void loadIssueList(Context context, int GroupCD, int OrderNum, int count, Callback callback) {
        // Goes out with no token at all: getIssueList receives the body alone, holding GroupCD,
        // OrderNum and count. The two debug lines log GroupCD and OrderNum first.
        AppUtils2.logDebug("GroupCD    " + GroupCD);
        AppUtils2.logDebug("OrderNum    " + OrderNum);
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        groupListResponse.addProperty("OrderNum", OrderNum);
        groupListResponse.addProperty("count", count);

        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getIssueList(
                        groupListResponse);
        getGroupListCall.enqueue(callback);

    }


    /**
     * All six customer values are sent exactly as given, including empty strings; nothing here
     * checks their format.
     */
    public static void addShopCustomer(Context context, String memFirstNM, String memSecondNM, String memEmail, String memTelCountry, String memTel, int goodsCurrType, Callback callback) {

        String Bearer = PrefUtil.getString(context, "jwt");
        JsonObject groupListResponse = new JsonObject();

        groupListResponse.addProperty("memFirstNM", memFirstNM);
        groupListResponse.addProperty("memSecondNM", memSecondNM);
        groupListResponse.addProperty("memEmail", memEmail);
        groupListResponse.addProperty("memTelCountry", memTelCountry);

        groupListResponse.addProperty("memTel", memTel);
        groupListResponse.addProperty("goodsCurrType", goodsCurrType);

        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .chShopAddCustomer("Bearer " + Bearer, groupListResponse);
        getGroupListCall.enqueue(callback);
    }


    /**
     * Header-only request, with the customer identified solely by the stored jwt.
     */
    public static void loadShopInfo(Context context, Callback callback) {


        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .chShopInfoCustomer("Bearer " + PrefUtil.getString(context, "jwt"));
        getGroupListCall.enqueue(callback);

    }


    //버전 전송
    public static void sendAppVersion(Context context, String version, Callback callback) {


        // Sends no token, only the version string under the key Ver; the context parameter is not
        // read in this method.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("Ver", version);


        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .sendVersion(
                        groupListResponse);
        getGroupListCall.enqueue(callback);

    }


    //메인 그룹 설정
    public static void setMainGroup2(Context context, int GroupCD, Callback callback) {

        // Sends the chosen GroupCD in the body with the bearer header; the callback learns whether
        // the server accepted it.
        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("GroupCD", GroupCD);
        Call getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .setMainGroup(
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);

        getGroupListCall.enqueue(callback);

    }


    /**
     * GroupCD is passed to valid_check as an argument rather than in a body; compare
     * checkWriteValid, which sends GroupCD and MemGroupCD as JSON.
     */
    public static void checkValid(Context context, int GroupCD, Callback callback) {

        String Bearer = PrefUtil.getString(context, "jwt");

        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .valid_check(GroupCD, "Bearer " + Bearer);
        loginApiCall.enqueue(callback);
    }


    public static void reportPost(Context context, String PostCD, int ngb, String ReportReason, String ReportContent, long MemGroupCD, Callback callback) {


        // The report type goes under the upper-case key NGB, while likePost and reportPostDelete
        // use nGB, so the two spellings must not be unified without matching the endpoints.
        String Bearer = PrefUtil.getString(context ,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("NGB", ngb);
        groupListResponse.addProperty("ReportReason", ReportReason);
        groupListResponse.addProperty("ReportContent", ReportContent);
        groupListResponse.addProperty("MemGroupCD", 0);


        Call loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Report_Post("Bearer " + Bearer, groupListResponse);
        loginApiCall.enqueue(callback);
    }


    //deleteType 이 1이면 Report_Post_Delete_1, 2이면 Report_Post_Delete_2 를 호출
    public static void reportPostDelete(Context context, int deleteType, String PostCD, long MemGroupCD, int nGB, Callback callback) {


        // Builds the same PostCD, MemGroupCD and nGB body as likePost, shared by both delete
        // variants.
        String Bearer = PrefUtil.getString(context ,"jwt");

        JsonObject groupListResponse = new JsonObject();
        groupListResponse.addProperty("PostCD", PostCD);
        groupListResponse.addProperty("MemGroupCD", MemGroupCD);
        groupListResponse.addProperty("nGB", nGB);


        // Any deleteType other than 1 or 2 yields null, and the enqueue below has no check, so
        // callers must pass 1 or 2.
        Call loginApiCall = deleteType == 1
                ? ServiceApiClient.getInstance()
                        .getApiService()
                        .Report_Post_Delete_1("Bearer " + Bearer, groupListResponse)
                : deleteType == 2
                        ? ServiceApiClient.getInstance()
                                .getApiService()
                                .Report_Post_Delete_2("Bearer " + Bearer, groupListResponse)
                        : null;
        loginApiCall.enqueue(callback);
    }

}
