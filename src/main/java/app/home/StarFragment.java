/*
 * Shows four pages of content for one group in a ViewPager inside a HomeMainActivity, with header
 * controls for switching groups, group settings, a schedule screen and a search bar. onCreate
 * reads the launch arguments, creates the shared database helpers in AppUtils when they are
 * missing and decides whether the group picker is enabled. onCreateView then builds the pager and
 * wires all listeners. The selected tab sets postType, which the search action sends to
 * SearchActivity. A live flag, taken from the arguments or from the activity each time the
 * fragment is shown again, makes it jump once to page 2 or 3 and then clears that flag in the
 * activity.
 */
package app.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.SearchActivity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;

import java.util.ArrayList;

import app.dialog.GroupSettingSheet;
import app.dialog.StarListSheet;
import app.db.MediaVersionDbHelper;
import app.db.StarGroupDbHelper;
import app.feed.FeedFragment;
import app.feed.FromStarFragment;
import app.feed.MediaFragment;
import app.feed.ShopFragment;
import app.feed.list.TabPagerAdapter;
import app.model.StarGroup;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;

public class StarFragment extends Fragment {
    private static final String TAG = "m_StarFragment";
    public TabLayout tabLayout;
    public ViewPager pager;
    public TabPagerAdapter pagerAdapter;
    public View moreButton;
    public TextView myStarListText;
    public StarGroup group;

    public View scheduleButton, scheduleButtonLayout;
    /**
     * Group code for the pages, the search and the schedule screen; onCreate fills it from the
     * arguments, then onCreateView replaces it with the host activity's current group code.
     */
    public int groupCd;
    public LinearLayout myStarListLayout;
    /**
     * Looked up from syncManager in onCreate and passed to SearchActivity as MemGroupCD.
     */
    public long memberGroupCd;


    //search
    public ImageView searchButton;
    public EditText searchEdit;
    public View searchButtonLayout;
    public View searchBarLayout;
    public View searchView;
    public TextView cancelText;
    /**
     * Static, so one open or closed state is shared by every StarFragment instance and survives a
     * rebuilt view.
     */
    public static boolean searchHidden = true;
    /**
     * Starts at 1, the same value tab 1 sets; on page 0 it is recomputed at search time.
     */
    public int postType = 1;
    public InputMethodManager mImm;

    public HomeMainActivity activity;

    /**
     * True until onCreate finds fewer than two groups with getMyStar() == 1; onCreateView then
     * hides the drop arrow and the group list click does nothing.
     */
    public boolean multiGroup = true;

