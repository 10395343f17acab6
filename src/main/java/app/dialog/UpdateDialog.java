/*
 * Full-screen dialog that the user cannot cancel, with two modes. One is an app-update prompt,
 * optional or forced, with the new version name and release notes. The other is a plain notice
 * showing a message and one close button. onCreate chooses the title, the visible buttons and the
 * release-note list from the constructor arguments, parsing the notes for the saved app language
 * into UpdateContentAdapter. The listener setters touch views found in onCreate, so call them only
 * after the dialog has been shown. Ticking the checkbox writes the shared static
 * Intro.dontShowAgain.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LocaleUtils;

import com.welbemex.vineentsocial.Intro;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.util.MaxHeightRecyclerView;

import java.util.ArrayList;

public class UpdateDialog extends Dialog {
	/**
	 * True shows only updateOnlyButton; false shows the update/skip pair plus the check row.
	 * Notice mode ignores it.
	 */
	public boolean forceUpdate = false;
	/**
	 * Set only by the message constructor, where it switches onCreate to notice mode and leaves
	 * the update fields null.
	 */
	public String message = null;
	public View exitButton;
	public ImageView iconView;
	public TextView titleText;
	public TextView nowVersionText;
	public TextView newVersionText;
	public View updateOnlyButton;
	public View updateSelectButton;
	public TextView checkVersionText;
	public View updateCheckButton;
	public CheckBox versionCheckBox;
	public View checkVersionButton;
	public TextView onlyUpdateText;
	public TextView updateText;
	public TextView skipText;
	public MaxHeightRecyclerView updateContents;
	public View updateLayout;
	public ArrayList<String> contentItems = new ArrayList<>();
	public UpdateContentAdapter adapter;

	public String newVersionName;

	public String contentText;

	public UpdateDialog(@NonNull Context context, boolean fUpdate, String newVersion, String content) {
		super(context, R.style.PremiumFullscreen);
		forceUpdate = fUpdate;
		newVersionName = newVersion;
		contentText = content;
	}

	public UpdateDialog(@NonNull Context context, String m) {
		super(context, R.style.PremiumFullscreen);
		message = m;
	}

	public void setBackListener(View.OnClickListener listener) {
		skipText.setOnClickListener(listener);
	}

	public void setNextListener(View.OnClickListener listener) {
		exitButton.setOnClickListener(listener);
	}

	/**
	 * Also covers onlyUpdateText, which notice mode relabels as the close button, so there this
	 * listener handles closing.
	 */
	public void setUpdateListener(View.OnClickListener listener) {
		updateText.setOnClickListener(listener);
		onlyUpdateText.setOnClickListener(listener);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.app_update_dialog);
		setCancelable(false);
		exitButton = findViewById(R.id.exit);
		iconView = findViewById(R.id.icon);
		titleText = findViewById(R.id.app_update_title);
		nowVersionText = findViewById(R.id.now_version);
		newVersionText = findViewById(R.id.new_version);
		updateOnlyButton = findViewById(R.id.update_only);
		updateSelectButton = findViewById(R.id.update_select);
		checkVersionText = findViewById(R.id.check_version_tv);
		updateCheckButton = findViewById(R.id.update_check);
		versionCheckBox = findViewById(R.id.version_cb);
		checkVersionButton = findViewById(R.id.check_version);
		onlyUpdateText = findViewById(R.id.only_update);
		updateText = findViewById(R.id.update);
		skipText = findViewById(R.id.skip);
		updateContents = findViewById(R.id.update_contents);
		updateLayout = findViewById(R.id.update_layout);

		nowVersionText.setText(getContext().getString(R.string.now_version) + " : 01.00.11");
		// In notice mode newVersionName is null; this line still sets the text, and notice mode
		// hides the view further down.
		newVersionText.setText(getContext().getString(R.string.new_version) + " : " + newVersionName);

		String language = LocaleUtils.getSavedLocale(getContext());

		// "in" and "id" are treated as one language, so either selects the second section.
		if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id")) language = "id";

		if (contentText != null) {
			// Sections per language (ko!id!en), each a '|'-separated list whose first entry is skipped
			String[] contentList = contentText.split("\\!");
			String[] contentListIn;

			switch (language) {
				case "ko":
					contentListIn = contentList[0].split("\\|");
					break;
				case "id":
					contentListIn = contentList[1].split("\\|");
					break;
				case "en":
					contentListIn = contentList[2].split("\\|");
					break;
				// Any other language gives no items, yet the release-note area is still made
				// visible.
				default:
					contentListIn = new String[0];
					break;
			}

			// Index 0 of the chosen section is skipped. For example, with language "en" and
			// content "a|b!c|d!e|f|g", section "e|f|g" shows f and g. contentText must contain a
			// section for the saved language.
			for (int i = 1; i < contentListIn.length; i++) {
				contentItems.add(contentListIn[i]);
			}

			updateLayout.setVisibility(View.VISIBLE);
			updateContents.setLayoutManager(new LinearLayoutManager(getContext()));
			adapter = new UpdateContentAdapter(getContext(), contentItems);
			updateContents.setAdapter(adapter);
		} else {
			updateLayout.setVisibility(View.GONE);
		}
		// Update mode: an optional update shows updateSelectButton plus the update_check row,
		// while a forced update shows only updateOnlyButton.
		if (message == null) {
			View buttonView;
			if (!forceUpdate) {
				titleText.setText(R.string.new_version_update_text);
				updateSelectButton.setVisibility(View.VISIBLE);
				buttonView = updateCheckButton;
			} else {
				titleText.setText(R.string.app_update_dialog_title);
				buttonView = updateOnlyButton;
			}
			buttonView.setVisibility(View.VISIBLE);
		} else {
			// Notice mode uses the version line to show the message and the single update button
			// to close.
			iconView.setImageResource(R.drawable.ic_notice);
			titleText.setText(R.string.star_setting_text2);
			nowVersionText.setText(message);
			newVersionText.setVisibility(View.GONE);
			updateOnlyButton.setVisibility(View.VISIBLE);
			onlyUpdateText.setText(R.string.dialog_exit_close);
		}

		// Tapping the row flips the checkbox, which in turn fires the change listener below.
		checkVersionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (versionCheckBox.isChecked()) {
					versionCheckBox.setChecked(false);
				} else {
					versionCheckBox.setChecked(true);
				}
			}
		});

		versionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Written on every change, so unticking sets it back to false.
				Intro.dontShowAgain = b;
				if (b)
					checkVersionText.setTextColor(Color.parseColor("#4672ee"));
				else
					checkVersionText.setTextColor(Color.parseColor("#888888"));
			}
		});
	}

	/**
	 * Binds each release-note string from contentItems to one update_content_item row.
	 */
	public class UpdateContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public ArrayList<String> items;

		public UpdateContentAdapter(Context context, ArrayList<String> items) {
			this.items = items;
		}

		@Override
		public int getItemCount() {
			if (items == null) return 0;
			else return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_content_item, parent, false);

			return new ContentHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			// onCreateViewHolder creates only ContentHolder, so this check passes for every row.
			if (holder instanceof ContentHolder) {
				ContentHolder contentHolder = ((ContentHolder) holder);
				String content = items.get(position);

				contentHolder.contentText.setText(content);
			}
		}


		public class ContentHolder extends RecyclerView.ViewHolder {
			public TextView contentText;
			public View rootView;

			public ContentHolder(@NonNull View itemView) {
				super(itemView);
				rootView = itemView;
				contentText = rootView.findViewById(R.id.update_content);
			}
		}
	}
}
