/*
 * Shows a bottom sheet with a single-choice list of report reasons. After a confirmation alert, it
 * sends the chosen reason for a target and a post to the server. ReportAdapter's click handlers
 * keep the checked flags in reportItems in step with the fragment's selectedIndex. On submit,
 * selectedIndex picks the reason text. An S00001 answer shows a confirmation toast and closes the
 * sheet; other codes and failures show error messages.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.network.ApiRequest;
import app.model.LanguageItem;
import app.ui.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ReportDialogFragment 클래스는 신고 사유를 선택해 신고를 보내는 Bottom Sheet Dialog Fragment 클래스입니다.
 */
public class ReportDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    // 변수 선언
    public ImageView cancelIcon;
    public RecyclerView radioList;
    public Button submitButton;
    public String targetId;   // 타겟 ID
    public long postId;    // 게시글 ID
    /**
     * Passed unchanged to ApiRequest.reportPost along with targetId and postId.
     */
    public int reportType;
    /**
     * Starts at 0, which matches the first reason being created checked. Only the adapter's click
     * handlers change it.
     */
    public int selectedIndex;
    /**
     * Holds the reasons and their checked flags. The adapter changes the same list, so the sheet
     * and the adapter always see the same state.
     */
    public ArrayList<LanguageItem> reportItems = new ArrayList<>();
    public ReportAdapter reportAdapter;

    /**
     * Stores the values the report request needs. Nothing is sent until the user confirms the
     * alert.
     */
    public ReportDialogFragment(String targetId, long postId, int reportType) {
        this.targetId = targetId;
        this.postId = postId;
        this.reportType = reportType;
    }

    // onCreateView 메서드는 Fragment의 뷰를 생성하고 초기화합니다.
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 레이아웃을 inflate하여 rootView에 저장합니다.
        View rootView = inflater.inflate(R.layout.report_bottomsheet_item, container, false);

        // 레이아웃 내의 뷰들을 찾아 변수에 할당합니다.
        cancelIcon = rootView.findViewById(R.id.cancel_iv);
        radioList = rootView.findViewById(R.id.radio_list);
        submitButton = rootView.findViewById(R.id.submit_bt);

        // 데이터 추가
        reportItems.add(new LanguageItem(getString(R.string.report_2), true));
        // The reason added just above is the only one created checked, so exactly one item is
        // checked at the start, in line with selectedIndex 0.
        reportItems.add(new LanguageItem(getString(R.string.report_3), false));
        reportItems.add(new LanguageItem(getString(R.string.report_4), false));
        reportItems.add(new LanguageItem(getString(R.string.report_5), false));
        reportItems.add(new LanguageItem(getString(R.string.report_6), false));
        reportItems.add(new LanguageItem(getString(R.string.report_7), false));

        // 어댑터 생성
        reportAdapter = new ReportAdapter(getContext(), reportItems);

        // RecyclerView 설정
        radioList.setLayoutManager(new LinearLayoutManager(getContext()));
        radioList.setAdapter(reportAdapter);

        // 리스너 할당
        cancelIcon.setOnClickListener(this);
        // Both clicks go to this fragment's onClick, which tells them apart by view id.
        submitButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // 버튼이 클릭되었을 때 수행할 동작을 정의합니다.
        switch (v.getId()) {
            case R.id.cancel_iv:
                dismiss();
                break;
            // Submitting first asks for confirmation. The request runs only from the alert's
            // positive button.
            case R.id.submit_bt:
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.report_9))
                        .setMessage(getString(R.string.report_10));

                builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected reason's text is passed in two argument positions.
                        // selectedIndex must be a valid index into reportItems, which holds
                        // because it only ever takes bound positions.
                        ApiRequest.reportPost(getContext(), targetId, reportType, reportItems.get(selectedIndex).getText(), reportItems.get(selectedIndex).getText(), postId, new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("REPORT_POST");
                                    AppUtils2.logDebug("Response : " + response.body().toString());
                                    try {
                                        JSONObject Jobject = new JSONObject(response.body().toString());
                                        String resultCode = Jobject.getString("ResultCode");
                                        switch (resultCode) {
                                            // S00001 confirms with a toast and closes the sheet.
                                            // The return skips both the error-code handling and
                                            // the generic toast.
                                            case "S00001":
                                                Toast.makeText(getContext(), getString(R.string.report_11), Toast.LENGTH_SHORT).show();
                                                dismiss();
                                                return;
                                        }
                                        // Any other result code goes to AppUtils2.handleErrorCode,
                                        // and the sheet stays open.
                                        AppUtils2.handleErrorCode(getActivity(), resultCode);
                                        return;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached on a non-2xx response or when the body has no
                                // ResultCode, since getString then throws.
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }
                        });
                    }
                });

                // The empty handler is enough, because AlertDialog closes itself on any button
                // press. Cancel only closes the alert and leaves the sheet open.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                final AlertDialog alertDialog = builder.create();

                alertDialog.show();
                break;
        }
    }

    /**
     * Binds each LanguageItem to a radio row. It writes the user's choice both into the items'
     * checked flags and into the outer selectedIndex.
     */
    public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<LanguageItem> items = null;

        public ReportAdapter(Context context, ArrayList<LanguageItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_bottomsheet_item, parent, false);

            return new RadioViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder as a RadioViewHolder, so this check
            // always passes for this adapter.
            if (holder instanceof RadioViewHolder) {
                RadioViewHolder itemHolder = (RadioViewHolder) holder;

                LanguageItem item = items.get(position);
                boolean isSelected = item.isChecked();
                String title = item.getText();

                itemHolder.titleText.setText(title);
                itemHolder.radioButton.setChecked(isSelected);

                // The row and its radio button get identical handlers, so a tap on either one
                // selects this row.
                itemHolder.radioLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onClick(View v) {
                        // Clears every checked flag before checking this position, which keeps
                        // exactly one item checked. For example, tapping row 3 while row 0 is
                        // checked unchecks 0, sets selectedIndex to 3 and checks 3.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isChecked()) {
                                items.get(i).setChecked(false);
                            }
                        }
                        selectedIndex = position;
                        items.get(position).setChecked(true);
                        // A full refresh rebinds every row, so each RadioButton shows its item's
                        // flag, including the one just cleared.
                        notifyDataSetChanged();
                    }
                });
                // Same handling as the row listener above, so tapping the button itself also
                // unchecks the other rows.
                itemHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isChecked()) {
                                items.get(i).setChecked(false);
                            }
                        }
                        selectedIndex = position;
                        items.get(position).setChecked(true);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty RecyclerView rather than throwing.
            return items == null ? 0 : items.size();
        }

        /**
         * Keeps the row, radio button and label found once per inflated view, so binding does no
         * lookups.
         */
        public class RadioViewHolder extends RecyclerView.ViewHolder {
            public View itemView = null;
            public LinearLayout radioLayout = null;
            public RadioButton radioButton = null;
            public TextView titleText = null;

            public RadioViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                radioLayout = itemView.findViewById(R.id.radio_layout);
                radioButton = itemView.findViewById(R.id.radio_bt);
                titleText = itemView.findViewById(R.id.radio_tv);
            }
        }
    }
}
