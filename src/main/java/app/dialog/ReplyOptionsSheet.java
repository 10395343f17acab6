/*
 * Bottom sheet offering copy and delete actions for one comment in a reply list. onCreateView
 * caches the reply's text and id. The copy action puts that text on the clipboard, and the delete
 * action asks for confirmation before sending the delete request. On a success code the row at
 * position is removed from the ReplyAdapter, or, when there is no adapter, the host activity is
 * finished. Any click closes the sheet.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.model.CommentItem;
import app.feed.list.ReplyAdapter;
import app.network.ApiRequest;
import app.ui.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Passed through unchanged to the delete request; it does not choose a removal path here.
     */
    public int adapterType;
    public RecyclerView.Adapter adapter;
    /**
     * Index handed to ReplyAdapter.removeItem after a successful delete.
     */
    public int position = 0;
    public CommentItem replyData;
    public long memberGroupCd;

    /**
     * Set in onCreateView from replyData, so both are null before the view exists.
     */
    public String text, replyId;
    public Activity hostActivity;

    public LinearLayout copyLayout, deleteLayout;


    public ReplyOptionsSheet(int adapterType, int position, CommentItem replyData, long memberGroupCd, RecyclerView.Adapter adapter) {
        this.adapterType = adapterType;
        this.position = position;
        this.replyData = replyData;
        this.memberGroupCd = memberGroupCd;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Only copy and delete are handled; any click still ends in the dismiss() below.
        switch (v.getId()) {
            case R.id.copy_layout:
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the reply text cached in onCreateView.
                ClipData clip = ClipData.newPlainText("content", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(v.getContext(), getString(R.string.copy), Toast.LENGTH_SHORT).show();
                break;
            case R.id.delete_layout:

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.remove))
                        .setMessage(getString(R.string.remove_reply));

                final ReplyOptionsSheet bt = this;
                // Captured before the sheet is dismissed below, because the callback needs an
                // activity for its toasts after the fragment may be detached.
                final Activity activity = getActivity();

                builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Reuses the post delete request. The fixed 2 goes where PostOptionsSheet
                        // passes 1 for a post, and the reply id goes where it passes the post
                        // id.
                        ApiRequest.reportPostDelete(v.getContext(), 2, replyId, memberGroupCd, adapterType, new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppUtils2.showToast(activity, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("REPORT_REPLY_DELETE");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    // check response
                                    try {

                                        // A body without a string ResultCode throws here and falls
                                        // through to the generic failure toast.
                                        final JSONObject json = new JSONObject(response.body().toString());
                                        String code = json.getString("ResultCode");

                                        switch (code) {

                                            // Only S00001 removes the reply; any other code is
                                            // passed to handleErrorCode and no row is removed.
                                            case "S00001": // success

                                                // With an adapter, the row at position is removed;
                                                // otherwise the host activity closes without setting
                                                // a result, unlike the post sheet.
                                                if (adapter != null) {
                                                    AppUtils2.logDebug("REPORT_POST  adapter_type  " + adapterType + "    " + position);

                                                    ((ReplyAdapter) adapter).removeItem(position);
                                                } else {
                                                    hostActivity.finish();
                                                }


                                                bt.dismiss();

                                                break;
                                            default:
                                                AppUtils2.handleErrorCode(activity, code);
                                                break;
                                        }

                                        // Returns once a ResultCode has been read, so the failure
                                        // toast only follows an HTTP error or a parse failure.
                                        return;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                AppUtils2.showToast(activity, R.string.toast_message1);

                            }
                        });
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
        }
        // Runs for both options, so the sheet closes as the confirmation dialog opens.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_bottom_reply_sheet_item, container, false);
        AppUtils2.logDebug("this.adapter_type    " + adapterType);


        copyLayout = v.findViewById(R.id.copy_layout);
        deleteLayout = v.findViewById(R.id.delete_layout);

        // Reading these here means onCreateView must run before any click handler uses text or
        // replyId.
        text = replyData.getContent();
        replyId = replyData.getReplyId();

        copyLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        return v;
    }
}
