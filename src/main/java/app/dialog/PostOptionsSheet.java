/*
 * Bottom sheet offering copy, edit and delete actions for one feed post. It is built either with a
 * host activity or with a list adapter, and that choice decides where results go. Edits start the
 * write screen from the activity or from the adapter's fragment. A confirmed delete either removes
 * the row from the adapter or finishes the activity with a result. onCreateView must run before
 * any click, since it reads the post's text and id into the fields that the copy and delete
 * actions use.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.feed.list.FeedListAdapter;
import app.model.FeedItem;
import app.network.ApiRequest;
import app.ui.AppUtils2;
import app.feed.list.FeedAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Selects the list flavor: 1 means a FeedListAdapter, 2 or 3 a FeedAdapter; the value is also
     * sent to the write screen as PostGB and to the delete request.
     */
    public int adapterType;
    /**
     * Null when built with the activity constructor; on a successful delete a non-null adapter is
     * updated in place, otherwise hostActivity is finished.
     */
    public RecyclerView.Adapter adapter;
    public int groupCd;
    /**
     * Row index of the post in the adapter, sent back so the caller can drop or refresh that row.
     */
    public int position = 0;
    public FeedItem feedData;
    public long memberGroupCd;

    /**
     * Filled in onCreateView from feedData, so both stay null until the view has been created.
     */
    public String text, postId;

    public boolean premium = false;
    /**
     * Set only by the first constructor; when it is non-null, edit launches from this activity
     * with request code 3000.
     */
    public Activity hostActivity;

    public LinearLayout copyLayout, editLayout, deleteLayout;


    /**
     * Activity variant: leaves adapter null, so a successful delete finishes hostActivity with a
     * result instead of updating a list.
     */
    public PostOptionsSheet(int adapterType, int position, FeedItem mFeedData, long memberGroupCd, int selectedIndex, int groupCd, boolean premium, Activity hostActivity) {
        this.adapterType = adapterType;
        this.position = position;
        feedData = mFeedData;
        this.memberGroupCd = memberGroupCd;
        this.groupCd = groupCd;
        this.hostActivity = hostActivity;
        this.premium = premium;
        AppUtils2.logDebug("activityactivityactivityactivityactivityactivity");
    }

    /**
     * Adapter variant: leaves hostActivity null, so edit launches from the adapter's fragment with
     * request code 2000, and a successful delete removes the row from the adapter.
     */
    public PostOptionsSheet(int adapterType, int position, FeedItem mFeedData, long memberGroupCd, int selectedIndex, int groupCd, boolean premium, RecyclerView.Adapter adapter) {
        this.adapterType = adapterType;
        this.position = position;
        feedData = mFeedData;
        this.memberGroupCd = memberGroupCd;
        this.groupCd = groupCd;
        this.adapter = adapter;
        this.premium = premium;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; every branch is followed by the dismiss() at the end.
        switch (v.getId()) {
            case R.id.copy_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "feed_설정_글복사_btn");
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("content", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(v.getContext(), getString(R.string.copy), Toast.LENGTH_SHORT).show();
                break;
            case R.id.edit_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "feed_설정_수정하기_btn");
                // hostActivity decides which component launches the editor, so the result comes
                // back to that activity's onActivityResult with request code 3000.
                if (hostActivity != null) {
                    Intent intent = new Intent(hostActivity, WriteActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("PostGB", adapterType);
                    intent.putExtra("star_feed_data", feedData);
                    intent.putExtra("MemGroupCD", memberGroupCd);
                    intent.putExtra("GroupCD", feedData.getGroupCd());

                    // The premium extra is sent only for adapterType 2 and only when it is true;
                    // for example, type 3 with premium true sends no extra.
                    if (adapterType == 2) {
                        if (premium) {
                            intent.putExtra("premium", premium);
                        }
                    }

                    hostActivity.startActivityForResult(intent, 3000);

                } else {
                    // Without an activity, the adapter's fragment launches the editor, so its
                    // onActivityResult gets request code 2000; this path also sends position so
                    // the caller can update that row.
                    Fragment selectedFragment = null;

                    if (adapterType == 1) {
                        selectedFragment = ((FeedListAdapter) adapter).fragment;
                    } else if (adapterType == 2 || adapterType == 3) {
                        selectedFragment = ((FeedAdapter) adapter).fragment;
                    }

                    Intent intent = new Intent(selectedFragment.getActivity(), WriteActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("position", position);
                    intent.putExtra("PostGB", adapterType);
                    intent.putExtra("star_feed_data", feedData);
                    intent.putExtra("MemGroupCD", memberGroupCd);
                    intent.putExtra("GroupCD", feedData.getGroupCd());

                    if (adapterType == 2) {
                        if (premium) {
                            intent.putExtra("premium", premium);
                        }
                    }

                    selectedFragment.startActivityForResult(intent, 2000);
                }


                break;
            case R.id.delete_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "feed_설정_삭제하기_btn");
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.remove))
                        .setMessage(getString(R.string.remove_1));

                // Kept for the callback, where 'this' would mean the anonymous class rather than
                // the sheet.
                final PostOptionsSheet bt = this;
                // Captured now while the sheet is attached, because the network callback runs
                // after the dismiss() below, when getActivity() may return null.
                final Activity activity = getActivity();

                builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Sent only from the confirm button, with groupCd, the post id cached in
                        // onCreateView, and adapterType.
                        ApiRequest.reportPostDelete(v.getContext(), groupCd, postId, memberGroupCd, adapterType, new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppUtils2.showToast(activity, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("REPORT_POST");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    // check response
                                    try {

                                        // The body's toString() is parsed as JSON; it must carry a
                                        // string ResultCode, or the JSONException falls through to
                                        // the generic toast below.
                                        final JSONObject json = new JSONObject(response.body().toString());
                                        String code = json.getString("ResultCode");

                                        switch (code) {

                                            // S00001 is the only code handled as success; every
                                            // other code goes to handleErrorCode and nothing is
                                            // removed.
                                            case "S00001": // success


                                                if (adapter != null) {
                                                    AppUtils2.logDebug("REPORT_POST  adapter_type  " + adapterType + "    " + position);

                                                    // Picks the removal call by adapter flavor: type 1
                                                    // uses removeFeed, while types 2 and 3 both use
                                                    // removeItem on the same position.
                                                    if (adapterType == 1) {
                                                        ((FeedListAdapter) adapter).removeFeed(position);
                                                    } else if (adapterType == 2) {
                                                        ((FeedAdapter) adapter).removeItem(position);
                                                    } else if (adapterType == 3) {
                                                        ((FeedAdapter) adapter).removeItem(position);
                                                    }

                                                } else {
                                                    // With no adapter, reports the deleted position and
                                                    // a remove flag as RESULT_OK to whatever started
                                                    // hostActivity, then closes it.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("remove", true);
                                                    hostActivity.setResult(Activity.RESULT_OK, intent);
                                                    hostActivity.finish();
                                                }


                                                bt.dismiss();

                                                break;
                                            default:
                                                AppUtils2.handleErrorCode(activity, code);
                                                break;
                                        }

                                        // Returning here skips the failure toast once a ResultCode
                                        // has been read, whether it was success or an error code.
                                        return;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Reached for a non-successful HTTP status or a body that could
                                // not be parsed.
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
        // Closes the sheet after any option, including right after the delete confirmation is
        // shown.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_bottomsheet_item, container, false);
        AppUtils2.logDebug("this.nGB    " + adapterType);


        copyLayout = v.findViewById(R.id.copy_layout);
        editLayout = v.findViewById(R.id.edit_layout);
        deleteLayout = v.findViewById(R.id.delete_layout);

        // Cached here rather than in the constructor, so the copy and delete actions depend on
        // this method having run.
        text = feedData.getContent();
        postId = feedData.getPostId();

        copyLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        return v;
    }
}
