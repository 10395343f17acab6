/*
 * Shows a paged list of notifications for one group, with date headers between days. onCreate
 * wires the views and asks ApiRequest for the first page. Swipe-to-refresh, scrolling near the end
 * and a confirmed delete-all each issue further loadNotifications calls, and all of them report to
 * the shared loadCallback. The callback parses each page into DateHeaderItem and NotificationItem
 * entries and appends them to the adapter. The fields loading, endReached, lastCd and lastDate
 * carry paging state between requests, and the refresh and delete paths reset all four together
 * before reloading.
 */
package com.welbemex.vineentsocial.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.feed.list.NotificationAdapter;
import app.model.BaseItem;
import app.model.DateHeaderItem;
import app.model.NotificationItem;
import app.network.ApiRequest;
import app.ui.AppUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App_NotiActivity extends VersionSyncActivity {
    /**
     * The activity itself, kept so the anonymous listeners and callbacks can pass it to ApiRequest
     * and AppUtils2.
     */
    public Context context4;

    /**
     * Backing list given to the adapter at construction; rows reach it only through the adapter's
     * clearItems and addItems.
     */
    public ArrayList<BaseItem> items = new ArrayList<>();
    /**
     * Scratch list for one response: cleared at the start of each successful page, filled with
     * headers and notifications, then handed to addItems.
     */
    public ArrayList<BaseItem> loadedItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public NotificationAdapter notiAdapter;
    public int pageSize = 20;
    /**
     * Paging cursor: the cMem_Notice_CD of the last notification received, sent with the next
     * request; empty means start from the first page.
     */
    public String lastCd = "";
    /**
     * Formatted date of the last header emitted. It survives across pages, so a page that
     * continues the same day adds no duplicate header; null forces a header before the next item.
     */
    public String lastDate = null;
    /**
     * loading blocks overlapping requests from the scroll listener, and endReached stops paging
     * once the server returns an empty or short page.
     */
    public boolean loading = false, endReached = false;
    public int groupCd;

    public TextView noDataText, deleteAllText;

    public SwipeRefreshLayout refreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_noti_frag);

        context4 = this;

        Intent intent = getIntent();
        // Group whose notifications are listed; 0 when the caller sent no GroupCD extra.
        groupCd = intent.getIntExtra("GroupCD", 0);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resets all paging state before asking for the first page again, so
                        // headers restart and the cursor begins empty.
                        loading = true;
                        endReached = false;
                        lastDate = null;
                        lastCd ="";
                        notiAdapter.clearItems();
                        ApiRequest.loadNotifications(context4, groupCd, pageSize, lastCd, loadCallback);
                    }
                }
        );


        noDataText = (TextView) findViewById(R.id.noti_no_data);
        deleteAllText = (TextView) findViewById(R.id.delete_all);

        recyclerView = (RecyclerView) findViewById(R.id.noti_list);

        notiAdapter = new NotificationAdapter(context4, items);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context4, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(notiAdapter);

        // Initial load; the adapter must already exist because the callback writes into it.
        ApiRequest.loadNotifications(context4, groupCd, pageSize, lastCd, loadCallback);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final boolean topOfFirstItem = App_NotiActivity.this.recyclerView.canScrollVertically(-1);

                // if not listed all
                if (!endReached && !loading) {
                    // binding layout
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // detect last scroll
                    if (dy > 0) {

                        // Prefetches once the last visible row passes 70% of the current count:
                        // with 20 rows the threshold is 14.0, so the request fires when position
                        // 15 becomes visible. Setting loading first stops later scroll events from
                        // sending duplicates before the callback clears it.
                        if (lm.findLastVisibleItemPosition() > (notiAdapter.getItemCount() * 0.7)) {
                            loading = true;
                            ApiRequest.loadNotifications(context4, groupCd, pageSize, lastCd, loadCallback);
                        }

                    }

                }
            }
        });

        // Asks for confirmation, then deletes every notification of this group on the server.
        deleteAllText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(App_NotiActivity.this, R.style.AlertDialogTheme);
                builder.setTitle(R.string.intro_noti)
                        .setMessage(R.string.noti_list_delete)
                        .setNegativeButton(R.string.dialog_exit_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // On success the list is rebuilt from scratch with the same reset
                                // as a swipe refresh. A non-success ResultCode goes to
                                // handleErrorCode, and an unsuccessful HTTP response or unparsable
                                // body ends in the generic toast below.
                                ApiRequest.deleteNotifications(context4, groupCd, new Callback() {
                                    @Override
                                    public void onFailure(Call c, Throwable t) {
                                        AppUtils2.showToast(context4, R.string.toast_message1);
                                    }

                                    @Override
                                    public void onResponse(Call c, Response r) {
                                        if (r.isSuccessful()) {
                                            AppUtils2.logDebug("REPORT_POST");
                                            AppUtils2.logDebug("Response : " + r.body().toString());
                                            try {
                                                JSONObject result = new JSONObject(r.body().toString());
                                                String code = result.getString("ResultCode");

                                                switch (code) {
                                                    case "S00001":
                                                        dialog.dismiss();
                                                        loading = true;
                                                        endReached = false;
                                                        lastDate = null;
                                                        lastCd ="";
                                                        notiAdapter.clearItems();
                                                        ApiRequest.loadNotifications(context4, groupCd, pageSize, lastCd, loadCallback);
                                                        AppUtils2.showToast(context4,R.string.noti_list_delete_toast);
                                                        break;

                                                    default:
                                                        AppUtils2.handleErrorCode(context4, code);
                                                        break;
                                                }
                                                // Returning here skips the generic error toast at
                                                // the end, which is reached only for unsuccessful
                                                // HTTP responses or a JSONException.
                                                return;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        AppUtils2.showToast(context4, R.string.toast_message1);
                                    }

                                });
                            }
                        });

                builder.create().show();



            }
        });


    }


    /**
     * Shared handler for every notification page request: first load, refresh, reload after delete
     * and scroll prefetch.
     */
    public Callback loadCallback = new Callback() {
        @Override
        public void onFailure(Call c, Throwable t) {
            // Clears loading on failure too; otherwise the scroll listener would never request
            // another page.
            loading = false;
            refreshLayout.setRefreshing(false);
            AppUtils2.showToast(context4, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call c, Response r) {
            // loading and the refresh spinner are reset before parsing, so every outcome below
            // leaves them cleared.
            loading = false;
            refreshLayout.setRefreshing(false);
            if (r.isSuccessful()) {
                AppUtils2.logDebug("getNotiList");
                AppUtils2.logDebug("Response : " + r.body().toString());
                try {
                    JSONObject result = new JSONObject(r.body().toString());
                    String code = result.getString("ResultCode");
                    AppUtils2.logDebug("result       "+code);

                    switch (code) {
                        case "S00001":
                            JSONArray arrList = result.getJSONArray("List");
                            loadedItems.clear();

                            // An empty page ends paging. The "no data" text appears only when
                            // nothing was loaded earlier, so an empty later page leaves existing
                            // rows visible.
                            if(arrList.length()==0) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                loading = false;
                                endReached = true;
                                if(notiAdapter.getItemCount()==0){
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                                return;
                            }

                            // An empty cursor means this is the first page, so any rows left in
                            // the adapter are dropped before appending.
                            if(lastCd.equals("")) {
                                notiAdapter.clearItems();
                            }

                            for (int i = 0; i < arrList.length(); i++) {
                                JSONObject obj = arrList.getJSONObject(i);

                                String Reg_DT = obj.getString("reg_DT");

                                // insert a date header whenever the day changes
                                if(lastDate == null) {
                                    // Headers compare formatted dates, so timestamps on the same
                                    // day share one header; a page holding items from two days
                                    // yields header, items, header, items.
                                    lastDate = AppUtils2.formatDateDots(Reg_DT);
                                    loadedItems.add(new DateHeaderItem(lastDate));
                                    AppUtils2.logDebug("date  Reg_DT     " + Reg_DT);
                                } else if(!lastDate.equals(AppUtils2.formatDateDots(Reg_DT))) {
                                    lastDate = AppUtils2.formatDateDots(Reg_DT);
                                    loadedItems.add(new DateHeaderItem(lastDate));
                                }

                                String noticeCd = obj.getString("cMem_Notice_CD");

                                // Fields read with getString or getInt must be present, or a
                                // JSONException aborts the page and shows the error toast; the opt
                                // calls default to 0 or null when a key is absent.
                                loadedItems.add(new NotificationItem(
                                        noticeCd,
                                        obj.getInt("nMem_Notice_GB"),
                                        obj.getInt("nGroup_CD"),
                                        obj.getString("cGroup_NM"),
                                        obj.getInt("cContent_GB"),
                                        obj.getString("cPost_CD"),
                                        obj.getInt("nPost_GB"),
                                        obj.getInt("nMem_CD_Post"),
                                        obj.getString("cMem_Nick_NM_Post"),
                                        obj.optInt("nMem_CD_Sub", 0),
                                        obj.optString("cMem_Nick_NM_Sub", null),
                                        obj.optString("cMem_Nick_URL", null),
                                        obj.optInt("nMem_Lvl", 0),
                                        obj.getString("reg_DT"),
                                        obj.optString("cMem_Nick_URL_Post", null),
                                        obj.optString("cMem_Nick_URL_Sub",null))
                                );

                                // The cursor advances to the code of the last notification in the
                                // page, which the next request continues from.
                                if(i==arrList.length()-1) {
                                    lastCd = noticeCd;
                                }

                                AppUtils2.logDebug("LastCD     " + lastCd);

                            }

                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            // loadedItems includes the date headers, so headers and notifications
                            // are counted together against pageSize.
                            if (loadedItems.size() < pageSize) {
                                endReached = true;
                            }

                            loading = false;

                            // Items are appended after the cursor and flags are set. The empty
                            // text is hidden because at least one row now exists.
                            notiAdapter.addItems(loadedItems);
                            noDataText.setVisibility(View.GONE);

                            break;
                    }

                    // After the switch, the code is passed to handleErrorCode and the method
                    // returns, skipping the generic toast below.
                    AppUtils2.handleErrorCode(context4, code);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                AppUtils2.logDebug("????????????????????????????");
            }

            // Reached after an unsuccessful HTTP response or a JSON parse failure.
            AppUtils2.showToast(context4, R.string.toast_message1);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume only logs; nothing is reloaded when the activity returns to the foreground.
        AppUtils2.logDebug("m_noti       onResume");
    }

}
