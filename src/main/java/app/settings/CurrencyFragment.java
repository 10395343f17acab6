/*
 * Lets the user choose one of two currencies and saves the choice both on the server and in
 * preferences. onCreate builds the two CurrencyItem rows from the currency_list string array and
 * marks the row that matches the stored "currency_type". The RecyclerView adapter works on that
 * same list and updates selectedCurrency whenever a row or its checkbox is tapped. The save button
 * sends the id of selectedCurrency through ApiRequest.setMoney2. When the server returns the
 * success result code, it stores the id locally and pops this fragment off the back stack.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CurrencyItem;
import app.network.ApiRequest;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import java.util.ArrayList;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyFragment extends Fragment {
    public RecyclerView recyclerView;
    public CurrencyAdapter adapter;
    public Button saveButton;
    /**
     * Holds the row the user has chosen. It stays null when no stored type matched and nothing has
     * been tapped yet.
     */
    public CurrencyItem selectedCurrency;
    /**
     * Filled in onCreate and passed to the adapter by reference, so check changes made in the
     * adapter are seen here.
     */
    public ArrayList<CurrencyItem> currencies;

    public CurrencyFragment() {
        // Created in the constructor so that onCreate can add rows to it before any view exists.
        currencies = new ArrayList<>();
    }

    public CurrencyFragment newInstance() {
        CurrencyFragment fragment = new CurrencyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The array needs at least two entries. Index 0 becomes id 1 and index 1 becomes id 2.
        String[] currencyList = getResources().getStringArray(R.array.currency_list);

        // Defaults to 2 when nothing is stored, so with no saved value the second currency starts
        // out selected.
        int currencyTypeValue = PrefUtil.get(getActivity(),"currency_type", 2);

        // Mapping: 1 checks the first row, any other positive value (2, 3, ...) checks the second,
        // and zero or a negative value leaves both unchecked with selectedCurrency null.
        if (currencyTypeValue > 0) {
            if (currencyTypeValue == 1) {
                currencies.add(new CurrencyItem(true,currencyList[0],1));
                currencies.add(new CurrencyItem(false,currencyList[1],2));
                selectedCurrency = currencies.get(0);
            } else {
                currencies.add(new CurrencyItem(false,currencyList[0],1));
                currencies.add(new CurrencyItem(true,currencyList[1],2));
                selectedCurrency = currencies.get(1);
            }
        } else {
            currencies.add(new CurrencyItem(false,currencyList[0],1));
            currencies.add(new CurrencyItem(false,currencyList[1],2));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment_currency, container, false);
        ((SettingActivity)getActivity()).titleView.setText(getString(R.string.setting_toolbar_title12));

        recyclerView = (RecyclerView) v.findViewById(R.id.currency_list);
        saveButton = (Button) v.findViewById(R.id.save_bt);

        // The adapter receives the fragment's own list, so its rows and the fragment's selection
        // always describe the same objects.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CurrencyAdapter(currencies);
        recyclerView.setAdapter(adapter);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils2.sendAnalyticsEvent(getActivity(), "통화변경_btn");
                // With nothing selected, the click only sends the analytics event and makes no
                // request.
                if (selectedCurrency != null) {
                    // The id sent is 1 or 2, taken from the CurrencyItem that was built in
                    // onCreate.
                    ApiRequest.setMoney2(getActivity(),selectedCurrency.getId(), new retrofit2.Callback() {
                        // Network failures are ignored: no toast is shown and the screen stays
                        // open.
                        @Override
                        public void onFailure(retrofit2.Call call, Throwable error) {
                        }

                        @Override
                        public void onResponse(retrofit2.Call call, Response response) {
                            // Only a successful HTTP response is parsed. Any other status, or a
                            // body that is not valid JSON, falls through to the generic toast
                            // below.
                            if (response.isSuccessful()) {
                                AppUtils2.logDebug("setMoney");
                                AppUtils2.logDebug("Response : " + response.body().toString());
                                try {
                                    // The body is parsed again from its toString output, so it
                                    // must print as a JSON object with a ResultCode field. A
                                    // missing field throws JSONException and also ends at the
                                    // toast.
                                    JSONObject json = new JSONObject(response.body().toString());
                                    String code = json.getString("ResultCode");
                                    switch (code) {
                                        case "S00001":
                                            // The captured view is the save button and is used
                                            // only for its context. The preference is written only
                                            // after the server has accepted the change.
                                            PrefUtil.put(view.getContext(), "currency_type", selectedCurrency.getId());
                                            // Returning to the previous screen is skipped when the
                                            // fragment no longer has a fragment manager.
                                            if (getFragmentManager() != null) getFragmentManager().popBackStack();

                                            return;
                                        default:
                                            // Any other result code goes to the shared handler and
                                            // returns early, so the extra toast is not shown.
                                            AppUtils2.handleErrorCode(getActivity(),code);
                                            return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Reached only for a non-successful response or a JSON error.
                            AppUtils2.showToast(getActivity(), R.string.toast_message1);
                        }
                    });
                }
            }
        });

        return v;
    }

    public class CurrencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CurrencyItem> currencies = null;

        public CurrencyAdapter(ArrayList<CurrencyItem> currencies) {
            super();
            this.currencies = currencies;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(parent.getContext().LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.currency_list_item, parent, false);

            RecyclerView.ViewHolder viewHolder = new CurrencyViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CurrencyViewHolder testHolder = (CurrencyViewHolder)holder;

            // The position is captured as final for the listeners below. This holds because every
            // selection change calls notifyDataSetChanged, which rebinds each row with its current
            // position.
            final CurrencyItem currencyItem = currencies.get(position);

            testHolder.nameText.setText(currencyItem.getName());

            testHolder.checkBox.setChecked((currencyItem.isChecked()) ? true : false);
            // The tag is read only by the debug log in the checked-change listener.
            testHolder.checkBox.setTag(position);

            testHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single-choice rule: every checked item is cleared and then only the tapped
                    // one is checked, so after a tap exactly one item is checked.
                    for(int i=0;i<currencies.size();i++){
                        if(currencies.get(i).isChecked()){
                            currencies.get(i).setChecked(false);
                        }
                    }
                    currencies.get(position).setChecked(true);
                    // Writes directly to the fragment field that the save button reads.
                    CurrencyFragment.this.selectedCurrency = currencies.get(position);

                    // A full rebind redraws every checkbox from the model, so what the view shows
                    // matches the list again.
                    notifyDataSetChanged();
                }
            });

            // This is attached after setChecked above, so it does not log this bind. A listener
            // left over from an earlier bind of a recycled view can log that change instead.
            testHolder.checkBox.setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppUtils2.logDebug("buttonView.getTag()    " + buttonView.getTag() + "  isChecked  " + isChecked);
                }
            }));

            // A tap on the checkbox itself runs the same single-choice update as a row tap, so
            // tapping a box that is already checked leaves it checked after the rebind.
            testHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils2.logDebug("currency_cbcurrency_cbcurrency_cb");
                    for(int i=0;i<currencies.size();i++){
                        if(currencies.get(i).isChecked()){
                            currencies.get(i).setChecked(false);
                        }
                    }
                    currencies.get(position).setChecked(true);
                    CurrencyFragment.this.selectedCurrency = currencies.get(position);

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return currencies.size();
        }

        public class CurrencyViewHolder extends RecyclerView.ViewHolder{
            public View itemRoot = null;
            public TextView nameText = null;
            public CheckBox checkBox = null;

            public CurrencyViewHolder(View view) {
                super(view);

                itemRoot = view.findViewById(R.id.root);

                nameText = (TextView)view.findViewById(R.id.currency_tv);
                checkBox = (CheckBox)view.findViewById(R.id.currency_cb);
            }
        }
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
    }
}
