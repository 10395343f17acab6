package app.sync;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

/**
 * Restores the write screen's input state: soft input mode, panel visibility and mode icon.
 */
public class WriteSetupTask implements Runnable {
	public final WriteActivity activity;

	public WriteSetupTask(WriteActivity writeActivity) {
		this.activity = writeActivity;
	}

	@Override
	public void run() {
		this.activity.window.setSoftInputMode(16);
		this.activity.panelView.setVisibility(8);
		this.activity.modeIcon.setImageResource(R.drawable.ic_letter);
	}
}
