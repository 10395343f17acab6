/*
 * Shows a bottom sheet listing twelve translation languages as single-choice radio rows and sends
 * the chosen language code to the server. onCreateView fills the items list and hands it to
 * RadioAdapter. On a tap of either a row or its radio button, the adapter moves the selected flag
 * to that entry, redraws the list and calls ApiRequest.setTranslationLanguage. The saved setting
 * in AppUtils.appSettings changes and the sheet closes only when the server answers with
 * ResultCode S00001; every other outcome shows a toast and leaves the sheet open.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.network.ApiRequest;
import app.model.LanguageItem;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the click listener itself so the cancel icon can route its clicks through onClick
 * below.
 */
public class TransformBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public ImageView cancelView;
    public RecyclerView radioList;
    /**
     * Entries are appended in onCreateView, and the same list object is handed to RadioAdapter, so
     * selection flags the adapter changes are the ones held here.
     */
    public ArrayList<LanguageItem> items = new ArrayList<>();
    public RadioAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transform_bottomsheet_item, container, false);

        cancelView = view.findViewById(R.id.cancel_iv);
        radioList = view.findViewById(R.id.radio_list);

        // The first entry, code ko, is created selected and every other entry unselected, so
        // exactly one radio button starts checked.
        items.add(new LanguageItem(getString(R.string.transform_2), true, "ko"));
        items.add(new LanguageItem(getString(R.string.transform_3), false, "en"));
        items.add(new LanguageItem(getString(R.string.transform_4), false, "ja"));
        items.add(new LanguageItem(getString(R.string.transform_5), false, "zh-Hans"));
        items.add(new LanguageItem(getString(R.string.transform_6), false, "zh-Hant"));
        items.add(new LanguageItem(getString(R.string.transform_7), false, "vi"));
        items.add(new LanguageItem(getString(R.string.transform_8), false, "id"));
        items.add(new LanguageItem(getString(R.string.transform_9), false, "de"));
        items.add(new LanguageItem(getString(R.string.transform_10), false, "ru"));
        items.add(new LanguageItem(getString(R.string.transform_11), false, "es"));
        items.add(new LanguageItem(getString(R.string.transform_12), false, "it"));
        items.add(new LanguageItem(getString(R.string.transform_13), false, "fr"));

        // The adapter keeps this list reference rather than a copy; it does not store the context
        // argument.
        adapter = new RadioAdapter(getContext(), items);

        // A RecyclerView lays out no rows until it has a layout manager; this one stacks the
        // language rows vertically.
        radioList.setLayoutManager(new LinearLayoutManager(getContext()));
        radioList.setAdapter(adapter);

        cancelView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel icon is registered with this listener, so any other id falls through and
        // is ignored.
        switch (v.getId()) {
            case R.id.cancel_iv :
                dismiss();
            break;
        }
    }

    /**
     * An inner, non-static class, so its callbacks can call the fragment's getContext, getActivity
     * and dismiss directly.
     */
    public class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<LanguageItem> items;

        public RadioAdapter(Context context, ArrayList<LanguageItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return items != null ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.radio_bottomsheet_item, parent, false);

            return new RadioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards the cast; onCreateViewHolder only ever creates RadioViewHolder instances.
            if (holder instanceof RadioViewHolder) {
                RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
                LanguageItem item = items.get(position);
                boolean selected = item.isSelected();
                String label = item.getLabel();

                radioViewHolder.label.setText(label);
                // The checked state comes solely from the item's flag, so a reused row is reset to
                // match its entry on every bind.
                radioViewHolder.radioButton.setChecked(selected);

                // Tapping anywhere on the row runs the same selection and request flow as tapping
                // the radio button below.
                radioViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every selected flag before setting the tapped one, so at most one
                        // entry stays selected. For example, with ko selected and the fourth row
                        // tapped, ko is cleared, zh-Hans is set, and the full rebind unchecks ko
                        // and checks zh-Hans.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isSelected()) {
                                AppUtils2.logWithTag("asdfgg", "\ucccc" + items.get(i).isSelected());
                                items.get(i).setSelected(false);
                            }
                        }

                        items.get(position).setSelected(true);

                        // A full refresh is used because the previously checked row can be
                        // anywhere in the list.
                        notifyDataSetChanged();

                        // The list already shows the new choice before the server answers; the
                        // stored setting changes only in the S00001 branch below.
                        ApiRequest.setTranslationLanguage(getContext(), items.get(position).getCode(), new retrofit2.Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // Network or conversion failures show the generic message and
                                // leave the sheet open.
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call call, retrofit2.Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("SNS_login");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    try {
                                        // The body's string form is parsed as JSON; a missing
                                        // ResultCode key throws JSONException just as malformed
                                        // text does.
                                        JSONObject jsonObject = new JSONObject(response.body().toString());
                                        String resultCode =  jsonObject.getString("ResultCode");
                                        // S00001 means the language change succeeded
                                        switch (resultCode) {
                                            case "S00001" :
                                                // Stores the code and closes the sheet; the return
                                                // skips the generic toast after the switch.
                                                AppUtils.appSettings.updateLanguageTrans(items.get(position).getCode());
                                                dismiss();
                                            return;
                                            default:
                                                // Any other result code is shown to the user as its
                                                // raw text, and the sheet stays open.
                                                AppUtils2.showToast(getActivity(), resultCode);
                                                return;
                                        }

                                    } catch (JSONException e) {
                                        // After a parse error, control leaves the try block and
                                        // reaches the generic toast below.
                                        e.printStackTrace();
                                    }
                                }
                                // Reached for unsuccessful HTTP responses and after a
                                // JSONException.
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }
                        });
                    }
                });

                // Repeats the row handler so that a direct tap on the radio button, which receives
                // its own click, behaves the same as a tap on the row.
                radioViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isSelected()) {
                                items.get(i).setSelected(false);
                            }
                        }

                        items.get(position).setSelected(true);
                        notifyDataSetChanged();

                        ApiRequest.setTranslationLanguage(getContext(), items.get(position).getCode(), new retrofit2.Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call call, retrofit2.Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("SNS_login");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().toString());
                                        String resultCode =  jsonObject.getString("ResultCode");
                                        // S00001 means the language change succeeded
                                        switch (resultCode) {
                                            case "S00001" :
                                                AppUtils.appSettings.updateLanguageTrans(items.get(position).getCode());
                                                dismiss();
                                                return;
                                            default:
                                                AppUtils2.showToast(getActivity(), resultCode);
                                                return;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }
                        });
                    }
                });
            }
        }

        /**
         * Holds the row's container, radio button and label, looked up once per inflated row.
         */
        public class RadioViewHolder extends RecyclerView.ViewHolder {
            public View root;
            public RadioButton radioButton;
            public TextView label;
            public LinearLayout layout;

            public RadioViewHolder(View itemView) {
                super(itemView);

                this.root = itemView;
                this.layout = root.findViewById(R.id.radio_layout);
                this.radioButton = this.root.findViewById(R.id.radio_bt);
                this.label = this.root.findViewById(R.id.radio_tv);
            }
        }
    }
}
