/*
 * Shows the list of star groups fetched from the server, keeping a shared cache in
 * AppUtils.syncManager and a local copy in groupList that backs the RecyclerView adapter. onCreate
 * starts fetchGroups, whose callback rebuilds the cache, copies it into groupList and wires up the
 * adapter and join listener. onResume refreshes groupList from the cache and pushes it to the
 * adapter once one exists. Leaving through back or the toolbar home button returns isJoin and
 * isGroup to the caller as a RESULT_OK intent.
 */
package com.welbemex.vineentsocial;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.dialog.GroupJoinSheet;
import app.feed.list.StarListAdapter2;
import app.model.StarGroup;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarlistActivity extends VersionSyncActivity {
    public Toolbar toolbar;
    public TextView countText;
    public RecyclerView recyclerView;
    public StarListAdapter2 adapter;

    public boolean isJoin = false;
    public int isGroup = 0;

    /**
     * Owned by the activity and handed to the adapter; join clicks index into it by adapter
     * position, so it must stay in the same order as the rows shown.
     */
    public ArrayList<StarGroup> groupList = new ArrayList<>();





    /**
     * Runs asynchronously. Only a successful HTTP response whose ResultCode is "S00001" changes
     * the cache or the UI; any other code leaves both untouched.
     */
    public void fetchGroups() {

        // The stored jwt is sent as a bearer token in the Authorization header of the sort-list
        // request.
        String jwt = "Bearer " + PrefUtil.getString(context, "jwt");
        ServiceApiClient.getInstance().getApiService().getGroupSortList(jwt).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils2.showToast(context, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    AppUtils2.logDebug("getChannelList  Response : " + response.body().toString());

                    try {
                        // Re-parses the Gson body with org.json, so a missing key or a wrong type
                        // throws JSONException and ends up in the toast below.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String resultCode = jsonObject.getString("ResultCode");

                        switch (resultCode) {
                            case "S00001": {
                                // Rebuild the shared group cache from the response list
                                AppUtils.syncManager.clearGroups();

                                JSONArray objarray = null;
                                if (jsonObject.has("List")) {
                                    objarray = jsonObject.getJSONArray("List");
                                }
                                // A response without "List" leaves objarray null, so the loop is
                                // skipped, the cache stays empty and the count shows 0.
                                for (int i = 0; objarray != null && i < objarray.length(); i++) {
                                    JSONObject object = objarray.getJSONObject(i);
                                    StarGroup group = new StarGroup(object.getInt("groupCD"), object.getString("groupNM"), object.getString("groupURL"), object.getLong("groupFanCnt"), object.getString("groupSymbolURL"), object.getInt("isJoin"), object.getInt("groupMainChk"), object.getString("memNickURL"), object.getString("groupBackGroundURL"), object.getLong("memGroupCD"), object.getInt("memLvl"), object.getString("memNickNM"), object.getInt("memGB"), object.getString("groupFullURL"));
                                    AppUtils.syncManager.insertGroup(group);

                                }
                                groupList.clear();
                                // Copies the cached groups rather than aliasing the cache's list,
                                // so later cache changes reach the screen only through
                                // refreshGroupList.
                                for (int i = 0; i < AppUtils.syncManager.getAllGroups().size(); i++) {
                                    groupList.add(AppUtils.syncManager.getAllGroups().get(i));
                                }

                                // A new adapter is created on each successful fetch, replacing any
                                // earlier one together with its listener.
                                adapter = new StarListAdapter2(StarlistActivity.this, groupList);
                                recyclerView.setLayoutManager(new LinearLayoutManager(StarlistActivity.this, LinearLayoutManager.VERTICAL, false));
                                countText.setText(groupList.size() + "");
                                recyclerView.setAdapter(adapter);
                                adapter.setJoinClickListener(new StarListAdapter2.JoinClickListener() {
                                    @Override
                                    public void onJoinClick(View view, int position) {
                                        StarGroup group = groupList.get(position);
                                        // Groups already joined (isJoin == 1) ignore the tap; any
                                        // other value opens the join sheet.
                                        if (group.getIsJoin() != 1) {
                                            String sendText = "스타리스트_채널가입_btn";
                                            AppUtils2.sendAnalyticsEvent(StarlistActivity.this, sendText);
                                            // The sheet gets the cached copy looked up by group
                                            // code, not the list item itself.
                                            GroupJoinSheet joinSheet = new GroupJoinSheet(AppUtils.syncManager.getGroup(group.getGroupCode()));
                                            joinSheet.show(StarlistActivity.this.getSupportFragmentManager(), "sign");
                                        }
                                    }
                                });

                            }
                            default: {

                                break;
                            }
                        }
                    } catch (JSONException e) {
                        AppUtils2.showToast(context, R.string.toast_message1);
                        e.printStackTrace();
                    }
               }else{
                    AppUtils2.showToast(context, R.string.toast_message1);
                }
            }
        });








    }

    /**
     * Rebuilds groupList from the cache. Before the first successful fetch the adapter is null, so
     * only the list is refilled.
     */
    public void refreshGroupList() {
        groupList.clear();
        for (int i = 0; i < AppUtils.syncManager.getAllGroups().size(); i++) {

            groupList.add(AppUtils.syncManager.getAllGroups().get(i));
        }
        if (adapter != null) {
            adapter.setItems(groupList);

        }
    }


    @Override
    public void onBackPressed() {
        // Hand the join state back to the caller
        Intent intent = new Intent();
        // Returns whatever isJoin and isGroup hold when the user leaves; nothing shown here
        // changes them from false and 0.
        intent.putExtra("is_join", isJoin);
        intent.putExtra("is_group", isGroup);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_starlist);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");



        // Called before countText and recyclerView are looked up. This is safe only because
        // Retrofit on Android delivers the callback on the main thread after onCreate has
        // returned.
        fetchGroups();



        TextView titleText = (TextView) findViewById(R.id.starlist_title);


        countText = (TextView) findViewById(R.id.starlist_count);
        recyclerView = (RecyclerView) findViewById(R.id.starlist_list);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils2.logDebug("StarlistActivity  onDestroy  is_join   " + isJoin);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar up mirrors onBackPressed so the caller gets the same result either way.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("is_join", isJoin);
            intent.putExtra("is_group", isGroup);
            setResult(RESULT_OK, intent);

            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils2.logDebug("StarlistActivity   onResume");


        // Picks up cache changes made while the activity was paused. On the first resume the fetch
        // has usually not completed yet, so this only refills the list from the cache.
        refreshGroupList();


    }
}
