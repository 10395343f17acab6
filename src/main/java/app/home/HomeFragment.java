/*
 * Builds the home screen of the main activity from local data helpers kept as static fields in
 * AppUtils. The screen shows a group strip, issue and hot clip lists each split into the first
 * four items and the rest, a from-star feed, an auto-scrolling event banner with a page indicator,
 * and a popup for pending events. onCreate fills the item lists through loadGroupData before
 * onCreateView binds them to adapters, and refreshGroup later reloads the same lists and pushes
 * them into the adapters. Item clicks look up the target group's join state: state 0 opens a join
 * sheet, state 1 navigates, and openEvent routes banner and popup events by their ad type.
 * AppUtils.storageReady serves as the shared banner auto-play switch, and
 * HomeMainActivity.refreshOnResume requests one reload the next time the fragment is shown or
 * resumed.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.welbemex.vineentsocial.EventActivity;
import com.welbemex.vineentsocial.EventListActivity;
import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.MediaPlayerActivity;
import com.welbemex.vineentsocial.PolicyActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.StarlistActivity;
import com.welbemex.vineentsocial.ToStarDetailActivity;
import com.welbemex.vineentsocial.autoscroll.AutoScrollViewPager;
import com.welbemex.vineentsocial.issue.IssueActivity;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import app.banner.BannerPagerAdapter;
import app.db.EventDbHelper;
import app.db.FromStarDbHelper;
import app.db.HotClipDbHelper;
import app.db.IssueDbHelper;
import app.db.StarGroupDbHelper;
import app.db.StarMemberDbHelper;
import app.dialog.EventPopupDialog;
import app.dialog.GroupJoinSheet;
import app.feed.list.HomeListAdapter;
import app.model.EventItem;
import app.model.FeedItem;
import app.model.HotClipItem;
import app.model.IssueItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.DrawableDividerDecoration;
import app.ui.LocaleUtils;
import app.ui.SideSpacingDecoration;

import static app.ui.AppUtils.alarmScheduler;
import static app.ui.AppUtils.fileStore;
import static app.ui.AppUtils.networkState;
import static app.ui.AppUtils.pendingItems;
import static app.ui.AppUtils.sessionStore;
import static app.ui.AppUtils.syncManager;
import static app.ui.AppUtils.userStore;

/**
 * Fragment hosted by HomeMainActivity. onCreate casts getActivity() to that class, so any other
 * host fails there.
 */
public class HomeFragment extends Fragment
{

