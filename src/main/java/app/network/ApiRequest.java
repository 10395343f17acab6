package app.network;

import android.content.Context;

import com.welbemex.vineentsocial.R;

import app.model.GroupCategory;
import app.ui.AppGlobals;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import k.b.a.a.j_2;
import k.e.c.o_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t.d;
import t.f;
import t.t_2;

/**
 * Thin wrappers around the three API clients. Each method reads the stored "jwt" preference when
 * it is called, builds a request body and passes the caller's callback on. A token saved after
 * login is therefore used by the next request without any reset here. Most ServiceApiClient calls
 * send the token as a "Bearer " + jwt argument. LoginApiClient calls carry it inside the body as
 * MemToken, and the PayApiClient call takes it with no prefix.
 */
public class ApiRequest {


    //토큰 갱신
    public static void RefreshToken(Context context,String AppVer, String ModelNM, f callback) {
        AppUtils2.logDebug("");

        // The token goes in the body as MemToken rather than as a Bearer argument, and the request
        // uses LoginApiClient, not ServiceApiClient. Keep both when changing this request. The
        // push token stored under "fcm_token" is read fresh and sent with it.
        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("AppVer",AppVer);
        groupListResponse.a("ModelType","A");
        groupListResponse.a("ModelNM",ModelNM);
        groupListResponse.a("MemToken",Bearer);
        groupListResponse.a("MemPushID",PrefUtil.getString(context, "fcm_token"));
        groupListResponse.a("MemPushType",0);

        d loginApiCall = LoginApiClient.getInstance()
                .getApiService()
                .RefreshToken(groupListResponse);
        loginApiCall.a(callback);
    }


    //비밀번호 찾기
    public static void findPassword(Context context,String MemEmail,  f callback) {

        // No token is read or sent. This request is built from the email alone.
        o_2 groupListResponse = new o_2();
        groupListResponse.a("MemEmail", MemEmail);

        d loginApiCall = LoginApiClient.getInstance()
                .getApiService()
                .FindPW(groupListResponse);
        loginApiCall.a(callback);
    }



    //서버 주소 가져오기
    public static void getServerUrl(Context context, f callback) {

        // Sent with no body and no token.
        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getServerUrl();
        loginApiCall.a(callback);
    }


