/*
 * Collects a customer's first and second name, phone, email and country dialing code, and sends
 * them to the server as a new shop customer. In edit mode the fields are prefilled from
 * preferences, while the email is prefilled in either mode. The location row opens
 * CountryCodeActivity with request code 1000, and its result is shown as a plus-prefixed code. On
 * save the four text fields must be non-empty; a response with result code E08004 stores the
 * entered values in preferences and closes the screen, other codes go to
 * AppUtils2.handleErrorCode, and network failure, an unsuccessful HTTP status or an unparsable
 * body show toast_message1.
 */
package com.welbemex.vineentsocial.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.model.CountryItem;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerInfoActivity extends VersionSyncActivity implements View.OnClickListener {

    public EditText firstNameEdit, secondNameEdit, phoneEdit, emailEdit;
    public TextView countryCodeText;
    public LinearLayout locationLayout;
    public TextView saveButton, cancelButton;
    public boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Defaults to false when the caller passes no "customer_edit" extra.
        isEdit = getIntent().getBooleanExtra("customer_edit", false);

        // set layout
        locationLayout = findViewById(R.id.location_layout);

        // set edit text
        firstNameEdit = findViewById(R.id.first_name_et);
        secondNameEdit = findViewById(R.id.second_name_et);
        phoneEdit = findViewById(R.id.phone_et);
        emailEdit = findViewById(R.id.email_et);

        // set text view
        countryCodeText = findViewById(R.id.country_code_tv);

        // set button
        saveButton = findViewById(R.id.save_bt);
        cancelButton = findViewById(R.id.cancel_bt);

        // set filter
        firstNameEdit.setFilters(new InputFilter[]{AppUtils.letterOrDigitFilter});
        secondNameEdit.setFilters(new InputFilter[]{AppUtils.letterOrDigitFilter});

        if (isEdit) {
            // This stored value is the displayed text saved on success, so it already carries the
            // plus sign.
            countryCodeText.setText(PrefUtil.getString(getApplicationContext(), "customer_country_code"));
            firstNameEdit.setText(PrefUtil.getString(getApplicationContext(), "customer_first_name"));
            secondNameEdit.setText(PrefUtil.getString(getApplicationContext(), "customer_second_name"));
            phoneEdit.setText(PrefUtil.getString(getApplicationContext(), "customer_phone"));
        }
        emailEdit.setText(PrefUtil.getString(getApplicationContext(), "customer_email"));

        // set on click listener
        locationLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK is handled, so backing out of the picker leaves the
        // current code unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            CountryItem selectedCountry = (CountryItem) data.getSerializableExtra("country_data");
            if (selectedCountry != null)
                countryCodeText.setText("+" + selectedCountry.getCode());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_bt:
                // Checks only for empty strings: whitespace-only input passes and the country code
                // text is not checked.
                if (!firstNameEdit.getText().toString().equals("") && !secondNameEdit.getText().toString().equals("") && !phoneEdit.getText().toString().equals("") && !emailEdit.getText().toString().equals("")) {
                    // The code is sent as displayed, including any plus sign, and the currency
                    // type falls back to 1 when no preference exists.
                    ApiRequest.addShopCustomer(getApplicationContext(), firstNameEdit.getText().toString(), secondNameEdit.getText().toString(), emailEdit.getText().toString(), countryCodeText.getText().toString(), phoneEdit.getText().toString(), PrefUtil.getInt(getApplicationContext(), "currency_type", 1), new Callback() {
                        @Override
                        public void onFailure(Call call, final Throwable t) {
                            AppUtils2.showToast(getApplicationContext(), R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, final Response response) {
                            // A successful status with parsable JSON always returns below; a
                            // JSONException or unsuccessful status falls through to the generic
                            // toast.
                            if (response.isSuccessful()) {
                                AppUtils2.logDebug("chShopAddCustomer");
                                AppUtils2.logDebug("Response : " + response.body().toString());

                                try {
                                    // The body's string form is parsed, so a body whose toString
                                    // is not JSON text ends in the JSONException path.
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    String resultCode = jsonObject.getString("ResultCode");
                                    switch (resultCode) {
                                        case "E08004":                // 회원 추가 성공
                                            PrefUtil.putString(getApplicationContext(), "customer_first_name", firstNameEdit.getText().toString());
                                            PrefUtil.putString(getApplicationContext(), "customer_second_name", secondNameEdit.getText().toString());
                                            PrefUtil.putString(getApplicationContext(), "customer_phone", phoneEdit.getText().toString());
                                            PrefUtil.putString(getApplicationContext(), "customer_email", emailEdit.getText().toString());
                                            // Stores the text view contents, so the plus sign is
                                            // kept and restored as is in edit mode.
                                            PrefUtil.putString(getApplicationContext(), "customer_country_code", countryCodeText.getText().toString());
                                            // Closes without setting a result, so the caller gets
                                            // only the preference changes.
                                            finish();
                                            break;
                                        default:
                                            AppUtils2.handleErrorCode(getApplicationContext(), resultCode);
                                            break;
                                    }
                                    // Skips the generic failure toast after any parsed result
                                    // code, success or error.
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            AppUtils2.showToast(getApplicationContext(), R.string.toast_message1);
                        }
                    });
                } else {
                    // Shown when any of the four text fields is empty; nothing is sent.
                    Toast.makeText(getApplicationContext(), getString(R.string.customer_info_1), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.location_layout:
                Intent intent = new Intent(this, CountryCodeActivity.class);
                // Request code 1000 must match the check in onActivityResult for the picked code
                // to be shown.
                startActivityForResult(intent, 1000);
                break;
            case R.id.cancel_bt:
                // Leaves without sending anything or changing preferences.
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes the screen like the cancel button.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
