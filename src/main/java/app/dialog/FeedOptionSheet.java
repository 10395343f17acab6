/*
 * Bottom sheet with two actions for a feed post: copy its text to the clipboard, or open a
 * ReportDialogFragment for it. menuType chooses which pair of labels is shown, and it is passed on
 * to the report dialog together with the target and feedId. A tap on either row logs an analytics
 * event, runs its action and then dismisses the sheet.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppUtils2;

import com.welbemex.vineentsocial.R;

public class FeedOptionSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
	public LinearLayout feedCopyLayout, feedReportLayout;
	public TextView copyText, reportText;
	public String copyContent, reportTarget;
	public long feedId;
	public int menuType;

	public FeedOptionSheet(String content, int displayPrivate, int displayOfficial, String target, long feedId, int menuType) {
		copyContent = content;
		reportTarget = target;
		this.feedId = feedId;
		this.menuType = menuType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.feed_bottomsheet_item, container, false);

		feedCopyLayout = v.findViewById(R.id.feed_copy_layout);
		feedReportLayout = v.findViewById(R.id.feed_report_layout);

		copyText = v.findViewById(R.id.copy_tv);
		reportText = v.findViewById(R.id.report_tv);

		// menuType 1 and 2 select different label pairs; any other value keeps the texts set in
		// the layout.
		if (menuType == 1) {
			copyText.setText(R.string.feed_bottomsheet_1);
			reportText.setText(R.string.feed_bottomsheet_2);
		} else if (menuType == 2) {
			copyText.setText(R.string.feed_bottomsheet_3);
			reportText.setText(R.string.feed_bottomsheet_4);
		}

		feedCopyLayout.setOnClickListener(this);
		feedReportLayout.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.feed_copy_layout:
				AppUtils2.sendAnalyticsEvent(getActivity(), "feed_설정_글복사_btn");
				ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("content", copyContent);
				cmb.setPrimaryClip(clipData);
				Toast.makeText(view.getContext(), getString(R.string.copy), Toast.LENGTH_SHORT).show();
				break;
			case R.id.feed_report_layout:
				AppUtils2.sendAnalyticsEvent(getActivity(), "feed_설정_신고_btn");
				// The report dialog is its own fragment, so it stays up after dismiss() below
				// closes this sheet.
				ReportDialogFragment reportDialog = new ReportDialogFragment(reportTarget, feedId, menuType);
				reportDialog.show(getFragmentManager(), "report");
				break;
		}
		// Runs after either action, so the sheet closes on every tap.
		dismiss();
	}
}
