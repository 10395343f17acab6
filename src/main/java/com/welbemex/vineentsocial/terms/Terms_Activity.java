/*
 * Sets up a toolbar and, on first creation only, puts either the terms list or one terms page into
 * the host, depending on the "direct_type" extra. The home button pops back to the list when a
 * page was pushed on the back stack, and closes the screen otherwise.
 */
package com.welbemex.vineentsocial.terms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.terms.TermDetailFragment;
import app.terms.TermsListFragment;

/**
 * Hosts the terms list in R.id.setting_host, or a single terms page when the "direct_type" extra
 * (1 to 5) names one. The fragments set titleText and use transition for their transactions.
 */
public class Terms_Activity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView titleText;
    /**
     * Read by the hosted fragments when they build their transactions; starts as the standard open
     * transition.
     */
    public int transition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        titleText = findViewById(R.id.toolbar_title);

        // A restored activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            // 0, which is also the value when the extra is missing, selects the list; any other
            // value is passed to TermDetailFragment as it is.
            int directType = getIntent().getIntExtra("direct_type", 0);
            Fragment fragment;
            if (directType == 0) {
                fragment = new TermsListFragment().newInstance();
            } else {
                fragment = new TermDetailFragment().newInstance(directType);
            }
            // Added without the back stack, so popping never removes this first fragment and home
            // closes the screen instead.
            getSupportFragmentManager().beginTransaction().add(R.id.setting_host, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            // An open terms page goes back to the list; the list itself closes the screen.
            if (fm.getBackStackEntryCount() == 0) {
                finish();
            } else {
                fm.popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