    /**
     * Currently selected group code. onCreate seeds it from the activity, and it changes on a
     * group-strip click, on a join result with request code 7777, and in refreshGroup.
     * loadGroupData uses it to mark the selected strip entry.
     */
    public int groupCd;
    /**
     * Full display size in pixels, filled in onCreateView. Only its width is read, to size the
     * banner.
     */
    public Point screenSize;
    public HomeMainActivity homeActivity;
    public RecyclerView starList, issueList, hotclipList, issueList2, hotclipList2, fromStarList;
    /**
     * Raw lists shared with the adapters and the static getters. loadGroupData clears and refills
     * these same objects in place, while eventItems is reassigned to a new list on each load.
     */
    public ArrayList groupItems = new ArrayList<>(), issueTopItems = new ArrayList<>(), issueRestItems = new ArrayList<>(), hotclipTopItems = new ArrayList<>(), hotclipRestItems = new ArrayList<>(), fromStarItems = new ArrayList<>();
    /**
     * One adapter per list. Each is built with a distinct number from 1 to 6 as its third
     * argument.
     */
    public HomeListAdapter starAdapter, issueTopAdapter, hotclipTopAdapter, issueRestAdapter, hotclipRestAdapter, fromStarAdapter;
    public ScrollView scrollView;
    public TextView privacyText, termsText, chargeText;
    public View issueMoreView, allStarMoreView, singleImageView, starBorderLine;
    public AutoScrollViewPager autoScrollPager;
    public BannerPagerAdapter bannerAdapter;
    public RelativeLayout bannerLayout;
    public ArrayList<EventItem> eventItems = new ArrayList<>();
    public PageIndicatorView eventIndicator;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Minimum length of the group strip. While fewer groups exist, loadGroupData appends a single
     * placeholder StarGroup(0). So 1 group gives 2 entries, 2 groups give 3, and 3 or more groups
     * get no placeholder.
     */
    final private int LIST_VIEW_NUM = 3;
    public ImageView topImageView, eventStopImage, eventListImage, groupFullImage;
    public LinearLayout topLayout, bottomLayout, eventButtonLayout;
    /**
     * Page the event popup opens on. onCreate resets it to 0, and nothing else in this class
     * changes it.
     */
    public int eventDialogIndex = 0;
    /**
     * Shows the pending-event dialog over pendingItems, starting at eventDialogIndex. Its detail
     * button opens whichever event is current through openEvent and then dismisses the dialog. It
     * first logs the type, title and link of every pending item.
     */
    public void showEventPopup()
    {
        for(int i=0; i < pendingItems.size(); i++)
        {

            AppUtils2.logDebug("event adgb : "+pendingItems.get(i).getAdType()+" "+pendingItems.get(i).getAdTitle()+" "+pendingItems.get(i).getAdLinkURL());
        }
        final EventPopupDialog dialog = new EventPopupDialog(getActivity(), pendingItems, eventDialogIndex);
        dialog.show();

        dialog.setDetailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when the throttle helper returns false, so repeated taps within
                // the interval it is given do nothing. The same guard, with 1000 or 300, opens
                // every click handler in this class.
                if (!AppUtils2.canProceedAfterDelay(1000)) {
                    return;}
                // openEvent runs before dismiss, so the dialog still holds its current event when
                // that event is read.
                openEvent(dialog.getCurrentEvent());

                dialog.dismiss();
            }
        });

    }
    /**
     * Inflates the layout, wires every list, click handler and banner control, and shows the event
     * popup when items are pending. It relies on onCreate having already filled the item lists and
     * set homeActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtils2.logDebug("m_HomeFragment  onCreateView   " + groupCd);
        View view = inflater.inflate(R.layout.m_main_frag, container, false);
        // Lazily creates the shared group helper. Every call site in this class uses the same file
        // name and version 4, so they all open the same store.
        if (syncManager == null)
            syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);

        topLayout = (LinearLayout) view.findViewById(R.id.main_top);
        bottomLayout = (LinearLayout) view.findViewById(R.id.main_bottom);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        topImageView = (ImageView) view.findViewById(R.id.main_top_iv);

        starList = (RecyclerView) view.findViewById(R.id.star_list);
        issueList = (RecyclerView) view.findViewById(R.id.issue_list);
        hotclipList = (RecyclerView) view.findViewById(R.id.hotclip_list);
        issueList2 = (RecyclerView) view.findViewById(R.id.issue_list2);
        hotclipList2 = (RecyclerView) view.findViewById(R.id.hotclip_list2);
        fromStarList = (RecyclerView) view.findViewById(R.id.fromstar_list);
        privacyText = (TextView) view.findViewById(R.id.private_tv);
        termsText = (TextView) view.findViewById(R.id.terms_tv);
        chargeText = (TextView) view.findViewById(R.id.charge_tv);
        eventButtonLayout = (LinearLayout) view.findViewById(R.id.event_btn_layout);
        eventStopImage = (ImageView) view.findViewById(R.id.event_stop_iv);
        eventListImage = (ImageView) view.findViewById(R.id.event_list_iv);
        singleImageView = view.findViewById(R.id.single_img);
        starBorderLine = view.findViewById(R.id.star_border_line);

        eventIndicator = (PageIndicatorView) view.findViewById(R.id.event_indicator);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
       groupFullImage = (ImageView) view.findViewById(R.id.group_full_img);


        //stargrouplist
        if(syncManager.getAllGroups().size()>1){
            // More than one stored group shows the scrolling strip. Otherwise the strip is hidden
            // and the first entry's image fills the single-image view; groupItems already holds
            // data at this point because onCreate ran loadGroupData.
            starList.setVisibility(View.VISIBLE);
            singleImageView.setVisibility(View.GONE);
            starBorderLine.setVisibility(View.VISIBLE);
        }else{
            starList.setVisibility(View.GONE);
            singleImageView.setVisibility(View.VISIBLE);
            starBorderLine.setVisibility(View.GONE);

            StarGroup sg = (StarGroup)groupItems.get(0);
            AppUtils2.loadFitImage(getActivity(),sg.getImageUrl(),groupFullImage);
        }
        // With the wifiOnly flag set, a channel version check starts as soon as the view is
        // created. Its callback reloads the current group; returning false from the callback marks
        // the message as unhandled.
        if (AppUtils.wifiOnly) {
            homeActivity.checkChannelVersion(groupCd, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    refreshGroup(groupCd);
                    return false;
                }
            });
        }
        //refreshlayout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same version check. refreshGroup then stops the spinner
                // through setRefreshing(false), so the spinner stays until the callback fires.
                homeActivity.checkChannelVersion(groupCd, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                      refreshGroup(groupCd);
                        return false;
                    }
                });
            }
        });

        //어댑터
        starAdapter = new HomeListAdapter(getActivity(), groupItems, 1);
        // The adapters are built on the list fields themselves. The pos value passed to each click
        // listener therefore indexes the matching list returned by the static getters.
        issueTopAdapter = new HomeListAdapter(getActivity(), issueTopItems, 2);
        hotclipTopAdapter = new HomeListAdapter(getActivity(), hotclipTopItems, 3);
        fromStarAdapter = new HomeListAdapter(getActivity(), fromStarItems, 4);
        hotclipRestAdapter = new HomeListAdapter(getActivity(), hotclipRestItems, 5);
        issueRestAdapter = new HomeListAdapter(getActivity(), issueRestItems, 6);

        // The star, issue and hot clip strips scroll horizontally. The from-star feed and the two
        // "rest" lists are vertical.
        starList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        issueList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        hotclipList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        fromStarList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        issueList2.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        hotclipList2.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        starList.setAdapter(starAdapter);
        issueList.setAdapter(issueTopAdapter);
        hotclipList.setAdapter(hotclipTopAdapter);
        fromStarList.setAdapter(fromStarAdapter);
        issueList2.setAdapter(issueRestAdapter);
        hotclipList2.setAdapter(hotclipRestAdapter);
        // Horizontal strips get side spacing, and the two vertical rest lists get a drawable
        // divider with 20 as its size argument.
        issueList.addItemDecoration(new SideSpacingDecoration(10));
        hotclipList2.addItemDecoration(new DrawableDividerDecoration(getActivity(), R.drawable.recycler_divider_tran, 20));
        issueList2.addItemDecoration(new DrawableDividerDecoration(getActivity(), R.drawable.recycler_divider_tran, 20));
        screenSize = new Point();
        // getRealSize reports the whole display, including areas taken by system bars. It must run
        // before the banner height is computed further down.
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        hotclipList.addItemDecoration(new SideSpacingDecoration(10));

        // The top bar toggles the footer section. Expanding posts fullScroll to the ScrollView so
        // the scroll runs after the newly visible footer has been laid out; calling it directly
        // would measure the old, shorter content.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    topImageView.setImageResource(R.drawable.ic_down_small);

                } else if (bottomLayout.getVisibility() == View.GONE) {

                    bottomLayout.setVisibility(View.VISIBLE);
                    topImageView.setImageResource(R.drawable.ic_up_small);

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        // Nested scrolling is off in all six lists, so vertical drags move the outer ScrollView
        // instead of the lists.
        starList.setNestedScrollingEnabled(false);
        issueList.setNestedScrollingEnabled(false);
        hotclipList.setNestedScrollingEnabled(false);
        fromStarList.setNestedScrollingEnabled(false);
        issueList2.setNestedScrollingEnabled(false);
        hotclipList2.setNestedScrollingEnabled(false);

        // Only the three horizontal strips get this listener. It keeps swipe-to-refresh disabled
        // while a strip is moving sideways.
        starList.addOnScrollListener(new RefreshScrollListener(refreshLayout));
        hotclipList.addOnScrollListener(new RefreshScrollListener(refreshLayout));
        issueList.addOnScrollListener(new RefreshScrollListener(refreshLayout));


        /* adapter clicks setting */
        starAdapter.setListener(new HomeListAdapter.HomeItemClickListener() {
            // Group strip click. Entry 0 in the group code is the placeholder and is ignored.
            // Otherwise the join state is read fresh from the helper: state 0 shows the join
            // sheet, and state 1 makes the group current, tells the activity, checks the channel
            // version and then reloads. Any other state does nothing.
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(300))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타클릭" + "_btn"+pos);
                if (syncManager == null)
                    syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);

                // getGroupList returns groupItems itself, the list the adapter displays, so pos
                // lines up with the tapped entry.
                StarGroup sg = (StarGroup) getGroupList(HomeFragment.this).get(pos);

                if(sg.getGroupCd() == 0) return;
                // The join state comes from the helper rather than from the list item, so a join
                // made since the last load is seen.
                switch (syncManager.getGroup(sg.getGroupCd()).getJoinState()) {

                    case 0:
                        //그룹 최초 가입 팝업
                            GroupJoinSheet jd = new GroupJoinSheet(sg);
                            jd.show(getFragmentManager(), "sign");
                        break;
                    case 1:
                        // The field is set before changeGroup and the version check, so the
                        // callback reloads the group that was tapped.
                        groupCd = sg.getGroupCd();
                        homeActivity.changeGroup(groupCd);
                        homeActivity.checkChannelVersion(groupCd, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message msg) {
                                refreshGroup(groupCd);
                                return false;
                            }
                        });
                        break;
                }
            }
        });
        // Hot clip click on the first four clips. The clip's own group decides the branch: not
        // joined opens the join sheet, and joined starts the media player with the media code, the
        // group code, the member-group code from the stored group and the category code.
        hotclipTopAdapter.setListener(new HomeListAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "핫클립_btn");
                HotClipItem hci = (HotClipItem) getHotclipTopList(HomeFragment.this).get(pos);
                AppUtils2.logDebug("hc_data   " + hci.getGroupMediaCd());
                AppUtils2.logDebug("hotclip_data   " + getHotclipTopList(HomeFragment.this).size());
                if (AppUtils.syncManager == null)
                    AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                StarGroup sg= syncManager.getGroup(hci.getGroupCd());

                switch (sg.getJoinState()) {

                    case 0:
                        //그룹 최초 가입 팝업
                        {
                             sg = syncManager.getGroup(hci.getGroupCd());
                            GroupJoinSheet jd = new GroupJoinSheet(sg);
                            jd.show(getFragmentManager(), "sign");

                        }
                        break;
                    case 1: {
                        long memGroupCd = sg.getMemGroupCd();
                        Intent in = new Intent(getActivity(), MediaPlayerActivity.class);
                        in.putExtra("GroupMediaCD", hci.getGroupMediaCd());
                        in.putExtra("GroupCD", hci.getGroupCd());
                        in.putExtra("memGroupCD", memGroupCd);
                        in.putExtra("GroupMediaCategoryCD", hci.getGroupMediaCategoryCd()  );
                        startActivity(in);
                    }
                    break;
                }


            }
        });
        // Same flow as the top hot clip handler, but pos indexes hotclipRestItems, which holds
        // clips from the fifth onward.
        hotclipRestAdapter.setListener(new HomeListAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "핫클립_btn");
                HotClipItem hci = (HotClipItem) getHotclipRestList(HomeFragment.this).get(pos);
                AppUtils2.logDebug("hc_data   " + hci.getGroupMediaCd());
                if (AppUtils.syncManager == null)
                    AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                StarGroup sg= syncManager.getGroup(hci.getGroupCd());

                switch (sg.getJoinState()) {

                    case 0:
                        //그룹 최초 가입 팝업
                    {
                        sg = syncManager.getGroup(hci.getGroupCd());
                        GroupJoinSheet jd = new GroupJoinSheet(sg);
                        jd.show(getFragmentManager(), "sign");

                    }
                    break;
                    case 1: {
                        long memGroupCd = sg.getMemGroupCd();
                        Intent in = new Intent(getActivity(), MediaPlayerActivity.class);
                        in.putExtra("GroupMediaCD", hci.getGroupMediaCd());
                        in.putExtra("GroupCD", hci.getGroupCd());
                        in.putExtra("memGroupCD", memGroupCd);
                        in.putExtra("GroupMediaCategoryCD", hci.getGroupMediaCategoryCd()  );
                        startActivity(in);
                    }
                    break;
                }

            }
        });
        // An issue tap opens the issue screen with only the issue code. No join check is made for
        // issues.
        issueTopAdapter.setListener(new HomeListAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "이슈_btn");
                IssueItem i = (IssueItem)
                        getIssueTopList(HomeFragment.this).get(pos);
                Intent in = new Intent(getActivity(), IssueActivity.class);
                in.putExtra("issue_cd", i.getIssueCd());
                startActivity(in);
            }
        });
        // Same as the top issue handler, applied to issues from the fifth onward.
        issueRestAdapter.setListener(new HomeListAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "이슈_btn");
                IssueItem i = (IssueItem)
                        getIssueRestList(HomeFragment.this).get(pos);
                Intent in = new Intent(getActivity(), IssueActivity.class);
                in.putExtra("issue_cd", i.getIssueCd());
                startActivity(in);
            }
        });
        // From-star feed click. Feed items carry a star member code, so the group is resolved
        // through the member helper and the join check runs against that group.
        fromStarAdapter.setListener(new HomeListAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "fromstar" + "_btn");

                if (syncManager == null)
                    syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);

                if (networkState == null)
                    networkState = new StarMemberDbHelper(getActivity(), "StarMember_list.db", null, 1);

                      FeedItem fi = (FeedItem)
                              getFromStarList(HomeFragment.this).get(pos);

                // A local variable that shadows the field, so the fragment's selected groupCd
                // stays unchanged. The resolved code is written into the item before the item is
                // passed on.
                int groupCd = networkState.getGroupCdByStar(fi.getStarMemberCd());
                fi.setGroupCd(groupCd);
                StarGroup sg = syncManager.getGroup(groupCd);
                switch (sg.getJoinState()) {

                    case 0:
                        //그룹 최초 가입 팝업
                        {
                            GroupJoinSheet jd = new GroupJoinSheet(sg);
                            jd.show(getFragmentManager(), "sign");

                        }
                        break;
                    case 1:
                        // Opens the feed detail with type 3, the post code, the member-group code
                        // and the whole feed item as a serializable extra.
                        Intent in = new Intent(getActivity(), FeedDetailActivity.class);
                        in.putExtra("type",3 );
                        in.putExtra("PostCD",fi.getPostCd());
                        in.putExtra("MemGroupCD",syncManager.getMemGroupCd(sg.getGroupCd()));
                        in.putExtra("star_feed_data",fi);
                        startActivity(in);
                        break;
                }
            }
        });


        issueMoreView = view.findViewById(R.id.issue_more);
        // Opens the full issue list, passing the fragment's current group code instead of a single
        // issue code.
        issueMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "이슈전체보기" + "_btn");
                Intent in = new Intent(getActivity(), IssueActivity.class);
                in.putExtra("GroupCD", groupCd);
                startActivity(in);

            }
        });
        allStarMoreView = view.findViewById(R.id.allstar_more);
        // Opens the star list for a result. Request code 7777 is handled in onActivityResult,
        // where a join there switches to that group.
        allStarMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타전체보기" + "_btn");
                Intent in = new Intent(getActivity(), StarlistActivity.class);
                startActivityForResult(in,7777);
            }
        });

        // The three footer links open the same policy screen; policy_type 1, 2 and 3 select which
        // text it shows.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                Intent in = new Intent(getContext(), PolicyActivity.class);
                in.putExtra("policy_type", 1);
                startActivity(in);
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                Intent in = new Intent(getContext(), PolicyActivity.class);
                in.putExtra("policy_type", 2);
                startActivity(in);
            }
        });
        chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                Intent in = new Intent(getContext(), PolicyActivity.class);
                in.putExtra("policy_type", 3);
                startActivity(in);
            }
        });

        //이벤트 배너및 인디케이터
        autoScrollPager = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll);
        // The banner pager and its container. The container is hidden below when there are no
        // events.
        bannerLayout = (RelativeLayout) view.findViewById(R.id.event_banner_layout);

        //배너가 없을 때 배너 영역 숨김
        if(eventItems.size() == 0){
            // For a non-empty banner, the height is the screen width divided by 2.31. For example,
            // a width of 1080 gives 467.53, which the int cast truncates to 467 pixels.
            bannerLayout.setVisibility(View.GONE);
        }else{
            bannerLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams bannerlp=bannerLayout.getLayoutParams();
           bannerlp.height = (int)(screenSize.x / 2.31);
            bannerLayout.setLayoutParams(bannerlp);
        }


        // A banner tap reads the event through getEventList. That is the fragment's current
        // eventItems, so it stays valid after refreshGroup replaces the list.
        bannerAdapter = new BannerPagerAdapter(getActivity(), eventItems);
        bannerAdapter.setItemClickListener(new BannerPagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "배너클릭" + "_btn"+((EventItem)getEventList(HomeFragment.this).get(pos)).getAdCd());
                openEvent((EventItem)
                        getEventList(HomeFragment.this).get(pos));
            }
        });
        // Play/pause toggle. It flips the static AppUtils.storageReady flag, which onResume,
        // onHiddenChanged and refreshGroup all read to decide whether the banner auto-scrolls. The
        // icon shows the action the next tap will perform.
        eventStopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                boolean isPlay = AppUtils.storageReady;
                if(isPlay == true)
                {
                    AppUtils.storageReady=false;
                    eventStopImage.setImageResource(R.drawable.ic_event_play);
                    autoScrollPager.stopAutoScroll();
                }
                else
                {
                    AppUtils.storageReady=true;
                    eventStopImage.setImageResource(R.drawable.ic_event_stop);
                    autoScrollPager.startAutoScroll();
                }
            }
        });
        // Sends the whole event list to the event list screen under request code 1. Case 1 of
        // onActivityResult reads the user's choice back.
        eventListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils2.canProceedAfterDelay(1000))
                    return;
                Intent in = new Intent(getActivity(), EventListActivity.class);
                in.putExtra("event_data", ((ArrayList) getEventList(HomeFragment.this)));
                startActivityForResult(in, 1);


            }
        });
        //pager padding settings
        float density = getResources().getDisplayMetrics().density;
        // A 16dp side padding with clipToPadding off lets the neighbouring pages show at the
        // edges, with half that gap between pages. At a density of 3.0, gap is 48 px and the page
        // margin is 24 px.
        int gap = (int) (16 * density);
        autoScrollPager.setClipToPadding(false);
        autoScrollPager.setPadding(gap, 0, gap, 0);

        autoScrollPager.setPageMargin(gap / 2);
        autoScrollPager.setAdapter(bannerAdapter);
        // The pager starts at the offset amount it reports. Its positions can exceed the number of
        // events, which is why onPageSelected takes a modulo.
        autoScrollPager.setCurrentItem(autoScrollPager.getOffsetAmount());
        autoScrollPager.setInterval(4000);
        // Auto-scroll is started or stopped only with two or more events. With zero or one event
        // neither call is made here.
        if(eventItems.size() > 1) {
            if (AppUtils.storageReady) {
                autoScrollPager.startAutoScroll();
            } else {
                autoScrollPager.stopAutoScroll();
            }
        }

