/*
 * Runnable that makes the write activity's window resize for the soft keyboard, hides its panel
 * view and shows the letter icon in its mode icon.
 */
package app.sync;

import android.view.View;
import android.view.WindowManager;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

public class WriteSetupTask implements Runnable {
	public final WriteActivity activity;

	public WriteSetupTask(WriteActivity writeActivity) {
		this.activity = writeActivity;
	}

	@Override
	public void run() {
		this.activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.activity.panelView.setVisibility(View.GONE);
		this.activity.modeIcon.setImageResource(R.drawable.ic_letter);
	}
}
