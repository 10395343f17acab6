/*
 * Plays one group media video in an embedded YouTube player, with the group's other media listed
 * below it and a bottom sheet of replies. onCreate reads the media and group codes from the
 * launching intent and starts two requests at once: the first reply page and the media detail.
 * mediaDetailCallback builds mediaInfo, initializes the player (which loads the video once ready)
 * and starts the playlist. Scroll listeners page further media and replies through the lastMediaCd
 * and lastReplyCd cursors, guarded by the loading and end flags. Tapping a playlist row swaps
 * groupMediaCd, clears both lists, reruns the reply, detail and list requests and loads the new
 * video.
 */
package com.welbemex.vineentsocial;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welbemex.vineentsocial.util.LockableBottomSheetBehavior;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;

import app.sync.VersionSyncActivity;
import app.feed.list.ReplyAdapter;
import app.model.CommentItem;
import app.model.MediaInfo;
import app.model.MediaItem;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.*;
import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerActivity extends VersionSyncActivity implements View.OnClickListener {

    /**
     * Adapter for the media column. Position 0 is a header bound from mediaInfo, and later
     * positions are rows from mediaItems, which the adapter holds as the same list object.
     */
    public PlaylistAdapter playlistAdapter;
    /**
     * Adapter for the reply list, built over the replies list.
     */
    public ReplyAdapter replyAdapter;
    /**
     * Kept in a field so the listener can remove itself after its first global layout pass.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public RelativeLayout bottomSheetLayout, mainLayout, mediaLayout;
    /**
     * Behaviour of bottomSheetLayout. Its collapsed or expanded state decides which icon,
     * background and top bar are shown, both here and in the header's reply button.
     */
    public BottomSheetBehavior bottomSheet;
    public LinearLayout replyTopLayout;
    public RecyclerView replyView;
    public RecyclerView playlistView;
    /**
     * List handed to replyAdapter at construction. It is cleared together with the adapter on
     * refresh, after a reply is written and on a playlist switch.
     */
    public ArrayList<CommentItem> replies = new ArrayList<>();
    /**
     * Scratch list for one reply page. It is cleared and refilled on each non-empty response
     * before being passed to replyAdapter.addItems.
     */
    public ArrayList<CommentItem> replyList = new ArrayList<>();
    /**
     * Like state of the media in the header. It is read from mediaInfo's NiceYN on each header
     * bind and flipped after each accepted like request.
     */
    public boolean isLiked = false;
    public TextView replyCountView, okButton;
    /**
     * Like count shown in the header, kept here so the like callback can add or subtract one
     * without another request.
     */
    public int likeCount;
    /**
     * Backing list of playlistAdapter. Index 0 holds a blank MediaItem that occupies the header
     * slot, so real media rows start at index 1.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public InputMethodManager inputMethodManager;
    public EditText replyEditText;
    public ImageView replyCancelView, refreshView;
    public View closeView, exitLayout;
    public YouTubePlayerView youTubePlayerView;
    /**
     * Assigned in the player's onReady callback and null until then. Both the first load and
     * playlist taps call loadVideo on it.
     */
    public YouTubePlayer youTubePlayerController;
    /**
     * Detail of the media now playing, replaced by each detail response. It stays null until the
     * first detail arrives, so code that reads it checks for null or runs only after a detail
     * response.
     */
    public MediaInfo mediaInfo;
    /**
     * Code of the current media. It comes from the intent and is replaced when a playlist row is
     * tapped, and every reply, like and detail request uses it.
     */
    public String groupMediaCd;
    public long memGroupCd;
    public int groupCd, categoryCd;
    /**
     * Page size sent with both list requests and compared with each response's size to tell a full
     * page from the last one.
     */
    public int pageSize = 20;
    /**
     * Reply paging cursor. An empty value asks for the first page; otherwise it holds the
     * CommentCD of the last reply of the last full page.
     */
    public String lastReplyCd = "";
    /**
     * Playlist paging cursor. An empty value asks for the first page; otherwise it holds the
     * GroupMediaCD of the last row kept from the previous page.
     */
    public String lastMediaCd = "";
    /**
     * isMediaLoading blocks a second playlist request while one is in flight. isMediaEnd stops
     * paging once an empty or short page arrives, and both are reset when a new media is chosen.
     */
    public boolean isMediaLoading = false;
    public boolean isMediaEnd = false;
    /**
     * Same pair of guards for the reply list, cleared and set by replyListCallback.
     */
    public boolean isReplyLoading = false;
    public boolean isReplyEnd = false;
    /**
     * Layout params of mainLayout captured after the first layout, put back when full screen is
     * left.
     */
    public ViewGroup.LayoutParams originalLayoutParams;

    /**
     * Detaches a global layout listener, choosing the method by the running API level. It does
     * nothing when observer is null.
     */
    public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer == null) {
            return;
        }
        // removeGlobalOnLayoutListener is the name used before API 16
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Binds the views, reads the codes from the intent, wires the keyboard, bottom sheet, layout
     * and scroll listeners, and fires the first reply page and media detail requests. Missing
     * extras give null for GroupMediaCD and 0 for the numeric codes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        mainLayout = findViewById(R.id.main_layout);
        youTubePlayerView = findViewById(R.id.youtube_player);
        playlistView = findViewById(R.id.youtube_play_list);
        mediaLayout = findViewById(R.id.media_layout);
        replyView = findViewById(R.id.media_reply_list);
        replyCancelView = findViewById(R.id.reply_cancel_iv);
        ImageView likeView = findViewById(R.id.like_iv);
        replyCountView = findViewById(R.id.reply_count_tv_2);
        replyEditText = findViewById(R.id.reply_et);
        okButton = findViewById(R.id.ok_bt);
        closeView = findViewById(R.id.close_iv);
        refreshView = findViewById(R.id.refresh_iv);
        replyTopLayout = findViewById(R.id.reply_top_layout);
        exitLayout = findViewById(R.id.exit_layout);

        Intent intent = getIntent();
        groupMediaCd = intent.getStringExtra("GroupMediaCD");
        memGroupCd = intent.getLongExtra("memGroupCD", 0);
        groupCd = intent.getIntExtra("GroupCD", 0);
        categoryCd = intent.getIntExtra("GroupMediaCategoryCD", 0);
        AppUtils2.logDebug("GroupMediaCD   " + groupMediaCd + "   memGroupCD  " + memGroupCd + "   GroupCD    " + groupCd + "    GroupMediaCategoryCD    " + categoryCd);

        // The window pans instead of resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Moves the close button to the top of its parent's drawing order so later siblings don't
        // cover it.
        closeView.bringToFront();

        // Automatic initialization is turned off, so the player starts only when
        // mediaDetailCallback calls initialize after the video URL is known.
        youTubePlayerView.setEnableAutomaticInitialization(false);

        // The cast requires mainLayout to sit directly in a CoordinatorLayout. The layout listener
        // below adds this bottom margin to the sheet's height.
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mainLayout.getLayoutParams();

        replyEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // count is the number of characters just inserted, not the length of the text. The
            // button colour therefore follows the last edit: deleting a character gives count 0
            // and the first colour even while other text remains.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                int color = (count == 0) ? Color.parseColor("#888888") : Color.parseColor("#4672ee");
                okButton.setTextColor(color);
            }
        });

        bottomSheetLayout = findViewById(R.id.design_bottom_sheet);
        // BottomSheetBehavior.from requires bottomSheetLayout to be a child of a CoordinatorLayout
        // whose layout params carry a BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                AppUtils2.logDebug("aaaaaaaaaaaaaaaa    bottomSheet");

                // Collapsed: hide refresh, show the up arrow, dismiss the keyboard and show the
                // top bar again. This also covers a sheet dragged down by hand, not only one
                // collapsed by a tap.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    refreshView.setVisibility(View.GONE);
                    replyCancelView.setImageResource(R.drawable.ic_up);
                    inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                    findViewById(R.id.reply_top_view).setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    refreshView.setVisibility(View.VISIBLE);
                    replyCancelView.setImageResource(R.drawable.ico_close);
                    findViewById(R.id.reply_top_view).setVisibility(View.GONE);

                    if (MediaPlayerActivity.this.bottomSheet instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) MediaPlayerActivity.this.bottomSheet).setLocked(true);
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // Runs after the first layout pass, when mediaLayout has a measured height. It sizes the
        // sheet to that height plus mainLayout's bottom margin: a 1200 px media area and a 150 px
        // margin give 1350 px. It then removes itself and stores mainLayout's params.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                AppUtils2.logDebug("onGlobalLayout height : " + bottomSheetLayout.getLayoutParams().height);
                AppUtils2.logDebug("onGlobalLayout height : " + mediaLayout.getHeight() + "   " + layoutParams.bottomMargin);
                bottomSheetLayout.getLayoutParams().height = mediaLayout.getHeight() + layoutParams.bottomMargin;
                removeLayoutListener(mediaLayout.getViewTreeObserver(), layoutListener);

                // This is the params object itself, not a copy. Entering full screen sets a new
                // object on mainLayout, so this reference keeps the earlier one for the restore on
                // exit.
                originalLayoutParams = mainLayout.getLayoutParams();
            }
        };

        mediaLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        replyView.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new ReplyAdapter(this, getSupportFragmentManager(), replies, true, memGroupCd);
        replyView.setAdapter(replyAdapter);

        playlistView.setLayoutManager(new LinearLayoutManager(this));
        // Placeholder for the header slot. The header bind reads only mediaInfo, never this item.
        mediaItems.add(new MediaItem());
        // mediaInfo is still null here, so the header binds nothing until setMediaInfo is called
        // from a detail or reply response.
        playlistAdapter = new PlaylistAdapter(this, mediaItems, mediaInfo);
        playlistView.setAdapter(playlistAdapter);
        playlistView.setNestedScrollingEnabled(true);
        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                boolean isUP = recyclerView.canScrollVertically(-1);

                if (!isUP) {
                    //최상단
                    AppUtils2.logDebug("최상단");
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


                AppUtils2.logDebug("dx   " + dx + "    dy   " + dy + "     " + layoutManager.findFirstVisibleItemPosition() + "     " + playlistAdapter.getItemCount() + "   end_load   " + isMediaEnd + "   is_load   " + isMediaLoading);

                // Loads the next page only when scrolling down, with no request in flight and
                // paging not finished.
                if (!isMediaEnd && !isMediaLoading && dy > 0) {
                    // Triggers once the last visible position passes 70% of the item count. With
                    // 21 items (header plus 20 rows) the limit is 14.7, so the load starts when
                    // position 15 becomes visible.
                    if (layoutManager.findLastVisibleItemPosition() > playlistAdapter.getItemCount() * 0.7) {
                        loadMoreMedia();
                    }
                }
            }
        });

        // All five views route to this activity's onClick switch.
        replyTopLayout.setOnClickListener(this);
        replyCancelView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // The reply list does not pass nested scrolls on to its parent, while the playlist does.
        replyView.setNestedScrollingEnabled(false);

        // lastReplyCd is empty here, so the reply request asks for the first page. The playlist is
        // not requested here; mediaDetailCallback requests it after the detail arrives.
        ApiRequest.loadPostReplies(getApplication(), groupMediaCd, memGroupCd, lastReplyCd, pageSize, replyListCallback);
        ApiRequest.loadMediaDetail(this, groupMediaCd, memGroupCd, mediaDetailCallback);

        replyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                boolean isUP = replyView.canScrollVertically(-1);

                // Returns early while a reply page is in flight or after the last page, so this
                // listener doesn't start a second request.
                if (isReplyLoading || isReplyEnd) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (dy > 0) {
                    // Same 70% rule as the playlist. isReplyLoading is set before the call and
                    // cleared by replyListCallback on both success and failure.
                    if (layoutManager.findLastVisibleItemPosition() > replyAdapter.getItemCount() * 0.7) {
                        isReplyLoading = true;
                        ApiRequest.loadPostReplies(getApplication(), groupMediaCd, memGroupCd, lastReplyCd, pageSize, replyListCallback);
                    }
                }
            }
        });
    }

    /**
     * Releases the player view when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        youTubePlayerView.release();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Registers the listener that swaps between full-screen landscape and the normal portrait
     * layout. Only mediaDetailCallback calls it, once the player has been initialized.
     */
    public final void setupFullScreenListener() {
        youTubePlayerView.addFullScreenListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerExitFullScreen() {

                AppUtils2.logDebug("onYouTubePlayerExitFullScreen");

                // Puts back the params stored by the layout listener and shows the sheet, media
                // area and exit bar again in portrait.
                mainLayout.setLayoutParams(originalLayoutParams);
                bottomSheetLayout.setVisibility(View.VISIBLE);
                mediaLayout.setVisibility(View.VISIBLE);
                exitLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                youTubePlayerView.exitFullScreen();


                setFullscreen(false);
            }

            @Override
            public void onYouTubePlayerEnterFullScreen() {

                // Full screen: mainLayout fills its CoordinatorLayout parent, the sheet, media
                // area and exit bar are hidden, and orientation is forced to landscape.
                mainLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
                bottomSheetLayout.setVisibility(View.GONE);
                mediaLayout.setVisibility(View.GONE);
                exitLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                youTubePlayerView.enterFullScreen();


                setFullscreen(true);
            }
        });
    }

    /**
     * Requests the next playlist page after lastMediaCd. The flag is set first so the scroll
     * listener won't fire again until mediaListCallback clears it.
     */
    public void loadMoreMedia() {

        isMediaLoading = true;

        ApiRequest.loadMediaList(this, groupCd, "0", lastMediaCd, pageSize, mediaListCallback);
    }

    /**
     * Shows the filled icon and the highlight text colour when isUp is true, otherwise the plain
     * icon and dark text. It changes appearance only; callers set the count text themselves.
     */
    public void updateLikeState(ImageView imageView, TextView textView, boolean isUp) {
        String color;
        if (isUp) {
            color = "#ff5777";
            imageView.setImageResource(R.drawable.ic_like_on);
        } else {
            color = "#333333";
            imageView.setImageResource(R.drawable.ic_like_black);
        }

        textView.setTextColor(Color.parseColor(color));
    }

    /**
     * Writes a new comment count into mediaInfo, the sheet label (formatted with
     * AppUtils.numberFormat) and the header through setMediaInfo. mediaInfo must be non-null, so
     * this can only run after a detail response.
     */
    public void updateReplyCount(int replyCount) {
        mediaInfo.setCommentCount(replyCount);
        replyCountView.setText(AppUtils.numberFormat.format(replyCount));
        playlistAdapter.setMediaInfo(mediaInfo);
    }

    /**
     * Back first leaves full screen; only from the normal layout does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (youTubePlayerView.isFullScreen()) {
            youTubePlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Expands a collapsed sheet. In any other state the tap changes nothing.
            case R.id.reply_layout:
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    refreshView.setVisibility(View.VISIBLE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    replyCancelView.setImageResource(R.drawable.ico_close);
                    replyTopLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
                }
                break;
            // Send button: hides the keyboard, then either warns about an empty field or posts the
            // reply.
            case R.id.ok_bt:
                AppUtils2.sendAnalyticsEvent(this, "media_댓글_쓰기_btn");
                inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);

                // Only a completely empty field is refused; text made only of spaces is sent.
                if (replyEditText.getText().toString().equals("")) {
                    AppUtils2.showToast(this, R.string.home_my_no_comment);
                } else {
                    ApiRequest.writePostReply(getApplication(), groupMediaCd, memGroupCd, replyEditText.getText().toString(), 2, new retrofit2.Callback() {
                        @Override
                        public void onFailure(Call apiCall, Throwable throwable) {
                            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call apiCall, Response apiResponse) {
                            AppUtils2.logDebug("MEDIA_REPLY_WRITE");
                            AppUtils2.logDebug("Response : " + apiResponse.body());
                            if (apiResponse.isSuccessful()) {
                                try {
                                    JSONObject response = new JSONObject(apiResponse.body().toString());
                                    String resultCode = response.getString("ResultCode");

                                    switch (resultCode) {
                                        // On S00001 the field is cleared and the reply list is
                                        // reloaded from the first page, the same reset as the
                                        // refresh button, so the new reply arrives with freshly
                                        // fetched data.
                                        case "S00001":
                                            replyEditText.setText("");

                                            inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);

                                            isReplyLoading = true;
                                            isReplyEnd = false;
                                            lastReplyCd = "";
                                            replies.clear();
                                            replyAdapter.clearItems();
                                            ApiRequest.loadPostReplies(getApplication(), groupMediaCd, memGroupCd, lastReplyCd, pageSize, replyListCallback);
                                            break;
                                        // E03006 shows the block_write message instead of a
                                        // reload.
                                        case "E03006":
                                            AppUtils2.showToast(MediaPlayerActivity.this, R.string.block_write);
                                            break;
                                        default:
                                            AppUtils2.handleErrorCode(MediaPlayerActivity.this, resultCode);
                                            break;
                                    }
                                    // Every parsed result code returns here. The toast below is
                                    // reached only on an unsuccessful HTTP response or a JSON
                                    // parse error.
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils2.logDebug("????????????????????????????");
                            }

                            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
                        }
                    });
                }

                break;
            case R.id.close_iv:
                finish();
                break;
            // The top bar and the cancel/up icon toggle the sheet: collapsed expands it and
            // expanded collapses it. Dragging and settling states are ignored.
            case R.id.reply_top_layout:
            case R.id.reply_cancel_iv:
                AppUtils2.logWithTag("Asdfgg", "터치터치" + bottomSheet.getState());
                AppUtils2.logDebug("bottomSheet.getHeight()33    " + bottomSheetLayout.getHeight() + "     " + bottomSheetLayout.getTop());
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById(R.id.reply_top_view).setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    replyCancelView.setImageResource(R.drawable.ico_close);
                    replyTopLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById(R.id.reply_top_view).setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    replyCancelView.setImageResource(R.drawable.ic_up);
                    replyTopLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            // Refresh resets the reply cursor and end flag, empties both the activity's list and
            // the adapter, then fetches the first page.
            case R.id.refresh_iv:
                isReplyLoading = true;
                isReplyEnd = false;
                lastReplyCd = "";
                replies.clear();
                replyAdapter.clearItems();
                ApiRequest.loadPostReplies(getApplication(), groupMediaCd, memGroupCd, lastReplyCd, pageSize, replyListCallback);
                break;
        }
    }

    /**
     * Adapter for the media column. Position 0 is a header with the title, like and comment counts
     * of mediaInfo; other positions are playlist rows from items. Header taps like the media or
     * open the reply sheet, and row taps switch the playing video. It reads and writes the
     * activity's fields directly.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public ArrayList<MediaItem> items;
        /**
         * Adapter's own reference to the media detail, set through setMediaInfo and cleared by
         * clearItems. The like callback writes toggled values into it.
         */
        public MediaInfo mediaInfo;

        /**
         * Views of one playlist row.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            public RelativeLayout mainLayout;
            public ImageView thumbnailView;
            public TextView mediaNameView, likeView, commentView;

            public ItemHolder(View v) {
                super(v);
                mainLayout = v.findViewById(R.id.main_layout);
                thumbnailView = v.findViewById(R.id.thumbnail_iv);
                mediaNameView = v.findViewById(R.id.media_name);
                likeView = v.findViewById(R.id.like_tv);
                commentView = v.findViewById(R.id.reply_tv);
            }
        }

        /**
         * Views of the header: title, like area with icon, count and animation, and reply button
         * with count.
         */
        public class HeaderHolder extends RecyclerView.ViewHolder {
            public RelativeLayout likeLayout;
            public LinearLayout replyLayout;
            public TextView titleView, likeCountView, commentCountView;
            public ImageView likeImageView;
            public LottieAnimationView likeAnimationView;

            public HeaderHolder(View v) {
                super(v);

                likeLayout = v.findViewById(R.id.like_layout);
                replyLayout = v.findViewById(R.id.reply_layout);
                titleView = v.findViewById(R.id.video_title_tv);
                likeCountView = v.findViewById(R.id.like_count_tv);
                commentCountView = v.findViewById(R.id.reply_count_tv);
                likeImageView = v.findViewById(R.id.like_iv);
                likeAnimationView = v.findViewById(R.id.like_ani);
            }
        }

        /**
         * items is kept as passed, so adding to or clearing it changes the caller's list too.
         */
        public PlaylistAdapter(Context context, ArrayList<MediaItem> items, MediaInfo mediaInfo) {
            this.context = context;
            this.items = items;
            this.mediaInfo = mediaInfo;
        }

        /**
         * Only position 0 is the header (type 0) and every other position is a row (type 1), so
         * items.get(0) is never bound as a row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Inflates the header layout for type 0 and the row layout for every other type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(parent.getContext().LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                View view = inflater.inflate(R.layout.media_header_layout, parent, false);
                return new HeaderHolder(view);
            } else {
                View view = inflater.inflate(R.layout.media_playlist_item, parent, false);
                return new ItemHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

            if (holder1 instanceof HeaderHolder) {
                HeaderHolder holder = (HeaderHolder) holder1;
                // With no mediaInfo the header bind does nothing; clearItems sets it to null when
                // switching media.
                if (mediaInfo != null) {
                    holder.likeAnimationView.setVisibility(View.GONE);
                    // Like state and count are read again from mediaInfo on each bind, so a rebind
                    // shows whatever mediaInfo holds; the like callback writes its toggle back
                    // there for that reason.
                    isLiked = mediaInfo.getNiceYn().equals("Y");
                    updateLikeState(holder.likeImageView, holder.likeCountView, isLiked);
                    likeCount = mediaInfo.getLikeCount();

                    holder.titleView.setText(mediaInfo.getTitle());
                    holder.likeCountView.setText("" + mediaInfo.getLikeCount());
                    holder.commentCountView.setText("" + mediaInfo.getCommentCount());

                    holder.likeAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    // Each tap sends the like request. The response does not carry the new state,
                    // so on S00001 the local state is flipped: liked with 10 likes becomes unliked
                    // with 9, and unliked with 10 becomes liked with 11 and plays the animation.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils2.sendAnalyticsEvent(context, "media_좋아요_btn");
                            ApiRequest.likeMediaPost(context, groupMediaCd, memGroupCd, new retrofit2.Callback() {
                                @Override
                                public void onFailure(Call apiCall, Throwable throwable) {
                                    AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
                                }

                                @Override
                                public void onResponse(Call apiCall, Response apiResponse) {
                                    AppUtils2.logDebug("MEDIA_POST_LIKE");
                                    AppUtils2.logDebug("Response : " + apiResponse.body());
                                    if (apiResponse.isSuccessful()) {
                                        try {
                                            JSONObject response = new JSONObject(apiResponse.body().toString());
                                            String resultCode = response.getString("ResultCode");

                                            switch (resultCode) {
                                                case "S00001":
                                                    if (isLiked) {
                                                        isLiked = false;
                                                        likeCount -= 1;
                                                        holder.likeAnimationView.setVisibility(View.GONE);

                                                        // Written back into the adapter's mediaInfo so that
                                                        // a later rebind shows the toggled state instead of
                                                        // the one loaded from the server.
                                                        PlaylistAdapter.this.mediaInfo.setNiceYn("N");

                                                    } else {
                                                        isLiked = true;
                                                        likeCount += 1;
                                                        holder.likeAnimationView.setVisibility(View.VISIBLE);
                                                        holder.likeAnimationView.playAnimation();

                                                        PlaylistAdapter.this.mediaInfo.setNiceYn("Y");
                                                    }

                                                    holder.likeCountView.setText("" + likeCount);
                                                    updateLikeState(holder.likeImageView, holder.likeCountView, isLiked);
                                                    PlaylistAdapter.this.mediaInfo.setLikeCount(likeCount);
                                                    break;
                                                default:
                                                    AppUtils2.handleErrorCode(MediaPlayerActivity.this, resultCode);
                                                    break;
                                            }
                                            return;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
                                }
                            });
                        }
                    });

                    // Same expand behaviour as the sheet's reply button: only a collapsed sheet is
                    // expanded.
                    holder.replyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils2.sendAnalyticsEvent(context, "media_댓글_btn");
                            if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                refreshView.setVisibility(View.VISIBLE);
                                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                replyCancelView.setImageResource(R.drawable.ico_close);
                                replyTopLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
                            }
                        }
                    });
                }
            } else {
                // Row bind: thumbnail, title and counts from the MediaItem at this position.
                ItemHolder holder = (ItemHolder) holder1;

                String thumbUrl = items.get(position).getThumbUrl();
                String title = items.get(position).getMediaName();
                String videoUrl = items.get(position).getVideoUrl();

                loadThumbnail(thumbUrl, holder.thumbnailView);

                // Spaces are replaced by non-breaking spaces (U+00A0), so the title is not wrapped
                // at its spaces.
                holder.mediaNameView.setText(title.replace(" ", "\u00A0"));
                holder.likeView.setText("" + items.get(position).getLikeCount());
                holder.commentView.setText("" + items.get(position).getCommentCount());

                AppUtils2.logDebug(position + "    channel_name   " + title);

                // Row tap switches the playing media to this row's code and video URL, read from
                // the position captured when the row was bound.
                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MediaPlayerActivity.this.groupMediaCd = items.get(position).getMediaCd();
                        AppUtils2.logDebug("GroupMediaCD1    " + MediaPlayerActivity.this.groupMediaCd);

                        // Resets all paging state for the new media. isMediaLoading is set true so
                        // the scroll listener waits for the list that mediaDetailCallback2
                        // requests.
                        isMediaLoading = true;
                        isMediaEnd = false;
                        isReplyEnd = false;
                        lastReplyCd = "";
                        replies.clear();
                        replyAdapter.clearItems();
                        // clearItems empties the shared mediaItems list, since the adapter holds
                        // that same object, so the blank item is added back to restore the header
                        // slot at position 0.
                        playlistAdapter.clearItems();
                        mediaItems.add(new MediaItem());
                        ApiRequest.loadPostReplies(getApplication(), groupMediaCd, memGroupCd, lastReplyCd, pageSize, replyListCallback);

                        // The second detail callback is used so the player is not initialized
                        // again; the video is loaded directly below.
                        ApiRequest.loadMediaDetail(context, groupMediaCd, memGroupCd, mediaDetailCallback2);

                        // The video id is the text after "?v=" when present, so a URL ending in
                        // watch?v=abc gives abc. Otherwise the last path segment is used, so one
                        // ending in /abc gives abc. Spaces are removed from the id.
                        String[] splitWatch = videoUrl.split("\\?v=");
                        try {
                            if (splitWatch.length < 2) {
                                String[] split = videoUrl.split("\\/");
                                youTubePlayerController.loadVideo(split[split.length - 1].replace(" ", ""), 0.f);
                                youTubePlayerController.play();
                            } else {
                                youTubePlayerController.loadVideo(splitWatch[1].replace(" ", ""), 0.f);
                                youTubePlayerController.play();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Glide centre-crops and then rounds the corners by 20 px, shows img_empty on error, and
         * uses no disk cache for the result.
         */
        public void loadThumbnail(@NonNull String thumbnail, @NonNull ImageView imageView) {

            String url;

            // A value starting with "/" is treated as relative and prefixed with AppUtils.baseUrl.
            // An empty string is used as is.
            if (thumbnail.startsWith("/")) {
                url = AppUtils.baseUrl + thumbnail;
            } else {
                url = thumbnail;
            }

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder crossFadeBuilder = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
            crossFadeBuilder.setCrossFadeEnabled(true);
            crossFadeBuilder.build();
            com.bumptech.glide.Glide.with(context).load(url).error(R.drawable.img_empty).apply(
                    new com.bumptech.glide.request.RequestOptions().transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)})
            ).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }

        /**
         * Appends after the existing rows, including the header placeholder, and rebinds every
         * row.
         */
        public void addItems(ArrayList<MediaItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public ArrayList<MediaItem> getItems() {
            return this.items;
        }

        /**
         * Clears both the items, which are the activity's mediaItems list itself, and mediaInfo,
         * leaving the adapter empty until a placeholder is added back.
         */
        public void clearItems() {
            this.mediaInfo = null;
            this.items.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the detail and rebinds all rows, so the header shows the new title, like state
         * and counts.
         */
        public void setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;

            notifyDataSetChanged();
        }
    }

    /**
     * Handles the detail request from onCreate. It builds mediaInfo, updates the count label and
     * header, initializes the player, registers the full-screen listener and starts the first
     * playlist page. Other result codes go to AppUtils2.handleErrorCode; failures and unparseable
     * bodies show a toast.
     */
    public retrofit2.Callback mediaDetailCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(Call apiCall, Throwable throwable) {
            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call apiCall, Response apiResponse) {
            if (apiResponse.isSuccessful()) {
                AppUtils2.logDebug("GET_MEDIA_DETAIL");
                AppUtils2.logDebug("Response : " + apiResponse.body().toString());
                try {
                    JSONObject response = new JSONObject(apiResponse.body().toString());
                    String resultCode = response.getString("ResultCode");

                    switch (resultCode) {
                        case "S00001":
                            JSONObject jsonObject = response.getJSONObject("mediaInfo");

                            // getString and getInt throw JSONException when a key is missing or of
                            // the wrong type, which skips the rest and ends in the toast below.
                            mediaInfo = new MediaInfo(
                                    jsonObject.getString("GroupMediaCD")
                                    , jsonObject.getString("GroupCD")
                                    , jsonObject.getString("GroupMediaNM")
                                    , jsonObject.getString("GroupMediaThumbURL")
                                    , jsonObject.getString("GroupMediaVideoURL")
                                    , jsonObject.getString("GroupMediaContent")
                                    , jsonObject.getString("GroupMediaCategoryCD")
                                    , jsonObject.getString("NiceYN")
                                    , jsonObject.getInt("NiceCnt")
                                    , jsonObject.getInt("CommentCnt")
                                    , jsonObject.getString("RegDT")
                            );

                            replyCountView.setText("" + mediaInfo.getCommentCount());

                            playlistAdapter.setMediaInfo(mediaInfo);

                            // Initialization is asynchronous. onReady receives the player, keeps
                            // it in youTubePlayerController and at once loads the video of the
                            // current mediaInfo from time 0.
                            youTubePlayerView.initialize(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener() {
                                @Override
                                public void onApiChange(YouTubePlayer player) {

                                }

                                @Override
                                public void onCurrentSecond(YouTubePlayer player, float value) {

                                }

                                @Override
                                public void onVideoId(YouTubePlayer player, String value) {

                                }

                                @Override
                                public void onPlaybackQualityChange(YouTubePlayer player, PlayerConstants.PlaybackQuality value) {

                                }

                                @Override
                                public void onPlaybackRateChange(YouTubePlayer player, PlayerConstants.PlaybackRate value) {

                                }

                                @Override
                                public void onError(YouTubePlayer player, PlayerConstants.PlayerError value) {

                                }

                                @Override
                                public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState value) {

                                }

                                @Override
                                public void onReady(YouTubePlayer player) {
                                    // Same id rule as the playlist tap: the text after "?v=",
                                    // otherwise the last path segment, with spaces removed.
                                    String[] splitWatch = mediaInfo.getVideoUrl().split("\\?v=");

                                    youTubePlayerController = player;
                                    try {
                                        if (splitWatch.length < 2) {
                                            String[] split = mediaInfo.getVideoUrl().split("\\/");
                                            youTubePlayerController.loadVideo(split[split.length - 1].replace(" ", ""), 0.f);
                                            youTubePlayerController.play();
                                        } else {
                                            youTubePlayerController.loadVideo(splitWatch[1].replace(" ", ""), 0.f);
                                            youTubePlayerController.play();
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                @Override
                                public void onVideoDuration(YouTubePlayer player, float value) {

                                }

                                @Override
                                public void onVideoLoadedFraction(YouTubePlayer player, float value) {

                                }
                            });

                            // Registered after initialize, and only in this callback, so the
                            // listener is added once per detail response from onCreate.
                            setupFullScreenListener();

                            // Starts the playlist from its first page; the flag blocks the scroll
                            // listener until mediaListCallback answers. lastReplyCd is emptied
                            // here as well.
                            isMediaLoading = true;
                            isMediaEnd = false;
                            lastMediaCd = "";
                            lastReplyCd = "";

                            ApiRequest.loadMediaList(MediaPlayerActivity.this, groupCd, "0", lastMediaCd, pageSize, mediaListCallback);
                            return;
                        default:
                            AppUtils2.handleErrorCode(MediaPlayerActivity.this, resultCode);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils2.logDebug("????????????????????????????");
            }

            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }
    };

    /**
     * Same parsing as mediaDetailCallback for a media picked from the playlist. It leaves the
     * already initialized player and full-screen listener alone and only refreshes mediaInfo, the
     * labels and the playlist.
     */
    public retrofit2.Callback mediaDetailCallback2 = new retrofit2.Callback() {
        @Override
        public void onFailure(Call apiCall, Throwable throwable) {
            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call apiCall, Response apiResponse) {
            if (apiResponse.isSuccessful()) {
                AppUtils2.logDebug("GET_MEDIA_DETAIL22222");
                AppUtils2.logDebug("Response : " + apiResponse.body().toString());
                try {
                    JSONObject response = new JSONObject(apiResponse.body().toString());
                    String resultCode = response.getString("ResultCode");

                    switch (resultCode) {
                        case "S00001":
                            JSONObject jsonObject = response.getJSONObject("mediaInfo");

                            mediaInfo = new MediaInfo(
                                    jsonObject.getString("GroupMediaCD")
                                    , jsonObject.getString("GroupCD")
                                    , jsonObject.getString("GroupMediaNM")
                                    , jsonObject.getString("GroupMediaThumbURL")
                                    , jsonObject.getString("GroupMediaVideoURL")
                                    , jsonObject.getString("GroupMediaContent")
                                    , jsonObject.getString("GroupMediaCategoryCD")
                                    , jsonObject.getString("NiceYN")
                                    , jsonObject.getInt("NiceCnt")
                                    , jsonObject.getInt("CommentCnt")
                                    , jsonObject.getString("RegDT")
                            );

                            replyCountView.setText("" + mediaInfo.getCommentCount());

                            playlistAdapter.setMediaInfo(mediaInfo);

                            isMediaLoading = true;
                            isMediaEnd = false;
                            lastMediaCd = "";
                            lastReplyCd = "";
                            ApiRequest.loadMediaList(MediaPlayerActivity.this, groupCd, "0", lastMediaCd, pageSize, mediaListCallback);
                            return;
                        default:
                            AppUtils2.handleErrorCode(MediaPlayerActivity.this, resultCode);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils2.logDebug("????????????????????????????");
            }

            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }
    };


    /**
     * Appends one page of the group's media to the playlist, leaving out the entry whose code
     * equals groupMediaCd. It advances lastMediaCd and decides whether paging has ended.
     */
    public retrofit2.Callback mediaListCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(Call apiCall, Throwable throwable) {
            AppUtils2.logWithTag("sadfgg", "실패");
            AppUtils2.logWithTag("sadfgg", "t : " + throwable.getMessage());
            isMediaLoading = false;
            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call apiCall, Response apiResponse) {
            // Cleared first so that every later path, including errors, lets the scroll listener
            // request again.
            isMediaLoading = false;
            if (apiResponse.isSuccessful()) {
                AppUtils2.logDebug("GET_MEDIA_LIST");
                AppUtils2.logDebug("Response : " + apiResponse.body().toString());
                try {
                    JSONObject response = new JSONObject(apiResponse.body().toString());
                    String resultCode = response.getString("ResultCode");

                    switch (resultCode) {
                        case "S00001":
                            JSONArray jsonArray = response.getJSONArray("MediaList");
                            ArrayList<MediaItem> mediaItems = new ArrayList<>();
                            boolean result = false;

                            // An empty page ends paging and leaves the adapter unchanged.
                            if (jsonArray.length() == 0) {
                                isMediaLoading = false;
                                isMediaEnd = true;
                                return;
                            }

                            AppUtils2.logDebug("GroupMediaCD      " + MediaPlayerActivity.this.groupMediaCd);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // The current media is not listed, but result records that it was
                                // in this page because it counts toward the page size.
                                if (MediaPlayerActivity.this.groupMediaCd.equals(jsonObject.getString("GroupMediaCD"))) {
                                    result = true;
                                } else {

                                    AppUtils2.logDebug("jsonObject.getString(\"GroupMediaNM\")    " + jsonObject.getString("GroupMediaNM"));
                                    AppUtils2.logDebug("jsonObject.getString(\"GroupMediaCD\")    " + jsonObject.getString("GroupMediaCD"));
                                    mediaItems.add(new MediaItem(
                                            jsonObject.getString("GroupMediaCD")
                                            , jsonObject.getString("GroupMediaNM")
                                            , jsonObject.getInt("GroupMediaCategoryCD")
                                            , jsonObject.getString("GroupMediaThumbURL")
                                            , jsonObject.getString("GroupMediaVideoURL")
                                            , jsonObject.getString("RegDT")
                                            , jsonObject.getInt("NiceCnt")
                                            , jsonObject.getInt("CommentCnt"))
                                    );
                                }
                            }

                            // the page may hold only the media that is playing now
                            if (!mediaItems.isEmpty()) {
                                // If the current media was the last entry in the page, the cursor
                                // becomes the kept entry before it.
                                lastMediaCd = mediaItems.get(mediaItems.size() - 1).getMediaCd();
                            }
                            // A full page has pageSize entries, so with the current media removed
                            // it leaves one fewer. With pageSize 20, 19 kept entries plus the
                            // current one is a full page and paging continues, while 18 ends it;
                            // without the current media, fewer than 20 ends it.
                            if (result) {
                                if (mediaItems.size() < pageSize - 1) {
                                    isMediaEnd = true;
                                }
                            } else {
                                if (mediaItems.size() < pageSize) {
                                    isMediaEnd = true;
                                }
                            }

                            isMediaLoading = false;
                            // New rows go after the existing ones, and addItems rebinds the whole
                            // list.
                            playlistAdapter.addItems(mediaItems);

                            for (int i = 0; i < playlistAdapter.getItemCount(); i++) {
                                AppUtils2.logDebug("aaa      " + playlistAdapter.getItems().get(i).getMediaName());
                            }
                            return;
                        default:
                            AppUtils2.handleErrorCode(MediaPlayerActivity.this, resultCode);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }
    };


    /**
     * Appends a page of replies to replyAdapter, moves lastReplyCd forward, and refreshes the
     * comment count in mediaInfo, the header and the sheet label from ReplyCount.
     */
    public retrofit2.Callback replyListCallback = new retrofit2.Callback() {
        @Override
        public void onFailure(Call apiCall, Throwable throwable) {
            AppUtils2.logWithTag("sadfgg", "실패");
            AppUtils2.logWithTag("sadfgg", "t : " + throwable.getMessage());
            isReplyLoading = false;
            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call apiCall, Response apiResponse) {
            // Cleared first so the scroll listener can request again whatever the outcome.
            isReplyLoading = false;
            if (apiResponse.isSuccessful()) {
                AppUtils2.logDebug("GET_MEDIA_REPLY_LIST");
                AppUtils2.logDebug("Response : " + apiResponse.body().toString());
                try {
                    JSONObject response = new JSONObject(apiResponse.body().toString());
                    String resultCode = response.getString("ResultCode");
                    AppUtils2.logDebug("result       " + resultCode);
                    switch (resultCode) {
                        case "S00001":
                            JSONArray jsonArray = response.getJSONArray("MediaReplyList");

                            // An empty page ends paging and leaves the list and count label
                            // unchanged.
                            if (jsonArray.length() == 0) {
                                isReplyLoading = false;
                                isReplyEnd = true;
                                return;
                            }

                            // Cleared before filling so it holds only this page's replies when
                            // passed to the adapter.
                            replyList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // StarCD is read with optInt, so a missing key gives 0. Every
                                // other key is required, and a missing one ends in the toast path
                                // without adding any of the page.
                                replyList.add(new CommentItem(
                                        jsonObject.getString("CommentCD")
                                        , jsonObject.getString("CommentContent")
                                        , jsonObject.getString("RegDT")
                                        , jsonObject.getInt("NiceCnt")
                                        , jsonObject.getInt("MemGB")
                                        , jsonObject.getString("NickNM")
                                        , jsonObject.getString("NickURL")
                                        , jsonObject.getInt("MemLvl")
                                        , jsonObject.getString("NiceYN")
                                        , jsonObject.getLong("MemGroupCD")
                                        , jsonObject.optInt("StarCD"))
                                );
                            }

                            // A short page ends paging and leaves the cursor unchanged; a full
                            // page moves it to its last CommentCD. With pageSize 20, a page of 20
                            // keeps paging and a page of 7 stops it.
                            if (replyList.size() < pageSize) {
                                isReplyEnd = true;
                            } else {
                                lastReplyCd = replyList.get(replyList.size() - 1).getCommentCd();
                            }

                            isReplyLoading = false;
                            replyAdapter.addItems(replyList);

                            // mediaInfo can still be null when this reply page arrives before the
                            // detail response, since both start in onCreate; then only the label
                            // below is updated.
                            if (mediaInfo != null) {
                                mediaInfo.setCommentCount((int) response.getLong("ReplyCount"));
                                playlistAdapter.setMediaInfo(mediaInfo);
                            }
                            // The label uses AppUtils.numberFormat, while the header prints the
                            // count from mediaInfo as a plain number.
                            replyCountView.setText(AppUtils.numberFormat.format(response.getLong("ReplyCount")));

                            AppUtils2.logDebug("bottomSheet.getHeight()00    " + bottomSheetLayout.getHeight() + "     " + bottomSheetLayout.getTop());
                            return;
                        default:
                            AppUtils2.handleErrorCode(MediaPlayerActivity.this, resultCode);
                            break;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils2.logDebug("????????????????????????????");
            }

            AppUtils2.showToast(MediaPlayerActivity.this, R.string.toast_message1);
        }
    };
}
