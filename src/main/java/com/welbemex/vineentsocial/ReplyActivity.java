/*
 * Lists the replies of one post page by page and lets the user write a new reply. onCreate reads
 * the post and group identifiers from the intent, builds the adapter and requests the first page;
 * later pages come from the scroll listener, and posting a reply or pressing refresh clears the
 * list and starts again from the first page. Every page request goes through the shared
 * loadCallback, which appends parsed items, moves lastCursor forward and updates the total in the
 * header. The flags is_load and end_load, shared by all these paths, stop a second request while
 * one is pending or after the last page. Leaving the screen returns the latest reply total to the
 * caller.
 */
package com.welbemex.vineentsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.feed.list.ReplyAdapter;
import app.model.CommentItem;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyActivity extends VersionSyncActivity implements View.OnClickListener {

    public TextView replyCountText;
    public RecyclerView replyList;

    public EditText replyEditText;
    public View okButton;
    public TextView okButtonText;

    public ImageView refreshButton;
    public View backTextButton;
    public ImageView backButton;

    /**
     * Read from the nGB extra; the values 2 and 1 choose the last boolean argument given to
     * ReplyAdapter.
     */
    public int groupType;
    public String postCode;
    public long memGroupCode;

    public ReplyAdapter replyAdapter;
    public InputMethodManager inputMethodManager;
    /**
     * Backing list handed to ReplyAdapter; it is cleared together with the adapter whenever the
     * list restarts from the first page.
     */
    public ArrayList<CommentItem> replies = new ArrayList<>();
    /**
     * Scratch list reused by loadCallback for each page: it is cleared before each parse and then
     * handed to the adapter.
     */
    public ArrayList<CommentItem> newReplies = new ArrayList<>();

    public int pageSize = 20;
    /**
     * Comment code of the last reply of the latest full page, sent to fetch the page after it; an
     * empty string asks for the first page.
     */
    public String lastCursor = "";

    /**
     * is_load is true from the moment a page request is sent until loadCallback handles a
     * successful response; end_load turns true once a page comes back empty or shorter than
     * pageSize, and either flag stops the scroll listener from requesting more.
     */
    public boolean is_load = false;
    public boolean end_load = false;

    /**
     * Latest total from the server, returned to the caller under reply_count when the screen
     * closes.
     */
    public long replyCount = 0L;

    /**
     * Stores the int as the long total and shows it formatted with AppUtils.numberFormat.
     */
    public void setReplyCount(int count) {
        this.replyCount = count;
        replyCountText.setText(AppUtils.numberFormat.format(count));
    }

    /**
     * Rather than just finishing, hands the current total back with RESULT_OK so the opening
     * screen can update its count.
     */
    @Override
    public void onBackPressed() {
        Intent input = new Intent();
        AppUtils2.logDebug("reply_count   " + replyCount);
        input.putExtra("reply_count", replyCount);
        setResult(Activity.RESULT_OK, input);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
            // Both back controls do the same as the system back key: return reply_count with
            // RESULT_OK and finish.
            case R.id.back_btn:

                Intent input = new Intent();
                AppUtils2.logDebug("reply_count   " + replyCount);
                input.putExtra("reply_count", replyCount);
                setResult(Activity.RESULT_OK, input);
                finish();

                break;
            case R.id.ok_bt:
            case R.id.ok_bt_text:

                // The post is skipped entirely when canProceedAfterDelay(1000) returns false.
                if (!AppUtils2.canProceedAfterDelay(1000)) return;

                // Only an exactly empty string is refused with a toast; text made only of spaces
                // is still sent.
                if (!replyEditText.getText().toString().equals("")) {

                    AppUtils2.sendAnalyticsEvent(this, "댓글_입력_btn");

                    ApiRequest.writePostReply(this, postCode, memGroupCode, replyEditText.getText().toString(), groupType, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            AppUtils2.showToast(ReplyActivity.this, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            AppUtils2.logDebug("REPLY_WRITE");
                            AppUtils2.logDebug("Response : " + response.body());

                            if (response.isSuccessful()) {
                                try {

                                    JSONObject resObj = new JSONObject(response.body().toString());
                                    String state = resObj.getString("ResultCode");
                                    switch (state) {
                                        // On success the whole list is reloaded from the first
                                        // page so the new reply appears with server data, then the
                                        // input is cleared and the keyboard hidden.
                                        case "S00001":
                                            replies.clear();
                                            replyAdapter.clearItems();

                                            // is_load is raised before the request so the scroll
                                            // listener cannot start another one, and lastCursor is
                                            // reset so the server returns the first page.
                                            is_load = true;
                                            end_load = false;
                                            lastCursor = "";
                                            ApiRequest.loadPostReplies(getApplicationContext(), postCode, memGroupCode, lastCursor, pageSize, loadCallback);

                                            replyEditText.setText("");

                                            inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                                            break;

                                        case "E03006":
                                            // 댓글 차단 유저 안내 메세지
                                            AppUtils2.showToast(ReplyActivity.this, R.string.block_write);
                                            break;

                                        default:
                                            AppUtils2.handleErrorCode(ReplyActivity.this, state);
                                            break;
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(ReplyActivity.this, R.string.toast_message1);
                                }

                            } else {
                                AppUtils2.logDebug("????????????????????????????");
                                AppUtils2.showToast(ReplyActivity.this, R.string.toast_message1);
                            }

                        }
                    });

                } else {

                    AppUtils2.showToast(this, R.string.home_my_no_comment);

                }

                break;
            case R.id.refresh_iv:
                // Refresh repeats the reset used after a successful post: clear both lists, reopen
                // paging and request the first page.
                replies.clear();
                replyAdapter.clearItems();

                is_load = true;
                end_load = false;
                lastCursor = "";
                ApiRequest.loadPostReplies(this, postCode, memGroupCode, lastCursor, pageSize, loadCallback);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        replyCountText = findViewById(R.id.reply_count_tv);
        replyList = findViewById(R.id.reply_list);

        replyEditText = findViewById(R.id.reply_et);

        okButton = findViewById(R.id.ok_bt);

        refreshButton = findViewById(R.id.refresh_iv);
        backButton = findViewById(R.id.back_bt);
        backTextButton = findViewById(R.id.back_btn);
        okButtonText = findViewById(R.id.ok_bt_text);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent input = getIntent();
        groupType = input.getIntExtra("nGB", 0);
        postCode = input.getStringExtra("PostCD");
        memGroupCode = input.getLongExtra("memGroupCD", 0);

        AppUtils2.logDebug("nGb   " + groupType);

        if (groupType == 2) {
            replyList.setLayoutManager(new LinearLayoutManager(this));
            replyAdapter = new ReplyAdapter(this, getSupportFragmentManager(), replies, true, memGroupCode);

        } else if (groupType == 1) {
            replyList.setLayoutManager(new LinearLayoutManager(this));
            replyAdapter = new ReplyAdapter(this, getSupportFragmentManager(), replies, false, memGroupCode);
        }

        replyList.setAdapter(replyAdapter);
        // Marked as loading before the first request so scrolling during it does not send another.
        is_load = true;
        ApiRequest.loadPostReplies(this, postCode, memGroupCode, lastCursor, pageSize, loadCallback);

        replyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                replyList.canScrollVertically(-1);

                AppUtils2.logDebug("end_load  " + end_load + "    is_load    " + is_load);

                // No request is made while one is pending or after the last page has arrived.
                if (!end_load && !is_load) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // Scrolling down
                    if (dy > 0) {
                        // load the next page once 70% of the list has been reached
                        double ratio = 0.7;

                        // Loads ahead once the last visible position passes 70% of the loaded
                        // items: with 20 items the threshold is 14, so the request starts when
                        // position 15 comes into view.
                        if (manager.findLastVisibleItemPosition() > ratio * replyAdapter.getItemCount()) {
                            is_load = true;

                            ApiRequest.loadPostReplies(recyclerView.getContext(), postCode, memGroupCode, lastCursor, pageSize, loadCallback);
                        }
                    }
                }
            }
        });

        okButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backTextButton.setOnClickListener(this);
        okButtonText.setOnClickListener(this);
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so the label turns grey after a
                // deletion and blue after typing.
                if (count == 0) {
                    okButtonText.setTextColor(Color.parseColor("#888888"));
                } else {
                    okButtonText.setTextColor(Color.parseColor("#4672ee"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shared by every page request; only result code S00001 is read as data, and any other code
     * goes to handleErrorCode and leaves the list and the total as they were.
     */
    public Callback loadCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            AppUtils2.logWithTag("sadfgg", "실패");
            AppUtils2.logWithTag("sadfgg", "t : " + t.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) {

            AppUtils2.logDebug("GET_POST_REPLY_LIST");
            AppUtils2.logDebug("Response : " + response.body());

            if (response.isSuccessful()) {
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    String state = object.getString("ResultCode");
                    // index stays -1 for any code other than S00001, which sends control to the
                    // default branch below.
                    int index = -1;

                    switch (state) {
                        case "S00001":
                            index = 0;
                            break;
                    }

                    switch (index) {
                        case 0:
                            JSONArray replyArray = object.getJSONArray("MediaReplyList");

                            // An empty page marks the end of the list and returns before
                            // ReplyCount is read, so the header total is not updated.
                            if (replyArray.length() == 0) {
                                is_load = false;
                                end_load = true;
                                return;
                            }

                            newReplies.clear();

                            for (int i = 0; i < replyArray.length(); i++) {
                                JSONObject reply = replyArray.getJSONObject(i);

                                newReplies.add(new CommentItem(reply.getString("CommentCD"),        // 댓글코드
                                        reply.getString("CommentContent"),   // 댓글내용
                                        reply.getString("RegDT"),            // 작성일
                                        reply.getInt("NiceCnt"),             // 좋아요수
                                        reply.getInt("MemGB"),
                                        reply.getString("NickNM"),           // 작성자 닉네임
                                        reply.getString("NickURL"),          // 작성자 이미지URL
                                        reply.getInt("MemLvl"),
                                        reply.getString("NiceYN"),           // 현재유저의 좋아요 여부
                                        reply.getLong("MemGroupCD"),
                                        reply.optInt("StarCD")));
                            }

                            // A page shorter than pageSize is the last one; a full page moves the
                            // cursor to its last comment code. With pageSize 20, a page of 20 sets
                            // the cursor and a page of 7 sets end_load.
                            if (newReplies.size() < pageSize) {
                                end_load = true;
                            } else {
                                lastCursor = newReplies.get(newReplies.size() - 1).getCommentCode();
                            }
                            AppUtils2.logDebug("end_load   "+end_load);

                            // Loading is released only here and on an empty page, just before the
                            // adapter receives the new items.
                            is_load = false;
                            replyAdapter.addItems(newReplies);
                            break;
                        default:
                            AppUtils2.handleErrorCode(ReplyActivity.this, state);
                            return;
                    }
                    // Reached only after a non-empty successful page; the header then shows the
                    // server's total, not the number of items loaded.
                    replyCount = object.getLong("ReplyCount");

                    replyCountText.setText(AppUtils.numberFormat.format(replyCount));

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils2.showToast(ReplyActivity.this, R.string.toast_message1);
                }

            } else {
                AppUtils2.logDebug("????????????????????????????");
                AppUtils2.showToast(ReplyActivity.this, R.string.toast_message1);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        AppUtils2.logDebug("댓글  onresume");
    }
}
