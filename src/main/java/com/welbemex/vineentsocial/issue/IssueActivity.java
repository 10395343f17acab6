/*
 * Shows either one issue or a list of issues in the issue_host container, picked from the intent
 * extras, under a toolbar whose title comes from a string resource. onCreate reads "issue_cd" and
 * "GroupCD", adds a single fragment in one transaction, and then registers a back-stack listener.
 * When the list becomes the current fragment again, that listener calls the list's onResume. The
 * toolbar's up button pops the back stack, or leaves the activity when the stack is empty.
 */
package com.welbemex.vineentsocial.issue;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.issue.ui.IssueFragment;
import app.issue.ui.IssueListFragment;

public class IssueActivity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView titleView;
    public FragmentManager fragmentManager;
    /**
     * Set only in the list branch of onCreate, so it stays null when a single issue is opened.
     */
    public Fragment issueFragment;
    /**
     * 0 means no issue was passed and selects the list view.
     */
    public long issueCd;
    public int groupCd;

    /**
     * Runs on every back-stack change. Only when the fragment now in issue_host is an
     * IssueListFragment is its onResume called by hand, so whatever that method does runs again.
     */
    public final FragmentManager.OnBackStackChangedListener createBackStackListener() {

        return new FragmentManager.OnBackStackChangedListener(){
            @Override
            public void onBackStackChanged() {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.issue_host);
                if(currentFragment instanceof IssueListFragment){
                    currentFragment.onResume();
                }
            }

        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is blanked so that only titleView shows a title.
        getSupportActionBar().setTitle("");
        titleView = findViewById(R.id.issue_title);
        String title = getResources().getString(R.string.home_main_title3);
        titleView.setText(title);
        issueCd = getIntent().getLongExtra("issue_cd", 0L);
        groupCd = getIntent().getIntExtra("GroupCD", 0);

        FragmentTransaction t = null;

        // For example, issue_cd=42 opens IssueFragment for issue 42, while a missing extra opens
        // the list for groupCd, which is 0 when "GroupCD" is absent too.
        if(issueCd != 0L) {
            fragmentManager = getSupportFragmentManager();
            t = fragmentManager.beginTransaction();
            IssueFragment fragment = new IssueFragment().newInstance(issueCd);
            t.add(R.id.issue_host, fragment, "issue_list");
        } else {
            issueFragment = new IssueListFragment().newInstance(groupCd);
            fragmentManager = getSupportFragmentManager();
            t = fragmentManager.beginTransaction();
            t.add(R.id.issue_host, issueFragment, "issue_list");
            t.show(issueFragment);
        }
        // Neither branch calls addToBackStack, so the starting fragment is not a back-stack entry.
        t.commit();
        // Registered after the first commit, so adding the starting fragment is not reported as a
        // change.
        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                // With no entries, up acts like back and leaves the activity; otherwise one entry
                // is popped, which fires the listener above.
                if(fm.getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else {
                    fm.popBackStack();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
