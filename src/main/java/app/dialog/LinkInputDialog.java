/*
 * Shows a full-screen dimmed dialog where the user types a link, fetches a preview for it off the
 * main thread through AppUtils2.parseOpenGraph, and hands the result to an OnLinkSelectedListener
 * when the user confirms. The check tap starts a LinkPreviewTask. Its onPostExecute either fills
 * the result views or, for input typed without a scheme, retries once over http. The fields
 * checking, resultReady and isHttp are shared between the click handlers and the task and carry
 * state from one step to the next. The complete button works only after a preview has arrived.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbemex.vineentsocial.R;

import app.model.OpenGraphData;
import app.ui.AppUtils2;

public class LinkInputDialog extends Dialog {

    public OnLinkSelectedListener listener;
    public EditText linkEdit;
    public TextView linkUrl, linkTitle, linkCheckText, linkCompleteButton;
    public View exitButton, clearButton;
    public View errorView, resultView;
    public ImageView linkImage;
    public OpenGraphData previewInfo;
    public Context context;
    /**
     * Set on each check from whether the typed text already starts with "http", and set true
     * before the http retry. onPostExecute reads it to decide between retrying and showing the
     * error view.
     */
    public boolean isHttp = false;
    /**
     * checking is set by the check tap and cleared at the start of onPostExecute. resultReady is
     * true only after a preview was stored in previewInfo, and the complete button reads it.
     */
    public boolean checking = false, resultReady = false;

    public LinkInputDialog(Context context, OnLinkSelectedListener listener) {
        // The translucent full-screen theme lets the window attributes set in onCreate dim the
        // screen behind the dialog content.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window fills the screen and dims whatever is behind it at 0.8.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        lpWindow.gravity = Gravity.CENTER;
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.og_link_dialog);

        linkEdit = (EditText) findViewById(R.id.og_link_edit);
        exitButton = findViewById(R.id.exit);
        clearButton = findViewById(R.id.edittext_clear_btn);
        linkCheckText = (TextView) findViewById(R.id.link_check);
        linkCompleteButton = (TextView) findViewById(R.id.og_link_complete);
        errorView = findViewById(R.id.og_link_error);
        resultView = findViewById(R.id.og_link_result);
        linkImage = (ImageView) findViewById(R.id.og_link_img);
        linkTitle = (TextView) findViewById(R.id.og_link_title);
        linkUrl = (TextView) findViewById(R.id.og_link_url);

        linkEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // The colour of the check label only reflects whether the field holds any text.
                // The click handler reads the text itself and does no length check.
                if (s.toString().length() > 0) {
                    linkCheckText.setTextColor(Color.parseColor("#4672ee"));
                } else {
                    linkCheckText.setTextColor(Color.parseColor("#888888"));
                }

            }
            public void afterTextChanged(Editable s)
            {

            }
        });

        final InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);


        linkCheckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a check started here has not yet returned.
                if (!checking) {
                    checking = true;
                    // Drops the previous preview and greys the complete button, so a stale result
                    // cannot be confirmed while the new one loads.
                    resultReady = false;
                    resultView.setVisibility(View.GONE);
                    linkCompleteButton.setBackgroundColor(Color.rgb(209, 209, 209));

                    String link = linkEdit.getText().toString();
                    LinkPreviewTask task = new LinkPreviewTask();

                    if (link.startsWith("http")) {
                        isHttp = true;
                        task.execute(new String[]{link});
                    } else {
                        isHttp = false;
                        task.execute(new String[]{"https://" + linkEdit.getText().toString()});
                    }

                    inputMethodManager.hideSoftInputFromWindow(linkEdit.getWindowToken(), 0);
                }
            }
        });

        linkCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any preview arrives, the tap does nothing. Otherwise the listener gets
                // the stored preview and the dialog closes.
                if (resultReady) {
                    listener.onLinkSelected(previewInfo);
                    dismiss();
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared. A preview already shown, and resultReady, stay as they
                // were.
                linkEdit.setText("");
            }
        });
    }

    public interface OnLinkSelectedListener{
        void onLinkSelected(OpenGraphData info);
    }

    /**
     * An inner task, so its main-thread callbacks write straight into the dialog's fields and
     * views. doInBackground takes a single URL in args[0].
     */
    public class LinkPreviewTask extends AsyncTask<String, Void, OpenGraphData> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        public OpenGraphData doInBackground(String... args) {
            return AppUtils2.parseOpenGraph(args[0]);
        }

        public void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(OpenGraphData s) {
            super.onPostExecute(s);
            // Cleared before the branches, so the dialog accepts a new check tap even while the
            // http retry below is still running.
            checking = false;
            AppUtils2.logDebug("check_is_http  " + isHttp);

            if (s != null) {
                AppUtils2.logDebug("s.getTitle()       " + s.getTitle());
                AppUtils2.logDebug("s.getUrl()         " + s.getUrl());
                AppUtils2.logDebug("s.getImage()       " + s.getImage());
                previewInfo = s;

                AppUtils2.loadCachedImageWithProgress(context, previewInfo.getImage(), linkImage, (ProgressBar) null);

                // Spaces become no-break spaces so that the TextViews do not wrap the title or URL
                // at word gaps.
                linkTitle.setText(previewInfo.getTitle().replaceAll(" ","\u00A0"));
                linkUrl.setText(previewInfo.getUrl().replaceAll(" ","\u00A0"));
                errorView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                linkCompleteButton.setBackgroundResource(R.drawable.actionbar_bg);
                resultReady = true;
            } else if (!isHttp && s == null) {
                // https failed, retry once over plain http
                isHttp = true;

                LinkPreviewTask task = new LinkPreviewTask();
                task.execute(new String[]{"http://" + linkEdit.getText().toString()});

            } else {
                // Reached when input that already started with "http" fails, or when the http
                // retry fails.
                resultView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }


}