    /**
     * Closes the search panel without clearing the typed text; the null check makes it a no-op
     * before onCreateView has bound the views.
     */
    public void hideSearch() {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
            StarFragment.searchHidden = true;
            searchButton.setImageResource(R.drawable.search_icon);
            mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Read in onCreateView and onHiddenChanged; when true together with menuType 11 or 22 it
     * forces a jump to page 2 or 3.
     */
    public boolean isLive = false;

    public int menuType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        AppUtils2.logDebug(TAG+"  "+"onCreateView");
        View view = inflater.inflate(R.layout.m_star_frag, container,false);
        tabLayout = view.findViewById(R.id.tabLayout);
        pager = view.findViewById(R.id.pager);
        moreButton = view.findViewById(R.id.more_bt);
        myStarListLayout = view.findViewById(R.id.my_star_list_layout);
        myStarListText = view.findViewById(R.id.my_star_list_tv);

        searchButton = view.findViewById(R.id.search_bt);
        searchEdit = view.findViewById(R.id.search_et);
        searchButtonLayout = view.findViewById(R.id.search_bt_layout);
        searchView = view.findViewById(R.id.search);
        cancelText = view.findViewById(R.id.cancel_tv);
        searchBarLayout = view.findViewById(R.id.searchbar_layout);
        // Setting even a null listener makes the bar clickable, so taps on the bar are handled by
        // the bar itself and do not reach the views beneath it.
        searchBarLayout.setOnClickListener(null);

        scheduleButton = view.findViewById(R.id.schedule_bt);
        scheduleButtonLayout = view.findViewById(R.id.schedule_bt_layout);

        // The cast requires the host to be a HomeMainActivity; any other host throws
        // ClassCastException here.
        activity = (HomeMainActivity) getActivity();

        groupCd = activity.getGroupCd();
        group = AppUtils.syncManager.getGroup(groupCd);
        myStarListText.setText(group.getName());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Pages are added in fixed order 0 to 3, and the tab switch, the search code and the live
        // jump all address pages by these indexes.
        pagerAdapter = new TabPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), groupCd);
        FromStarFragment fromStarFragment = new FromStarFragment();
        fromStarFragment = fromStarFragment.newInstance(groupCd);
        pagerAdapter.addFragment(fromStarFragment, 0);
        FeedFragment feedFragment = new FeedFragment();
        feedFragment = feedFragment.newInstance(groupCd);
        pagerAdapter.addFragment(feedFragment, 1);
        MediaFragment mediaFragment = new MediaFragment();
        mediaFragment = mediaFragment.newInstance(groupCd);
        pagerAdapter.addFragment(mediaFragment, 2);
        ShopFragment shopFragment = new ShopFragment().newInstance(groupCd);
        pagerAdapter.addFragment(shopFragment, 3);

        if(!multiGroup) {
            view.findViewById(R.id.drop_arrow).setVisibility(View.GONE);
        }

        pager.setAdapter(pagerAdapter);

        // This listener moves the tab indicator when the user swipes, and the tab listener below
        // moves the pager when a tab is tapped, so the two stay in step both ways.
        TabLayout.TabLayoutOnPageChangeListener s = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        pager.addOnPageChangeListener(s);

        pager.setOffscreenPageLimit(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                AppUtils2.logWithTag("asdfgg","선택안됨");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                AppUtils2.logDebug("tab.getPosition()    "+tab.getPosition());

                // The selected tab decides which post type a search looks in
                switch (tab.getPosition()){
                    case 0:
                        AppUtils2.sendAnalyticsEvent(getActivity(), "스타_스타탭_btn");
                        break;
                    case 1:
                        AppUtils2.sendAnalyticsEvent(getActivity(), "스타_feed_btn");
                        postType = 1;
                        break;
                    case 2:
                        AppUtils2.sendAnalyticsEvent(getActivity(), "스타_media_btn");
                        postType = 4;
                        break;
                    case 3:
                        AppUtils2.sendAnalyticsEvent(getActivity(), "스타_shop_btn");
                        postType = 0;
                        break;
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타_설정_btn");
                HomeMainActivity homeMainActivity = (HomeMainActivity) getActivity();
                GroupSettingSheet groupSettingSheet =
                        new GroupSettingSheet(homeMainActivity, myStarListText.getText().toString(), groupCd);

                // Dismisses a previous showing of the sheet before showing it again under the tag
                // star_setting.
                if(groupSettingSheet.isAdded()) groupSettingSheet.dismiss();
                groupSettingSheet.show(StarFragment.this.getActivity().getSupportFragmentManager(), "star_setting");
            }
        });

        myStarListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than two chosen groups the header acts only as a label.
                if(!multiGroup) return;
                if (AppUtils.syncManager == null) {
                    AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);

                }
                ArrayList<StarGroup> list = AppUtils.syncManager.getAllGroups();
                ArrayList<StarGroup> myStarlist = new ArrayList<>();
                myStarlist.clear();
                // Keeps only groups whose getMyStar() is 1; a null list gives the sheet an empty
                // list.
                if(list!=null) for(int i = 0; i < list.size(); i++){
                    if(list.get(i).getMyStar() == 1)
                        myStarlist.add(list.get(i));
                }
                StarListSheet myStarListSheet = new StarListSheet(myStarlist, groupCd);

                myStarListSheet.show(StarFragment.this.getFragmentManager(), "starlist");
                // Set right after show; when the sheet closes, the activity reshows the star tab
                // and checks the channel version for whatever group code it now holds, which may
                // be the group picked in the sheet.
                myStarListSheet.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        activity.showStarTab();
                        activity.checkChannelVersion(activity.getGroupCd(), null);
                    }
                });
            }
        });

        // This handler, the search icon's and the cancel text's act as identical toggles; closing
        // through them also clears the typed text.
        searchButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchHidden) {
                    AppUtils2.sendAnalyticsEvent(getActivity(), "검색_btn");
                    searchView.setVisibility(View.VISIBLE);
                    searchButton.setImageResource(R.drawable.ic_search_pink);
                    searchHidden = false;
                    searchEdit.requestFocus();
                    mImm.showSoftInput(searchEdit, 0);
                } else {
                    searchView.setVisibility(View.GONE);
                    searchHidden = true;
                    searchButton.setImageResource(R.drawable.search_icon);
                    mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.setText("");
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchHidden) {
                    AppUtils2.sendAnalyticsEvent(getActivity(), "검색_btn");
                    searchView.setVisibility(View.VISIBLE);
                    searchButton.setImageResource(R.drawable.ic_search_pink);
                    searchHidden = false;
                    searchEdit.requestFocus();
                    mImm.showSoftInput(searchEdit, 0);
                } else {
                    searchView.setVisibility(View.GONE);
                    searchHidden = true;
                    searchButton.setImageResource(R.drawable.search_icon);
                    mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.setText("");
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query consumes the search key so the keyboard stays open and
                    // nothing launches.
                    if(searchEdit.getText().toString().length() == 0) return true;
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("MemGroupCD", memberGroupCd);
                    intent.putExtra("GroupCD", groupCd);

                    // On the first tab the post type depends on the sub view shown there
                    if(pager.getCurrentItem() == 0){
                        FromStarFragment temp = (FromStarFragment) pagerAdapter.getItem(0);
                        if(temp.isFromStar){
                            postType = 3;
                        }
                        else{
                            postType = 2;
                        }
                    }
                    intent.putExtra("post_type", postType);
                    AppUtils2.logDebug("post_id : "+postType);

                    // On the shop tab, where postType is 0, the event is not consumed and
                    // SearchActivity is not started, although the extras above were already added.
                    if(postType == 0) return false;
                    intent.putExtra("SearchWord", searchEdit.getText().toString());
                    startActivity(intent);
                    // After launching, the panel closes, the keyboard hides and the text is
                    // cleared so the bar is empty on return.
                    searchView.setVisibility(View.GONE);
                    searchHidden = true;
                    searchButton.setImageResource(R.drawable.search_icon);
                    mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.setText("");
                    return true;
                }
                return false;
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchHidden) {
                    searchView.setVisibility(View.VISIBLE);
                    searchButton.setImageResource(R.drawable.ic_search_pink);
                    searchHidden = false;
                    searchEdit.requestFocus();
                    mImm.showSoftInput(searchEdit, 0);
                } else {
                    searchView.setVisibility(View.GONE);
                    searchHidden = true;
                    searchButton.setImageResource(R.drawable.search_icon);
                    mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchEdit.setText("");
                }
            }
        });

        // Tapping this area only closes the panel; unlike the toggles it keeps the typed text.
        view.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setVisibility(View.GONE);
                searchHidden = true;
                searchButton.setImageResource(R.drawable.search_icon);
                mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        });

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps for which AppUtils2.canProceedAfterDelay(1000) returns false are dropped;
                // the schedule view and its layout run the same code.
                if(!AppUtils2.canProceedAfterDelay(1000)) return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "스케줄_btn");
                Intent intent = new Intent(getContext(), StarSettingActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("GroupCD", groupCd);
                startActivity(intent);
            }
        });

        scheduleButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppUtils2.canProceedAfterDelay(1000)) return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "스케줄_btn");
                Intent intent = new Intent(getContext(), StarSettingActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("GroupCD", groupCd);
                startActivity(intent);
            }
        });

        AppUtils2.logDebug("pagerAdpater    "+pagerAdapter.getCount());

        // Live jump on first build: menuType 11 goes to page 2 and selects its live tab, 22 goes
        // to page 3, any other value stays on the current page.
        if(isLive) {
            if(menuType == 11){
                pager.setCurrentItem(2);
                final Fragment livePage = pagerAdapter.getItem(2);
                // Posting runs the work on a later pass of the main thread's queue, after this
                // view has been returned; clearing the activity's flag and grade then stops
                // onHiddenChanged from repeating the jump.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isLive = false;
                        ((HomeMainActivity)getActivity()).setStarFlag(false);
                        ((HomeMainActivity)getActivity()).setMemberGrade(0);
                        ((MediaFragment) livePage).liveTab.select();
                    }
                });
            }
            else if(menuType == 22){
                pager.setCurrentItem(3);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isLive = false;
                        ((HomeMainActivity)getActivity()).setStarFlag(false);
                        ((HomeMainActivity)getActivity()).setMemberGrade(0);
                    }
                });
            }
        }

        return view;
    }

    /**
     * Builds a fresh fragment and ignores the instance it is called on; the bundle keys G_CD,
     * isLive and menuType must match the ones onCreate reads.
     */
    public StarFragment newInstance(int groupCd, int menuType, boolean isLive){
        AppUtils2.logDebug(TAG+"  "+"newInstance  "+groupCd);
        StarFragment fragment = new StarFragment();

        Bundle args = new Bundle();
        args.putInt("G_CD", groupCd);
        args.putBoolean("isLive", isLive);
        args.putInt("menuType", menuType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        AppUtils2.logDebug("star_frag ggggggggggggggggggggggggggggg");
        if(requestCode == ProductDetailActivity.PurchaseRequestCode){
        }
    }

    /**
     * Hiding closes the search panel. Showing again reloads the live flag and menuType from the
     * activity, refreshes the current page if it is the shop or media page, then runs the same
     * deferred jump as onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppUtils2.logDebug("Star onHiddenChanged  "+hidden);
        AppUtils2.logDebug("pagerAdpater     "+pager.getCurrentItem());
        if(hidden) {
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
                searchHidden = true;
                searchButton.setImageResource(R.drawable.search_icon);
                mImm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }else{
            HomeMainActivity activity = (HomeMainActivity) getActivity();
            AppUtils2.logDebug("activity.getLive()   "+activity.isStarFlag());
            isLive = activity.isStarFlag();
            menuType = activity.getMemberGrade();

            // Only ShopFragment and MediaFragment pages are refreshed here; the first two pages
            // are left as they are.
            Fragment fragment = pagerAdapter.getItem(pager.getCurrentItem());
            if(fragment instanceof ShopFragment){
                ((ShopFragment) fragment).reloadItems();
            }else if(fragment instanceof MediaFragment){
                ((MediaFragment) fragment).refreshLiveIfSelected();
            }

            if(isLive) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(menuType == 11){
                            pager.setCurrentItem(2);
                            final Fragment mediaFragment = pagerAdapter.getItem(2);
                            isLive = false;
                            ((HomeMainActivity)getActivity()).setStarFlag(false);
                            ((HomeMainActivity)getActivity()).setMemberGrade(0);
                            ((MediaFragment) mediaFragment).liveTab.select();
                        }
                        else if(menuType == 22){
                            pager.setCurrentItem(3);
                            isLive = false;
                            ((HomeMainActivity)getActivity()).setStarFlag(false);
                            ((HomeMainActivity)getActivity()).setMemberGrade(0);
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments groupCd stays 0, isLive stays false and menuType stays 0.
        if(getArguments() != null) {
            groupCd = getArguments().getInt("G_CD");
            isLive = getArguments().getBoolean("isLive", false);
            menuType = getArguments().getInt("menuType", 0);
        }
        AppUtils2.logDebug(TAG+"  "+"onCreate");
        // Needs an attached context; the input method manager is kept for every show and hide of
        // the soft keyboard in this fragment.
        mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(AppUtils.eventBus == null){
            AppUtils.eventBus = new MediaVersionDbHelper(getActivity(), "MediaVersion.db", null, 1);
        }
        if(AppUtils.syncManager == null){
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }

        // Sends the group's stored media version from the shared version database to
        // ApiRequest.checkMediaVersion, using the group code from the arguments.
        ApiRequest.checkMediaVersion(getContext(), groupCd, AppUtils.eventBus.selectVersion(groupCd));

        if(AppUtils.syncManager == null){
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }
        ArrayList<StarGroup> list = AppUtils.syncManager.getAllGroups();
        memberGroupCd = AppUtils.syncManager.getMemGroupCd(groupCd);

        // The group picker is only offered when at least two groups are chosen
        int cnt = 0;
        for(int i = 0; i < list.size(); i++){
            if(list.get(i).getMyStar() == 1) cnt++;
        }
        if(cnt < 2) multiGroup = false;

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
        AppUtils2.logDebug("m_star       onResume");
        // Runs on every resume and depends on onCreateView having already created pagerAdapter.
        pagerAdapter.refresh();
    }
}
