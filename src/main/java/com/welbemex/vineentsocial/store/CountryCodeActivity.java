/*
 * Shows a searchable country list built from two parallel resource arrays and lets the user pick
 * one entry to hand back to the caller. The country and code saved by the previous pick are shown
 * in the header and flagged in the list. Tapping a row only updates the header; the save button
 * returns the tapped item under "country_data" and stores its name and code in preferences for the
 * next visit. The search icon opens and closes a search bar, and each edit of its text is passed
 * to the adapter's filter through this activity's TextWatcher methods.
 */
package com.welbemex.vineentsocial.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.countrycode.CountryAdapter;
import app.model.CountryItem;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class CountryCodeActivity extends VersionSyncActivity implements TextWatcher {

    public ArrayList<CountryItem> countries = new ArrayList<>();
    public RecyclerView recyclerView;
    public CountryAdapter adapter;
    public LinearLayout searchLayout;
    public TextView cancelText;
    public Button saveButton;
    public ImageView searchIcon;
    public EditText searchEdit;
    public TextView selectedCountryText, selectedCodeText;
    public InputMethodManager inputMethodManager;

    /**
     * Set only by a row tap, so it stays null when the screen merely shows the previously saved
     * country.
     */
    public CountryItem selectedCountry;
    /**
     * Loaded from preferences in onCreate and used to preselect the matching list entry; these
     * never change after that.
     */
    public String countryName, countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // set recyclerView
        recyclerView = findViewById(R.id.recylcerview);

        // set textView
        selectedCountryText = findViewById(R.id.selected_country_tv);
        selectedCodeText = findViewById(R.id.selected_country_code_tv);

        // set searchLayout
        searchLayout = findViewById(R.id.search_layout);

        // set TextView
        cancelText = findViewById(R.id.cancel_tv);

        // set button
        saveButton = findViewById(R.id.save_bt);

        // set imageVIew
        searchIcon = findViewById(R.id.search_iv);

        // set EditText
        searchEdit = findViewById(R.id.search_et);
        // The watcher is registered before the adapter exists, which is fine only because nothing
        // sets this text until onCreate has finished and the adapter is assigned.
        searchEdit.addTextChangedListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //set country support data
        String[] countryNames = getResources().getStringArray(R.array.country_list);
        String[] countryCodes = getResources().getStringArray(R.array.country_code_list);

        //set default country
        countryName = PrefUtil.getString(CountryCodeActivity.this, "country_name");
        countryCode = PrefUtil.getString(CountryCodeActivity.this, "country_code");

        // Both saved values must be present, otherwise the header keeps its layout text; the code
        // is stored without a plus sign, which is added here only for display.
        if (countryName != null && countryCode != null) {
            selectedCountryText.setText(String.valueOf(countryName));
            selectedCodeText.setText("+" + String.valueOf(countryCode));
        }

        // Names and codes are paired by index, so the code array must have at least as many
        // entries as the name array. If the saved code equals countryCodes[i], that item is
        // flagged true and all others false, and every entry sharing that code is flagged; with no
        // saved code all are false.
        for (int i=0; i<countryNames.length; i++) {
            if (countryCode != null) {
                if (countryCodes[i].equals(countryCode)) {
                    countries.add(new CountryItem(countryNames[i], countryCodes[i], true));
                } else {
                    countries.add(new CountryItem(countryNames[i], countryCodes[i], false));
                }
            } else {
                countries.add(new CountryItem(countryNames[i], countryCodes[i], false));
            }
        }

        // set adapter
        adapter = new CountryAdapter(getApplicationContext(), countries);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CountryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CountryItem country) {
                AppUtils2.logDebug("data    " + country.getName() + "    " + country.getCode());
                // Keeping the tapped item here is what enables the save button below.
                selectedCountry = country;
                selectedCountryText.setText(country.getName());
                selectedCodeText.setText("+" + String.valueOf(selectedCountry.getCode()));
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only VISIBLE and GONE are handled, so an INVISIBLE bar makes this do nothing.
                // Closing clears the text, which runs onTextChanged with an empty sequence so the
                // filter is reset before the bar is hidden.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchIcon.setImageResource(R.drawable.ic_search);
                    searchLayout.setVisibility(View.GONE);
                    searchEdit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                } else if (searchLayout.getVisibility() == View.GONE) {
                    searchIcon.setImageResource(R.drawable.ic_search_pink);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    inputMethodManager.showSoftInput(searchEdit, 0);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the query and hides the keyboard but leaves the search bar open.
                searchEdit.setText("");
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a row has been tapped, even if a saved country is already
                // displayed. The extra is read back as a Serializable by the caller, and the
                // preference write makes this country preselected next time.
                if (selectedCountry != null) {
                    Intent intent = new Intent();
                    intent.putExtra("country_data", selectedCountry);
                    setResult(RESULT_OK, intent);
                    PrefUtil.putString(getApplicationContext(), "country_name", selectedCountry.getName());
                    PrefUtil.putString(getApplicationContext(), "country_code", selectedCountry.getCode());
                    finish();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Receives the whole current text on every edit, not just the changed part.
        adapter.getFilter().filter(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
