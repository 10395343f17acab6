/*
 * Lists the posts in the group given by the launching intent, page by page with pull-to-refresh,
 * and keeps each row in step with the detail screen it opens. onCreate sets up the toolbar,
 * refresh gesture, scroll listener and click listener, then requests the first page. Every request
 * reports to feedCallback, which parses the page, updates lastKey, loading and endOfList, and
 * passes the rows to the adapter. Tapping a row starts a detail screen with request code 1000 and
 * the row position, and onActivityResult uses the returned position to remove or replace that row.
 */
package com.welbemex.vineentsocial.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ToStarDetailActivity;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.feed.list.MyInsideListAdapter;
import app.model.FeedItem;
import app.model.StarGroup;
import app.db.StarGroupDbHelper;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.DrawableDividerDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class my_feed_Activity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MyInsideListAdapter adapter;
    /**
     * Backing list handed to the adapter at construction; in this class rows change only through
     * adapter calls.
     */
    public ArrayList adapterItems = new ArrayList<>();

    /**
     * Buffer for one parsed page only, cleared before each fill.
     */
    public ArrayList<FeedItem> feedList = new ArrayList<>();
    public int pageSize = 20;
    /**
     * Paging cursor: empty for the first page, then the post code of the last row of the most
     * recent full page.
     */
    public String lastKey = "";
    /**
     * True while a request is in flight, so the scroll listener does not send a second one.
     */
    public boolean loading = false;
    /**
     * Set once a page comes back empty or shorter than pageSize; only a refresh clears it.
     */
    public boolean endOfList = false;
    public int groupCd;
    /**
     * Position of the last tapped row that opened FeedDetailActivity; onActivityResult falls back
     * to it when the result has no position. Taps that open ToStarDetailActivity leave it
     * unchanged.
     */
    public int clickedPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Intent intent = getIntent();
        // Falls back to the field's current value, which is 0 here because nothing has assigned it
        // yet.
        groupCd = intent.getIntExtra("GroupCD", groupCd);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.my_feed_title));

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging state is reset before the request so it carries an empty cursor and its
                // rows fill the cleared adapter from the top.
                loading = true;
                endOfList = false;
                lastKey = "";
                adapter.clearItems();
                ApiRequest.loadMyFeed(my_feed_Activity.this, groupCd, pageSize, lastKey, feedCallback);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The third argument is 1 here and 2 on the comment screen; the click handler casts each
        // row to FeedItem.
        adapter = new MyInsideListAdapter(this, adapterItems, 1);
        DrawableDividerDecoration dividerDecoration = new DrawableDividerDecoration(this, R.drawable.recycler_divider);
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!my_feed_Activity.this.recyclerView.canScrollVertically(-1)) {

                }
                // 끝에서 0.7 지점에 도달했을 때 데이터를 로드
                if (!endOfList && !loading) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Only downward scrolls count, so layout passes and upward scrolls never
                    // trigger a load.
                    if (dy > 0) {
                        // Example: with 20 rows the threshold is 14.0, so the next page is
                        // requested once row index 15 is the last one visible.
                        if (layoutManager.findLastVisibleItemPosition() > (double) adapter.getItemCount() * 0.7) {
                            loading = true;

                            // Passes the list's context rather than the activity; the cursor is
                            // whatever the last full page set.
                            ApiRequest.loadMyFeed(recyclerView.getContext(), groupCd, pageSize, lastKey, feedCallback);
                        }
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new MyInsideListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                FeedItem getdata = (FeedItem) adapter.getItems().get(pos);
                Intent postDetailavtivity;

                // The group database helper is shared through AppUtils and created lazily on first
                // use.
                if (AppUtils.syncManager == null) {
                    AppUtils.syncManager = new StarGroupDbHelper(my_feed_Activity.this, "StarGroup_list.db", null, 4);
                }
                StarGroup starGroup = AppUtils.syncManager.getGroup(getdata.getGroupCd());
                // A post whose group is not in the local database opens nothing.
                if(starGroup == null) return;
                AppUtils2.logDebug("getdata.getPostGB()   " + getdata.getPostGB());

                // Post GB 2 opens the star detail screen; every other value opens the feed detail
                // screen with the GB as its type.
                if (getdata.getPostGB() == 2) {
                    postDetailavtivity = new Intent(my_feed_Activity.this, ToStarDetailActivity.class);
                } else {
                    clickedPosition = pos;
                    postDetailavtivity = new Intent(my_feed_Activity.this, FeedDetailActivity.class);
                    postDetailavtivity.putExtra("type", getdata.getPostGB());
                }

                postDetailavtivity.putExtra("PostCD", getdata.getPostCd());
                postDetailavtivity.putExtra("MemGroupCD", starGroup.getMemGroupCd());
                // The position travels to the detail screen and back, so onActivityResult can find
                // the row even when this tap did not set clickedPosition.
                postDetailavtivity.putExtra("position", pos);
                postDetailavtivity.putExtra("GroupCD", getdata.getGroupCd());
                // Request code 1000 is the one onActivityResult handles.
                startActivityForResult(postDetailavtivity, 1000);
            }
        });

        ApiRequest.loadMyFeed(this, groupCd, pageSize, lastKey, feedCallback);

    }

    /**
     * Unlike the comment screen, this callback does not clear loading on entry to onResponse; each
     * branch below clears it itself, and the page branch does so before handing rows to the
     * adapter.
     */
    public Callback feedCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable e) {
            loading = false;
            refreshLayout.setRefreshing(false);
            AppUtils2.showToast(my_feed_Activity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                try {
                    // The body's string form is parsed as the JSON envelope; its ResultCode
                    // chooses between the page branch and the shared error handler.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String Result = jsonObject.getString("ResultCode");
                    AppUtils2.logDebug("feed result       " + Result);


                    switch (Result) {
                        case "S00001":     //정상처리 되었습니다
                            JSONArray list = jsonObject.getJSONArray("List");

                            // An empty page ends paging without touching the adapter, so the rows
                            // already shown stay.
                            if (list.length() == 0) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                loading = false;
                                endOfList = true;
                            } else {
                                feedList.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    String cPost_CD = item.getString("cPost_CD");
                                    int nPost_GB = item.getInt("nPost_GB");
                                    int nGroup_CD = item.getInt("nGroup_CD");
                                    String cPost_Content = item.getString("cPost_Content");
                                    String cPost_Image_URL = item.getString("cPost_Image_URL");
                                    int nPost_Nice_Cnt = item.getInt("nPost_Nice_Cnt");
                                    int nPost_Comment_Cnt = item.getInt("nPost_Comment_Cnt");
                                    String reg_DT = item.getString("reg_DT");
                                    String niceYN = item.getString("niceYN");
                                    String bookmarkYN = item.getString("bookmarkYN");

                                    // Each element must carry all ten keys; a missing one throws
                                    // JSONException and sends the whole page to the catch below.
                                    feedList.add(new FeedItem(cPost_CD, nPost_GB, nGroup_CD, cPost_Content, cPost_Image_URL, nPost_Nice_Cnt, nPost_Comment_Cnt, reg_DT, niceYN, bookmarkYN));
                                }

                                // Example: 12 rows with pageSize 20 sets endOfList; exactly 20
                                // keeps paging, and if nothing follows, the next reply comes back
                                // empty.
                                if (feedList.size() < pageSize) {
                                    endOfList = true;   //가져온 게시글이 20개보다 작으면 더이상 불러올 게시글이 없는걸이므로 true로 바꾼다.
                                } else {
                                    lastKey = feedList.get(feedList.size() - 1).getPostCd(); //작보더 가져온게 20개일경우 다음에 이어질 데이터를 위해 lastKey를 마지막 게시글의 cPostCD 값을 가져오게 된다.
                                }

                                AppUtils2.logDebug("my feed end_load   " + endOfList);
                                loading = false;
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                // The paging fields are updated first, so a scroll event caused by
                                // the new rows sees the new cursor and a cleared loading flag.
                                adapter.addItems(feedList);
                            }

                            break;
                        default:
                            // Error codes also clear loading and the spinner, so the user can
                            // refresh or scroll again.
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            AppUtils2.handleErrorCode(my_feed_Activity.this, Result);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body ends the request like a failure: flag and spinner cleared,
                    // toast shown.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    AppUtils2.showToast(my_feed_Activity.this, R.string.toast_message1);
                }
            } else {
                // An HTTP error status is handled the same way as a network failure.
                loading = false;
                refreshLayout.setRefreshing(false);
                AppUtils2.showToast(my_feed_Activity.this, R.string.toast_message1);
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // A back press, or a detail screen that sets no result data, leaves the list as it
                // is.
                if (data == null) {
                    break;
                }
                AppUtils2.logWithTag("asdfgg", "my 피드 디테일    "+data.getIntExtra("position",clickedPosition));
                // A deleted post is removed at the returned position, and nothing else is read
                // from the result.
                if (data.getBooleanExtra("remove",false)) {
                    // Defaults to row 0 when the position extra is missing.
                    adapter.removeItem(data.getIntExtra("position", 0));
                    return;
                }
                if(data != null) {
                    // The detail screen sends back the updated item, which replaces the row at the
                    // chosen position.
                    FeedItem getdata = (FeedItem) data.getSerializableExtra("star_feed_data");  //정보를 갱신시킬 iem
                    AppUtils2.logDebug("getdata.getPostGB()   " + getdata.getPostGB());
                    // Prefers the position sent back by the detail screen and falls back to the
                    // last tapped row.
                    int clicPosition = data.getIntExtra("position",clickedPosition);
                    adapter.setItem(clicPosition, getdata);
                }

                break;
        }
    }
}
