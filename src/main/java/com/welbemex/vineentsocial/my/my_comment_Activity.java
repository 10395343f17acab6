/*
 * Shows a paged, pull-to-refresh list of comments for the group code passed in the launching
 * intent, and opens the commented post or media when a row is tapped. onCreate wires the toolbar,
 * refresh gesture, scroll listener and click listener, then requests the first page. Every
 * request, whether initial, refresh or scroll-triggered, reports to commentCallback. The callback
 * and the listeners share lastKey, loading and endOfList: loading blocks a second scroll request
 * while one is in flight, endOfList stops paging, and lastKey is the cursor sent with the next
 * request.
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
import com.welbemex.vineentsocial.MediaPlayerActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ToStarDetailActivity;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.feed.list.MyInsideListAdapter;
import app.model.CommentItem;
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

public class my_comment_Activity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MyInsideListAdapter adapter;
    /**
     * Backing list handed to the adapter at construction; in this class rows are added and cleared
     * only through adapter calls, never through this field.
     */
    public ArrayList adapterItems = new ArrayList<>();

    /**
     * Buffer for one parsed page only; the callback clears it before each fill, so it never holds
     * rows of earlier pages.
     */
    public ArrayList<CommentItem> commentList = new ArrayList<>();
    public int pageSize = 20;
    /**
     * Paging cursor: empty for the first page, then the post code of the last row of the most
     * recent full page.
     */
    public String lastKey = "";
    /**
     * True from the moment a request is sent until its callback runs, so the scroll listener does
     * not send duplicate requests.
     */
    public boolean loading = false;
    /**
     * Set once a page comes back empty or shorter than pageSize; only a refresh clears it again.
     */
    public boolean endOfList = false;

    public int groupCd;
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
        toolbarTitle.setText(getResources().getString(R.string.my_comment_title));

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
                ApiRequest.loadCommentList(my_comment_Activity.this, groupCd, pageSize, lastKey, commentCallback);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_list);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The third argument is 2 here and 1 on the feed screen; the click handler below casts
        // each row to CommentItem.
        adapter = new MyInsideListAdapter(this, adapterItems, 2); //댓글
        DrawableDividerDecoration dividerDecoration = new DrawableDividerDecoration(this, R.drawable.recycler_divider);
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!my_comment_Activity.this.recyclerView.canScrollVertically(-1)) {

                }
                // 끝에서 0.7 지점에 도달했을 때 데이터를 로드
                if (!endOfList && !loading) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Only downward scrolls count, so layout passes and upward scrolls, which
                    // report dy of zero or less, never trigger a load.
                    if (dy > 0) {
                        // Example: with 40 rows loaded the threshold is 28.0, so the load starts
                        // once row index 29 is the last visible one.
                        if (layoutManager.findLastVisibleItemPosition() > (double) adapter.getItemCount() * 0.7) {
                            // Set before the call so further scroll events during the request are
                            // ignored.
                            loading = true;
                            ApiRequest.loadCommentList(my_comment_Activity.this, groupCd, pageSize, lastKey, commentCallback);
                        }
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new MyInsideListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                CommentItem getdata = (CommentItem) adapter.getItems().get(pos);
                Intent postDetailavtivity;

                // The group database helper is shared through AppUtils and created lazily on first
                // use.
                if (AppUtils.syncManager == null) {
                    AppUtils.syncManager = new StarGroupDbHelper(v.getContext(), "StarGroup_list.db", null, 4);
                }
                StarGroup starGroup;
                starGroup = AppUtils.syncManager.getGroup(getdata.getGroupCd());
                // A comment whose group is not in the local database opens nothing.
                if(starGroup == null) return;


                // GB 1 rows point at a post, whose post GB picks the detail screen; any other GB
                // value is treated as media, and the post code is sent as the media code.
                if (getdata.getGB() == 1) {
                    if (getdata.getPostGB() == 2) {
                        postDetailavtivity = new Intent(my_comment_Activity.this, ToStarDetailActivity.class);
                    } else {
                        postDetailavtivity = new Intent(my_comment_Activity.this, FeedDetailActivity.class);
                        postDetailavtivity.putExtra("type", getdata.getPostGB());
                    }
                    postDetailavtivity.putExtra("PostCD", getdata.getPostCd());
                    postDetailavtivity.putExtra("GroupCD", getdata.getGroupCd());
                    postDetailavtivity.putExtra("MemGroupCD", starGroup.getMemGroupCd());
                } else {
                    postDetailavtivity = new Intent(my_comment_Activity.this, MediaPlayerActivity.class);
                    postDetailavtivity.putExtra("GroupMediaCD", getdata.getPostCd());
                    postDetailavtivity.putExtra("GroupCD", getdata.getGroupCd());
                    postDetailavtivity.putExtra("memGroupCD", starGroup.getMemGroupCd());
                    postDetailavtivity.putExtra("GroupMediaCategoryCD", 0);
                }
                startActivity(postDetailavtivity);
            }
        });

        ApiRequest.loadCommentList(this, groupCd, pageSize, lastKey, commentCallback);
    }




    /**
     * Receives every comment-list reply from this screen, whether for the first page, a refresh or
     * a scroll-triggered page, and advances the cursor from each full page.
     */
    public Callback commentCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable e) {
            loading = false;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            AppUtils2.showToast(my_comment_Activity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Cleared first so that any outcome below, including a parse error, lets the next
            // scroll request a page.
            loading = false;
            refreshLayout.setRefreshing(false);
            if (response.isSuccessful()) {
                try {
                    // The body's string form is parsed as the JSON envelope; its ResultCode
                    // chooses between the page branch and the shared error handler.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String Result = jsonObject.getString("ResultCode");
                    AppUtils2.logDebug("comment result       " + Result);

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
                                commentList.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    String cComment_CD = item.getString("cComment_CD");
                                    String cPost_CD = item.getString("cPost_CD");
                                    int nGB = item.getInt("nGB");
                                    int nPost_GB = item.getInt("nPost_GB");
                                    int nGroup_CD = item.getInt("nGroup_CD");
                                    String cComment_Content = item.getString("cComment_Content");
                                    int nComment_Nice_Cnt = item.getInt("nComment_Nice_Cnt");
                                    String niceYN = item.getString("niceYN");
                                    String reg_DT = item.getString("reg_DT");

                                    // Each element must carry all nine keys; a missing one throws
                                    // JSONException and sends the whole page to the catch below.
                                    commentList.add(new CommentItem(cComment_CD, cPost_CD, nGB, nPost_GB, nGroup_CD, cComment_Content, nComment_Nice_Cnt, niceYN, reg_DT));
                                }

                                // Example: a page of 12 rows with pageSize 20 sets endOfList; a
                                // page of exactly 20 keeps paging, and if the server has nothing
                                // more the next reply comes back empty.
                                if (commentList.size() < pageSize) {
                                    endOfList = true;   //가져온 게시글이 20개보다 작으면 더이상 불러올 게시글이 없는걸이므로 true로 바꾼다.
                                } else {
                                    lastKey = commentList.get(commentList.size() - 1).getPostCd(); //작보더 가져온게 20개일경우 다음에 이어질 데이터를 위해 lastKey를 마지막 게시글의 cPostCD 값을 가져오게 된다.
                                }

                                AppUtils2.logDebug("my feed end_load   " + endOfList);
                                loading = false;
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                // The paging fields are updated before this call, so a scroll
                                // event caused by the new rows already sees the new cursor and a
                                // cleared loading flag.
                                adapter.addItems(commentList);
                            }

                            break;
                        default:
                            // Any other result code goes to the shared handler, and the paging
                            // state is left as it is.
                            AppUtils2.handleErrorCode(my_comment_Activity.this, Result);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils2.showToast(my_comment_Activity.this, R.string.toast_message1);
                }
            } else {
                // An HTTP error status shows the same toast as a network failure.
                AppUtils2.showToast(my_comment_Activity.this, R.string.toast_message1);
            }
        }
    };

}
