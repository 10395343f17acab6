/*
 * Shows one group's posts as a paged list and keeps that list in step with paging, swipe refresh
 * and the write screen. Every request goes through ApiRequest.Get_Board_List and lands in
 * feedCallback, which parses the JSON into FeedItem objects and appends them to the adapter.
 * lastPostCd carries the paging position from one response to the next request. The loading and
 * endReached flags stop the scroll listener from starting a second request while one is running,
 * or any request after a short page. onCreate must run before onCreateView, because it creates the
 * shared AppUtils.syncManager database helper if needed and looks up memGroupCd there.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

import java.util.ArrayList;

import app.db.StarGroupDbHelper;
import app.feed.list.FeedListAdapter;
import app.model.FeedItem;
import app.model.StarGroup;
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

public class FeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView feedList;
    /**
     * Backing list handed to the adapter in onCreateView; this class only fills it through
     * adapter.addFeeds and empties it through adapter.clearFeeds.
     */
    public ArrayList<FeedItem> items = new ArrayList<>();
    /**
     * Scratch buffer for one response: cleared at the start of each successful parse, filled from
     * the returned array, then passed to adapter.addFeeds.
     */
    public ArrayList<FeedItem> feedItems = new ArrayList<>();
    public FeedListAdapter adapter;
    public int groupCd;
    /**
     * Sent as the page size and reused to detect the last page: a response with fewer items than
     * this sets endReached.
     */
    public int pageSize = 20;
    /**
     * Paging position taken from the postCd of the last item of the latest page; reset whenever
     * the list is rebuilt from the start.
     */
    public String lastPostCd = "";
    public SwipeRefreshLayout refreshLayout;

    /**
     * Looked up from syncManager by groupCd in onCreate and passed to every list request, to the
     * adapter and to WriteActivity.
     */
    public long memGroupCd;

    /**
     * Set just before each request and cleared on every callback path, so at most one page request
     * from scrolling is in flight.
     */
    public boolean loading = false;
    /**
     * Once set, scrolling no longer requests pages; only onRefresh or a write result without an
     * item clears it.
     */
    public boolean endReached = false;

    public ImageView writeButton;
    /**
     * Loaded lazily in onCreateView when not already set; its type and write flag decide whether
     * the write button is shown.
     */
    public StarGroup groupInfo;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.logDebug("s_FeedFragment  Oncreate");

        if (getArguments() != null) {
            groupCd = getArguments().getInt("G_CD");
            AppUtils2.logDebug("s_FeedFragment Group_CD    " + groupCd);
        }

        if (AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }

        // Depends on syncManager being non-null, which the block above guarantees.
        memGroupCd = AppUtils.syncManager.getMemGroupCd(groupCd);

        // A restored fragment issues no request here; only a fresh creation fetches the first
        // page.
        if (savedInstanceState != null) {
            AppUtils2.logDebug("s_FeedFragment savedInstanceState11   " + savedInstanceState.getInt("aaa"));
        } else {
            // The flags are set before the request so the scroll listener cannot start a second
            // load before feedCallback clears loading.
            loading = true;
            endReached = false;
            lastPostCd = "";

            ApiRequest.Get_Board_List(getContext(), 1, 0, groupCd, memGroupCd, pageSize, lastPostCd, 0, feedCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            AppUtils2.logDebug("savedInstanceState22   " + savedInstanceState.getInt("aaa"));
        }


        AppUtils2.logDebug("onCreateView   " + this);
        View v = inflater.inflate(R.layout.s_feed_frag, container, false);

        feedList = (RecyclerView) v.findViewById(R.id.feed_list);
        writeButton = (ImageView) v.findViewById(R.id.write_btn);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);

        // onCreate has already made sure syncManager exists, so this lookup can rely on it.
        if (groupInfo == null) {
            groupInfo = AppUtils.syncManager.getGroup(groupCd);
        }

        // Either check alone hides the write button, and nothing in this class makes it visible
        // again.
        if (groupInfo.getGroupType() == 2) {
            writeButton.setVisibility(View.GONE);
        }

        if (groupInfo.getWriteFlag() == 0) {
            writeButton.setVisibility(View.GONE);
        }

        feedList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the items list and this fragment, so the list contents shown are
        // the ones the adapter changes through addFeeds and clearFeeds.
        adapter = new FeedListAdapter(getActivity(), this, items, memGroupCd, groupCd);
        feedList.setAdapter(adapter);

        // Adds a divider between rows whose height is 3 dp converted to pixels.
        feedList.addItemDecoration(new FixedHeightDividerDecoration(getContext(), R.drawable.recycler_divider, AppUtils2.dpToPx(getActivity(), 3.0F)));

        AppUtils2.logDebug("s_feedAdapter getItemCount   " + adapter.getItemCount());

        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                boolean isScrollTop = !feedList.canScrollVertically(-1);
                LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Only a downward scroll (dy > 0) can trigger a load, and only while no request is
                // running and the end has not been reached.
                if (!endReached && !loading && dy > 0) {
                    // 목록의 70%를 넘게 스크롤함.
                    if (manager.findLastVisibleItemPosition() > adapter.getItemCount() * 0.7) {
                        // The threshold is 70% of the current item count. With 20 items it is
                        // 14.0, so the load starts once position 15 (the 16th row) is visible;
                        // with 40 items it starts at position 29.
                        AppUtils2.logDebug("추가 로드");
                        loadMoreFeed();
                    }
                }
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 점2번 금지
                if (!AppUtils2.canProceedAfterDelay(1000)) {
                    return;
                }

                // Reached only when the one-second guard above allows the tap.
                AppUtils2.sendAnalyticsEvent(getActivity(), "feed_글쓰기_btn");

                Intent intent = new Intent(getActivity(), WriteActivity.class);
                intent.putExtra("PostGB", 1);
                intent.putExtra("MemGroupCD", memGroupCd);
                intent.putExtra("GroupCD", groupCd);
                // Request code 2000 is handled in onActivityResult of this fragment rather than by
                // the adapter.
                startActivityForResult(intent, 2000);

            }
        });

        // Setup refresh listener which triggers new data loading
        refreshLayout.setOnRefreshListener(this);

        return v;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        AppUtils2.logDebug("feed onHiddenChanged  " + hidden);
    }

    /**
     * Request code 2000 (the write screen) is handled here. Codes 1000 and 3000 go to the adapter,
     * except that 1000 with no data is dropped. Every other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000, 3000 결과는 어댑터에서 처리
        if (requestCode == 1000) {
            if (data == null) {
                return;
            }
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {

                FeedItem feedItem = (FeedItem) data.getSerializableExtra("sf_data");
                if (feedItem != null) {

                    // If the extra is missing, position 0 is used, so the first row is replaced.
                    int position = data.getIntExtra("position", 0);
                    adapter.updateFeed(position, feedItem);

                } else {
                    // 일단 피드를 날림.
                    refreshLayout.setRefreshing(true);
                    // The same reset as onRefresh, except that the spinner is turned on by hand
                    // because no swipe started it.
                    loading = true;
                    endReached = false;

                    adapter.clearFeeds();

                    lastPostCd = "";

                    ApiRequest.Get_Board_List(getContext(), 1, 0, groupCd, memGroupCd, pageSize, lastPostCd, 0, feedCallback);
                }

            }
            // Code 2000 returns here, so it never reaches adapter.handleActivityResult.
            return;
        } else if (requestCode != 3000) {
            return;
        }

        adapter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * An instance method, so it needs an existing fragment to call it on. It returns a separate
     * fragment whose arguments hold the group code under "G_CD", which onCreate reads.
     */
    public FeedFragment newInstance(int groupCd) {
        AppUtils2.logDebug("s_FeedFragment newInstance");

        FeedFragment fragment = new FeedFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("G_CD", groupCd);

        fragment.setArguments(bundle);

        return fragment;
    }

    // 다음 페이지를 불러옴.
    public void loadMoreFeed() {
        // endReached and lastPostCd are left as they are, so the request continues after the last
        // loaded post and feedCallback appends the new page.
        loading = true;

        ApiRequest.Get_Board_List(getContext(), 1, 0, groupCd, memGroupCd, pageSize, lastPostCd, 0, feedCallback);
    }



    /**
     * Called by SwipeRefreshLayout, which shows its own spinner. The adapter is cleared before the
     * request, so the list empties at once; feedCallback stops the spinner.
     */
    @Override
    public void onRefresh() {

        loading = true;
        endReached = false;

        adapter.clearFeeds();

        lastPostCd = "";

        ApiRequest.Get_Board_List(getContext(), 1, 0, groupCd, memGroupCd, pageSize, lastPostCd, 0, feedCallback);
    }

    /**
     * Shared by all four request sites: first load, load more, refresh and refresh after writing.
     * Every path through it clears loading, so a failed request does not block later scrolling.
     */
    public Callback feedCallback = new Callback() {

        @Override
        public void onFailure(Call call, Throwable t) {
            loading = false;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, Response response) {

            if (response.isSuccessful()) {
                AppUtils2.logDebug("GET_FEED_LIST");

                // The whole body is turned into a string and parsed again with org.json, rather
                // than read as a typed model.
                String responseStr = response.body().toString();
                AppUtils2.logDebug("Response : " + responseStr);


                try {
                    JSONObject mainNode = new JSONObject(responseStr);
                    String resultCode = mainNode.getString("ResultCode");
                    // Only "S00001" leads to parsing posts; any other code only clears loading
                    // before the shared spinner and error handling below.
                    switch (resultCode) {
                        case "S00001":
                            JSONArray posts = mainNode.getJSONArray("CHLIST");

                            feedItems.clear();

                            // 가져올 리스트가 없음.
                            if (posts.length() == 0) {

                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }

                                loading = false;
                                endReached = true;
                                return;
                            }

                            JSONObject postObj = null;
                            for (int i = 0; i < posts.length(); i++) {
                                postObj = posts.getJSONObject(i);

                                // Every field is read with getInt or getString, so one missing key
                                // throws JSONException and drops the whole page into the catch
                                // block.
                                feedItems.add(new FeedItem(
                                        postObj.getInt("memLvl")
                                        , postObj.getString("memNickNM")
                                        , postObj.getString("memNickURL")
                                        , postObj.getString("postCD")
                                        , postObj.getString("postContent")
                                        , postObj.getInt("postImageCnt")
                                        , postObj.getString("postTag")
                                        , postObj.getString("regDT")
                                        , postObj.getInt("postCommentCnt")
                                        , postObj.getInt("postNiceCnt")
                                        , postObj.getString("postImageList")
                                        , postObj.getString("niceYN")
                                        , postObj.getString("bookmarkYN")
                                        , postObj.getInt("memGroupCD")
                                        , postObj.getString("postLinkURL")
                                        , postObj.getString("postLinkThumbURL")
                                        , postObj.getString("postLinkTitle")
                                ));


                            }

                            // For example, if the last post of this page has postCd "P120", the
                            // next loadMoreFeed asks for posts after "P120".
                            lastPostCd = feedItems.get(feedItems.size() - 1).getPostCd();

                            // With pageSize 20, a page of 20 keeps paging open, while a page of 13
                            // sets endReached and stops further scroll loads.
                            if (feedItems.size() < pageSize) {
                                endReached = true;
                            }

                            AppUtils2.logDebug("Feed end_load   " + endReached);

                            loading = false;

                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            // The flags and spinner are updated before the items are added, so a
                            // scroll caused by the new rows can already start the next page.
                            adapter.addFeeds(feedItems);

                            break;
                        default:
                            loading = false;
                            break;
                    }

                    // Also runs after a successful parse, so the spinner stops whatever the result
                    // code was.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // Called for every result code that reaches here, success included; only the
                    // empty-page return and the exceptions skip it.
                    AppUtils2.handleErrorCode(getActivity(), resultCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Items parsed before the failing entry stay in feedItems and are not added to
                    // the list.
                    loading = false;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }

            } else {
                // A non-2xx HTTP status gets the same cleanup and toast as a network failure.
                loading = false;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }

        }
    };
}
