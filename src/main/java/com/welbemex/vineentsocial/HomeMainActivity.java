/*
 * Hosts the main screen, where a bottom navigation bar switches among four fragments (home, star,
 * notice list and my page) kept in one container. Each fragment is created the first time its tab
 * is shown and is then hidden or shown rather than replaced, and currentFragment tracks the
 * visible one. The navigation listener set in onCreate sends each selection to showTab.
 * resetToHomeTab, showStarTab and changeGroup drop cached fragments so that the next showTab
 * builds them again from the current groupCd, memberGrade and starFlag. onCreate works out the
 * active group and opens detail screens from notification extras, and onActivityResult handles the
 * store purchase and group-join results.
 */
package com.welbemex.vineentsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;
import com.welbemex.vineentsocial.store.PurchaseCompleteActivity;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.db.StarGroupDbHelper;
import app.home.HomeFragment;
import app.home.MyFragment;
import app.home.NoticeListFragment;
import app.home.StarFragment;
import app.model.Product;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class HomeMainActivity extends VersionSyncActivity{

    /**
     * Static, and reassigned by each onCreate to the newest activity's view. The back handler and
     * the tab-reset methods select items through it, which goes through the navigation listener.
     */
    public static BottomNavigationView bottomNavigation;
    public int memberGrade ;
    /**
     * The group whose content the tabs show. It is resolved in onCreate and replaced only through
     * changeGroup.
     */
    public int groupCd;

    /**
     * Passed to StarFragment.newInstance only when the star fragment is created, so changing it
     * affects the star tab only after that fragment is rebuilt.
     */
    public boolean starFlag = false;

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    public HomeFragment homeFragment;
    public StarFragment starFragment;
    public NoticeListFragment notificationFragment;
    public MyFragment myFragment;
    /**
     * The fragment visible in navHostMain. showTab compares against it to skip a tab that is
     * already shown, and hides it when switching.
     */
    public Fragment currentFragment;

    public int notiType;
    /**
     * When true, onResume calls homeFragment.onResume again, but only while the home tab is the
     * visible one.
     */
    public static boolean refreshOnResume = false;

    /**
     * Set to this in onCreate, and used as the Context for the database helper and the preference
     * reads and writes.
     */
    public Context context2;

    public static Activity currentActivity;

    /**
     * Removes the star, notice and my fragments in one transaction and clears their references so
     * showTab creates them again. The home fragment is kept, and selecting the home item then
     * shows it.
     */
    public void resetToHomeTab() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (starFragment != null) fragmentTransaction.remove(starFragment);
        if (notificationFragment != null) fragmentTransaction.remove(notificationFragment);
        if (myFragment != null) fragmentTransaction.remove(myFragment);
        fragmentTransaction.commit();
        starFragment = null;
        notificationFragment = null;
        myFragment = null;
        bottomNavigation.setSelectedItemId(R.id.navigation_home);
    }

    public int getGroupCd(){
        return groupCd;
    }

    public boolean isStarFlag(){
        return starFlag;
    }

    public int getMemberGrade(){
        return memberGrade;
    }


    /**
     * Creates the shared group database helper if it does not exist yet, then returns true at the
     * first stored group whose join state is 1. It returns false for an empty group list.
     */
    public boolean hasActiveGroup(){
        if(AppUtils.syncManager == null){
            AppUtils.syncManager = new StarGroupDbHelper(context2, "StarGroup_list.db", null, 4);
        }
        ArrayList<StarGroup> groups = AppUtils.syncManager.getAllGroups();
        for(int i=0; i<groups.size(); i++){
            if(groups.get(i).getJoinState() == 1){
                return true;
            }
        }

        return false;
    }

    /**
     * Discards only the star fragment, so that selecting the star item rebuilds it with the
     * current groupCd, memberGrade and starFlag.
     */
    public void showStarTab() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (starFragment != null) fragmentTransaction.remove(starFragment);
        fragmentTransaction.commit();
        starFragment = null;
        bottomNavigation.setSelectedItemId(R.id.navigation_star);
    }

    public void setStarFlag(boolean st){
        starFlag = st;
    }

    /**
     * Does nothing if the code is unchanged. Otherwise it removes every cached fragment except the
     * visible one, so those are rebuilt for the new group on their next showTab. The visible
     * fragment keeps its old state and must be refreshed by the caller. For example, switching
     * from group 3 to 5 while on home removes star, notice and my, and onActivityResult then calls
     * homeFragment.refreshGroup(5).
     */
    public void changeGroup(int groupcd){
        if(this.groupCd == groupcd) return;

        this.groupCd = groupcd;


        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if(homeFragment != null && currentFragment != homeFragment){
            fragmentTransaction.remove(homeFragment);
            homeFragment = null;
        }

        if (starFragment != null && currentFragment != starFragment) {
            fragmentTransaction.remove(starFragment);
            starFragment = null;
        }

        if (notificationFragment != null && currentFragment != notificationFragment) {
            fragmentTransaction.remove(notificationFragment);
            notificationFragment = null;
        }

        if (myFragment != null && currentFragment != myFragment) {
            fragmentTransaction.remove(myFragment);
            myFragment = null;
        }

        fragmentTransaction.commit();
    }


    /**
     * Maps index 0 to home, 1 to star, 2 to notice and 3 to my, and ignores any other index. A
     * missing fragment is added to navHostMain under the tag "1" to "4". In the same transaction
     * the new fragment is shown and the previous one hidden, then currentFragment is updated.
     */
    public void showTab(int index) {

        Fragment toShow = null;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                if(homeFragment == null ){
                    AppUtils2.logDebug("tab1  == null");
                    homeFragment = new HomeFragment().newInstance(0);
                    fragmentTransaction.add(R.id.navHostMain, homeFragment, "1");
                }
                // Returning here leaves the begun transaction uncommitted, so nothing changes when
                // the tab is already visible. The same holds for the other three cases.
                if(currentFragment == homeFragment){ return; }
                toShow = homeFragment;
                fragmentTransaction.show(toShow);
                break;

            case 1:
                if (starFragment == null) {
                    starFragment = new StarFragment().newInstance(groupCd, memberGrade, starFlag);
                    fragmentTransaction.add(R.id.navHostMain, starFragment, "2");
                }
                if(currentFragment == starFragment){ return; }
                toShow = starFragment;
                fragmentTransaction.show(toShow);
                break;

            case 2:
                if (notificationFragment == null) {
                    AppUtils2.logDebug("tab3  == null");
                    notificationFragment = new NoticeListFragment();
                    fragmentTransaction.add(R.id.navHostMain, notificationFragment, "3");
                }
                if(currentFragment == notificationFragment){ return; }
                toShow = notificationFragment;
                fragmentTransaction.show(toShow);
                break;

            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentTransaction.add(R.id.navHostMain, myFragment, "4");
                }
                if(currentFragment == myFragment){ return; }
                toShow = myFragment;
                fragmentTransaction.show(toShow);
                break;

            default:
                return;
        }
        // Hiding the old fragment in the same commit as showing the new one keeps exactly one tab
        // visible in the container.
        fragmentTransaction.hide(currentFragment);
        fragmentTransaction.commit();
        // Recorded so that the next showTab hides this fragment and can detect a repeat selection
        // of it.
        currentFragment = toShow;
    }

    public void setMemberGrade(int memberGrade){
        this.memberGrade = memberGrade;
    }

    // StarFragment and NoticeListFragment start the group sync with no callback, and the chain
    // calls its callback unconditionally, so a null one is replaced by a no-op here.
    @Override
    public void checkChannelVersion(int groupCd, Handler.Callback onDone) {
        super.checkChannelVersion(groupCd, onDone != null ? onDone : msg -> false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes. The store purchase result is forwarded to
        // PurchaseCompleteActivity. Code 7777 comes back from the star list that the star tab
        // opens when no group is joined, and switches to the group that was joined.
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils2.logDebug("requestCode    " + requestCode + "     " + resultCode);
        if (requestCode == ProductDetailActivity.PurchaseRequestCode) {//스토어에서
            if (resultCode == RESULT_OK) {

                // With RESULT_OK, data must carry a serializable "product" extra; the product name
                // is read straight away.
                Product product = (Product) data.getSerializableExtra("product");
                AppUtils2.logDebug("media frag ggggggggggggggggggggggggggggg    " + product.getName());
                Intent intent = new Intent(HomeMainActivity.this, PurchaseCompleteActivity.class);
                intent.putExtra("product", product);
                // Missing extras fall back to count 0, order_id 0 and google false, and the price
                // strings pass through as they are, including null.
                intent.putExtra("count", data.getIntExtra("count", 0));
                intent.putExtra("order_id", data.getLongExtra("order_id", 0));
                intent.putExtra("google", data.getBooleanExtra("google", false));
                intent.putExtra("buy_price", data.getStringExtra("buy_price"));
                intent.putExtra("total_price", data.getStringExtra("total_price"));
                startActivity(intent);
            }
        }
        else if(requestCode == 7777){  // 가입후 갔다왔더니 refresh 시키기
            if(resultCode == RESULT_OK){
                AppUtils2.logDebug("HomeMainActivity.Channel_change  is_join   "+ data.getBooleanExtra("is_join", false));
                AppUtils2.logDebug("HomeMainActivity.Channel_change  is_group  "+ data.getIntExtra("is_group", 0));
                if (data.getBooleanExtra("is_join", false)) {
                    int groupcd = data.getIntExtra("is_group", 0);
                    // A group code of 0 means no group came back, so the current group and tabs
                    // stay as they are.
                    if (groupcd != 0) {

                        changeGroup(groupcd);
                        // changeGroup keeps the visible fragment, so the home fragment is told
                        // about the new group directly. Other visible tabs are not refreshed here.
                        if(currentFragment == homeFragment)
                            homeFragment.refreshGroup(groupcd);
                    }

                }
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. At 0 the first press
     * always shows the toast.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int curBackStackCount = fragmentManager.getBackStackEntryCount();

        // 스타탭 검색창이 열려 있으면 닫기
        if (bottomNavigation.getSelectedItemId() == R.id.navigation_star
                && starFragment != null
                && !StarFragment.searchHidden) {
            starFragment.hideSearch();
            return;
        }

        // 홈 탭이 아니면 홈 탭으로
        if (bottomNavigation.getSelectedItemId() != R.id.navigation_home) {
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
            return;
        }

        // Fragment back stack이 있으면 stack pop
        if (curBackStackCount == 0) {
            long currentTime = System.currentTimeMillis();
            // Example: with the toast shown at 10000 ms, a press at 11500 gives 1500, which is
            // under 2000, so the activity finishes. A press at 12500 gives 2500, so the toast
            // shows again and 12500 is recorded.
            long backTime = currentTime - lastBackPressTime;

            currentTime = System.currentTimeMillis();

            // 2초 안에 한 번 더 누르면 종료
            if (backTime >= 2000) {
                lastBackPressTime = currentTime;
                Toast.makeText(getApplicationContext(),
                        getString(R.string.app_exit),
                        Toast.LENGTH_SHORT).show();
            } else if (currentTime - lastBackPressTime < 2000) {
                finish();
            }
        } else {
            fragmentManager.popBackStack();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main);
        currentActivity = this;
        context2 = this;
        AppUtils2.logDebug("onCreate");

        // The shared StarGroupDbHelper is created once and reused; hasActiveGroup creates it the
        // same way if it is missing.
        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(HomeMainActivity.this, "StarGroup_list.db", null, 4);
        // An intent "GroupCD" of 0 or absent falls back to the stored main group. If that is also
        // 0, the first stored group's code is used, which requires at least one stored group.
        groupCd = getIntent().getIntExtra("GroupCD", 0);
        if(groupCd == 0){
            groupCd = AppUtils.syncManager.getMainGroupCd() == 0 ? AppUtils.syncManager.getAllGroups().get(0).getGroupCd() : AppUtils.syncManager.getMainGroupCd();
        }
        bottomNavigation = findViewById(R.id.bottomNavigation);
        // A null tint list leaves the menu icons in their own colours instead of the bar's tint.
        bottomNavigation.setItemIconTintList(null);
        // The listener's return value decides whether the item becomes selected. The star item
        // returns false when no group is joined, so the selection stays put while the star list
        // opens for result 7777.
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener(){
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                AppUtils2.sendAnalyticsEvent(HomeMainActivity.this, "홈탭_btn");
                                showTab(0);
                                return true;

                            case R.id.navigation_star:
                                AppUtils2.sendAnalyticsEvent(HomeMainActivity.this, "스타탭_btn");
                                if(hasActiveGroup()) {
                                    showTab(1);
                                    return true;
                                }
                                else{
                                    Intent intent = new Intent(HomeMainActivity.this, StarlistActivity.class);
                                    startActivityForResult(intent, 7777);
                                    return false;
                                }


                            case R.id.navigation_notification:
                                AppUtils2.sendAnalyticsEvent(HomeMainActivity.this, "공지탭_btn");
                                showTab(2);
                                // Example with groupCd 5: if "noti_badge_5" is set, the badge at
                                // index 2 is removed, "noti_badge_time" is copied into
                                // "notice_version_5", and the flag is cleared so the badge is not
                                // removed twice.
                                if(PrefUtil.getBoolean(context2, "noti_badge_" + groupCd, false)){
                                    VersionSyncActivity.removeBadge(bottomNavigation, 2);
                                    PrefUtil.putLong(context2, "notice_version_" + groupCd, PrefUtil.getLong(context2, "noti_badge_time", 0L));
                                    PrefUtil.putBoolean(context2, "noti_badge_" + groupCd, false);
                                }
                                return true;

                            case R.id.navigation_my:
                                AppUtils2.sendAnalyticsEvent(HomeMainActivity.this, "마이탭_btn");
                                showTab(3);
                                return true;

                        }
                        return false;
                    }
                });


        homeFragment = null;
        starFragment = null;
        notificationFragment = null;
        myFragment = null;

        // The home fragment is created directly here, without newInstance, and added under the tag
        // "2".
        homeFragment = new HomeFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments that the FragmentManager restored into navHostMain from saved state are
        // removed, so they do not overlap the fresh home fragment that the reset references now
        // track.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored.getId() == R.id.navHostMain) fragmentTransaction.remove(restored);
        }
        fragmentTransaction.add(R.id.navHostMain, homeFragment, "2");
        fragmentTransaction.show(homeFragment);
        fragmentTransaction.commit();
        currentFragment = homeFragment;

        // Noti_TYPE 1 opens a notice-related screen and 2 opens a post. Any other value only shows
        // the home tab.
        notiType = getIntent().getIntExtra("Noti_TYPE", 0);
        AppUtils2.logDebug("Noti_TYPE   " + notiType);
        Intent intent;
        switch (notiType) {

            case 1:
                int noticeType = getIntent().getIntExtra("Notice_TYPE", 0);
                String notice_cd = getIntent().getStringExtra("Notice_CD");
                // This local shadows the field inside the switch, so the badge check after the
                // switch still uses the resolved field.
                int groupCd = getIntent().getIntExtra("GroupCD", 0);
                // Notice types 1–4 open noticeActivity, 5 opens star settings with type 4, 6 opens
                // a product, and 7 goes to the star tab. Other values open nothing.
                switch (noticeType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:

                        intent = new Intent(this, noticeActivity.class);
                        intent.putExtra("noti_type", noticeType);
                        intent.putExtra("Notice_CD", notice_cd);
                        // GroupCD is passed only when positive, so noticeActivity sees no extra at
                        // all for 0.
                        if(groupCd > 0)
                            intent.putExtra("GroupCD", groupCd);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(this, StarSettingActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("GroupCD", groupCd);
                        startActivity(intent);
                        break;
                    case 6:
                    {

                        intent = new Intent(this, ProductDetailActivity.class);
                        // Notice_CD must hold a numeric product id; Long.parseLong throws
                        // NumberFormatException for anything else.
                        intent.putExtra("product", Long.parseLong(notice_cd));
                        startActivity(intent);

                    }
                        break;
                    case 7:
                        AppUtils2.logDebug("라이브로 보내세요");
                        // The posted Runnable runs on the main looper after onCreate returns. The
                        // flags are set before the star item is selected, so a new StarFragment
                        // receives starFlag true and grade 11 if a joined group exists.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                setStarFlag(true);
                                setMemberGrade(11);
                                AppUtils2.logDebug("ssssss  " + isStarFlag());
                                //스타탭으로
                                bottomNavigation.setSelectedItemId(R.id.navigation_star);

                            }
                        });


                        break;
                }
                break;


            case 2:
                // PostGB arrives as a string. A value of 2 opens ToStarDetailActivity, and any
                // other number opens FeedDetailActivity with that number as "type".
                if (Integer.parseInt(getIntent().getStringExtra("PostGB")) == 2) {
                    intent = new Intent(this, ToStarDetailActivity.class);
                    intent.putExtra("PostCD", getIntent().getStringExtra("PostCD"));
                } else {
                    intent = new Intent(this, FeedDetailActivity.class);
                    intent.putExtra("PostCD", getIntent().getStringExtra("PostCD"));
                    intent.putExtra("type", Integer.parseInt(getIntent().getStringExtra("PostGB")));
                }
                intent.putExtra("GroupCD", getIntent().getIntExtra("GroupCD",0));
                // The member group code is looked up in the shared group database for the intent's
                // GroupCD, which is 0 when the extra is absent.
                intent.putExtra("MemGroupCD", AppUtils.syncManager.getMemGroupCd( getIntent().getIntExtra("GroupCD",0)));
                startActivity(intent);
                break;

        }


        // The notice-tab badge at index 2 is shown at start-up when the flag for the resolved
        // group is set.
        if(PrefUtil.getBoolean(this, "noti_badge_" + groupCd, false)){
            VersionSyncActivity.addBadge(this, bottomNavigation, 2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils2.logDebug("HomeMainActivity   onDestroy");

    }
    @Override
    public void onNewIntent(Intent intent) {
        // A new intent does not run the notification dispatch in onCreate again; it only returns
        // the screen to the home tab.
        super.onNewIntent(intent);
        AppUtils2.logDebug("onNewIntent");
        resetToHomeTab();

    }
    @Override
    public void onResume() {
        super.onResume();
        if(refreshOnResume && currentFragment == homeFragment)
        {
            homeFragment.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        AppUtils2.logDebug("HomeMainActivity   onStop");
    }


}
