/*
 * Bottom sheet for choosing the main star group from the settings screen. On creation it reads
 * groups from the shared StarGroupDbHelper in AppUtils.syncManager, keeps only the active ones and
 * pre-checks the current main group. StarAdapter shows them as a single-choice list and reports
 * taps through ItemClickListener, which updates selectedGroup. Submit sends selectedGroup to the
 * server, then asks the hosting SettingActivity to apply it. Only in that activity callback does
 * it save the main_Group preference, flag MyFragment for a group refresh and dismiss. The host
 * must be a SettingActivity, because getActivity() is cast to it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import java.util.ArrayList;

import app.db.StarGroupDbHelper;
import app.home.MyFragment;
import app.model.StarGroup;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class StarGroupSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
	public ArrayList<StarGroup> stars = new ArrayList<>();
	public StarAdapter adapter;
	public SettingActivity settingActivity;
	public RecyclerView starList;
	public ImageView closeButton;
	public TextView submitText;
	/**
	 * Group code the user has picked; it starts as the stored main group and is the value that
	 * submit sends.
	 */
	public int selectedGroup;

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

		View layout = View.inflate(getContext(), R.layout.mainstar_bottomsheet, null);
		dialog.setContentView(layout);

		// After setContentView the layout's parent is the sheet container that carries the
		// behavior; forcing STATE_EXPANDED opens the sheet at full height.
		View parentView = (View) layout.getParent();
		BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parentView);
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		starList = layout.findViewById(R.id.starlist);
		closeButton = layout.findViewById(R.id.exit);
		submitText = layout.findViewById(R.id.submit_bt);
		settingActivity = (SettingActivity) getActivity();
		starList.setNestedScrollingEnabled(false);

		// syncManager is created lazily here or in the adapter, whichever runs first; both places
		// create it with the same database name and version.
		if (AppUtils.syncManager == null) {
			AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
		}

		selectedGroup = AppUtils.syncManager.getMainGroupCd();
		ArrayList<StarGroup> localData = AppUtils.syncManager.getAllGroups();
		stars.clear();

		// For example, groups A (active, main), B (inactive) and C (active) give stars = [A
		// checked, C].
		for (int i = 0; i < localData.size(); i++) {
			if (localData.get(i).getActiveFlag() == 1) {
				if (AppUtils.syncManager.getMainGroupCd() == localData.get(i).getGroupCd())
					localData.get(i).setChecked(true);
				stars.add(localData.get(i));
			}
		}

		adapter = new StarAdapter(getActivity(), stars);
		starList.setLayoutManager(new LinearLayoutManager(getContext()));
		starList.setAdapter(adapter);
		adapter.setItemListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				selectedGroup = adapter.getStar(position).getGroupCd();
			}
		});

		submitText.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.submit_bt:
				// The callback runs asynchronously. Only a successful response whose ResultCode is
				// S00001 goes on; any other code goes to handleErrorCode, and HTTP failures or
				// bodies that won't parse end in the generic toast.
				ApiRequest.setMainGroup2(getActivity(), selectedGroup, new retrofit2.Callback() {

					@Override
					public void onFailure(retrofit2.Call call, Throwable t) {
						AppUtils2.showToast(getActivity(), R.string.toast_message1);
					}

					@Override
					public void onResponse(retrofit2.Call call, retrofit2.Response response) {
						if (response.isSuccessful()) {
							AppUtils2.logDebug("setMainGroup");
							AppUtils2.logDebug("Response : " + response.body().toString());
							JSONObject jObject;
							try {
								// The body is parsed from its toString(), so it must print as a
								// JSON object that holds a ResultCode string.
								jObject = new JSONObject(response.body().toString());
								String resultText = jObject.getString("ResultCode");
								if (!resultText.equals("S00001")) {
									AppUtils2.handleErrorCode(getActivity(), resultText);
									return;
								}
								// Local state changes only once the activity signals through this
								// callback; the return after it skips the failure toast.
								settingActivity.updateMainGroup(selectedGroup, new Handler.Callback() {
									@Override
									public boolean handleMessage(@NonNull Message message) {
										PrefUtil.putInt(settingActivity, "main_Group", selectedGroup);
										MyFragment.needsGroupRefresh = true;
										dismiss();
										return false;
									}
								});
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						AppUtils2.showToast(getActivity(), R.string.toast_message1);
					}
				});
				break;
			case R.id.exit:
				dismiss();
				break;
		}

	}

	/**
	 * Shows the sheet's own stars list with one row per group. Each radio button follows its
	 * group's checked flag, while the row highlight follows the outer selectedGroup.
	 */
	public class StarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public Context context;
		public ArrayList<StarGroup> items;
		public ItemClickListener itemListener;

		public StarAdapter(Context context, ArrayList<StarGroup> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getItemCount() {
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
		}

		public void setItemListener(ItemClickListener listener) {
			this.itemListener = listener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.starlist_item3, parent, false);
			return new StarHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			StarHolder starHolder = (StarHolder) holder;
			if (AppUtils.syncManager == null) {
				AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
			}

			// 선택 여부 판별
			StarGroup item = items.get(position);
			// The radio button uses the item's checked flag, while the border and text color below
			// use selectedGroup; each tap updates both.
			boolean isChecked = item.isChecked();
			AppUtils2.loadImageWithDefaults(context, item.getImageUrl(), starHolder.starImage);

			starHolder.starNameText.setText(item.getName());

			starHolder.radioButton.setChecked(isChecked);

			if (item.getGroupCd() == selectedGroup) {
				starHolder.starImage.setBackgroundResource(R.drawable.selected_border);
				starHolder.starNameText.setTextColor(Color.parseColor("#4672ee"));
			} else {
				starHolder.starImage.setBackgroundColor(Color.parseColor("#ffffff"));
				starHolder.starNameText.setTextColor(Color.parseColor("#333333"));
			}

			// A tap clears every checked flag, checks this row and asks for all rows to rebind, so
			// at most one group is checked. The rebind happens on the next layout pass, after
			// itemListener has already changed selectedGroup, so the highlight follows the new
			// choice.
			starHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).isChecked()) {
							items.get(i).setChecked(false);
						}
					}
					items.get(position).setChecked(true);
					notifyDataSetChanged();
					// position is the one captured at bind time; every rebind rebuilds these
					// handlers with current positions.
					if (position != RecyclerView.NO_POSITION && itemListener != null) {
						itemListener.onItemClick(v, position);
					}
				}
			});
			// Same selection logic as the row, so tapping the radio button behaves like tapping
			// the row.
			starHolder.radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).isChecked()) {
							items.get(i).setChecked(false);
						}
					}
					items.get(position).setChecked(true);
					notifyDataSetChanged();
					if (position != RecyclerView.NO_POSITION && itemListener != null) {
						itemListener.onItemClick(v, position);
					}
				}
			});
		}

		/**
		 * The sheet's item listener uses this to turn a tapped position into a group code.
		 */
		public StarGroup getStar(int position) {
			return items.get(position);
		}

		public class StarHolder extends RecyclerView.ViewHolder {
			public ImageView starImage;
			public TextView starNameText;
			public RadioButton radioButton;
			public View rootView;

			public StarHolder(@NonNull View itemView) {
				super(itemView);
				this.rootView = itemView;

				starImage = itemView.findViewById(R.id.star_img);
				radioButton = itemView.findViewById(R.id.radio_bt);
				starNameText = itemView.findViewById(R.id.star_name);
			}
		}
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
	}

}
