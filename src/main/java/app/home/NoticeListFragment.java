/*
 * Shows a paged, pull-to-refresh list of notices for the group code that the hosting activity
 * reports, and opens a notice's detail screen when a row is tapped. onCreateView wires the views
 * and sends the first page request. Swipe refresh and scrolling past 70% of the loaded rows send
 * further requests, and responseCallback answers all of them. The callback parses the JSON list,
 * appends rows through NoticeAdapter and updates the shared paging state: loading, endReached and
 * lastNoticeCd, where 1 marks a first page and any other value is the last notice code received,
 * sent as the next cursor. Picking a group from the star list sheet detaches and reattaches the
 * fragment so that onCreateView runs again.
 */
package app.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.db.StarGroupDbHelper;
import app.db.UserInfoDbHelper;
import app.dialog.GroupJoinSheet;
import app.dialog.StarListSheet;
import app.model.Notice;
import app.model.StarGroup;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.notice.noticeActivity;

import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListFragment extends Fragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View starMoreButton, starMoreLayout;
    public TextView starNameText;
    public TextView noDataText;
    public HomeMainActivity activity;
    /**
     * This same list object is handed to NoticeAdapter, so adapter.clear and adapter.addAll change
     * this field's contents. It is only created with the instance, so it keeps its rows across a
     * detach and reattach.
     */
    public ArrayList<Notice> notices = new ArrayList<Notice>();
    /**
     * Scratch list for a single response: it is cleared before each page is parsed and then copied
     * into the adapter's list.
     */
    public ArrayList<Notice> fetchedNotices = new ArrayList<Notice>();
    public NoticeAdapter adapter;
    /**
     * pageSize is both the request size and the threshold for endReached. lastNoticeCd of 1 means
     * "first page". notiType 2 makes a row tap check group membership first.
     */
    public int groupCd, pageSize = 20, lastNoticeCd = 1, notiType = 2;
    public String lang, pageToken;
    /**
     * loading blocks a second page request while one is in flight. endReached stops scroll paging
     * until a swipe refresh resets it.
     */
    public boolean loading = false, endReached = false;
    /**
     * Filled in onCreateView with only the groups whose sign state is 1. More than one entry
     * enables the group switcher.
     */
    public ArrayList<StarGroup> starGroups = new ArrayList<StarGroup>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppUtils2.logDebug( "m_NotiFragment       onCreateView" + "    " + groupCd);
        View view = inflater.inflate(R.layout.m_notice_frag, container, false);

        // The host must be HomeMainActivity, or this cast throws ClassCastException.
        activity = (HomeMainActivity)getActivity();
        groupCd = activity.getGroupCd();
        lastNoticeCd = 1;
        // Created lazily because the language is read from it on the next line.
        if(AppUtils.appSettings == null)
            AppUtils.appSettings = new UserInfoDbHelper(getContext(), "UserInfo.db", null, 1);
        lang = AppUtils.appSettings.getUserInfo().getLanguage();
        starNameText = (TextView)view.findViewById(R.id.star_name_tv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        starMoreButton = (View) view.findViewById(R.id.star_more_btn);
        starMoreLayout = (View) view.findViewById(R.id.star_more_layout);
        starNameText.setText(AppUtils.syncManager.getGroupName(groupCd));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets every paging field and empties the list before asking for page one, so
                // the response takes the first-page path where lastNoticeCd == 1.
                loading = true;
                endReached = false;
                pageToken = null;
                lastNoticeCd = 1;
                adapter.clear();
                ApiRequest.addNoticeFan(getActivity(), notiType, pageSize,  lastNoticeCd, groupCd, lang, responseCallback);
            }
        });
        noDataText = (TextView)view.findViewById(R.id.noti_no_data);
        // responseCallback handles this response, and it reads the adapter and views that are
        // assigned further down.
        ApiRequest.addNoticeFan(getActivity(), notiType, pageSize, lastNoticeCd, groupCd, lang,responseCallback);


        recyclerView = (RecyclerView) view.findViewById(R.id.noti_list);

        adapter = new NoticeAdapter(getActivity(), notices);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ArrayList<StarGroup> allGroups = AppUtils.syncManager.getAllGroups();

        starGroups.clear();
        if(allGroups != null){
            for(int i = 0; i<allGroups.size(); i++){
                if(allGroups.get(i).getSignState() == 1)
                    starGroups.add(allGroups.get(i));
            }
            // With one signed group the switcher button is hidden, and with two or more it is
            // shown. If allGroups is null, the layout's own visibility is kept.
            starMoreButton.setVisibility(starGroups.size() > 1 ? View.VISIBLE : View.GONE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                boolean isRefreshAvailable = recyclerView.canScrollVertically(-1);

                if (!endReached && !loading) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();

                    // Load the next page once the list is scrolled past 70% of the loaded items
                    if(dy > 0){
                        // Worked example: with 20 rows loaded the threshold is 14.0, so the
                        // request fires once position 15, the 16th row, becomes the last visible
                        // one. The check only runs while scrolling down (dy > 0).
                        if (linearLayoutManager.findLastVisibleItemPosition() > adapter.getItemCount() * 0.7) {
                            // Set before the request so that further scroll events do not send the
                            // same page again. It is cleared when responseCallback handles the
                            // response or the failure.
                            loading = true;
                            ApiRequest.addNoticeFan(getActivity(), notiType, pageSize,  lastNoticeCd, groupCd,lang, responseCallback);
                        }
                    }
                }
            }
        });

        starMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils2.canProceedAfterDelay(1000))
                    return;
                if(starGroups.size() > 1){
                    StarListSheet sheet = new StarListSheet(starGroups, groupCd);
                    sheet.show(getFragmentManager(), "starlist");
                    sheet.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reload this fragment for the selected group
                            lastNoticeCd = 1;
                            // commitNow tears the view down before the separate attach transaction
                            // rebuilds it. The rebuild runs onCreateView again, which reads
                            // groupCd afresh from the activity and sends a new first-page request.
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.detach(NoticeListFragment.this);
                            ft.commitNow();
                            ft = getFragmentManager().beginTransaction();
                            ft.attach(NoticeListFragment.this);
                            ft.commit();
                            activity.checkChannelVersion(activity.getGroupCd(), null);
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.logDebug( "m_NotiFragment" + "  onCreate" + "  " + groupCd);
    }

    /**
     * One callback is shared by the first load, swipe refresh and scroll paging. Every path
     * through it clears loading and stops the refresh spinner, so paging is never left blocked.
     */
    public retrofit2.Callback responseCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(retrofit2.Call call, Throwable t) {
            // lastNoticeCd is left unchanged here, so the next scroll past the threshold retries
            // the same cursor.
            loading = false;
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }

        @Override
        public void onResponse(retrofit2.Call call, retrofit2.Response response) {
            if(response.isSuccessful()){
                AppUtils2.logDebug( "getNotiList");
                AppUtils2.logDebug( "Response : " + response.body().toString());
                try {
                    // A body that is not valid JSON, or a missing key, throws JSONException. The
                    // catch then falls through to the generic error toast at the end.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String result = jsonObject.getString("ResultCode");
                    AppUtils2.logDebug( "result       " +  result);
                    switch (result){
                        // Only this result code is treated as a list. Any other code skips the
                        // switch and goes to AppUtils2.handleErrorCode.
                        case "S00001":
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                            fetchedNotices.clear();
                            // An empty first page also empties items already shown and shows the
                            // no-data text. An empty later page only ends paging.
                            if(jsonArray.length() == 0){
                                if(refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);
                                loading = false;
                                endReached = true;
                                // After a swipe refresh the adapter is already empty, so only the
                                // no-data text is needed. After a reattach, notices still holds
                                // the previous group's rows while lastNoticeCd is 1, so they are
                                // cleared here.
                                if(adapter.getItemCount() == 0) {
                                    noDataText.setVisibility(View.VISIBLE);
                                } else if(lastNoticeCd == 1) {
                                    adapter.clear();
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            // Clearing only on arrival of a non-empty first page keeps any earlier
                            // rows on screen until replacement data exists.
                            if(lastNoticeCd == 1)//첨에만 지운다
                                adapter.clear();
                            for( int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String regDate = jsonObject1.getString("regDT");
                                int noticeCD = jsonObject1.getInt("noticeCD");
                                int notiGb = jsonObject1.getInt("noticeGB");
                                String noticeSubject = jsonObject1.getString("noticeSubject");
                                int noticeIsNew = jsonObject1.getInt("isNew");
                                fetchedNotices.add(new Notice(noticeCD, notiGb, noticeSubject, noticeIsNew, regDate));
                                // The last element's code becomes the cursor. For example, if the
                                // final item has noticeCD 101, the next page request sends 101.
                                if(i ==  jsonArray.length() -1)
                                    lastNoticeCd = noticeCD;
                                AppUtils2.logDebug( "LastCD     " +  lastNoticeCd);
                            }
                            if(refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                            // Example with pageSize 20: a page of 7 rows sets endReached and
                            // scroll paging stops. A full page of 20 keeps paging, and if it was
                            // the last one, the next request returns an empty list and takes the
                            // empty-page branch above.
                            if (fetchedNotices.size() < pageSize) {
                                endReached = true;
                            }
                            loading = false;
                            noDataText.setVisibility(View.GONE);
                            // addAll notifies the adapter, so the new rows appear below the
                            // existing ones.
                            adapter.addAll(fetchedNotices);
                            break;
                    }
                    loading = false;
                    if(refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    AppUtils2.handleErrorCode(getActivity(), result);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                AppUtils2.logDebug( "????????????????????????????");
            }
            loading = false;
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }
    };

    /**
     * Returns true unless the group's sign state is 0. In that case it shows GroupJoinSheet for
     * the group and returns false, so the caller stops before opening anything.
     */
    public boolean ensureSigned(int groupCode){
        // The group database helper is created lazily here, the same way the settings helper is
        // created in onCreateView.
        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        StarGroup group = AppUtils.syncManager.getGroup(groupCode);
        if (group.getSignState() == 0){
            GroupJoinSheet sheet = new GroupJoinSheet(group);
            sheet.show(getFragmentManager(), "sign");
            return false;
        }
        return true;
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
    public void onResume() {
        super.onResume();
        AppUtils2.logDebug( "m_noti       onResume"  );
    }

    /**
     * Renders the fragment's shared notices list. clear and addAll change that list and then call
     * notifyDataSetChanged, so every visible row is rebound.
     */
    public class NoticeAdapter extends RecyclerView.Adapter{

        public Context context;
        public ArrayList<Notice> notices;

        public NoticeAdapter(Context context, ArrayList<Notice> notices){
            this.context = context;
            this.notices = notices;
        }

        @Override
        public long getItemId(int index){
            return super.getItemId(index);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notice_list_item, parent, false);

            return new NoticeViewHolder(view);
        }

        /**
         * Each row shows the subject, a date label and the new badge, which is visible only when
         * isNew is 1. Its tap opens noticeActivity.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((NoticeViewHolder)holder).titleText.setText(notices.get(position).getSubject());
            // The "today" and "yesterday" labels compare regDate's day in the yyyy.MM.dd form of
            // formatDateDots. Other days show that form.
            if(today().equals(AppUtils2.formatDateDots(notices.get(position).getRegDate())))
                ((NoticeViewHolder)holder).dateText.setText(context.getText(R.string.noti_day1));
            else if(yesterday().equals(AppUtils2.formatDateDots(notices.get(position).getRegDate())))
                ((NoticeViewHolder)holder).dateText.setText(context.getText(R.string.noti_day2));
            else
                ((NoticeViewHolder)holder).dateText.setText(AppUtils2.formatDateDots(notices.get(position).getRegDate()));

            ((NoticeViewHolder)holder).newBadge.setVisibility(notices.get(position).getIsNew()==1 ? View.VISIBLE : View.GONE);
            ((NoticeViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AppUtils2.canProceedAfterDelay(1000))
                        return;
                    AppUtils2.sendAnalyticsEvent(context, "공지상세_btn");

                    // Both branches build the same intent. The only difference is that notiType 2
                    // first requires membership in groupCd through ensureSigned.
                    if (notiType == 2) {
                        if(!ensureSigned(groupCd))
                            return;
                        Intent i = new Intent(NoticeListFragment.this.getContext(), noticeActivity.class);
                        i.putExtra("noti_type", notiType);
                        // The notice code is sent as a String extra, while the group code and
                        // notice type are sent as ints.
                        i.putExtra("Notice_CD", notices.get(position).getNoticeCd()+"");
                        i.putExtra("GroupCD", groupCd);
                        i.putExtra("lang", lang);
                        NoticeListFragment.this.startActivity(i);
                    } else {
                        Intent i = new Intent(NoticeListFragment.this.getContext(), noticeActivity.class);
                        i.putExtra("noti_type", notiType);
                        i.putExtra("Notice_CD", notices.get(position).getNoticeCd()+"");
                        i.putExtra("GroupCD", groupCd);
                        i.putExtra("lang", lang);
                        NoticeListFragment.this.startActivity(i);
                    }

                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list, so any change to notices shows up on the
            // next layout pass.
            return notices.size();
        }

        public class NoticeViewHolder extends RecyclerView.ViewHolder{
            /**
             * This field holds the same view as RecyclerView.ViewHolder's own itemView, because
             * the constructor assigns both from one argument.
             */
            public View itemView;
            public TextView titleText, dateText;
            public ImageView newBadge;

            public NoticeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleText = (TextView)itemView.findViewById(R.id.title);
                dateText = (TextView)itemView.findViewById(R.id.date);
                newBadge = (ImageView)itemView.findViewById(R.id.new_badge_iv);
            }
        }

        public void addAll(ArrayList<Notice> newdocs){
            // The list is appended to, not replaced, which is how scroll paging grows the list
            // page by page.
            notices.addAll(newdocs);
            refresh();
        }

        public void clear(){
            notices.clear();
            refresh();
        }

        /**
         * Builds today's date as yyyy.MM.dd in the device's default time zone. It is recomputed on
         * every bind, so labels stay current past midnight.
         */
        public String today(){
            Calendar calendar1 = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            return simpleDateFormat.format(calendar1.getTime());
        }

        public String yesterday(){
            Calendar calendar1 = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            // Calendar.add rolls over month and year boundaries, so on the first day of a month
            // this gives the previous month's last day.
            calendar1.add(Calendar.DATE, -1);
            return simpleDateFormat.format(calendar1.getTime());
        }

        public void refresh(){
            this.notifyDataSetChanged();
        }
    }
}
