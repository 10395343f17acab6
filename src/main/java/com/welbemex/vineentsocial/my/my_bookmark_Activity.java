/*
 * Shows the user's bookmarked posts for one group as a paged list and opens a post's detail screen
 * on tap. onCreate sets up the toolbar, list and listeners, then requests the first page with
 * ApiRequest.loadMediaCategories. Refresh and scroll prefetch repeat that call, and every response
 * goes to loadCallback. Paging state lives in lastCd, loading and endReached. selectedPosition
 * links a tap to the result that comes back from the detail screen.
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

import app.sync.VersionSyncActivity;
import app.db.StarGroupDbHelper;
import app.feed.list.MyInsideListAdapter;
import app.model.FeedItem;
import app.model.StarGroup;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.DrawableDividerDecoration;

import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ToStarDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class my_bookmark_Activity extends VersionSyncActivity {

    public Toolbar toolbar;

    public SwipeRefreshLayout refreshLayout;

    public RecyclerView recyclerView;
    public MyInsideListAdapter bookmarkAdapter;
    /**
     * Raw list handed to the adapter; rows arrive through addItems and are read back with
     * getItems.
     */
    public ArrayList adapterItems = new ArrayList();
    /**
     * One page of parsed posts, cleared before each non-empty page is parsed.
     */
    public ArrayList<FeedItem> bookmarks = new ArrayList<>();

    public TextView titleText;


    public int pageSize = 20;
    /**
     * Cursor holding the cPost_CD of the last post of the previous full page; empty asks for the
     * first page.
     */
    public String lastCd = "";
    public int groupCd;
    public boolean loading = false, endReached = false;
    /**
     * Row tapped most recently, kept because onActivityResult arrives after the click handler has
     * returned.
     */
    public int selectedPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Intent intent = getIntent();
        groupCd = intent.getIntExtra("GroupCD", 0);

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.my_bookmark_title));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh resets the cursor and flags and empties the adapter before
                        // reloading the first page.
                        loading = true;
                        endReached = false;
                        lastCd ="";
                        bookmarkAdapter.clearItems();
                        ApiRequest.loadMediaCategories(my_bookmark_Activity.this, groupCd, pageSize, lastCd, loadCallback);
                    }
                }
        );

        recyclerView = (RecyclerView) findViewById(R.id.my_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bookmarkAdapter = new MyInsideListAdapter(this, adapterItems, 1);
        DrawableDividerDecoration dividerItemDecoration = new DrawableDividerDecoration(my_bookmark_Activity.this, R.drawable.recycler_divider, 40);

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(bookmarkAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final boolean topOfFirstItem = my_bookmark_Activity.this.recyclerView.canScrollVertically(-1);

                // if not listed all
                if (!endReached && !loading) {
                    // binding layout
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // detect last scroll
                    if (dy > 0) {

                        // With 20 rows the request fires once a row past position 14 is the last
                        // visible one. loading blocks repeats until the callback clears it.
                        if (lm.findLastVisibleItemPosition() > (bookmarkAdapter.getItemCount() * 0.7)) {
                            loading = true;
                            ApiRequest.loadMediaCategories(recyclerView.getContext(), groupCd, pageSize, lastCd, loadCallback);
                        }

                    }

                }

            }

        });

        bookmarkAdapter.setOnItemClickListener(new MyInsideListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                selectedPosition = pos;

                FeedItem item = (FeedItem) bookmarkAdapter.getItems().get(pos);

                // The group database helper is a shared static created on first use, so later taps
                // reuse it.
                if(AppUtils.syncManager == null) AppUtils.syncManager = new StarGroupDbHelper(v.getContext(), "StarGroup_list.db", null,4);
                StarGroup group= AppUtils.syncManager.getGroup(item.getGroupCd());
                // A post whose group is not in the local database opens nothing.
                if(group == null) return;

                Intent i;
                // Posts with nPost_GB 2 open ToStarDetailActivity; every other value opens
                // FeedDetailActivity, which also receives the value as "type".
                if(item.getPostGb() == 2) {

                    i = new Intent(my_bookmark_Activity.this, ToStarDetailActivity.class);
                }
                else {
                    selectedPosition = pos;
                    i = new Intent(my_bookmark_Activity.this, FeedDetailActivity.class);
                    i.putExtra("type", item.getPostGb());
                }

                i.putExtra("PostCD", item.getPostCd());
                i.putExtra("MemGroupCD", group.getMemGroupCd());
                i.putExtra("position", pos);
                i.putExtra("GroupCD", item.getGroupCd());
                // Request code 1000 lets onActivityResult match the reply to this launch.
                startActivityForResult(i,1000);
            }
        });

        ApiRequest.loadMediaCategories(my_bookmark_Activity.this, groupCd, pageSize, lastCd, loadCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode==1000){
            // Any returned intent replaces the row at selectedPosition with its "star_feed_data"
            // extra, whatever the result code; a null intent leaves the row unchanged.
            if(intent != null) {
                FeedItem feedItem = (FeedItem) intent.getSerializableExtra("star_feed_data");
                bookmarkAdapter.setItem(selectedPosition, feedItem);
            }
        }

    }

    public Callback loadCallback = new Callback() {
        @Override
        public void onFailure(Call c, Throwable t) {
            // Clearing loading here lets scrolling retry after a network failure.
            loading = false;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            AppUtils2.showToast(my_bookmark_Activity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call c, Response r) {
            // Flags are reset before parsing, so each outcome below leaves the spinner stopped.
            loading = false;
            refreshLayout.setRefreshing(false);
            if (r.isSuccessful()) {
                try {
                    JSONObject result = new JSONObject(r.body().toString());
                    String code = result.getString("ResultCode");
                    AppUtils2.logDebug("bookmark result       "+code);

                    switch (code) {
                        case "S00001":

                            JSONArray arrList = result.getJSONArray("List");

                            // An empty page only ends paging; the adapter keeps its rows and no
                            // message is shown.
                            if(arrList.length()==0) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                loading = false;
                                endReached = true;
                                return;
                            }

                            bookmarks.clear();

                            for (int i = 0; i < arrList.length(); i++) {
                                JSONObject obj = arrList.getJSONObject(i);

                                // Every field is read with getString or getInt, so a missing key
                                // throws JSONException and the page ends in the error toast; the
                                // last argument is always an empty string.
                                FeedItem items = new FeedItem(obj.getString("cPost_CD"), obj.getInt("nPost_GB"), obj.getInt("nGroup_CD"), obj.getString("cPost_Content"), obj.getString("cPost_Image_URL"), obj.getInt("nPost_Nice_Cnt"),
                                        obj.getInt("nPost_Comment_Cnt"), obj.getString("reg_DT"),  obj.getString("niceYN"), "");
                                bookmarks.add(items);

                            }

                            // A short page marks the end, and a full page moves the cursor to its
                            // last post. For example, 20 posts set lastCd to the 20th cPost_CD,
                            // while 7 posts set endReached and leave lastCd unchanged.
                            if(bookmarks.size()< pageSize){
                                endReached = true;
                            }else{
                                lastCd =  bookmarks.get(bookmarks.size() - 1).getPostCd();
                            }
                            AppUtils2.logDebug("my bookmark end_load   "+endReached);

                            loading = false;
                            bookmarkAdapter.addItems(bookmarks);


                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            break;

                        // Non-success codes are passed to handleErrorCode without the generic
                        // toast.
                        default:
                            AppUtils2.handleErrorCode(my_bookmark_Activity.this, code);
                            return;
                    }
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached after an unsuccessful HTTP response or a JSON parse failure.
            AppUtils2.showToast(my_bookmark_Activity.this, R.string.toast_message1);
        }
    };

}
