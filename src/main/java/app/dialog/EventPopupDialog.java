/*
 * Full-screen popup that the user cannot cancel. It steps through a list of events, showing each
 * event's image, starting at the given index. Close or cancel advances to the next event; if the
 * "don't show again" box is ticked, it first stores false under a key for the event being left.
 * After the last event it clears AppUtils.pendingItems and dismisses. The views are found in
 * onCreate, so setDetailListener works only after the dialog has been shown, and that listener can
 * call getCurrentEvent to learn which event is on screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.model.EventItem;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class EventPopupDialog extends Dialog implements View.OnClickListener {

	public ArrayList<EventItem> events;

	/**
	 * Position in events of the event on screen; onClick increments it, and it reaches
	 * events.size() just before the dialog dismisses.
	 */
	public int index = 0;
	public View closeButton;
	public TextView cancelText;
	public TextView detailText;
	public TextView noSeeText;
	public CheckBox noSeeCheckBox;
	public ImageView eventImage;
	public Context context;

	public EventPopupDialog(Context mContext, ArrayList<EventItem> events_list, int index) {
		super(mContext, R.style.PremiumFullscreen);
		events = events_list;
		this.index = index;
		context = mContext;
	}

	public EventItem getCurrentEvent() {
		return events.get(index);
	}

	public void setDetailListener(View.OnClickListener listener) {
		detailText.setOnClickListener(listener);
		eventImage.setOnClickListener(listener);
	}

	public void loadImage(String url, ImageView imageView) {
		// A leading "/" marks a relative path, which gets AppUtils.userToken put in front; the
		// first character is read, so url must be non-empty.
		if (url.substring(0, 1).equals("/")) url = AppUtils.userToken + url;
		AppUtils2.logDebug("loadurl  " + url);
		AppUtils2.logDebug("event adgb : " + events.get(index).getType() + " " + events.get(index).getTitle() + " " + events.get(index).getLink());

		DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
		builder.setCrossFadeEnabled(true);
		builder.build();

		((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) Glide.with(context)
				.load(url)
				.error(R.drawable.img_empty))
				.fitCenter())
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
				.into(imageView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.event_popup_dialog);
		setCancelable(false);
		closeButton = findViewById(R.id.exit);
		cancelText = findViewById(R.id.cancel_tv);
		detailText = findViewById(R.id.detail_tv);
		noSeeText = findViewById(R.id.nosee_tv);
		noSeeCheckBox = findViewById(R.id.nosee_cb);
		eventImage = findViewById(R.id.event_iv);

		loadImage(events.get(index).getImageUrl(), eventImage);

		closeButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		noSeeText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_tv:
			case R.id.exit:
				// The key is "adcd_" plus the code of the event being closed, read before index
				// moves on.
				if (noSeeCheckBox.isChecked()) {
					PrefUtil.putBoolean(context, "adcd_" + events.get(index).getCode(), false);
				}
				index++;
				if (events.size() > index)
					loadImage(events.get(index).getImageUrl(), eventImage);
				else {
					AppUtils.pendingItems.clear();
					this.dismiss();
					return;
				}
				// Each newly shown event starts with the box unticked, so one event's choice does
				// not carry over to the next.
				noSeeCheckBox.setChecked(false);
				break;
			case R.id.nosee_tv:
				// Tapping the label flips the checkbox, the same as tapping the box itself.
				if (!noSeeCheckBox.isChecked())
					noSeeCheckBox.setChecked(true);
				else
					noSeeCheckBox.setChecked(false);
		}
	}
}
