/*
 * Hosts one notice fragment chosen from the launch intent's extras and sends the toolbar's up
 * button into that fragment's web view history. onCreate reads the type, group code and notice
 * code. It picks one of two fragment classes and one of two factory calls, and puts the result in
 * the issue_host container. onOptionsItemSelected later reads the currentFragment field set there.
 * The up button steps back through the fragment's web view pages and closes the screen only once
 * no back history remains.
 */
package com.welbemex.vineentsocial.notice;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.nickname.StarNoticeFragment;
import app.settings.ServiceNoticeFragment;
import app.ui.AppUtils2;

public class noticeActivity extends VersionSyncActivity {
    public Toolbar toolbar;
    public TextView issueTitle;


    public int notiType, groupCd;
    public String noticeCd;
    /**
     * Set only by onCreate when the type is 1 to 4; otherwise it stays null and
     * onOptionsItemSelected matches neither fragment branch.
     */
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        issueTitle = (TextView) findViewById(R.id.issue_title);
        issueTitle.setText(getResources().getString(R.string.star_setting_text2));

        // Missing extras give 0 for both ints and null for Notice_CD; a type of 0 or anything
        // outside 1 to 4 skips the switch body, so no fragment is added and the container stays
        // empty.
        notiType = getIntent().getIntExtra("noti_type", 0);
        groupCd = getIntent().getIntExtra("GroupCD", 0);
        noticeCd = getIntent().getStringExtra("Notice_CD");
        AppUtils2.logDebug("GroupCD   " + groupCd + "   type    " + notiType + "      Notice_CD   " + noticeCd);
        switch(notiType) {
            case 1:
            case 2:
            case 3:
            case 4:
            {
                fragmentManager = getSupportFragmentManager();
                // Types 1 and 3 show the service notice, types 2 and 4 the channel notice
                if (noticeCd == null) {
                    if(notiType == 1 || notiType == 3)
                        currentFragment = new ServiceNoticeFragment().createInstance();
                    else {
                        currentFragment = new StarNoticeFragment().newInstanceByGroup(groupCd);
                    }
                } else {
                    if(notiType == 1 || notiType == 3)
                        currentFragment = new ServiceNoticeFragment().withNoticeCd(noticeCd);
                    else {
                        currentFragment = new StarNoticeFragment().newInstance(groupCd, noticeCd);
                    }
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace removes whatever fragment already sits in issue_host, including one
                // restored after recreation, because this runs on every onCreate whatever
                // savedInstanceState holds.
                fragmentTransaction.replace(R.id.issue_host,currentFragment, null);
                fragmentTransaction.commit();
                break;
            }
        }




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                if(currentFragment instanceof ServiceNoticeFragment) {
                    // Going back inside the web view first keeps the user on this screen until its
                    // page history runs out; only then does the press close the activity like the
                    // system back key.
                    if(((ServiceNoticeFragment) currentFragment).getWebView().canGoBack()) {
                        ((ServiceNoticeFragment) currentFragment).getWebView().goBack();
                    }
                    else {
                        super.onBackPressed();
                    }
                }
                else if(currentFragment instanceof StarNoticeFragment) {
                    if(((StarNoticeFragment) currentFragment).getWebView().canGoBack()) {
                        ((StarNoticeFragment) currentFragment).getWebView().goBack();
                    }
                    else {
                        super.onBackPressed();
                    }
                }

                // Returns true even when currentFragment is null, so the home press is consumed
                // with no effect in that case.
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