    //구독 정보 가져오기
    public static void getSubscription(Context context, int GroupCD, int SubscriptionGB, String ModelType, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("SubscriptionGB",SubscriptionGB);
        groupListResponse.a("ModelType",ModelType);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getSubscription("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //SNS 정보 가져오기
    public static void getSNSList(Context context,   f callback) {

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getSNSList("Bearer " + PrefUtil.getString(context ,"jwt"));
        loginApiCall.a(callback);
    }


    //언어 설정
    public static void setLang(Context context,String LanguageNM,  f callback) {


        o_2 groupListResponse = new o_2();
        groupListResponse.a("LanguageNM", LanguageNM);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setLang("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }


    //번역 언어 설정
    public static void setTranslang(Context context,String LanguageNM,  f callback) {


        o_2 groupListResponse = new o_2();
        groupListResponse.a("LanguageNM", LanguageNM);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setTranslang("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }

    //SNS 정보 넣기
    public static void setSNSAdd(Context context,String AccessToken, int MemInChannel,   f callback) {

        o_2 groupListResponse = new o_2();
        // Like RefreshToken, this LoginApiClient call carries the jwt inside the body as MemToken
        // instead of a Bearer argument.
        groupListResponse.a("MemToken", PrefUtil.getString(context ,"jwt"));
        groupListResponse.a("AccessToken", AccessToken);
        groupListResponse.a("MemInChannel", MemInChannel);

        d loginApiCall = LoginApiClient.getInstance()
                .getApiService()
                .setSNSAdd(groupListResponse);
        loginApiCall.a(callback);
    }

    //SNS 정보 삭제
    public static void setSNSdel(Context context,String SNSGB,   f callback) {

        o_2 groupListResponse = new o_2();
        groupListResponse.a("SNSGB", SNSGB);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setSNSdel("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }

    //알림 설정
    public static void setAlram(Context context, int MemPushChk, int MemADChk,   f callback) {


        o_2 groupListResponse = new o_2();
        groupListResponse.a("MemPushChk", MemPushChk);
        groupListResponse.a("MemADChk", MemADChk);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setAlram("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }


    //스타 채널 알림 설정
    public static void StarAlarmPut(Context context, long MemGroupCD, int StarPostchk, int MyStarCommentchk, int MyStarNicechk,
                                        int OtherStarCommentchk, int OtherStarNicechk, int Schedulechk, int MyCommentchk , int MyNicechk,
                                        f callback) {


        o_2 groupListResponse = new o_2();
        // The parameter order differs from the key order. The fourth argument is MyStarNicechk,
        // not OtherStarCommentchk, so match flags by name when calling.
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("StarPostchk", StarPostchk);
        groupListResponse.a("MyStarCommentchk", MyStarCommentchk);
        groupListResponse.a("OtherStarCommentchk", OtherStarCommentchk);
        groupListResponse.a("MyStarNicechk", MyStarNicechk);
        groupListResponse.a("OtherStarNicechk", OtherStarNicechk);
        groupListResponse.a("Schedulechk", Schedulechk);
        groupListResponse.a("MyCommentchk", MyCommentchk);
        groupListResponse.a("MyNicechk", MyNicechk);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarAlarmPut("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }

    //비밀번호 변경
    public static void setPassword(Context context, String MemPW, String NewMemPW,  f callback) {


        o_2 groupListResponse = new o_2();
        groupListResponse.a("MemPW", MemPW);
        groupListResponse.a("NewMemPW", NewMemPW);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setPassword("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }


    //회원 탈퇴
    public static void DropUser(Context context, String MemPW, String MemEmail,  f callback) {


        o_2 groupListResponse = new o_2();
        groupListResponse.a("MemPW", MemPW);
        groupListResponse.a("MemEmail", MemEmail);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .DropUser("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }

    //화폐 단위 설정
    public static void setMoney(Context context, int MoneyType, f callback) {


        o_2 groupListResponse = new o_2();
        groupListResponse.a("MoneyType", MoneyType);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .setMoney("Bearer " + PrefUtil.getString(context ,"jwt"), groupListResponse);
        loginApiCall.a(callback);
    }
    
    //미디어 카테고리 목록을 받아 그룹별로 로컬에 다시 저장
    public static void Media_Category_List_Version(Context context, int GroupCD, String Version) {
        // Unlike the other methods, this one takes no callback. It handles the response itself,
        // rewrites the stored categories for GroupCD and shows toasts on the given Context.
        String Bearer = PrefUtil.getString(context, "jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("Version", "1999-10-10 10:10:10.999");



        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Media_Category_List_Version(
                        "Bearer " + Bearer,
                        groupListResponse)
                ;
        // The anonymous callback captures context and GroupCD and uses both when it runs.
        loginApiCall.a(new f<o_2>() {
            @Override
            public void a(d<o_2> call, t_2<o_2> response) {
                if (response.e()) {
                    AppUtils2.logDebug("MEDIA_CATEGORY_LIST");
                    AppUtils2.logDebug("Response : " + response.a().toString());
                    try {
                        JSONObject object = new JSONObject(response.a().toString());
                        // A missing ResultCode throws JSONException and ends in the generic toast
                        // below.
                        String resultCode = object.getString("ResultCode");
                        switch (resultCode) {
                            case "S00001": {
                                // The Version from the response, not the one sent in the request,
                                // is stored on every inserted row.
                                String version = object.getString("Version");
                                JSONArray categoryList = object.getJSONArray("CategoryList");
                                // Delete before inserting so categories no longer listed by the
                                // server do not stay in local storage. With an empty CategoryList
                                // the group ends up with no categories. Each entry needs
                                // CategoryCD, CategoryNM and CategoryRegDT. If one is missing,
                                // getString throws and the group keeps only the rows inserted
                                // before that entry.
                                AppGlobals.categoryDao.deleteByGroup(GroupCD);
                                for (int i = 0; i < categoryList.length(); i++) {
                                    JSONObject category = categoryList.getJSONObject(i);
                                    AppGlobals.categoryDao.insert(new GroupCategory(GroupCD, version,
                                            category.getString("CategoryCD"),
                                            category.getString("CategoryNM"),
                                            category.getString("CategoryRegDT")));
                                }
                                // Returning here skips the generic error toast at the bottom of
                                // the method.
                                return;
                            }
                            // These two codes end quietly, with no toast and no change to the
                            // stored categories.
                            case "S00002":
                            case "E04001":
                                return;
                            default:
                                // Any other code is shown to the user as the raw code string.
                                AppUtils2.showToast(context, resultCode);
                                return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the response check fails or parsing throws. Every other path
                // has already returned.
                AppUtils2.showToastResource(context, R.string.toast_message1);
            }

            @Override
            public void a(d<o_2> call, Throwable t) {
                // A failed call gets the same generic toast as a rejected response.
                AppUtils2.showToastResource(context, R.string.toast_message1);
            }
        });
    }


    //스타 채널 나가기
    public static void StarChannelExit(Context context, long MemGroupCD,  f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("MemGroupCD", MemGroupCD);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarChannelExit("Bearer " + PrefUtil.getString(context, "jwt"), loginJsonData);
        loginApiCall.a(callback);
    }



    public static void StarChannel_PushVer(Context context, long MemGroupCD,  f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("MemGroupCD", MemGroupCD);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarChannel_PushVer("Bearer " + PrefUtil.getString(context, "jwt"), loginJsonData);
        loginApiCall.a(callback);
    }



    public static void StarChannel_Push(Context context, long MemGroupCD,  f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("MemGroupCD", MemGroupCD);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .StarChannel_Push("Bearer " + PrefUtil.getString(context, "jwt"), loginJsonData);
        loginApiCall.a(callback);
    }




    //noticeType 이 1이면 GroupCD 는 0으로 보낸다
    public static void addNoticeFan(Context context, int noticeType, int count, int noticeCD, int GroupCD, String languageNM, f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("count", count);
        loginJsonData.a("NoticeCD", noticeCD);
        loginJsonData.a("LanguageNM", languageNM);

        // Only the GroupCD in the body is overridden. noticeType itself still goes to
        // NoticeFanAdds as its first argument. For example, noticeType 1 with GroupCD 42 sends
        // GroupCD 0, while noticeType 2 with GroupCD 42 sends 42.
        loginJsonData.a("GroupCD", noticeType == 1 ? 0 : GroupCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .NoticeFanAdds(
                        noticeType,
                        "Bearer " + PrefUtil.getString(context, "jwt"),
                        loginJsonData);
        loginApiCall.a(callback);
    }


    public static void get_Live_Detail(Context context, int GroupCD, String LanguageNM, f callback) {

        String Bearer = PrefUtil.getString(context, "jwt");
        o_2 loginJsonData = new o_2();
        loginJsonData.a("GroupCD", GroupCD);
        loginJsonData.a("LanguageNM", LanguageNM);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Live_Detail("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //스타 스케줄 리스트
    public static void Get_StarSchedule_List(Context context, int SelCnt, String PostCDLast, int GroupCD,  f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 loginJsonData = new o_2();
        loginJsonData.a("GroupCD", GroupCD);


        // SelCnt and PostCDLast are passed as separate arguments to Get_StarSchedule_List. Only
        // GroupCD goes in the body.
        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_StarSchedule_List(
                        SelCnt,
                        PostCDLast,
                        "Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //주문 취소
    public static void order_cancel(Context context, long OrderCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        // The token is handed to PayApiClient as stored, without the "Bearer " prefix, and OrderCD
        // is an argument rather than a body field. Keep this format apart from the
        // ServiceApiClient calls when changing either.
        d loginApiCall = PayApiClient.getInstance()
                .getApiService()
                .order_cancel(
                        Bearer,
                        OrderCD);
        loginApiCall.a(callback);
    }


    //페이팔 주문 취소
    public static void paypal_order_cancel(Context context, long nOrder_CD, f callback) {

        String Bearer = PrefUtil.getString(context,"jwt");
        // Unlike order_cancel, this cancel goes through ServiceApiClient with a Bearer argument
        // and sends the order code in the body as nOrder_CD.
        o_2 groupListResponse = new o_2();
        groupListResponse.a("nOrder_CD", nOrder_CD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .paypal_order_cancel(
                        "Bearer " + Bearer,
                        groupListResponse);
        loginApiCall.a(callback);
    }




    //주문 상세
    public static void shop_order_detail(Context context, long orderCD,  f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("OrderCD", orderCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .order_detail("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //라이브 보기 체크
    public static void check_Live_View(Context context, long GoodsDetailCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 loginJsonData = new o_2();
        loginJsonData.a("GoodsDetailCD", GoodsDetailCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .check_Live_View("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    public static void valid_write_check(Context context, long GroupCD, long MemGroupCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");


        o_2 loginJsonData = new o_2();
        loginJsonData.a("GroupCD", GroupCD);
        loginJsonData.a("MemGroupCD", MemGroupCD);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .valid_write_check("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //주문 목록
    public static void order_list(Context context, int count, long OrderCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");


        o_2 loginJsonData = new o_2();
        loginJsonData.a("count", count);

        // An OrderCD of 0 leaves the key out of the body altogether. Negative values are still
        // sent.
        if(OrderCD != 0)
            loginJsonData.a("OrderCD", OrderCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .order_list("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }




    //상품 목록
    public static void product_list(Context context, int count, int GroupCD, String LanguageNM, long GoodsDetailCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");


        o_2 loginJsonData = new o_2();
        loginJsonData.a("count", count);
        loginJsonData.a("GroupCD", GroupCD);
        loginJsonData.a("LanguageNM", LanguageNM);

        // Unlike order_list, this test is greater than zero, so both 0 and negative GoodsDetailCD
        // values are left out.
        if(GoodsDetailCD > 0)
            loginJsonData.a("GoodsDetailCD", GoodsDetailCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .product_list("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //상품 상세
    public static void product_detail(Context context, long GoodsDetailCD,  f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");
        o_2 loginJsonData = new o_2();
        loginJsonData.a("GoodsDetailCD", GoodsDetailCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .product_detail("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //상품 상세
    public static void product_detail2(Context context, long GoodsCD, String LanguageNM, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");
        o_2 loginJsonData = new o_2();
        loginJsonData.a("GoodsCD", GoodsCD);
        loginJsonData.a("LanguageNM", LanguageNM);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .product_detail2("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //레터 목록
    public static void getLetterList(Context context, long paperCD, int count, int GroupCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("paperCD", paperCD);
        groupListResponse.a("count", count);
        groupListResponse.a("GroupCD", GroupCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getLetterList("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //구독 결제 영수증 전송
    public static void google_receiptIn(Context context, int GroupCD,int subscriptioncd, String orderId, String packageName, String productId, long purchaseTime,
                                        int purchaseState, String purchaseToken, boolean autoRenewing, f callback) {


        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 loginJsonData = new o_2();
        o_2 receiptInfo = new o_2();
        receiptInfo.a("orderId", orderId);
        receiptInfo.a("packageName", packageName);
        receiptInfo.a("productId", productId);
        receiptInfo.a("purchaseTime", purchaseTime);
        receiptInfo.a("purchaseState", purchaseState);
        receiptInfo.a("purchaseToken", purchaseToken);
        receiptInfo.a("autoRenewing", autoRenewing);

        loginJsonData.a("GroupCD", GroupCD);
        loginJsonData.a("subscriptioncd", subscriptioncd);

        // The receipt fields are nested as one receipt_info object, not merged into the top level
        // next to GroupCD and subscriptioncd.
        loginJsonData.a("receipt_info", receiptInfo);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .google_receiptIn("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }


    //인앱 결제 영수증 전송
    public static void inappGoogleReceiptIn(Context context,long nGoods_Detail_CD,int nGoods_Order_Num,int nMem_Delivery_CD,int nPayment_GB, j_2 purchase, f callback) {


        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 loginJsonData = new o_2();
        o_2 receiptInfo = new o_2();
        // Same nesting as google_receiptIn. This receipt carries acknowledged instead of
        // autoRenewing, and its values are read from purchase rather than taken as separate
        // arguments.
        receiptInfo.a("orderId", purchase.a());
        receiptInfo.a("packageName", purchase.c());
        receiptInfo.a("productId", purchase.h());
        receiptInfo.a("purchaseTime", purchase.e());
        receiptInfo.a("purchaseState", purchase.d());
        receiptInfo.a("purchaseToken", purchase.f());
        receiptInfo.a("acknowledged", purchase.i());

        loginJsonData.a("nGoods_Detail_CD", nGoods_Detail_CD);
        loginJsonData.a("nGoods_Order_Num", nGoods_Order_Num);
        loginJsonData.a("nMem_Delivery_CD", nMem_Delivery_CD);
        loginJsonData.a("nPayment_GB", nPayment_GB);

        loginJsonData.a("receipt_info", receiptInfo);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .inappGoogleReceiptIn("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }



    public static void getMyBookmarkList(Context context, int GroupCD, int SelCnt, String PostCDLast,  f callback) {

        o_2 groupListResponse = new o_2();
        groupListResponse.a("SelCnt", SelCnt);
        groupListResponse.a("PostCDLast", PostCDLast);

        // GroupCD goes as a separate argument, with SelCnt and PostCDLast in the body. This is the
        // reverse of the split in Get_StarSchedule_List.
        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getMyBookmarkList(GroupCD, "Bearer " + PrefUtil.getString(context, "jwt"), groupListResponse);
        loginApiCall.a(callback);
    }



    public static void Get_Media_Detail(Context context, String GroupMediaCD, long MemGroupCD, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupMediaCD", GroupMediaCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Media_Detail("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    public static void bookmarkPost(Context context, String PostCD, long MemGroupCD, int nGB, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("nGB", nGB);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Bookmark("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }




    public static void Get_Feed_Detail(Context context, String PostCD, long MemGroupCD, int nGB, int count, int page, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        AppUtils2.logWithTag("ASdfgg","PostCD : " + PostCD + " MemGroupCD : " + MemGroupCD);
        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("nGB", nGB);
        groupListResponse.a("count", count);
        groupListResponse.a("page", page);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Feed_Detail("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //댓글 번역 요청
    public static void getTranslatePostReply(Context context, String PostCD, String Language, String OriginLanguage, f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("post_cd", PostCD);
        loginJsonData.a("taget_lang", Language);
        // Only the text passes through AppUtils2.urlEncode. post_cd and taget_lang are sent
        // exactly as given.
        loginJsonData.a("req_letter", AppUtils2.urlEncode(OriginLanguage));

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslatePostReply("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.a(callback);
    }





    //댓글 좋아요/해제 설정
    public static void Post_Like_Reply(Context context, String PostCD, long MemGroupCD, int nGB, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("nGB", nGB);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Like_Reply("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }



    //게시물 번역 요청
    public static void getTranslatePost(Context context, String PostCD, String Language, String OriginLanguage, f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("post_cd", PostCD);
        loginJsonData.a("taget_lang", Language);
        // Same encoding as getTranslatePostReply: only req_letter is URL-encoded.
        loginJsonData.a("req_letter", AppUtils2.urlEncode(OriginLanguage));

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslatePost("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.a(callback);
    }




    //게시물 좋아요/해제 설정
    public static void Post_Like(Context context, String PostCD, long MemGroupCD, int nGB, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("nGB", nGB);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Like("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //미디어 댓글 번역 요청
    public static void getTranslateMediaReply(Context context, String PostCD, String Language, String OriginLanguage, f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("post_cd", PostCD);
        loginJsonData.a("taget_lang", Language);
        // Same encoding as getTranslatePostReply: only req_letter is URL-encoded.
        loginJsonData.a("req_letter", AppUtils2.urlEncode(OriginLanguage));

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslateMediaReply("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.a(callback);
    }


    //댓글 좋아요/해제 설정
    public static void Media_Reply_Like(Context context, String reply_cd, long MemGroupCD, f callback) {

        String Bearer = PrefUtil.getString(context ,"jwt");
        o_2 groupListResponse = new o_2();
        // The reply code is sent under the key CommentCD.
        groupListResponse.a("CommentCD", reply_cd);
        groupListResponse.a("MemGroupCD", MemGroupCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Media_Reply_Like("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }



    //이슈 번역 요청
    public static void getTranslateIssue(Context context, long IssueCD, String Language, String mText, f callback) {

        o_2 loginJsonData = new o_2();
        loginJsonData.a("issue_cd", IssueCD);
        loginJsonData.a("taget_lang", Language);
        // issue_cd is sent as a number here, unlike the string post_cd of the other translate
        // requests. Only req_letter is URL-encoded.
        loginJsonData.a("req_letter", AppUtils2.urlEncode(mText));

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getTranslateIssue("Bearer " + PrefUtil.getString(context,"jwt"), loginJsonData);
        loginApiCall.a(callback);
    }



    //댓글 작성
    public static void Post_Reply_Write(Context context, String PostCD, long MemGroupCD, String CommentContent, int nGB, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");
        AppUtils2.logWithTag("ASdfgg","PostCD : " + PostCD + " CommentContent : " + CommentContent);
        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("CommentContent", CommentContent);
        groupListResponse.a("nGB", nGB);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Post_Reply_Write("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }



    //댓글 목록
    public static void Get_Post_Reply(Context context, String PostCD, long MemGroupCD,  String reply_cd, int reply_count, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");
        o_2 groupListResponse = new o_2();
        // PostCD goes out under the key GroupMediaCD.
        groupListResponse.a("GroupMediaCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        // reply_cd must not be null, because equals on null throws. Pass an empty string to leave
        // ReplyCD out of the body.
        if(!reply_cd.equals(""))
            groupListResponse.a("ReplyCD", reply_cd);
        groupListResponse.a("count", reply_count);

        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Post_Reply(
                        "Bearer " + Bearer,
                        groupListResponse);
        getGroupListCall.a(callback);
    }



    //미디어 포스트 좋아요 누르기
    public static void Media_Post_Like(Context context, String groupMediaCD, long MemGroupCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 loginJsonData = new o_2();
        loginJsonData.a("GroupMediaCD", groupMediaCD);
        loginJsonData.a("MemGroupCD", MemGroupCD);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Media_Post_Like("Bearer " + Bearer, loginJsonData);
        loginApiCall.a(callback);
    }



    //미디어 목록
    public static void Get_Media_List(Context context, int GroupCD, String CategoryCD, String PostCDLast, int count, f callback){
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("CategoryCD", CategoryCD);
        groupListResponse.a("count", count);

        // PostCDLast must not be null. An empty string leaves the PostCD key out, and any other
        // value is sent under PostCD.
        if(!PostCDLast.equals(""))
            groupListResponse.a("PostCD", PostCDLast);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Media_List(
                        "Bearer " + Bearer,
                        groupListResponse);
        loginApiCall.a(callback);


    }


    //게시판 목록
    public static void Get_Board_List(Context context, int boardType, int listType, int GroupCD, long MemGroupCD, int count, String PostCD, int StarCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("count", count);
        groupListResponse.a("StarCD", StarCD);

        // PostCD must not be null. An empty string leaves the key out of the body.
        if(!PostCD.equals(""))
            groupListResponse.a("PostCD", PostCD);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Get_Board_List(
                        boardType,
                        listType,
                        "Bearer " + Bearer,
                        groupListResponse);
        loginApiCall.a(callback);
    }


    //검색 종류: 1 피드, 2 스타에게, 3 스타로부터
    public static void search(Context context, int searchType, long MemGroupCD, int GroupCD, String SearchWord, int count, boolean reverseOrder, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("SearchWord", SearchWord);
        groupListResponse.a("count", count);
        // orderby is 1 for the default order and 0 when reverseOrder is true. For example,
        // reverseOrder false sends 1 and reverseOrder true sends 0.
        groupListResponse.a("orderby", !reverseOrder ? 1 : 0);

        // searchType must be 1, 2 or 3. These are the only values that assign searchApiCall before
        // it is used.
        d searchApiCall = null;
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
        searchApiCall.a(callback);
    }


    //검색 결과 이어서 가져오기, 검색 종류는 search 와 같다
    public static void searchScroll(Context context, int searchType, long MemGroupCD, int GroupCD, String scrollid, f callback) {
        AppUtils2.logDebug("scrollid   " + scrollid);
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("scrollid", scrollid);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("GroupCD", GroupCD);

        // Same rule as search: only 1, 2 or 3 assign searchApiCall before it is used. Unlike
        // search, no count or orderby is sent, only the scrollid with the two group codes.
        d searchApiCall = null;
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
        searchApiCall.a(callback);
    }


    //미디어 검색
    public static void searchMedia(Context context, int GroupCD, String SearchWord, int count, boolean reverseOrder, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("SearchWord", SearchWord);
        groupListResponse.a("count", count);
        // Same orderby mapping as search: 1 unless reverseOrder is true.
        groupListResponse.a("orderby", !reverseOrder ? 1 : 0);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .searchMedia("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //미디어 검색 결과 이어서 가져오기
    public static void searchMediaScroll(Context context, String scrollid, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        // Only the scrollid is sent. No GroupCD goes with the continuation request.
        groupListResponse.a("scrollid", scrollid);

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .searchMediaScroll("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }




    //알림 삭제
    public static void getNotiList_delete(Context context, int groupCD, f callback) {
        String Bearer = PrefUtil.getString(context,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", groupCD);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getNotiList_delete("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }



    /**
     * GroupCD is a separate argument, and only SelCnt and PostCDLast are in the body. getNotiList
     * below puts GroupCD in the body instead.
     */
    public static void getMyFeedList(Context context, int GroupCD, int SelCnt, String PostCDLast, f callback) {
        o_2 groupListResponse = new o_2();
        groupListResponse.a("SelCnt", SelCnt);
        groupListResponse.a("PostCDLast", PostCDLast);

        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getMyFeedList(
                        GroupCD,
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);
        getGroupListCall.a(callback);
    }

    public static void getNotiList(Context context, int GroupCD, int SelCnt, String PostCDLast, f callback) {
        o_2 groupListResponse = new o_2();

        // Here GroupCD is a body field, unlike getMyFeedList and getCommentList.
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("SelCnt", SelCnt);
        groupListResponse.a("PostCDLast", PostCDLast);

        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getNotiList(
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);
        getGroupListCall.a(callback);
    }

    /**
     * Same split as getMyFeedList: GroupCD is passed outside the body.
     */
    public static void getCommentList(Context context, int GroupCD, int SelCnt, String PostCDLast, f callback) {
        o_2 groupListResponse = new o_2();

        groupListResponse.a("SelCnt", SelCnt);
        groupListResponse.a("PostCDLast", PostCDLast);

        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getCommentList(
                        GroupCD,
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);
        getGroupListCall.a(callback);
    }


    /**
     * No body is built. MemGroupCD is passed as an argument next to the Bearer token.
     */
    public static void getLive(Context context, long MemGroupCD, f callback) {

        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .getLive(MemGroupCD, "Bearer " + PrefUtil.getString(context,"jwt"));
        loginApiCall.a(callback);
    }



    /**
     * Sends only the Bearer token. Nothing stored locally, including the jwt preference, is
     * cleared here.
     */
    public static void logout(Context context, f callback) {

        d logoutApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Logout("Bearer " + PrefUtil.getString(context ,"jwt"));
        logoutApiCall.a(callback);
    }


    //이슈 목록
    public static void getIssueList(Context context, int GroupCD, int OrderNum, int count, f callback) {
        AppUtils2.logDebug("GroupCD    " + GroupCD);
        AppUtils2.logDebug("OrderNum    " + OrderNum);
        // No token is read or sent with this request.
        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        groupListResponse.a("OrderNum", OrderNum);
        groupListResponse.a("count", count);

        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .getIssueList(
                        groupListResponse);
        getGroupListCall.a(callback);

    }


    public static void addShopCustomer(Context context, String memFirstNM, String memSecondNM, String memEmail, String memTelCountry, String memTel, int goodsCurrType, f callback) {

        String Bearer = PrefUtil.getString(context, "jwt");
        o_2 groupListResponse = new o_2();

        groupListResponse.a("memFirstNM", memFirstNM);
        groupListResponse.a("memSecondNM", memSecondNM);
        groupListResponse.a("memEmail", memEmail);
        groupListResponse.a("memTelCountry", memTelCountry);

        groupListResponse.a("memTel", memTel);
        groupListResponse.a("goodsCurrType", goodsCurrType);

        // The request goes to chShopAddCustomer. The wrapper name differs from the service method
        // name.
        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .chShopAddCustomer("Bearer " + Bearer, groupListResponse);
        getGroupListCall.a(callback);
    }


    public static void chShopInfoCustomer(Context context, f callback) {


        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .chShopInfoCustomer("Bearer " + PrefUtil.getString(context, "jwt"));
        getGroupListCall.a(callback);

    }


    //버전 전송
    public static void sendVersion(Context context, String version, f callback) {


        // No token is sent. Only Ver goes in the body.
        o_2 groupListResponse = new o_2();
        groupListResponse.a("Ver", version);


        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .sendVersion(
                        groupListResponse);
        getGroupListCall.a(callback);

    }


    //메인 그룹 설정
    public static void setMainGroup(Context context, int GroupCD, f callback) {

        o_2 groupListResponse = new o_2();
        groupListResponse.a("GroupCD", GroupCD);
        d getGroupListCall = ServiceApiClient.getInstance()
                .getApiService()
                .setMainGroup(
                        "Bearer " + PrefUtil.getString(context,"jwt"),
                        groupListResponse);

        getGroupListCall.a(callback);

    }


    public static void valid_check(Context context, int GroupCD, f callback) {

        String Bearer = PrefUtil.getString(context, "jwt");

        // GroupCD is passed as an argument and no body is built.
        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .valid_check(GroupCD, "Bearer " + Bearer);
        loginApiCall.a(callback);
    }


    public static void Report_Post(Context context, String PostCD, int ngb, String ReportReason, String ReportContent, long MemGroupCD, f callback) {


        String Bearer = PrefUtil.getString(context ,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("NGB", ngb);
        groupListResponse.a("ReportReason", ReportReason);
        groupListResponse.a("ReportContent", ReportContent);
        groupListResponse.a("MemGroupCD", 0);


        d loginApiCall = ServiceApiClient.getInstance()
                .getApiService()
                .Report_Post("Bearer " + Bearer, groupListResponse);
        loginApiCall.a(callback);
    }


    //deleteType 이 1이면 Report_Post_Delete_1, 2이면 Report_Post_Delete_2 를 호출
    public static void Report_Post_Delete(Context context, int deleteType, String PostCD, long MemGroupCD, int nGB, f callback) {


        String Bearer = PrefUtil.getString(context ,"jwt");

        o_2 groupListResponse = new o_2();
        groupListResponse.a("PostCD", PostCD);
        groupListResponse.a("MemGroupCD", MemGroupCD);
        groupListResponse.a("nGB", nGB);


        // deleteType must be 1 or 2. Any other value leaves loginApiCall null before it is used.
        d loginApiCall = deleteType == 1
                ? ServiceApiClient.getInstance()
                        .getApiService()
                        .Report_Post_Delete_1("Bearer " + Bearer, groupListResponse)
                : deleteType == 2
                        ? ServiceApiClient.getInstance()
                                .getApiService()
                                .Report_Post_Delete_2("Bearer " + Bearer, groupListResponse)
                        : null;
        loginApiCall.a(callback);
    }

}