//indicator setings

        autoScrollPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps pull-to-refresh enabled only while the pager is idle, so a sideways banner
            // swipe does not also start a refresh.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager's idle state; dragging and settling both disable refresh.
                if (state == 0)
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);
            }

            @Override
            public void onPageSelected(int position) {

                // Maps the pager position back to a dot. For example, with 3 events, position 7
                // selects dot 1.
                int localposition = position % bannerAdapter.getItemCount();
                getEventIndicator(HomeFragment.this).setSelection(localposition);

            }
        });
        //set count size first time
        AppUtils2.logDebug("scrollAdapter.getRealCount()   " + bannerAdapter.getItemCount());
        // The indicator is sized once here from the adapter, and refreshGroup resizes it after
        // each reload. The colours are fixed hex values.
        eventIndicator.setCount(bannerAdapter.getItemCount());
        eventIndicator.setPadding(5);
        eventIndicator.setSelected(0);
        eventIndicator.setSelectedColor(Color.parseColor("#5d76f0"));
        eventIndicator.setUnselectedColor(Color.parseColor("#E0E0EF"));
        //event popup

        if (pendingItems.size() > 0) {
            // The popup is shown every time the view is created while pendingItems is non-empty.
            showEventPopup();
        }

        return view;
    }
    /**
     * Only RESULT_OK results are handled. Request 1 comes from the event list screen and request
     * 7777 from the star list screen.
     */
    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils2.logDebug("onActivityResult   myhome ");
        Activity activity = getActivity();
        // 결과코드에 따라 분기
        switch (resultCode)
        {
            // 액티비티에서 RESULT_OK 라는 결과코드와 함께 리턴된 경우
            case Activity.RESULT_OK:
                switch(requestCode)
                {
                    // 액티비티에서 requestCode를 받아야 하는 경우
                    case 1:
                        // event_result selects the action for the chosen event, defaulting to 0,
                        // which matches no case. The event itself is read back as a serializable
                        // extra.
                        int ret = data.getIntExtra("event_result",0);
                        EventItem event = (EventItem) data.getSerializableExtra("event_data");
                        switch (ret){
                            // Results 11 and 10 both switch to the star tab after the join check,
                            // with grade 11 and 22 respectively. The switch is posted to a Handler
                            // so it runs on a later turn of the main thread's loop rather than
                            // inside this callback.
                            case 11:
                                {
                                if(checkGroupJoined(event.getGroupCd())) {

                                    Handler h = new Handler();
                                    h.post(new Runnable() {

                                        @Override
                                        public void run() {

                                            ((HomeMainActivity) getActivity()).setStarFlag(true);
                                            ((HomeMainActivity) getActivity()).setMemberGrade(11);
                                            AppUtils2.logDebug("ssssss  "+((HomeMainActivity) getActivity()).isStarFlag());
                                            HomeMainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_star);
                                        }
                                    });
                                }
                                }
                            break;
                            case 10:
                                if(checkGroupJoined(event.getGroupCd())) {

                                    Handler h = new Handler();
                                    h.post(new Runnable() {

                                        @Override
                                        public void run() {

                                      ((HomeMainActivity)getActivity()).setStarFlag(true);
                                      ((HomeMainActivity) getActivity()).setMemberGrade(22);
                                      HomeMainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_star);
                                        }
                                    });
                                }
                                break;
                            // Result 12 opens the product detail. The event's link URL must parse
                            // as a long product id.
                            case 12:
                                if(checkGroupJoined(event.getGroupCd()))
                                {
                                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                                intent.putExtra("product", Long.parseLong(event.getAdLinkURL()));
                                String curLang = LocaleUtils.getSavedLocale(getActivity());
                                // The saved locale codes "in" and "id" are both sent as "id"; Java
                                // has long used "in" as a legacy code for Indonesian.
                                if(curLang.equalsIgnoreCase("in") || curLang.equalsIgnoreCase("id"))
                                    curLang = "id";

                                intent.putExtra("LanguageNM", curLang);
                                startActivityForResult(intent, ProductDetailActivity.PurchaseRequestCode);
                                }
                                break;
                        }

                        break;
                        case 7777:
                        {
                            AppUtils2.logDebug("m_HomeFragment  is_join   "+data.getBooleanExtra("is_join",false));
                            AppUtils2.logDebug("m_HomeFragment  is_group  "+data.getIntExtra("is_group",0));
                            // Only a completed join changes the group. is_group defaults to 0, and
                            // changeGroup still receives that value, but the reload is skipped for
                            // 0.
                            if(data.getBooleanExtra("is_join",false))
                            {
                                int gcd =data.getIntExtra("is_group",0);
                                homeActivity.changeGroup(gcd);
                                groupCd = gcd;
                                if(gcd != 0)
                                    refreshGroup(groupCd);
                            }

                        }
                        break;
                }
                break;
        }
    }
    /**
     * Routes an event by ad type. Types 1, 3, 13, 14, 15, and 16 with group 0 skip the join check;
     * every other handled type first calls checkGroupJoined, which shows the join sheet and stops
     * when the user is not joined. Unhandled types do nothing.
     */
    public void openEvent(EventItem item )
    {
        if(syncManager == null)
            syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        switch (item.getAdType()) {
            case 1:
            case 3:
            {
                //전체 공지
                AppUtils2.logWithTag("asdfgg","전체 공지 : "+item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());

                // For global notices, the link URL holds the notice code and is passed on
                // unchanged.
                String data = item.getAdLinkURL();
                Intent in = new Intent(getActivity(), noticeActivity.class);
                in.putExtra("noti_type",item.getAdType());
                in.putExtra("Notice_CD",data);
                startActivity(in);

            }
            break;
            case 2:
            case 4:
            {
                //채널 공지
                AppUtils2.logWithTag("asdfgg","채널 공지 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());

            // Channel notices also pass the group code, but only after the join check.
            if(checkGroupJoined(item.getGroupCd())) {

                String data = item.getAdLinkURL();
                Intent in = new Intent(getActivity(), noticeActivity.class);
                in.putExtra("noti_type",item.getAdType());
                in.putExtra("Notice_CD",data);
                in.putExtra("GroupCD", item.getGroupCd());
                startActivity(in);
            }

            }
            break;
            case 5: {
                AppUtils2.logWithTag("asdfgg","상품 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());

            // Product events parse the whole link URL as a long product id and send the normalised
            // language code.
            if(checkGroupJoined(item.getGroupCd())) {

                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("product", Long.parseLong(item.getAdLinkURL()));
                String curLang = LocaleUtils.getSavedLocale(getActivity());
                if(curLang.equalsIgnoreCase("in") || curLang.equalsIgnoreCase("id"))
                    curLang = "id";

                intent.putExtra("LanguageNM", curLang);
                startActivityForResult(intent, ProductDetailActivity.PurchaseRequestCode);
            }
            }
            break;
            case 6: {
                AppUtils2.logWithTag("asdfgg","SHOP : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());

            // Shop events set the star flag with grade 22 and switch to the star tab directly,
            // without posting.
            if(checkGroupJoined(item.getGroupCd())) {

                ((HomeMainActivity) getActivity()).setStarFlag(true);
                ((HomeMainActivity) getActivity()).setMemberGrade(22);
                HomeMainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_star);
            }
            }
            break;
            case 7: {
                AppUtils2.logWithTag("asdfgg","live 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                AppUtils2.logDebug("라이브로 보내세요");
            // Live events do the same with grade 11, but post the switch through a Handler, as
            // onActivityResult does.
            if(checkGroupJoined(item.getGroupCd())) {

                Handler h = new Handler();
                h.post(new Runnable() {

                    @Override
                    public void run() {

                        ((HomeMainActivity) getActivity()).setStarFlag(true);
                        ((HomeMainActivity) getActivity()).setMemberGrade(11);
                        AppUtils2.logDebug("ssssss  "+((HomeMainActivity) getActivity()).isStarFlag());
                        HomeMainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_star);
                    }
                });
            }
            }
            break;
            case 8: {
                AppUtils2.logWithTag("asdfgg","VOD 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
            if(checkGroupJoined(item.getGroupCd())) {

                String data = item.getAdLinkURL();
                // VOD links are pipe-separated, with the media code at index 0 and the category at
                // index 1. For example, "A|7" plays media A in category 7. Category 99 instead
                // opens the product detail without any extras.
                String refer[] = data.split("\\|");
                Intent in = null;
                String vid_code = refer[Integer.parseInt("0")];
                int category = Integer.parseInt(refer[Integer.parseInt("1")]);
                int groupNum = item.getGroupCd();
                StarGroup sg = syncManager.getGroup(item.getGroupCd());
                if(category != 99){
                     in = new Intent(getContext(), MediaPlayerActivity.class);

                    in.putExtra("GroupMediaCD", vid_code);
                    in.putExtra("GroupCD", groupNum);
                    in.putExtra("memGroupCD", sg.getMemGroupCd());
                    in.putExtra("GroupMediaCategoryCD", category);
                    startActivity(in);
                }else{
                    in = new Intent(getContext(), ProductDetailActivity.class);
                    startActivity(in);
                }



            }
            }
            break;
            case 9: {
                AppUtils2.logWithTag("asdfgg","스케쥴 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                if(checkGroupJoined(item.getGroupCd())) {

                String data = item.getAdLinkURL();
                // Schedule links need at least three pipe-separated fields; the third (index 2) is
                // the event day handed to the settings screen with type 4.
                String refer[] = data.split("\\|");
                int groupNum = item.getGroupCd();
                String eventDay = refer[2];
                AppUtils2.logDebug("EventDay : "+eventDay);
                Intent in = new Intent(getContext(), StarSettingActivity.class);
                in.putExtra("type", 4);
                in.putExtra("GroupCD", groupNum);
                in.putExtra("EventDay", eventDay);
                startActivity(in);
            }
            }
            break;
            case 10: {
                AppUtils2.logWithTag("asdfgg","ToStar 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                if(checkGroupJoined(item.getGroupCd())) {

                String data = item.getAdLinkURL();
                // For ToStar, FromStar and Feed events, the whole link URL is the post code, and
                // the member-group code comes from the stored group.
                String PostCD = data;
                int groupNum = item.getGroupCd();
                StarGroup sg = syncManager.getGroup(item.getGroupCd());
                Intent in = new Intent(getContext(), ToStarDetailActivity.class);
                in.putExtra("PostCD", PostCD);
                in.putExtra("GroupCD", groupNum);
                in.putExtra("MemGroupCD", sg.getMemGroupCd());

                startActivity(in);
            }
            }
            break;
            case 11: {
                AppUtils2.logWithTag("asdfgg","FromStar 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                if(checkGroupJoined(item.getGroupCd())) {

                String data = item.getAdLinkURL();
                String PostCD = data;
                int groupNum = item.getGroupCd();
                StarGroup sg = syncManager.getGroup(item.getGroupCd());
                Intent in = new Intent(getContext(), FeedDetailActivity.class);
                in.putExtra("PostCD", PostCD);
                // FromStar posts open the feed detail with type 3 and Feed posts with type 1,
                // matching the type the from-star list click sends.
                in.putExtra("type", 3);
                in.putExtra("GroupCD", groupNum);
                in.putExtra("MemGroupCD", sg.getMemGroupCd());

                startActivity(in);
            }
            }
            break;
            case 12: {
                AppUtils2.logWithTag("asdfgg","Feed 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                if(checkGroupJoined(item.getGroupCd())) {

                String data = item.getAdLinkURL();
                String PostCD = data;
                int groupNum = item.getGroupCd();
                StarGroup sg = syncManager.getGroup(item.getGroupCd());
                Intent in = new Intent(getContext(), FeedDetailActivity.class);
                in.putExtra("PostCD", PostCD);
                in.putExtra("type", 1);
                in.putExtra("GroupCD", groupNum);
                in.putExtra("MemGroupCD", sg.getMemGroupCd());

                startActivity(in);
            }
            }
            break;
            case 13: {
                AppUtils2.logWithTag("asdfgg","issue 상세 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                // The issue code is parsed as an int and widened to long before being sent.
                long issue_cd = Integer.parseInt(item.getAdLinkURL());
                Intent in = new Intent(getActivity(), IssueActivity.class);
                in.putExtra("issue_cd", issue_cd);
                startActivity(in);

            }
            break;
            case 14: {
                AppUtils2.logWithTag("asdfgg","플레이 스토어 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                String data = item.getAdLinkURL();

                // Play store links are pipe-separated, and only the second field (index 1) is used
                // as the URI for the view intent.
                String refer[] = data.split("\\|");
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.addCategory(Intent.CATEGORY_DEFAULT);
                in.setData(Uri.parse(refer[1]));
                startActivity(in);
            }
            break;
            case 15: {
                AppUtils2.logWithTag("asdfgg","웹 사이트 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());

                // Website events use the entire link URL as the URI.
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                intent1.setData(Uri.parse(item.getAdLinkURL()));
                startActivity(intent1);
            }
            break;
            case 16: {
                AppUtils2.logWithTag("asdfgg","웹 사이트 : "+ item.getAdType());
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : "+item.getAdLinkURL());
                Intent in = null;
                // Group 0 opens the web event without a join check. For a group the user has not
                // joined, this break leaves the switch, after the join sheet has been shown,
                // without starting anything.
                if(item.getGroupCd() == 0)
                {
                    in = new Intent(getActivity(), EventActivity.class);
                }else if(!checkGroupJoined(item.getGroupCd())){
                    break;
                }else{
                    in = new Intent(getActivity(), EventActivity.class);
                }

                in.putExtra("url", item.getAdLinkURL());
                startActivity(in);
            }
            break;
        }

    }

    /**
     * Hiding stops the banner and collapses the footer. Showing again applies any pending reload
     * and restores auto-scroll according to the shared flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppUtils2.logDebug("homefrag   " + hidden);
        if (hidden) {
            autoScrollPager.stopAutoScroll();
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.GONE);
                topImageView.setImageResource(R.drawable.ic_down_small);
            }

        } else {
            HomeMainActivity act = homeActivity;
            // The static flag is cleared before reloading, so only one of onHiddenChanged or
            // onResume acts on a single request.
            if (HomeMainActivity.refreshOnResume) {
                HomeMainActivity.refreshOnResume = false;
                groupCd = act.getGroupCd();
                refreshGroup(groupCd);
            }
            if (AppUtils.storageReady) {
                autoScrollPager.startAutoScroll();
            } else {
                autoScrollPager.stopAutoScroll();
            }
        }

    }
    /**
     * Runs before onCreateView. It stores the host activity and its group, then fills the item
     * lists. loadGroupData touches no views, which is why it can run before the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.logDebug("m_HomeFragment  onCreate  " + groupCd);
        homeActivity = ((HomeMainActivity) getActivity());
        eventDialogIndex = 0;
        groupCd = homeActivity.getGroupCd();
        //데이터 파람 셋팅

        loadGroupData(groupCd);
    }
    /**
     * Rebuilds every list for group grp. It clears the lists in place, copies all stored groups
     * and adds the placeholder when short, marks the selected group, replaces eventItems, and
     * splits issues and hot clips by index. Each helper is created on first use.
     */
    public void loadGroupData(int grp) {

        groupItems.clear();
        issueTopItems.clear();
        issueRestItems.clear();
        hotclipTopItems.clear();
        hotclipRestItems.clear();

        fromStarItems.clear();
        if (syncManager == null)
            syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        for (int i = 0; i < syncManager.getAllGroups().size(); i++) {
            groupItems.add(syncManager.getAllGroups().get(i));
        }
        if (groupItems.size() < LIST_VIEW_NUM) {
            groupItems.add(new StarGroup(0));
        }
        for (int i = 0; i < groupItems.size(); i++) {
            // Selection compares against the groupCd field, not grp. refreshGroup and onCreate
            // both set the field to the same code first, so the two agree.
            if (((StarGroup) groupItems.get(i)).getGroupCd() == groupCd)
                ((StarGroup) groupItems.get(i)).setSelected(true);
        }
        if (alarmScheduler == null)
            alarmScheduler = new EventDbHelper(getActivity(), "Event_list.db", null, 1);
        // eventItems becomes a new list object here, so the banner adapter must be handed it
        // again, as refreshGroup does.
        eventItems = alarmScheduler.selectByGroup(grp);
        if (userStore == null)
            userStore = new IssueDbHelper(getActivity(), "Issue_list.db", null, 2);
        for (int i = 0; i < userStore.selectByGroup(grp).size(); i++) {
            AppUtils2.logWithTag("issue", userStore.selectByGroup(grp).get(i).getTitle());
            // Indexes 0 to 3 go to the top strip and the rest to the vertical list. For example, 6
            // issues give 4 top and 2 rest; 3 issues give 3 top and an empty rest list.
            if (i < 4)
                issueTopItems.add(userStore.selectByGroup(grp).get(i));
            else
                issueRestItems.add(userStore.selectByGroup(grp).get(i));
        }

        if (sessionStore == null)
            sessionStore = new HotClipDbHelper(getActivity(), "Hotclip_list.db", null, 2);
        // Hot clips use the same four-item split as issues.
        for (int i = 0; i < sessionStore.selectByGroup(grp).size(); i++) {
            if (i < 4)
                hotclipTopItems.add(sessionStore.selectByGroup(grp).get(i));
            else
                hotclipRestItems.add(sessionStore.selectByGroup(grp).get(i));
        }
        if (fileStore == null)
            fileStore = new FromStarDbHelper(getActivity(), "Fromstar_list.db", null, 1);
        // From-star items are copied in full, with no split.
        for (int i = 0; i < fileStore.selectByGroup(grp).size(); i++) {
            fromStarItems.add(fileStore.selectByGroup(grp).get(i));
        }
    }
    /**
     * Returns false and shows the join sheet for join state 0. Any other state returns true. The
     * sheet is tagged "sign" in the fragment manager.
     */
    public boolean checkGroupJoined(int groupCd){

        if(syncManager == null)
            syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        StarGroup sg = syncManager.getGroup(groupCd);
        switch (sg.getJoinState()) {
            case 0: {
                //그룹 최초 가입 팝업
                GroupJoinSheet joinSheet = new GroupJoinSheet(sg);
                joinSheet.show(getFragmentManager(), "sign");

            }
            return false;
        }

        return true;
    }
    /**
     * Creates a plain HomeFragment with no arguments. The group is taken from the host activity in
     * onCreate instead.
     */
    public HomeFragment newInstance(int groupid) {
        HomeFragment myFragment = new HomeFragment();

        return myFragment;
    }

    /**
     * Reloads the lists for groupid and refreshes every view that depends on them. The views must
     * already exist, so this is only valid after onCreateView. The field is set first because
     * loadGroupData marks the selected group using it.
     */
    public void refreshGroup(int groupid) {
        groupCd = groupid;
        // Stops the pull-to-refresh spinner that the swipe listener started.
        refreshLayout.setRefreshing(false);
        loadGroupData(groupid);
        starAdapter.setItems(groupItems);
        issueTopAdapter.setItems(issueTopItems);
        issueRestAdapter.setItems(issueRestItems);
        hotclipTopAdapter.setItems(hotclipTopItems);
        hotclipRestAdapter.setItems(hotclipRestItems);
        fromStarAdapter.setItems(fromStarItems);

            // The banner adapter is given the new eventItems list and the indicator is resized to
            // match.
            bannerAdapter.setItems(eventItems);
        eventIndicator.setCount(bannerAdapter.getItemCount());

        if(eventItems.size() == 0){
            bannerLayout.setVisibility(View.GONE);
            autoScrollPager.stopAutoScroll();
        }else{
            bannerLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams bannerlp=bannerLayout.getLayoutParams();
            bannerlp.height = (int)(screenSize.x / 2.31);
            bannerLayout.setLayoutParams(bannerlp);
            // As in onCreateView, auto-scroll is only touched for more than one event. With no
            // events it is always stopped, since the banner is hidden.
            if(eventItems.size() > 1) {
                if (AppUtils.storageReady) {
                    autoScrollPager.startAutoScroll();
                } else {
                    autoScrollPager.stopAutoScroll();
                }
            }
        }

        // The play/pause and list buttons appear only when there are at least two events to cycle
        // through.
        if(eventItems.size() > 1){
            eventButtonLayout.setVisibility(View.VISIBLE);
        }else{
            eventButtonLayout.setVisibility(View.GONE);
        }


        // The same strip rule as in onCreateView, but here the single-group image is not reloaded.
        if(syncManager.getAllGroups().size()>1){
            starList.setVisibility(View.VISIBLE);
            singleImageView.setVisibility(View.GONE);
            starBorderLine.setVisibility(View.VISIBLE);
        }else{
            starList.setVisibility(View.GONE);
            singleImageView.setVisibility(View.VISIBLE);
            starBorderLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The banner stops scrolling whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils2.logDebug("m_home       onPause");
        autoScrollPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        // Restores auto-scroll according to the shared flag, then applies a pending reload
        // requested through HomeMainActivity.refreshOnResume, clearing the flag first.
        super.onResume();
        AppUtils2.logDebug("m_home       onResume");
        if (AppUtils.storageReady) {
            autoScrollPager.startAutoScroll();
        } else {
            autoScrollPager.stopAutoScroll();
        }
        HomeMainActivity act = homeActivity;
        if (HomeMainActivity.refreshOnResume) {
            HomeMainActivity.refreshOnResume = false;
            groupCd = act.getGroupCd();
            refreshGroup(groupCd);
        }
    }

    /**
     * Scroll listener for the horizontal strips that enables pull-to-refresh only while the strip
     * is idle. It enables the fragment's own refreshLayout, which is the same object passed in,
     * and uses the stored field only for logging.
     */
    public class RefreshScrollListener extends RecyclerView.OnScrollListener {

        public final SwipeRefreshLayout refreshLayout;

        public RefreshScrollListener(SwipeRefreshLayout refreshLayout) {

            this.refreshLayout = refreshLayout;
        }

        @Override
        public void onScrollStateChanged(RecyclerView v, int newState) {
            super.onScrollStateChanged(v, newState);
            // Any non-idle state (dragging or settling) disables refresh; returning to idle
            // enables it again.
            getRefreshLayout(HomeFragment.this).setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
            AppUtils2.logDebug("refreshLayout     "+refreshLayout.isEnabled());
            AppUtils2.logDebug("newState   "+newState);
        }

        @Override
        public void onScrolled(RecyclerView v, int dx, int dy) {
            super.onScrolled(v, dx, dy);
            AppUtils2.logDebug("refreshLayout     "+refreshLayout.isEnabled());
        }
    }

    /**
     * Static getters return the fragment's live fields, not copies. Click handlers read through
     * them, so they see the lists as they were after the latest load.
     */
    public static ArrayList getGroupList(HomeFragment frag) {
        return frag.groupItems;
    }
    public static ArrayList getHotclipTopList(HomeFragment frag) {
        return frag.hotclipTopItems;
    }
    public static ArrayList getHotclipRestList(HomeFragment frag) {
        return frag.hotclipRestItems;
    }
    public static ArrayList getIssueTopList(HomeFragment frag) {
        return frag.issueTopItems;
    }
    public static ArrayList getIssueRestList(HomeFragment frag) {
        return frag.issueRestItems;
    }
    public static ArrayList getFromStarList(HomeFragment frag) {
        return frag.fromStarItems;
    }
    public static ArrayList getEventList(HomeFragment frag) {
        return frag.eventItems;
    }
    public static PageIndicatorView getEventIndicator(HomeFragment frag) {
        return frag.eventIndicator;
    }
    public static SwipeRefreshLayout getRefreshLayout(HomeFragment frag) {
        return frag.refreshLayout;
    }
}
