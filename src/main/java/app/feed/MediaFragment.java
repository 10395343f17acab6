/*
 * Every list load starts in reload(), which clears the grid and raises generation, and continues
 * in loadMedia(), which chooses the request from the selected tab. listCallback() ties each answer
 * to the generation it was sent under. readList() turns a response into a JSON array or shows an
 * error. addItems() builds MediaItem rows, moves the lastMediaCd cursor and hands the page to the
 * adapter. The loading and endReached flags gate the scroll listener, so scrolling starts at most
 * one page request at a time and none after the last page.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.db.MediaVersionDbHelper;
import app.db.StarGroupDbHelper;
import app.feed.list.MediaListAdapter;
import app.model.GroupCategory;
import app.model.MediaItem;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The star tab's media page. Its tabs are "all", then the group's stored media categories, then
 * the live tab; each shows a list of clips, and a clip opens the player (the adapter starts it).
 * Category lists page by the last clip's code; the live list comes in one piece.
 */
public class MediaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public TabLayout tabLayout;
    /**
     * Kept so loadMedia can recognise the live tab by reference. Unlike the category tabs, it has
     * no tag.
     */
    public TabLayout.Tab liveTab;
    public RecyclerView mediaList;
    public SwipeRefreshLayout refreshLayout;
    public MediaListAdapter adapter;
    /**
     * Handed to the adapter at construction. After that the fragment only clears or adds rows
     * through adapter calls.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();
    public int groupCd;
    /**
     * Looked up once in onCreate from syncManager and passed to the adapter.
     */
    public long memGroupCd;
    /**
     * Sent with each category request and also used to detect the last page: an answer shorter
     * than 20 rows ends paging.
     */
    public int pageSize = 20;
    /**
     * The code of the last clip received; "" asks for the first page.
     */
    public String lastMediaCd = "";
    /**
     * True from the moment a request is sent until its answer or failure is handled. While it is
     * set, the scroll listener starts no further request.
     */
    public boolean loading = false;
    /**
     * Set after each successful answer. While true, scrolling loads nothing until the next reload
     * resets it.
     */
    public boolean endReached = false;
    /**
     * Raised by every reload; answers to older requests are ignored.
     */
    public int generation = 0;

    /**
     * The group code travels in the arguments under "G_CD", as in the other star tab pages.
     */
    public MediaFragment newInstance(int groupCd) {
        MediaFragment fragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("G_CD", groupCd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, groupCd stays 0.
        if (getArguments() != null) {
            groupCd = getArguments().getInt("G_CD");
        }
        // Both helpers live in static AppUtils fields and are created only if no earlier screen
        // made them. onCreateView reads eventBus, so this must run first, which the fragment
        // lifecycle ensures.
        if (AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }
        if (AppUtils.eventBus == null) {
            AppUtils.eventBus = new MediaVersionDbHelper(getActivity(), "MediaVersion.db", null, 1);
        }
        // Resolved here, before onCreateView builds the adapter that needs it.
        memGroupCd = AppUtils.syncManager.getMemGroupCd(groupCd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_media_frag, container, false);
        tabLayout = v.findViewById(R.id.media_tabLayout);
        mediaList = v.findViewById(R.id.media_list);
        refreshLayout = v.findViewById(R.id.refresh_layout);

        // A category tab carries its category code as the tag; "0" lists every category. The
        // categories are the ones StarFragment stored for this group.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.stargroup_all).setTag("0"));
        // Categories appear in the order selectByGroup returns them, between the "all" tab and the
        // live tab.
        for (GroupCategory category : AppUtils.eventBus.selectByGroup(groupCd)) {
            tabLayout.addTab(tabLayout.newTab().setText(category.getCategoryNM()).setTag(category.getCategoryCD()));
        }
        // Left without a tag on purpose: loadMedia checks for it by reference before it ever reads
        // a tag.
        liveTab = tabLayout.newTab().setText(R.string.media_live);
        tabLayout.addTab(liveTab);

        // Two clips per row.
        mediaList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MediaListAdapter(getActivity(), items, memGroupCd, groupCd);
        mediaList.setAdapter(adapter);
        mediaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page when scrolling down past 70% of the rows. With 20 rows the
                // threshold is 14, so the load fires once the last visible position is 15 or
                // higher.
                if (!endReached && !loading && dy > 0 && manager.findLastVisibleItemPosition() > adapter.getItemCount() * 0.7) {
                    loadMedia();
                }
            }
        });

        // Added after the tabs, so building them does not start a load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change restarts from the first page of the new tab.
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A swipe-down goes through onRefresh to reload.
        refreshLayout.setOnRefreshListener(this);

        // TabLayout selects the first tab added, so this initial load fetches the "0" list for
        // every category.
        reload();
        return v;
    }

    /**
     * Called by StarFragment when the star tab is shown again; only the live list is reloaded.
     */
    public void refreshLiveIfSelected() {
        // liveTab is null until onCreateView has run, so a call before then does nothing.
        if (liveTab != null && liveTab.isSelected()) {
            reload();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped in readList or onFailure once the matching
        // answer arrives.
        reload();
    }

    /**
     * Empties the list and loads the selected tab from its first page.
     */
    public void reload() {
        // Raised first, so a request still in flight, including one started by scrolling, no
        // longer matches when it returns.
        generation++;
        endReached = false;
        lastMediaCd = "";
        // The grid shows empty until the new first page arrives.
        adapter.clearMedia();
        loadMedia();
    }

    public void loadMedia() {
        // Set before the request is sent; readList or onFailure clears it when the current
        // generation's answer comes back.
        loading = true;
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab == liveTab) {
            // Java reports Indonesian as "in"; the server knows it as "id".
            String language = LocaleUtils.getSavedLocale(getContext());
            if (language.equalsIgnoreCase("in")) {
                language = "id";
            }
            // The live request takes no cursor or page size. Its array is read under "List" and
            // treated as unpaged.
            ApiRequest.get_Live_Detail(getContext(), groupCd, language, listCallback("List", false));
        } else {
            // Every non-live tab's tag is a String ("0" or a category code), which this cast
            // depends on. lastMediaCd is sent as the cursor, and the array comes back under
            // "MediaList".
            ApiRequest.loadMediaList(getContext(), groupCd, (String) tab.getTag(), lastMediaCd, pageSize, listCallback("MediaList", true));
        }
    }

    /**
     * Reads a page of clips found under key. An answer to a request made before the last reload
     * (another tab, or a refresh) is dropped, so it cannot land in the new list.
     */
    public Callback listCallback(final String key, final boolean paged) {
        // Captured when the request is made, not when it returns. For example, a request sent at
        // generation 3 whose answer arrives after a tab change has raised generation to 4 is
        // dropped.
        final int requestGeneration = generation;
        return new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A dropped failure leaves loading and the spinner alone, because the newer
                // request now owns them.
                if (requestGeneration != generation) return;
                loading = false;
                refreshLayout.setRefreshing(false);
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (requestGeneration != generation) return;
                // readList has already stopped the spinner and cleared loading by the time it
                // returns.
                JSONArray list = readList(response, key);
                // On a null list, endReached is left unchanged, so a later scroll can ask again
                // with the same cursor. Otherwise a category page of 20 keeps paging open, one of
                // 13 closes it, and a live answer always closes it.
                if (list != null) {
                    addItems(list);
                    // A short page is the last one; the live list has no further pages.
                    endReached = !paged || list.length() < pageSize;
                }
            }
        };
    }

    /**
     * The array under key on success; null after showing the error (another result code goes to
     * handleErrorCode, a failed or malformed answer to toast_message1).
     */
    public JSONArray readList(Response response, String key) {
        // Cleared for every answer before parsing, so an error answer still ends the spinner and
        // lets scrolling resume.
        loading = false;
        refreshLayout.setRefreshing(false);
        // A non-2xx answer skips parsing and falls through to the generic toast.
        if (response.isSuccessful()) {
            AppUtils2.logDebug("MEDIA_LIST");
            AppUtils2.logDebug("Response : " + response.body().toString());
            try {
                // The body's string form is parsed as the envelope that holds ResultCode and the
                // list.
                JSONObject json = new JSONObject(response.body().toString());
                String resultCode = json.getString("ResultCode");
                // Only S00001 counts as success. Any other code goes to handleErrorCode, and this
                // method shows no toast of its own.
                if (resultCode.equals("S00001")) {
                    // A missing key throws JSONException, which leads to the generic toast.
                    return json.getJSONArray(key);
                }
                AppUtils2.handleErrorCode(getActivity(), resultCode);
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppUtils2.showToast(getActivity(), R.string.toast_message1);
        return null;
    }

    public void addItems(JSONArray list) {
        // Rows are collected in a separate list first, so one bad entry drops the whole page
        // instead of adding part of it.
        ArrayList<MediaItem> page = new ArrayList<>();
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                // Every key is required: a missing field or a non-integer category code throws and
                // discards the page.
                page.add(new MediaItem(
                        c.getString("GroupMediaCD"),
                        c.getString("GroupMediaNM"),
                        c.getInt("GroupMediaCategoryCD"),
                        c.getString("GroupMediaThumbURL"),
                        c.getString("GroupMediaVideoURL"),
                        c.getString("RegDT")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
            return;
        }
        // An empty page leaves the cursor where it was.
        if (page.size() > 0) {
            // The last row's GroupMediaCD becomes the cursor. If a page ends with code X, the next
            // category request sends X as lastMediaCd.
            lastMediaCd = page.get(page.size() - 1).getGroupMediaCd();
        }
        // Rows are appended after the rows already shown; only reload clears them.
        adapter.addMediaList(page);
    }
}
