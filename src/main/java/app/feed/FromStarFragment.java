/*
 * Shows one star group's feed in two tabs, a from-star list (server request code 3) and a to-star
 * list (request code 2). A horizontal row of star members above the feed narrows it to one member
 * or to all. onCreate resolves the group, builds that member row and starts the first page load.
 * onCreateView wires the tabs, the member row, the write button, infinite scrolling and
 * pull-to-refresh. Every load runs through loadFeed or currentFeedCallback, so only the newest
 * request's response reaches the shared paging state: pagingCursor, loading, endReached and
 * feedAdapter.
 */
package app.feed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

import java.util.ArrayList;

import app.dialog.PremiumDialog2;
import app.feed.list.FeedAdapter;
import app.feed.list.StarListAdapter;
import app.db.StarGroupDbHelper;
import app.model.FeedItem;
import app.model.MemberInfo;
import app.model.StarGroup;
import app.model.StarMember;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.FixedHeightDividerDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own SwipeRefreshLayout listener, so a pull on refreshLayout calls onRefresh below,
 * which restarts the current tab's feed from its first page.
 */
public class FromStarFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView starListView, feedView;

    public StarListAdapter starAdapter;
    public FeedAdapter feedAdapter;

    public TabLayout tabLayout;
    public TabLayout.Tab fromStarTab, toStarTab;

    public SwipeRefreshLayout refreshLayout;

    public MotionLayout motionLayout;

    public TextView fromStarLabel, toStarLabel;

    /**
     * Handed to every FeedAdapter this fragment builds, including the adapter for the to-star tab.
     * The parse callbacks never write to it.
     */
    public ArrayList<FeedItem> fromStarFeeds = new ArrayList<>();

    /**
     * Per-page buffer. Both parse callbacks clear it and refill it with only the rows of the page
     * just received, then pass it to feedAdapter.addItems.
     */
    public ArrayList<FeedItem> toStarFeeds = new ArrayList<>();

    public ImageView writeButton;

    /**
     * Chooses the tab for every reload path: true loads with request code 3 and fromStarCallback,
     * false with code 2 and toStarCallback.
     */
    public boolean isFromStar = true;

    /**
     * Read from the "G_CD" argument in onCreate. It stays 0 when the fragment has no arguments.
     */
    public int groupCD;
    /**
     * Looked up from AppUtils.syncManager for groupCD in onCreate, then sent with every feed
     * request and write intent.
     */
    public long memGroupCD;

    /**
     * Star code sent with every feed request. It is 0 until a member is tapped, and tapping the
     * "all" entry that onCreate puts first (star code 0L) sets it back to 0.
     */
    public int selectedStarCd = 0;

    /**
     * Left as is if already set before onCreate. Otherwise onCreate fills it with the "all" entry
     * followed by the group's members.
     */
    public ArrayList<StarMember> starMembers;

    /**
     * Built in onCreate with a 3dp height. It is added when the from-star tab is shown and removed
     * for the to-star tab.
     */
    public FixedHeightDividerDecoration feedDivider;

    /**
     * Group record from the local database. The write button reads its membership value (getMemGB)
     * to decide whether to show and what to allow.
     */
    public StarGroup joinData;

    /**
     * Rows per page. A page shorter than this marks the end of the list; with 10, a page of 7 rows
     * sets endReached.
     */
    public int pageSize = 10;
    /**
     * Taken from the paging key of the last item of each loaded page and sent with the next
     * request. It is reset to "" whenever a list restarts from the top.
     */
    public String pagingCursor = "";

    /**
     * True while a page request is in flight. The scroll listener checks it so that only one page
     * request is in flight at a time.
     */
    public boolean loading = false;
    /**
     * Set once a page comes back empty or shorter than pageSize. Every restart (tab change, member
     * tap, refresh, post written) clears it.
     */
    public boolean endReached = false;

    /**
     * Bumped by currentFeedCallback for each request issued. Only the response whose id still
     * matches is passed on.
     */
    private int feedRequestId = 0;

    /**
     * Tab layout width divided by the tab count, set after layout. With a 1080px tab bar and 2
     * tabs it is 540, which is the slide distance to the second tab.
     */
    public int indicatorWidth;
    public View indicator;

    /**
     * Created only when the to-star write path finds a product code in the subscription response.
     */
    public PremiumDialog2 purchaseDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AppUtils2.logDebug("onCreateView   " + this);
        // The views found below are kept in fields because the callbacks and the indicator methods
        // use them long after this method returns.
        View v = inflater.inflate(R.layout.s_from_star_frag, container, false);

        starListView = v.findViewById(R.id.star_list);
        feedView = v.findViewById(R.id.star_feed_list);
        tabLayout = v.findViewById(R.id.from_star_tabLayout); // 탭 메뉴
        refreshLayout = v.findViewById(R.id.refresh_layout); // 새로고침 레이아웃
        writeButton = v.findViewById(R.id.write_btn);

        motionLayout = v.findViewById(R.id.motion_base);

        indicator = v.findViewById(R.id.indicator);
        fromStarLabel = v.findViewById(R.id.tab_1);
        toStarLabel = v.findViewById(R.id.tab_2);

        // 탭이 선택 될때 표시할 인디케이터 설정
        AppUtils2.logDebug("tabLayout   " + tabLayout.getSelectedTabPosition());
        // Posted so that it runs after the first layout pass; before that, tabLayout.getWidth()
        // would return 0 and the indicator would get zero width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                indicatorWidth = tabLayout.getWidth() / tabLayout.getTabCount();

                RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();

                indicatorParams.width = indicatorWidth;

                indicator.setLayoutParams(indicatorParams);

                indicator.setVisibility(View.VISIBLE);

                // Places the indicator without animation under whichever tab is selected at that
                // moment, by which time the select() call further down has already run.
                moveIndicator(tabLayout.getSelectedTabPosition());

                AppUtils2.logDebug("tabLayout   " + tabLayout.getSelectedTabPosition());
            }
        });

        // Reuses joinData when it is already set and reads the group from AppUtils.syncManager
        // otherwise, so syncManager must exist by now; onCreate creates it when it is null.
        if(joinData == null) {
            joinData = AppUtils.syncManager.getGroup(groupCD);
        }

        if(joinData.getJoinState() == 0) {
            writeButton.setVisibility(View.GONE);
        }

        // Tab 0 is the from-star tab and tab 1 the to-star tab. The selection listener below
        // relies on that same order.
        fromStarTab = tabLayout.getTabAt(0); // 탭을 클래스 객체로 받아옴
        toStarTab = tabLayout.getTabAt(1);

        starListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The adapter is given the starMembers list built in onCreate, so its row 0 is the "all"
        // entry.
        starAdapter = new StarListAdapter(getContext(), starMembers);
        starListView.setAdapter(starAdapter);

        starAdapter.setOnItemClickListener(new StarListAdapter.OnStarClickListener() {
            @Override
            public void onItemClick(View v, int position) { // item 클릭시 호출되는 메소드
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타_스타_멤버_btn");
                // Starts a fresh list filtered to the tapped member. The star code becomes
                // selectedStarCd, so tapping row 0 ("all", star code 0) loads the unfiltered feed
                // again.
                starMembers.get(position).setSelected(true); // 클릭한 스타의 selected true로 변경

                selectedStarCd = (int) starMembers.get(position).getStarCd();

                // The adapter is emptied and the cursor reset before loadFeed, so the new member's
                // first page does not join the old member's rows.
                loading = true;
                endReached = false;
                feedAdapter.clearItems();

                pagingCursor = "";

                if(isFromStar) {
                    loadFeed(3, fromStarCallback);
                } else {
                    loadFeed(2, toStarCallback);
                }

            }
        });


        feedView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first adapter is built with the current isFromStar. The tab listener replaces it on
        // every tab change.
        feedAdapter = new FeedAdapter(getContext(), this, fromStarFeeds, groupCD, memGroupCD, isFromStar);
        feedView.setAdapter(feedAdapter);
        feedView.addItemDecoration(feedDivider);


        // 멤버 십바이 구분
        if(isFromStar) {
            // The write button's visibility depends on the tab and the group's membership value:
            // the from-star tab hides it when getMemGB() is 1, and the to-star tab hides it when
            // it is 2. The listener below applies the same rule on each switch.
            fromStarTab.select();
            if(joinData.getMemGB() == 1) {
                writeButton.setVisibility(View.GONE);

            } else {
                writeButton.setVisibility(View.VISIBLE);
            }
        } else {
            toStarTab.select();
            if(joinData.getMemGB() == 2) {
                writeButton.setVisibility(View.GONE);

            } else {
                writeButton.setVisibility(View.VISIBLE);
            }
        }

        // Registered after the initial select() call above, so that first selection does not
        // trigger a reload; the feed from onCreate is still loading then.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() { // 탭 클릭 이벤트 리스너
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppUtils2.logWithTag("asdfgg", "탭포지션 : " + tab.getPosition() + "       indi   " + indicator.getLeft());
                AppUtils2.logWithTag("asdfgg", "joindata.getMemGB() : " + joinData.getMemGB());

                // Only the indicator slide and label colors happen here; the list reload follows
                // in the branch for the chosen tab.
                animateIndicator(tab.getPosition());

                if(tab.getPosition() == 0) { // fromstar
                    AppUtils2.logWithTag("asdfgg", "FromStar로 변환");
                    AppUtils2.sendAnalyticsEvent(getActivity(), "스타_fromstar탭_btn");

                    // Switching tabs clears the old adapter and builds a new one for the new
                    // isFromStar value, resets paging, and requests page one. The request goes
                    // through currentFeedCallback, so any page still in flight for the old tab is
                    // dropped.
                    isFromStar = true;

                    feedAdapter.setFromStar(true);
                    loading = true;
                    endReached = false;
                    feedAdapter.clearItems();
                    feedAdapter = new FeedAdapter(getActivity(), FromStarFragment.this, fromStarFeeds, groupCD, memGroupCD, isFromStar);
                    feedView.setAdapter(feedAdapter);
                    // Only the from-star list draws the divider; the to-star branch removes it.
                    feedView.addItemDecoration(feedDivider);

                    pagingCursor = "";
                    // Posted to the button's queue, so the visibility change is applied on a later
                    // pass of the UI thread rather than inside the selection callback.
                    writeButton.post(new Runnable() {
                        @Override
                        public void run() {
                            if(joinData.getMemGB() == 1) {
                                writeButton.setVisibility(View.GONE);

                            } else {
                                writeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Sends the same request loadFeed sends but sets loading itself (above)
                    // instead of calling loadFeed. Request code 3 pairs with fromStarCallback.
                    ApiRequest.Get_Board_List(getContext(), 3, 0, groupCD, memGroupCD, pageSize, pagingCursor, selectedStarCd, currentFeedCallback(fromStarCallback));
                } else { // tostar
                    AppUtils2.logWithTag("asdfgg", "ToStar로 변환");
                    AppUtils2.sendAnalyticsEvent(getActivity(), "스타_tostar_btn");

                    isFromStar = false;
                    endReached = false;
                    feedAdapter.setFromStar(false);
                    loading = true;
                    feedAdapter.clearItems();
                    feedAdapter = new FeedAdapter(getActivity(), FromStarFragment.this, fromStarFeeds, groupCD, memGroupCD, isFromStar);
                    feedView.setAdapter(feedAdapter);
                    // The to-star list has no divider.
                    feedView.removeItemDecoration(feedDivider);

                    pagingCursor = "";
                    writeButton.post(new Runnable() {
                        @Override
                        public void run() {
                            if(joinData.getMemGB() == 2) {
                                writeButton.setVisibility(View.GONE);

                            } else {
                                writeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Request code 2 pairs with toStarCallback, and the call is wrapped in
                    // currentFeedCallback like every other feed load.
                    ApiRequest.Get_Board_List(getContext(), 2, 0, groupCD, memGroupCD, pageSize, pagingCursor, selectedStarCd, currentFeedCallback(toStarCallback));

                }
                AppUtils2.logDebug("write_btn    " + writeButton.getVisibility());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Reloads joinData from the database on each tap, so the membership check uses the stored
        // value rather than the one read when the view was created.
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 글쓰기 버튼 클릭시 호출되는 메소드
                AppUtils2.logWithTag("Asdfgg", "글쓰기!!!!!!!!!!!!!!!");

                // When AppUtils2.canProceedAfterDelay(1000) returns false, the tap is ignored and
                // nothing below runs.
                if(!AppUtils2.canProceedAfterDelay(1000)) {
                    return;
                }

                // The database helper may have been cleared since onCreate, so it is rebuilt here
                // with the same file name and version before use.
                if(AppUtils.syncManager == null) {
                    AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                }
                joinData = AppUtils.syncManager.getGroup(groupCD);

                if(isFromStar) { // fromstar의 글쓰기에서는 PostGB = 3, 멤버십 데이터가 2일 경우만 허용
                    // On the from-star tab the writer opens only when getMemGB() is 2. For any
                    // other value the tap does nothing.
                    if(joinData.getMemGB() == 2) {

                        AppUtils2.sendAnalyticsEvent(getActivity(), "스타_fromstar_글쓰기_btn");

                        Intent intent = new Intent(getActivity(), WriteActivity.class);
                        intent.putExtra("PostGB", 3); // fromstar > postGB = 3
                        intent.putExtra("MemGroupCD", memGroupCD); // memgroupCD 전달
                        intent.putExtra("GroupCD", groupCD); // groupCD 전달
                        // The writer's result comes back through onActivityResult with request
                        // code 2000.
                        startActivityForResult(intent, 2000); // 글쓰기 후 피드 데이터 받아야함
                    }


                } else { // ToStar의 경우 PostGB = 2

                    // The to-star writer first checks the group's subscription product. An empty
                    // product code opens the writer as non-premium; a real code shows the purchase
                    // dialog.
                    ApiRequest.getSubscription(getContext(), groupCD, 1, "A", new Callback() {
                        @Override
                        public void onResponse(Call apiCall, Response apiResponse) {
                            if(apiResponse.isSuccessful()) {
                                JSONObject jo;
                                AppUtils2.logDebug("getSubscription");
                                AppUtils2.logDebug("Response : " + apiResponse.body().toString());

                                try {
                                    jo = new JSONObject(apiResponse.body().toString());
                                    String resultCode = jo.getString("ResultCode");

                                    MemberInfo memberInfo;
                                    switch (resultCode){
                                        case "S00001":
                                            memberInfo = new MemberInfo(jo.getInt("SubscriptionCD"), jo.getString("ProductID"), jo.getInt("GroupCD"), jo.getDouble("ProductPriceKR"), jo.getDouble("ProductPriceUS"), jo.getString("Description"));
                                            // A product code that is null, empty or the literal
                                            // text "null" counts as no product, so the writer
                                            // opens with premium set to false.
                                            if(memberInfo.getProductCode() == null || memberInfo.getProductCode().equals("") || memberInfo.getProductCode().equals("null")) {
                                                Intent intent = new Intent(getContext(), WriteActivity.class);
                                                intent.putExtra("star_data", starMembers); // 스타 목록 전달
                                                intent.putExtra("PostGB", 2); // ToStar > postGb = 2
                                                intent.putExtra("MemGroupCD", memGroupCD); // memgroupCD 전달
                                                intent.putExtra("GroupCD", groupCD); // groupCD 전달
                                                intent.putExtra("premium", false);
                                                startActivityForResult(intent, 2000); // 글쓰기 후 피드 데이터를 받아와야함
                                            } else {
                                                // When a product code exists, the PremiumDialog2 is
                                                // shown instead of the writer. It receives this
                                                // fragment, the star list and the parsed MemberInfo.
                                                purchaseDialog = new PremiumDialog2(getActivity(), FromStarFragment.this, 2, starMembers, memGroupCD, groupCD, memberInfo);
                                                if(!purchaseDialog.isShowing()) {
                                                    purchaseDialog.show();
                                                }
                                            }
                                            break;
                                        case "E00802":
                                            // Result E00802 opens the writer only when there is no
                                            // product code. With a product code, this case shows
                                            // nothing.
                                            memberInfo = new MemberInfo(jo.getInt("SubscriptionCD"), jo.getString("ProductID"), jo.getInt("GroupCD"), jo.getDouble("ProductPriceKR"), jo.getDouble("ProductPriceUS"), jo.getString("Description"));
                                            if(memberInfo.getProductCode() == null || memberInfo.getProductCode().equals("") || memberInfo.getProductCode().equals("null")) {
                                                Intent intent = new Intent(getContext(), WriteActivity.class);
                                                intent.putExtra("star_data", starMembers); // 스타 목록 전달
                                                intent.putExtra("PostGB", 2); // ToStar > postGb = 2
                                                intent.putExtra("MemGroupCD", memGroupCD); // memgroupCD 전달
                                                intent.putExtra("GroupCD", groupCD); // groupCD 전달
                                                intent.putExtra("premium", false);
                                                startActivityForResult(intent, 2000); // 글쓰기 후 피드 데이터를 받아와야함
                                            }
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(getContext(), R.string.toast_message1);
                                }
                            } else {
                                AppUtils2.showToast(getContext(), R.string.toast_message1);
                            }
                        }

                        // A network failure here shows nothing and leaves the button ready for
                        // another tap.
                        @Override
                        public void onFailure(Call apiCall, Throwable throwable) {

                        }
                    });
                }

            }
        });

        // Drives two things on every scroll: turning the MotionLayout gesture on or off, and
        // loading the next page.
        feedView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                feedView.canScrollVertically(-1);
                // canScrollVertically(1) is false at the bottom of the list. The MotionLayout
                // stops reacting to gestures there and reacts again once the list can scroll
                // further down.
                if (!feedView.canScrollVertically(1)) {
                    //end of list
                    motionLayout.setInteractionEnabled(false);
                    AppUtils2.logDebug("최하단");
                } else {
                    motionLayout.setInteractionEnabled(true);
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // A next page is requested only when scrolling down (dy > 0), no request is in
                // flight, and the last page was full.
                if(!endReached && !loading && dy > 0) {
                    // Prefetches after about 70% of the loaded rows. With 10 rows the threshold is
                    // 7.0, so the next page starts when position 8 becomes the last visible row.
                    if(layoutManager.findLastVisibleItemPosition() > feedAdapter.getItemCount() * 0.7) {
                        AppUtils2.logDebug("추가 로드");

                        if(isFromStar) {
                            loadFeed(3, fromStarCallback);
                        } else {
                            loadFeed(2, toStarCallback);
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);

        return v;
    }

    /**
     * Handles the results of activities started for a result. Code 2000 is the writer; 1000 and
     * 3000 go straight to the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FeedItem item;
        switch (requestCode) {
            case 2000: // 쓰기
                AppUtils2.logWithTag("asdfgg", "갔다옴");
                // RESULT_OK with an "sf_data" item means an existing post was edited. That item
                // replaces the row at "position", which defaults to 0. Without the item, the whole
                // current tab reloads from page one.
                if (resultCode == Activity.RESULT_OK) {
                    item = (FeedItem) data.getSerializableExtra("sf_data");
                    if(item != null) {
                        int position = data.getIntExtra("position", 0);
                        feedAdapter.replaceItem(position, item);
                    } else {
                        // The refresh spinner is turned on by hand so the callback's spinner reset
                        // has something to stop once the reload finishes.
                        refreshLayout.setRefreshing(true);

                        loading = true;
                        endReached = false;
                        feedAdapter.clearItems();

                        pagingCursor = "";

                        if(isFromStar) {
                            loadFeed(3, fromStarCallback);
                        } else {
                            loadFeed(2, toStarCallback);
                        }
                    }

                }
                break;

            // Requests 1000 and 3000 come from activities the adapter started, so the result is
            // passed back to it unchanged.
            case 1000:
            case 3000:

                feedAdapter.onActivityResult(requestCode, resultCode, data);
                // 어댑터에서 받아서 처리
                break;
        }
    }

    /**
     * Parses a from-star page (15 fields per row) into FeedItems and appends them to feedAdapter.
     * It must be called through currentFeedCallback so that stale responses never reach it.
     */
    public Callback fromStarCallback = new Callback() {
        @Override
        public void onResponse(Call apiCall, Response apiResponse) {
            JSONObject jo;
            JSONArray ja;

            if (apiResponse.isSuccessful()) {
                AppUtils2.logDebug("GET_FromStar_LIST");
                AppUtils2.logDebug("Response : " + apiResponse.body().toString());

                try {
                    jo = new JSONObject(apiResponse.body().toString());

                    String resultCode = jo.getString("ResultCode");
                    AppUtils2.logDebug("result       " + resultCode);
                    switch (resultCode) {
                        case "S00001":
                            // A missing "CHLIST" key or a malformed row throws JSONException. The
                            // catch below then clears loading, stops the spinner and shows a
                            // toast.
                            ja = jo.getJSONArray("CHLIST");
                            toStarFeeds.clear();

                            // An empty page ends paging and returns right away, which skips the
                            // handleErrorCode call after the switch.
                            if (ja.length() == 0) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }

                                loading = false;
                                endReached = true;

                                return;
                            }

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject object = ja.getJSONObject(i);

                                toStarFeeds.add(new FeedItem(
                                        object.getString("postCD"),
                                        object.getLong("memGroupCD"),
                                        object.getInt("starCD"),
                                        object.getString("postContent"),
                                        object.getInt("postImageCnt"),
                                        object.getString("postImageList"),
                                        object.getString("postTag"),
                                        object.getInt("postCommentCnt"),
                                        object.getInt("postNiceCnt"),
                                        object.getString("regDT"),
                                        object.getString("niceYN"),
                                        object.getString("bookmarkYN"),
                                        object.getString("postLinkURL"),
                                        object.getString("postLinkThumbURL"),
                                        object.getString("postLinkTitle")
                                ));
                            }

                            // The next request's cursor comes from the last row of this page.
                            pagingCursor = toStarFeeds.get(toStarFeeds.size()-1).getPagingKey();

                            // A short page is the last one; with pageSize 10, a 10-row page leaves
                            // paging open, and the next request may return 0 rows, which then ends
                            // it through the empty-page branch.
                            if (toStarFeeds.size() < pageSize) {
                                endReached = true;
                            }

                            AppUtils2.logDebug("fromstar end_load   " + endReached + "   pre_from_star_data_grid   " + toStarFeeds);
                            loading = false;

                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            // The page is appended to the adapter's rows; earlier pages stay in
                            // place because the adapter is cleared only on a restart.
                            feedAdapter.addItems(toStarFeeds);
                            break;
                    }

                    // Runs after the switch for every result code, including S00001. Non-success
                    // codes skip all feed handling and reach only this spinner and loading reset
                    // and the result message.
                    loading = false;
                    if(refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    AppUtils2.handleErrorCode(getActivity(), resultCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }
            } else {
                // A non-2xx HTTP response: loading and the spinner are reset so scrolling or
                // refreshing can request the page again.
                AppUtils2.logDebug("????????????????????????????");
                loading = false;
                refreshLayout.setRefreshing(false);
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        }

        // Transport failure. The same reset as the error paths above keeps loading from staying
        // true forever.
        @Override
        public void onFailure(Call apiCall, Throwable throwable) {
            loading = false;
            refreshLayout.setRefreshing(false);
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }
    };

    /**
     * Parses a to-star page into FeedItems, using the 21-argument constructor that also carries
     * the nickname, paper and link fields, and appends them to feedAdapter. Its empty-page,
     * short-page and error handling match fromStarCallback.
     */
    public Callback toStarCallback = new Callback() {
        @Override
        public void onResponse(Call apiCall, Response apiResponse) {
            JSONObject jo;
            JSONArray ja;

            if (apiResponse.isSuccessful()) {
                AppUtils2.logDebug("GET_TOSTAR_LIST");
                AppUtils2.logDebug("Response : " + apiResponse.body().toString());

                try {
                    jo = new JSONObject(apiResponse.body().toString());

                    String resultCode = jo.getString("ResultCode");
                    AppUtils2.logDebug("result       " + resultCode);
                    switch (resultCode) {
                        case "S00001":
                            ja = jo.getJSONArray("CHLIST");

                            // Clears the buffer for this page only; the rows of earlier pages
                            // already live in the adapter.
                            toStarFeeds.clear();

                            if(ja.length() == 0) {
                                if(refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }

                                loading = false;
                                endReached = true;

                                return;
                            }

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject object = ja.getJSONObject(i);

                                // The argument order differs from the from-star constructor: the
                                // nickname comes first, and postCD is the fourth argument.
                                toStarFeeds.add(new FeedItem(
                                        object.getString("memNickNM"),
                                        object.getLong("memGroupCD"),
                                        object.getInt("starCD"),
                                        object.getString("postCD"),
                                        object.getInt("postImageCnt"),
                                        object.getString("postContent"),
                                        object.getString("postTag"),
                                        object.getString("regDT"),
                                        object.getInt("postCommentCnt"),
                                        object.getInt("postNiceCnt"),
                                        object.getString("postImageList"),
                                        object.getString("niceYN"),
                                        object.getString("bookmarkYN"),
                                        object.getString("postLinkURL"),
                                        object.getString("postLinkThumbURL"),
                                        object.getString("postLinkTitle"),
                                        object.getLong("paperCD"),
                                        object.getString("paperTopURL"),
                                        object.getString("paperBottomURL"),
                                        object.getString("paperBackGround"),
                                        object.getString("memNickURL")
                                ));
                            }

                            // Same cursor rule as the from-star page: the last row's paging key
                            // drives the next request.
                            pagingCursor = toStarFeeds.get(toStarFeeds.size()-1).getPagingKey();

                            // With pageSize 10, a page of 4 rows sets endReached and stops the
                            // scroll listener from asking for more.
                            if(toStarFeeds.size() < pageSize) {
                                endReached = true;
                            }

                            AppUtils2.logDebug("tostar end_load   " + endReached);
                            loading = false;

                            if(refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            // This append is the only place a to-star page reaches the list shown
                            // on screen.
                            feedAdapter.addItems(toStarFeeds);

                            break;
                    }

                    loading = false;
                    if(refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    AppUtils2.handleErrorCode(getActivity(), resultCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }
            } else {
                AppUtils2.logDebug("????????????????????????????");
                loading = false;
                refreshLayout.setRefreshing(false);
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        }

        // Clears loading so a later scroll or pull can retry, then shows the generic failure
        // toast.
        @Override
        public void onFailure(Call apiCall, Throwable throwable) {
            loading = false;
            refreshLayout.setRefreshing(false);
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }
    };

    /**
     * The single entry for requesting the next page of the current filter. It sets loading first
     * and sends the shared cursor and selected star, and it wraps the callback so that a newer
     * load cancels delivery of this one.
     */
    public void loadFeed(int requestCode, Callback callback) {
        loading = true;
        ApiRequest.Get_Board_List(getContext(), requestCode, 0, groupCD, memGroupCD, pageSize, pagingCursor, selectedStarCd, currentFeedCallback(callback));
    }

    /**
     * Each call bumps feedRequestId and captures the new value. Say loads 1 and 2 are issued and
     * load 1 answers last: feedRequestId is 2 by then, so load 1's response and failure are both
     * dropped.
     */
    private Callback currentFeedCallback(final Callback callback) {
        // A pre-increment, so the first request gets id 1 and each later one a higher id.
        final int requestId = ++feedRequestId;
        return new Callback() {
            @Override
            public void onResponse(Call apiCall, Response apiResponse) {
                // Checked at delivery time, not at send time, so any load issued afterwards makes
                // this response a no-op.
                if (requestId == feedRequestId) {
                    callback.onResponse(apiCall, apiResponse);
                }
            }

            @Override
            public void onFailure(Call apiCall, Throwable throwable) {
                if (requestId == feedRequestId) {
                    callback.onFailure(apiCall, throwable);
                }
            }
        };
    }

    /**
     * Builds a separate fragment whose arguments carry groupCD under "G_CD". onCreate reads that
     * key back.
     */
    public FromStarFragment newInstance(int groupCD) {
        FromStarFragment fragment = new FromStarFragment(); // 프래그먼트 생성

        Bundle args = new Bundle();
        args.putInt("G_CD", groupCD); // groupCD 전달
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppUtils2.logDebug("s_FromStarFragment       onAttach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppUtils2.logDebug("fromstar onHiddenChanged  " + hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils2.logDebug("s_FromStarFragment       onCreate");
        // Without arguments, groupCD keeps its current value (0 on a new instance).
        if (getArguments() != null) {
            groupCD = getArguments().getInt("G_CD");
        }

        // Created here rather than in onCreateView so that the same divider instance can be added
        // and removed across tab switches.
        feedDivider = new FixedHeightDividerDecoration(getContext(), R.drawable.recycler_divider, AppUtils2.dpToPx(getActivity(), 3.0F));

        // The database helper is shared through AppUtils. It is created here when missing, because
        // the lookups below need it.
        if(AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }

        // Must run after groupCD is read from the arguments, since the lookup is keyed by it.
        memGroupCD = AppUtils.syncManager.getMemGroupCd(groupCD);


        // A list handed in before onCreate is kept; it is only created when still null.
        if(starMembers == null) {
            starMembers = new ArrayList<>();
        }

        if(AppUtils.networkState == null) {
            AppUtils2.logDebug("Define.StarMemberDB  null     " + groupCD);
        }

        // Filled only when empty. Row 0 is always the "all" entry with star code 0L, marked
        // selected, followed by the members returned from AppUtils.networkState for this group.
        if(starMembers.size() == 0) {
            starMembers.add(new StarMember(0L, groupCD, getResources().getString(R.string.stargroup_all), AppUtils.syncManager.getGroup(groupCD).getGroupImage(), true));
            starMembers.addAll(AppUtils.networkState.getMembersByGroup(groupCD));
        }

        // A fresh start (no saved state) loads the first page of the current tab right away,
        // before the view exists. A restored instance does not load here.
        if (savedInstanceState != null) {
            AppUtils2.logDebug("s_FromStarFragment savedInstanceState11   " + savedInstanceState.getInt("aaa"));
        } else {
            loading = true;

            endReached = false;
            pagingCursor = "";

            if(isFromStar) {
                loadFeed(3, fromStarCallback);
            } else {
                loadFeed(2, toStarCallback);
            }
        }
    }

    /**
     * Pull-to-refresh clears the current tab's rows and reloads from page one. The callback turns
     * the spinner off when the response comes back.
     */
    @Override
    public void onRefresh() {
        loading = true;

        endReached = false;
        feedAdapter.clearItems();
        pagingCursor = "";

        if(isFromStar) {
            loadFeed(3, fromStarCallback);
        } else {
            loadFeed(2, toStarCallback);
        }

    }

    /**
     * Sets the indicator position directly, with no animation. Position 0 sits at the layout's
     * left edge; any other position sits one indicatorWidth to the right, so 540px to the right
     * with a 540px width.
     */
    public void moveIndicator(int position) {
        if (position == 0) {
            // Uses setX with the layout left, so any translation left over from an earlier
            // animation is replaced.
            indicator.setX(indicator.getLeft());
            fromStarLabel.setTextColor(Color.parseColor("#5d76f0"));
            toStarLabel.setTextColor(Color.parseColor("#aaaaaa"));

        } else {
            indicator.setX(indicator.getLeft() + indicatorWidth);
            toStarLabel.setTextColor(Color.parseColor("#5d76f0"));
            fromStarLabel.setTextColor(Color.parseColor("#aaaaaa"));
        }
    }

    /**
     * Slides the indicator for 200ms by translationX relative to its layout position: 0 for the
     * first tab, indicatorWidth for the second. The label colors swap at the same time.
     */
    public void animateIndicator(final int position) {
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        AppUtils2.logDebug("mIndicator    " + indicator.getX() + "      mIndicator.getLeft()   " + indicator.getLeft());

        if (position == 0) {
            indicator.animate().translationX(0).setDuration(200).start();

            fromStarLabel.setTextColor(Color.parseColor("#5d76f0"));
            toStarLabel.setTextColor(Color.parseColor("#aaaaaa"));
        } else {
            // The listener is attached only in this branch. When the slide ends, it snaps the
            // indicator to the tab selected at that moment.
            indicator.animate()
                    .translationX(indicatorWidth)
                    .setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Reads the live selection rather than the position passed in, so the snap
                    // matches the current tab even if it changed during the slide.
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        indicator.setX(indicator.getLeft());
                    } else {
                        indicator.setX(indicator.getLeft() + indicatorWidth);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();

            toStarLabel.setTextColor(Color.parseColor("#5d76f0"));
            fromStarLabel.setTextColor(Color.parseColor("#aaaaaa"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppUtils2.logDebug("s_FromStarFragment       onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
