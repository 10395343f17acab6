/*
 * Shows paged search results for one search word in one of four modes picked by post_type. Modes 1
 * to 3 list posts built as FeedItem objects, and mode 4 lists media in a two-column grid. onCreate
 * reads the arguments packed by newInstance and sends the first search. onCreateView builds the
 * views and a scroll listener that calls fetchPage near the bottom, and fetchPage sends the stored
 * scroll id to get the next page. PostListCallback and MediaListCallback parse each reply, create
 * the mode's adapter on the first page, append rows, and update the shared loading, endReached and
 * scroll_id fields; each adapter's sort listener clears its list and restarts the search.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.feed.list.FeedAdapter;
import app.feed.list.FeedListAdapter;
import app.feed.list.MediaListAdapter;
import app.network.ApiRequest;
import app.model.FeedItem;
import app.model.MediaItem;
import app.ui.AppUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every field is public and shared by the scroll listener, both callbacks and the sort listeners.
 * The callbacks use recyclerView, progressBar and notice_text, which are assigned in onCreateView,
 * so a reply expects the view to exist by the time it arrives, even though onCreate sends the
 * first request earlier.
 */
public class SearchFragment extends Fragment {
    /**
     * Sent with every first-page search and also used as the end test. A page shorter than this,
     * for example 13 rows against 20, sets endReached so no further page is asked for.
     */
    public int pageSize = 20;
    /**
     * post_type picks the request, the callback branch, the adapter and the scroll threshold: 1, 2
     * and 3 list posts and 4 lists media. It and groupCd come from the fragment arguments.
     */
    public int groupCd,post_type;
    public long member_group_cd;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * One adapter per mode: feed_adapter serves mode 1, nick_adapter mode 2, post_list_adapter
     * mode 3 and media_adapter mode 4. Each stays null until the first non-empty page of its mode
     * arrives.
     */
    public FeedAdapter  post_list_adapter,nick_adapter;
    public FeedListAdapter feed_adapter;
    public MediaListAdapter media_adapter;
    /**
     * post_list backs whichever post adapter is in use and media_list backs the media adapter.
     * Each gets a blank item at index 0 before its adapter is built, and again whenever a sort
     * change has emptied it.
     */
    public ArrayList<FeedItem> post_list = new ArrayList<>();
    public ArrayList<MediaItem> media_list = new ArrayList<>();
    public String searchWord;
    /**
     * Holds only the rows parsed from the latest page. Both callbacks clear it before filling it,
     * pass it to the adapter, and then compare its size with pageSize.
     */
    public ArrayList result_list = new ArrayList();
    /**
     * Scroll id from the last non-empty page. Null means no page has arrived yet, and the
     * callbacks use that test to decide whether to show the notice text.
     */
    public String  scroll_id  = null;
    public TextView notice_text;
    /**
     * loading stops the scroll listener from sending a second request while one is pending.
     * endReached stops paging after a short or empty page. The sort listeners reset both.
     */
    public boolean loading = false;
    public boolean endReached = false;
    /**
     * Sent with each first-page search. The sort listeners set it to the opposite of the flag
     * their adapter passes in.
     */
    public boolean sort_type = true;

