/*
 * Hosts a SearchFragment that shows results for one search word and puts that word in the toolbar
 * title. onCreate reads the post type, group codes and word from the intent and places the first
 * fragment; the loadSearchType methods let other code run a new search of type 1, 2 or 3 in the
 * same container while keeping the group codes.
 */
package com.welbemex.vineentsocial;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sync.VersionSyncActivity;
import app.feed.SearchFragment;

public class SearchActivity extends VersionSyncActivity {

    public FragmentManager fragmentManager;
    public TextView titleText;

    public int postType;
    public long memGroupCode;
    public int groupCode;
    public String searchWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar;
        toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleText = findViewById(R.id.search_title_tv);

        Intent input = getIntent();
        // post_type falls back to 99 when the extra is absent, and that value is passed on
        // unchanged to the fragment.
        postType = input.getIntExtra("post_type", 99);
        memGroupCode = input.getLongExtra("MemGroupCD", 0L);
        groupCode = input.getIntExtra("GroupCD", 0);
        searchWord = input.getStringExtra("SearchWord");

        titleText.setText(searchWord);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SearchFragment hostFragment = new SearchFragment();
        // replace removes any fragment already in search_host, and with no addToBackStack call the
        // back key leaves the activity instead of returning to an earlier search.
        ft.replace(R.id.search_host, hostFragment.newInstance(postType, memGroupCode, groupCode, searchWord), null);
        ft.commit();

    }

    /**
     * Sets the title to the new word and swaps in a type 1 search for it; loadSearchType2 and
     * loadSearchType3 differ only in the type number.
     */
    public void loadSearchType1(String searchWord){
        titleText.setText(searchWord);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SearchFragment hostFragment = new SearchFragment();
        ft.replace(R.id.search_host, hostFragment.newInstance(1, memGroupCode, groupCode, searchWord), null);
        ft.commit();
    }

    public void loadSearchType3(String searchWord){
        titleText.setText(searchWord);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SearchFragment hostFragment = new SearchFragment();
        ft.replace(R.id.search_host, hostFragment.newInstance(3, memGroupCode, groupCode, searchWord), null);
        ft.commit();
    }
    public void loadSearchType2(String searchWord){

        titleText.setText(searchWord);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SearchFragment hostFragment = new SearchFragment();
        ft.replace(R.id.search_host, hostFragment.newInstance(2, memGroupCode, groupCode, searchWord), null);
        ft.commit();
    }
}
