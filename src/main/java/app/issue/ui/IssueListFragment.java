/*
 * Shows a paged, pull-to-refresh list of issues for one group. onCreate reads GroupCD.
 * onCreateView wires the RecyclerView to an IssueListAdapter, resets the paging state and requests
 * the first page. issueListCallback parses each page, appends it through the adapter and moves the
 * lastIssueNum cursor forward. It sets reachedEnd when a page is empty or shorter than pageSize.
 * canLoadMore works as an in-flight guard: it is cleared before a scroll-triggered request and set
 * again when the callback ends. Tapping a row opens IssueActivity for that issue.
 */
package app.issue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.list.IssueListAdapter;
import app.model.IssueFeedItem;
import app.network.ApiRequest;
import app.ui.AppUtils2;
import app.ui.DrawableDividerDecoration;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.issue.IssueActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueListFragment extends Fragment {

    public RecyclerView issueList;
    /**
     * Handed to the adapter when it is created, and indexed by adapter position in the click
     * handler.
     */
    public ArrayList<IssueFeedItem> issueItems = new ArrayList<>();
    /**
     * Scratch list reused for every page: it is cleared before each page is parsed and then handed
     * to addItems.
     */
    public ArrayList<IssueFeedItem> loadedIssueItems = new ArrayList<>();
    public IssueListAdapter issueAdapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Paging cursor sent with each request. 0 means the first page, which also makes the callback
     * clear the adapter.
     */
    public int lastIssueNum = 0;

    public int groupCd = 0;
    /**
     * A page with fewer items than this is treated as the last one.
     */
    public int pageSize = 20;

    /**
     * False while a request is pending, which keeps scroll events from sending duplicate requests.
     */
    public boolean canLoadMore = false;
    /**
     * Once true, scrolling sends no more requests until a refresh or a new view resets it.
     */
    public boolean reachedEnd = false;


    public IssueListFragment newInstance(int groupcd){
        IssueListFragment f = new IssueListFragment();
        Bundle args = new Bundle();
        args.putInt("GroupCD", groupcd);
        f.setArguments(args);
        return f;
    }

    /**
     * Clears the guard before the request, so further scroll events are ignored until the callback
     * sets it again.
     */
    public void loadNextPage() {
        canLoadMore = false;
        ApiRequest.loadIssueList(getActivity(), groupCd, lastIssueNum, pageSize, issueListCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.issue_list_fragment, group, false);

        AppUtils2.logDebug("issue_list_fragment     onCreateView ");

        issueList = (RecyclerView)v.findViewById(R.id.issue_list);
        refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.refresh);

        issueAdapter = new IssueListAdapter(getActivity(), issueItems);
        issueList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        issueList.setAdapter(issueAdapter);

        issueList.addItemDecoration(new DrawableDividerDecoration(getContext(), R.drawable.recycler_divider));

        issueList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);
                boolean b = issueList.canScrollVertically(-1);

                // Skips the work while a request is in flight.
                if(!canLoadMore) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) issueList.getLayoutManager();
                // load the next page once the list is scrolled past 70% of the loaded items
                if(!reachedEnd && canLoadMore && dy > 0) {
                    // Example: with 20 items loaded the threshold is 20 × 0.7 = 14, so a last
                    // visible position of 15 or more loads the next page. With 40 items it must
                    // pass 28. dy > 0 limits this to downward scrolls.
                    if (layoutManager.findLastVisibleItemPosition() >  issueAdapter.getItemCount() * 0.7) {
                        loadNextPage();
                    }
                }
            }
        });

        issueAdapter.setListener(new IssueListAdapter.IssueItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), IssueActivity.class);
                // The issue code goes in as a long extra under "issue_cd".
                intent.putExtra("issue_cd", (long) issueItems.get(position).getIssueCd());
                IssueListFragment.this.startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from cursor 0 and clears the list. The request is sent
                // directly, without the canLoadMore check.
                lastIssueNum = 0;
                canLoadMore = false;
                reachedEnd = false;

                issueAdapter.clear();

                ApiRequest.loadIssueList(getActivity(), groupCd, lastIssueNum, pageSize, issueListCallback);
            }
        });

        // The same reset runs every time the view is created, so coming back to the fragment
        // reloads from the first page.
        lastIssueNum = 0;
        canLoadMore = false;
        reachedEnd = false;

        issueAdapter.clear();

        ApiRequest.loadIssueList(getActivity(), groupCd, lastIssueNum, pageSize, issueListCallback);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        AppUtils2.logDebug("issue_list_fragment     onCreate ");

        if (getArguments() != null) {
            groupCd = getArguments().getInt("GroupCD");
        }

        IssueActivity activityContext = (IssueActivity)getActivity();
    }

    /**
     * Shared by the first load, pull-to-refresh and next-page requests. It tells a first page
     * apart by lastIssueNum == 0.
     */
    public Callback issueListCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            // 에러처리
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            // Re-enables scroll loading so a later scroll can retry the failed page.
            canLoadMore = true;
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, final Response response) {
            if(response.isSuccessful()) {

                AppUtils2.logDebug("getIssueList     ");
                AppUtils2.logDebug("Response : " + response.body().toString());

                try {
                    JSONObject result = new JSONObject(response.body().toString());

                    String resultCode = result.getString("ResultCode");
                    switch (resultCode) {
                        case "S00001": {

                            JSONArray issueList = result.getJSONArray("IssueList");

                            // A first page replaces whatever the adapter held, including items
                            // left over from before a refresh.
                            if(lastIssueNum == 0) {
                                issueAdapter.clear();
                            }

                            // An empty page marks the end. canLoadMore is restored, but reachedEnd
                            // now blocks scroll loads.
                            if(issueList.length() == 0) {

                                if(refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);
                                canLoadMore = true;
                                reachedEnd = true;
                            }
                            else {

                                loadedIssueItems.clear();

                                if (issueList.length() > 0) {
                                    for (int i = 0; i < issueList.length(); i++) {
                                        JSONObject issueInfo = issueList.getJSONObject(i);
                                        int issueCD = issueInfo.getInt("issueCD");
                                        int languageCD = issueInfo.getInt("languageCD");
                                        int groupCD = issueInfo.getInt("groupCD");
                                        String thumbFileName = issueInfo.getString("issueThumbURL");
                                        String issueFileName = issueInfo.getString("issueImageURL");
                                        String issueTitle = issueInfo.getString("issueTitle");
                                        String issueContent = issueInfo.getString("issueContent");
                                        String issueSource = issueInfo.getString("issueSource");
                                        int issueNum = issueInfo.getInt("issueNum");
                                        String issueDate = issueInfo.getString("issueDate");

                                        IssueFeedItem item = new IssueFeedItem(issueCD, languageCD, groupCD, thumbFileName,
                                                issueFileName, issueTitle, issueContent, issueSource, issueNum, issueDate);

                                        loadedIssueItems.add(item);

                                        // The cursor becomes the issueNum of the last item in the
                                        // order the server sent, and the next request sends it.
                                        if (i == issueList.length() - 1) {
                                            lastIssueNum = issueNum;
                                        }

                                        AppUtils2.logDebug("lastNum     " + lastIssueNum);
                                    }
                                }

                                if(refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);

                                // Example: 13 items (below 20) mark the end. Exactly 20 items lead
                                // to one more request, which may return empty and then set
                                // reachedEnd.
                                if(loadedIssueItems.size() < pageSize)
                                    reachedEnd = true;

                                canLoadMore = true;

                                // Items are appended only after the cursor and flags are updated.
                                issueAdapter.addItems(loadedIssueItems);

                            }
                            return;
                        }

                        // Any other result code stops the spinner and goes to handleErrorCode.
                        // canLoadMore is not restored here, so scroll loads stay off until a later
                        // request completes.
                        default: {
                            if(refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);

                            AppUtils2.handleErrorCode(getActivity(), resultCode);

                            return;
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A non-successful HTTP status only logs here and then falls through to the shared
                // tail below.
                AppUtils2.logDebug("????????????????????????????");
            }

            // Shared tail for HTTP failures and JSON parse errors: stop the spinner, allow loading
            // again and show the generic toast.
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            canLoadMore = true;
            AppUtils2.showToast(getActivity(), R.string.toast_message1);


        }
    };


    @Override
    public void onResume() {
        // Resuming only logs. Data is loaded in onCreateView and on refresh, not here.
        super.onResume();

        AppUtils2.logDebug("issue_list_fragment     onResume ");


    }
}