    /**
     * Asks for the page after scroll_id. loading is set and the spinner shown before the request,
     * so the scroll listener stays quiet until a callback clears loading. Modes 1 to 3 all go
     * through loadSearchScroll with their mode number and are parsed by PostListCallback. Mode 4
     * sends only the scroll id to loadMediaSearchScroll and is parsed by MediaListCallback.
     */
    public void fetchPage() {
        loading= true;
        progressBar.setVisibility(View.VISIBLE);
        AppUtils2.logDebug("post_type   "+post_type);
       if(post_type == 1){
            ApiRequest.loadSearchScroll(getActivity(), 1, member_group_cd, groupCd, scroll_id, PostListCallback);
       }else if(post_type == 2){
           ApiRequest.loadSearchScroll(getActivity(), 2, member_group_cd, groupCd, scroll_id, PostListCallback);
       }else if(post_type == 3){
           ApiRequest.loadSearchScroll(getActivity(), 3, member_group_cd, groupCd, scroll_id, PostListCallback);
       }else if(post_type == 4){
           ApiRequest.loadMediaSearchScroll(getActivity(), scroll_id,MediaListCallback);
       }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        AppUtils2.logDebug("onCreateView   "+this);
        // Inflates the layout and keeps the list, spinner and notice views in fields for the
        // callbacks. The spinner starts visible because onCreate has already sent the first
        // request.
        View v = inflater.inflate(R.layout.s_search_frag, container, false);
        recyclerView  = (RecyclerView)v.findViewById(R.id.search_list);
        progressBar = (ProgressBar)v.findViewById(R.id.progress_circular);
        notice_text = (TextView)v.findViewById(R.id.search_noti_tv);
        progressBar.setVisibility(View.VISIBLE);
        // Pages on downward scrolls. Once the last visible position passes 70% of the current
        // adapter's item count, fetchPage loads more. For example, with 21 items the threshold is
        // 14.7, so position 15 becoming visible triggers the request.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                SearchFragment.this.recyclerView.canScrollVertically(-1);

                // The cast also holds in mode 4, because GridLayoutManager extends
                // LinearLayoutManager, so findLastVisibleItemPosition works for the grid too.
                LinearLayoutManager layoutManager = (LinearLayoutManager) SearchFragment.this.recyclerView.getLayoutManager();
                    AppUtils2.logDebug("end_load   " + endReached +
                            "    is_load   " + loading
                            + "    post_type    " + post_type);
                    // Skips all checks while a request is pending or the last page has come. This
                    // guard keeps one long scroll gesture from sending many requests.
                    if (!endReached && !loading) {
                        // load the next page once the last visible item passes 70% of the list
                        boolean is_reach_end = false;
                        if (post_type == 1) {
                            // Only a positive dy, meaning a downward scroll, is measured. An
                            // upward or zero scroll returns at once, so scrolling back up never
                            // loads more.
                            if (dy > 0) {
                                is_reach_end = layoutManager.findLastVisibleItemPosition() > feed_adapter.getItemCount() * 0.7;
                            } else {
                                return;
                            }
                        }else if (post_type == 2) {
                            if (dy > 0) {
                                is_reach_end = layoutManager.findLastVisibleItemPosition() > nick_adapter.getItemCount() * 0.7;
                            } else {
                                return;
                            }
                        }else if (post_type == 3) {
                            if (dy > 0) {
                                is_reach_end = layoutManager.findLastVisibleItemPosition() > post_list_adapter.getItemCount() * 0.7;
                            } else {
                                return;
                            }
                        }else if (post_type == 4) {
                            if (dy > 0) {
                                is_reach_end = layoutManager.findLastVisibleItemPosition() > media_adapter.getItemCount() * 0.7;
                            } else {
                                return;
                            }
                        }

                        // For a post_type outside 1 to 4, is_reach_end stays false and nothing is
                        // requested.
                        if (is_reach_end) {
                            fetchPage();
                        }
                    }
            }
        });
        return v;
    }
    /**
     * Builds a new fragment whose arguments carry the mode, both group codes and the search word.
     * The keys must match the ones read back in onCreate. The instance this is called on is left
     * unchanged.
     */
    public SearchFragment newInstance(int post_type, long member_group_cd, int group_cd,String search_word) {

        AppUtils2.logDebug("search_Fragment newInstance");
        SearchFragment f = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("post_type", post_type);
        args.putLong("MemGroupCD", member_group_cd);
        args.putInt("GroupCD", group_cd);
        args.putString("SearchWord", search_word);
        f.setArguments(args);
        return f;
    }

    /**
     * Handles replies for modes 1 to 3. ResultCode S00001 with rows parses them, builds the mode's
     * adapter on the first page and appends them. An empty row list ends paging. E06003 and other
     * codes stop loading without ending paging. HTTP errors, transport failures and bad JSON all
     * hide the spinner, clear loading and show the same toast, so the next downward scroll can try
     * again.
     */
    public Callback PostListCallback = new Callback() {

        @Override
        public void onResponse(Call call, Response response) {

            if(response.isSuccessful()){
                AppUtils2.logDebug("SEARCH_POST");
                AppUtils2.logDebug( "Response : "+response.body().toString() ) ;
                try {
                    // The body is turned into a string and parsed as a JSONObject. Any missing key
                    // read below makes org.json throw JSONException, which sends the whole page to
                    // the catch block.
                    JSONObject json_response = new JSONObject(response.body().toString());
                    String result_code = json_response.getString("ResultCode");
                    switch (result_code){
                        case "S00001":
                            notice_text.setVisibility(View.GONE);
                            JSONArray contacts = json_response.getJSONArray("CHLIST");
                            // Each successful page stores the server's scroll id, and fetchPage
                            // sends it back so the next page continues from there. It is read
                            // after the empty check, so an empty page keeps the previous id.
                            if(contacts.length() == 0){
                                // An empty first page (scroll_id still null) shows the search_2
                                // notice. An empty later page just ends paging without a notice.
                                if(scroll_id == null){
                                    notice_text.setVisibility(View.VISIBLE);
                                    notice_text.setText(R.string.search_2);
                                }
                                progressBar.setVisibility(View.GONE);
                                loading = false;
                                endReached =  true;
                                return;

                            }
                            // Read with getString, so a reply with rows but no scrollid throws
                            // into the catch block before any row is parsed.
                            scroll_id = json_response.getString("scrollid");
                            AppUtils2.logDebug("scrollid  "+scroll_id);
                            // Cleared after the empty check, so result_list holds exactly this
                            // page's rows when its size is compared with pageSize below.
                            result_list.clear();
                            switch (post_type){
                                // Mode 1 rows use the FeedItem constructor that starts with the
                                // member level and takes the group code as an int. Every key is
                                // required, so one missing field rejects the whole page.
                                case 1:
                                    for (int i = 0; i < contacts.length(); i++) {
                                        JSONObject c = contacts.getJSONObject(i);
                                        result_list.add(new FeedItem(
                                                c.getInt("MemLvl"),
                                                c.getString("MemNickNM"),
                                                c.getString("MemNickURL"),
                                                c.getString("PostCD"),
                                                c.getString("PostContent"),
                                                c.getInt("PostImageCnt"),
                                                c.getString("PostTag"),
                                                c.getString("RegDT"),
                                                c.getInt("PostCommentCnt"),
                                                c.getInt("PostNiceCnt"),
                                                c.getString("PostImageList"),
                                                c.getString("NiceYN"),
                                                c.getString("BookmarkYN"),
                                                c.getInt("MemGroupCD"),
                                                c.getString("PostLinkURL"),
                                                c.getString("PostLinkThumbURL"),
                                                c.getString("PostLinkTitle")
                                        ));
                                    }
                                    // On the first mode 1 page, this sets a vertical list, puts
                                    // the blank FeedItem at index 0, builds FeedListAdapter over
                                    // post_list and attaches its sort listener. Later pages skip
                                    // this and only put the blank item back if a sort change
                                    // emptied the list.
                                    if(feed_adapter == null){
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        post_list.add(new FeedItem());
                                        feed_adapter = new FeedListAdapter(getActivity(),SearchFragment.this,post_list,member_group_cd,groupCd,true);
                                        feed_adapter.activity = getActivity();
                                        feed_adapter.setSortChangeListener(new FeedListAdapter.SortChangeListener() {
                                            // On a sort change, clears post_list and flips the
                                            // flag: true from the adapter becomes false here, and
                                            // false becomes true. It then resets endReached, sets
                                            // loading and sends a fresh first-page search through
                                            // searchByType with searchWord and pageSize. The reply
                                            // comes back to PostListCallback, whose else branch
                                            // restores the blank item before the new rows are
                                            // added.
                                            @Override
                                            public void onSortChanged(boolean sort_cd) {
                                                AppUtils2.logDebug("sort_type   "+sort_cd);

                                                post_list.clear();
                                                if(sort_cd){
                                                    sort_type= false;
                                                }else{
                                                    sort_type = true;
                                                }
                                                feed_adapter.setSortType(sort_type);
                                                endReached = false;
                                                loading = true;
                                                if(post_type == 1){
                                                    ApiRequest.searchByType(getActivity(), 1, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 2){
                                                    ApiRequest.searchByType(getActivity(), 2, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 3){
                                                    ApiRequest.searchByType(getActivity(), 3, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 4){
                                                    ApiRequest.searchMediaList(getActivity(), groupCd, searchWord, pageSize,sort_type, MediaListCallback);
                                                }
                                            }
                                        });
                                        recyclerView.setAdapter(feed_adapter);
                                    }else{
                                        if(post_list.size() == 0)
                                        post_list.add(new FeedItem());
                                    }
                                    // The search word is passed to the adapter on every page,
                                    // before that page's rows are appended.
                                    feed_adapter.setSearchWord(searchWord);
                                    feed_adapter.addFeeds(result_list);
                                    AppUtils2.logDebug("feedAdapter feedAdapter   "+feed_adapter.getItemCount());
                                    break;
                                // Mode 2 rows use the longer constructor, which also carries the
                                // star code, paper code, paper URLs, paper background and nickname
                                // image URL, with the group code as a long.
                                case 2:
                                    for (int i = 0; i < contacts.length(); i++) {
                                        JSONObject c = contacts.getJSONObject(i);
                                        result_list.add(new FeedItem(
                                                c.getString("MemNickNM"),
                                                c.getLong("MemGroupCD"),
                                                c.getInt("StarCD"),
                                                c.getString("PostCD"),
                                                c.getInt("PostImageCnt"),
                                                c.getString("PostContent"),
                                                c.getString("PostTag"),
                                                c.getString("RegDT"),
                                                c.getInt("PostCommentCnt"),
                                                c.getInt("PostNiceCnt"),
                                                c.getString("PostImageList"),
                                                c.getString("NiceYN"),
                                                c.getString("BookmarkYN"),
                                                c.getString("PostLinkURL"),
                                                c.getString("PostLinkThumbURL"),
                                                c.getString("PostLinkTitle"),
                                                c.getLong("PaperCD"),
                                                c.getString("PaperTopURL"),
                                                c.getString("PaperBottomURL"),
                                                c.getString("PaperBackGround"),
                                                c.getString("MemNickURL")
                                        ));
                                    }

                                    // Setup for mode 2 follows mode 1 but uses FeedAdapter with
                                    // its own flag values. The blank item and layout manager are
                                    // set the same way.
                                    if(nick_adapter == null){
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        post_list.add(new FeedItem());
                                        nick_adapter = new FeedAdapter(getActivity(),SearchFragment.this,post_list,groupCd,member_group_cd,false,true);
                                        nick_adapter.activity = getActivity();
                                        // Repeats the mode 1 sort steps against nick_adapter:
                                        // clear post_list, flip sort_type, reset the paging flags
                                        // and send a fresh first-page search.
                                        nick_adapter.setSortListener(new FeedAdapter.SortListener() {
                                            @Override
                                            public void onSortChanged(boolean sort_cd) {
                                                AppUtils2.logDebug("sort_type   "+sort_cd);
                                                post_list.clear();
                                                if(sort_cd){
                                                    sort_type= false;
                                                }else{
                                                    sort_type = true;
                                                }
                                                nick_adapter.setSortType(sort_type);
                                                endReached = false;
                                                loading = true;
                                                if(post_type == 1){
                                                    ApiRequest.searchByType(getActivity(), 1, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 2){
                                                    ApiRequest.searchByType(getActivity(), 2, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 3){
                                                    ApiRequest.searchByType(getActivity(), 3, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 4){
                                                    ApiRequest.searchMediaList(getActivity(), groupCd, searchWord, pageSize,sort_type, MediaListCallback);
                                                }
                                            }
                                        });
                                        recyclerView.setAdapter(nick_adapter);
                                    }else{
                                        if(post_list.size() == 0)
                                            post_list.add(new FeedItem());
                                    }
                                        nick_adapter.setSearchWord(searchWord);
                                        nick_adapter.addItems(result_list);
                                    break;
                                // Mode 3 uses the same constructor as mode 2 but passes empty
                                // strings and 0L for the nickname, paper code and paper URL
                                // arguments instead of reading them from the reply.
                                case 3:
                                    for (int i = 0; i < contacts.length(); i++) {
                                        JSONObject c = contacts.getJSONObject(i);
                                        result_list.add(new FeedItem(
                                                "",
                                                c.getLong("MemGroupCD"),
                                                c.getInt("StarCD"),
                                                c.getString("PostCD"),
                                                c.getInt("PostImageCnt"),
                                                c.getString("PostContent"),
                                                c.getString("PostTag"),
                                                c.getString("RegDT"),
                                                c.getInt("PostCommentCnt"),
                                                c.getInt("PostNiceCnt"),
                                                c.getString("PostImageList"),
                                                c.getString("NiceYN"),
                                                c.getString("BookmarkYN"),
                                                c.getString("PostLinkURL"),
                                                c.getString("PostLinkThumbURL"),
                                                c.getString("PostLinkTitle"),
                                                0L,
                                                "",
                                                "",
                                                "",
                                                ""
                                        ));
                                    }

                                    // Mode 3 builds its own FeedAdapter over the same post_list.
                                    // As long as post_type keeps the value read in onCreate, only
                                    // this one post adapter is built and post_list backs it alone.
                                    if(post_list_adapter == null){
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        post_list.add(new FeedItem());
                                        post_list_adapter = new FeedAdapter(getActivity(),SearchFragment.this,post_list,groupCd,member_group_cd,true,true);
                                        post_list_adapter.activity = getActivity();
                                        // The same sort steps as the other post modes, applied to
                                        // post_list_adapter.
                                        post_list_adapter.setSortListener(new FeedAdapter.SortListener() {
                                            @Override
                                            public void onSortChanged(boolean sort_cd) {
                                                AppUtils2.logDebug("sort_type   "+sort_cd);
                                                post_list.clear();
                                                if(sort_cd){
                                                    sort_type= false;
                                                }else{
                                                    sort_type = true;
                                                }
                                                post_list_adapter.setSortType(sort_type);
                                                endReached = false;
                                                loading = true;
                                                if(post_type == 1){
                                                    ApiRequest.searchByType(getActivity(), 1, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 2){
                                                    ApiRequest.searchByType(getActivity(), 2, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 3){
                                                    ApiRequest.searchByType(getActivity(), 3, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
                                                }else if(post_type == 4){
                                                    ApiRequest.searchMediaList(getActivity(), groupCd, searchWord, pageSize,sort_type, MediaListCallback);
                                                }
                                            }
                                        });
                                        recyclerView.setAdapter(post_list_adapter);
                                    }else{
                                        if(post_list.size() == 0)
                                        post_list.add(new FeedItem());
                                    }
                                        AppUtils2.logDebug("add_data.size()1   "+result_list.size());
                                        post_list_adapter.setSearchWord(searchWord);
                                        post_list_adapter.addItems(result_list);
                                    break;
                            }
                            AppUtils2.logDebug("add_data.size()2   "+result_list.size());

                            // A full page of 20 leaves paging open. If the server then has nothing
                            // more, the next page comes back empty and ends paging through the
                            // empty branch above. A page of 13 rows ends paging here at once.
                            if(result_list.size() < pageSize){
                                endReached =  true;
                            }
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            break;
                        // E06003 hides the spinner and clears loading but leaves endReached false,
                        // so another downward scroll sends the request again. On the first page it
                        // also shows the search_3 notice.
                        case "E06003":
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            if(scroll_id == null){
                                notice_text.setVisibility(View.VISIBLE);
                                notice_text.setText(R.string.search_3);
                            }

                            break;

                        // Any other code shows the search_2 notice on the first page and passes
                        // the code to AppUtils2.handleErrorCode. endReached is left as it was.
                        default:
                            progressBar.setVisibility(View.GONE);
                            if(scroll_id == null){
                                notice_text.setVisibility(View.VISIBLE);
                                notice_text.setText(R.string.search_2);
                            }
                            loading = false;
                            AppUtils2.handleErrorCode(getActivity(), result_code);
                            break;
                    }
                } catch (JSONException e) {
                    // No row from a page that fails parsing reaches the adapter, because rows are
                    // only appended after the whole loop finishes.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }
            }else{
                // A non-2xx HTTP status gets the same cleanup as a parse error: spinner hidden,
                // loading cleared, toast shown.
                progressBar.setVisibility(View.GONE);
                loading = false;
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        }
        @Override
        public void onFailure(Call call, Throwable t) {
            // A network or conversion failure ends the same way, so paging can resume on the next
            // downward scroll.
            progressBar.setVisibility(View.GONE);
            loading = false;
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }
    };

    /**
     * Handles mode 4 replies the same way as PostListCallback, but reads the MediaList array into
     * MediaItem rows and shows them in a two-column grid through MediaListAdapter.
     */
    public Callback MediaListCallback = new Callback() {

        @Override
        public void onResponse(Call call, Response response) {

            if(response.isSuccessful()){
                AppUtils2.logDebug("SEARCH_MEDIA");
                AppUtils2.logDebug( "Response : "+response.body().toString() ) ;
                try {
                    JSONObject json_response = new JSONObject(response.body().toString());
                    String result_code = json_response.getString("ResultCode");
                    switch (result_code){
                        case "S00001":
                            notice_text.setVisibility(View.GONE);
                            // Here result_list is cleared before the empty check, unlike in the
                            // post callback. The empty branch returns without using the list, so
                            // the result is the same.
                            result_list.clear();
                            JSONArray array = json_response.getJSONArray("MediaList");
                            if(array.length() == 0){
                                if(scroll_id == null){
                                    notice_text.setVisibility(View.VISIBLE);
                                    notice_text.setText(R.string.search_2);
                                }
                                progressBar.setVisibility(View.GONE);
                                loading = false;
                                endReached =  true;
                                return;
                            }
                            // As in the post callback, the scroll id is stored only after the
                            // empty check, so an empty media page keeps the previous id.
                            scroll_id = json_response.getString("scrollid");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);
                                // All six media keys are required. A missing one throws
                                // JSONException and drops the whole page, even though scroll_id
                                // has already been updated above.
                                MediaItem item = new MediaItem(
                                        c.getString("GroupMediaCD"),
                                        c.getString("GroupMediaNM"),
                                        c.getInt("GroupMediaCategoryCD"),
                                        c.getString("GroupMediaThumbURL"),
                                        c.getString("GroupMediaVideoURL"),
                                        c.getString("RegDT")
                                );
                                result_list.add(item);
                            }
                            // On the first media page, this builds a two-column grid, puts a blank
                            // MediaItem at index 0 of media_list, creates MediaListAdapter and
                            // attaches its sort listener.
                            if(media_adapter == null){
                               GridLayoutManager layoutManager  = new GridLayoutManager(getActivity(), 2);
                                // Position 0 spans both columns and every other position takes
                                // one. This matches the blank MediaItem placed at index 0 of
                                // media_list below, so it gets a full row and the media items
                                // after it fill rows of two.
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (position == 0)
                                            return 2;
                                        return 1;
                                    }
                                });
                                recyclerView.setLayoutManager(layoutManager);
                                media_list.add(new MediaItem());
                                media_adapter = new MediaListAdapter(getActivity(),media_list,member_group_cd,groupCd,true);
                                // The media sort listener flips sort_type like the post ones but
                                // always restarts through searchMediaList, because this callback
                                // serves only mode 4.
                                media_adapter.setSortListener(new MediaListAdapter.SortListener() {
                                    @Override
                                    public void onSortChanged(boolean sort_cd) {
                                        AppUtils2.logDebug("sort_type   "+sort_cd);

                                        media_list.clear();
                                        if(sort_cd){
                                            sort_type= false;
                                        }else{
                                            sort_type = true;
                                        }
                                        media_adapter.setSortType(sort_type);
                                        endReached = false;
                                        loading = true;
                                        ApiRequest.searchMediaList(getActivity(), groupCd, searchWord, pageSize,sort_type, MediaListCallback);
                                    }
                                });
                                recyclerView.setAdapter(media_adapter);
                            }else{
                                if(media_list.size() == 0)
                                    media_list.add(new MediaItem());
                            }
                            // The search word is set on the adapter on each page, before the new
                            // MediaItem rows are appended.
                            media_adapter.setSearchWord(searchWord);
                            media_adapter.addMediaList(result_list);
                            // Same end test as the post callback: fewer than pageSize media rows,
                            // for example 7 of 20, ends paging.
                            if(result_list.size() < pageSize){
                                endReached =  true;
                            }
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            break;
                        // As in the post callback, E06003 clears loading without ending paging and
                        // shows search_3 only before any page has arrived.
                        case "E06003":
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            if(scroll_id == null){
                                notice_text.setVisibility(View.VISIBLE);
                                notice_text.setText(R.string.search_3);
                            }
                            break;

                        // Other codes show search_2 on the first page and go to
                        // AppUtils2.handleErrorCode.
                        default:
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            if(scroll_id == null){
                                notice_text.setVisibility(View.VISIBLE);
                                notice_text.setText(R.string.search_2);
                            }
                            AppUtils2.handleErrorCode(getActivity(), result_code);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }
            }else{
                progressBar.setVisibility(View.GONE);
                loading = false;
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        }
        @Override
        public void onFailure(Call call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            loading = false;
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
        }
    };
    /**
     * Reads the arguments written by newInstance. Without arguments, post_type stays 0 and none of
     * the request branches below runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            post_type = getArguments().getInt("post_type");
            member_group_cd = getArguments().getLong("MemGroupCD");
            groupCd = getArguments().getInt("GroupCD");
            searchWord = getArguments().getString("SearchWord");
        }
        // Sends the first page before the view exists. Unlike fetchPage, these calls pass
        // searchWord, pageSize and sort_type but no scroll id. Modes 1 to 3 go through
        // searchByType and mode 4 through searchMediaList.
        if(post_type == 1){
            ApiRequest.searchByType(getActivity(), 1, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
        }else if(post_type == 2){
            ApiRequest.searchByType(getActivity(), 2, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
        }else if(post_type == 3){
            ApiRequest.searchByType(getActivity(), 3, member_group_cd, groupCd, searchWord, pageSize,sort_type, PostListCallback);
        }else if(post_type == 4){
            ApiRequest.searchMediaList(getActivity(), groupCd, searchWord, pageSize,sort_type, MediaListCallback);
        }
    }

    /**
     * Routes results from screens opened from the list items to the adapter that owns those rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils2.logDebug("SearchActivitySearchActivity  requestCode    "+requestCode);
        // For 1000, a null Intent is ignored. Otherwise the result goes to the current mode's
        // adapter: handleActivityResult for mode 1, onActivityResult for modes 2 and 3. Mode 4 has
        // no case, so its results are not forwarded.
        if(requestCode == 1000){
            if(data== null){
                return;
            }
            switch (post_type){
                case 1:
                    feed_adapter.handleActivityResult(requestCode, resultCode, data);
                    break;
                case 2:
                    nick_adapter.onActivityResult(requestCode, resultCode, data);
                    break;
                case 3:
                    post_list_adapter.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else if (requestCode == 2000) {
            // For 2000 with RESULT_OK, the changed FeedItem comes back as the Serializable extra
            // sf_data with its list position, which defaults to 0. The item's own getPostType, not
            // the fragment's post_type, picks which adapter replaces that row.
            AppUtils2.logDebug("resultCode    "+resultCode);
            if(resultCode == Activity.RESULT_OK){
                FeedItem feedItem = (FeedItem)data.getSerializableExtra("sf_data");
                if(feedItem != null){
                    int position =  data.getIntExtra("position",0);
                    AppUtils2.logDebug("position    "+position +"      "+feedItem.getPostType());
                    switch (feedItem.getPostType()){
                        case 1:
                            feed_adapter.updateFeed(position, feedItem);
                            break;
                        case 2:
                            nick_adapter.replaceItem(position, feedItem);
                            break;
                        case 3:
                            post_list_adapter.replaceItem(position, feedItem);
                            break;
                    }
                }
            }
        } else if(requestCode == 3000){
            // For 3000, the result is forwarded by mode like 1000 but without the null-data check,
            // so the adapter gets the Intent exactly as delivered.
            switch (post_type){
                case 1:
                    feed_adapter.handleActivityResult(requestCode, resultCode, data);
                    break;
                case 2:
                    nick_adapter.onActivityResult(requestCode, resultCode, data);
                    break;
                case 3:
                    post_list_adapter.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * These lifecycle overrides only call through to Fragment. The paging fields and adapters are
     * neither saved nor released in them.
     */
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
    }

}
