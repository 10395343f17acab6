/*
 * Shows a list of FeedItem posts in a RecyclerView, with an optional sort header in the first row
 * and, for each post, a row whose image grid is chosen by the post's image count. getItemViewType
 * maps each position to a type, onCreateViewHolder builds a SearchHeaderViewHolder or a
 * FeedViewHolder with the matching grid, and onBindViewHolder fills the row and sets its listeners
 * for detail, comments, likes, translation, bookmarks, options, links and hashtags. Like, bookmark
 * and translate taps call ApiRequest and, on the S00001 result code, change the FeedItem in the
 * shared feeds list and the visible row in place. Detail and comment screens are started for a
 * result after clickedPosition is recorded, and their outcome comes back through
 * handleActivityResult, which updates or removes the entry and rebinds the list.
 */
package app.feed.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ReplyActivity;
import com.welbemex.vineentsocial.SearchActivity;

import androidx.fragment.app.FragmentManager;

import app.dialog.FeedOptionSheet;
import app.dialog.PostOptionsSheet;
import app.dialog.TransformBottomSheet;
import app.model.FeedItem;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.RoundedCornersTransform.CornerType;

import java.util.ArrayList;

import co.lujun.androidtagview.TagView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are backed by the feeds list handed to the constructor; the reference is stored, not
 * copied, and the adapter changes it directly with set, addAll, remove and clear, always followed
 * by notifyDataSetChanged.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating in onBindViewHolder, toasts, image loading, analytics events and starting
     * the link and search activities.
     */
    public Context context;
    /**
     * When non-null, detail and comment screens are launched from this fragment and option sheets
     * use its fragment manager; when null, the activity and fragmentManager fields are used
     * instead.
     */
    public Fragment fragment;
    /**
     * Indexed directly by adapter position; with headerEnabled the entry at index 0 sits under the
     * header row and is never bound as a feed.
     */
    public ArrayList<FeedItem> feeds = null;
    /**
     * Sent as the MemGroupCD extra and with like and bookmark requests, and compared with a feed's
     * own getMemGroupCd to choose between PostOptionsSheet and FeedOptionSheet.
     */
    public long memGroupCd;
    /**
     * Sent as the GroupCD extra to the detail and search screens and passed to PostOptionsSheet.
     */
    public int groupCd;
    /**
     * Written just before a detail or comment screen is launched; handleActivityResult uses it as
     * the fallback position for canceled detail results and as the only position for comment
     * results.
     */
    public int clickedPosition = 0;
    /**
     * Neither constructor sets this; callers assign it. When non-null the detail intent carries
     * search=true, tag taps reload a SearchActivity in place instead of opening a new one, and it
     * launches screens when fragment is null.
     */
    public Activity activity = null;
    /**
     * Read only when fragment is null, to show option and translation sheets; like activity, it is
     * assigned from outside.
     */
    public FragmentManager fragmentManager;
    /**
     * When true, position 0 gets view type 99 and is bound as the sort header.
     */
    public boolean headerEnabled = false;
    /**
     * Read at bind time to highlight one half of the header; it changes only through setSortType
     * and is also what the header passes to the sort listener.
     */
    public boolean latestSort = true;

    /**
     * A tag tap whose text equals this word is ignored, so tapping the tag already being searched
     * does nothing.
     */
    public String searchWord = null;

    /**
     * Notified by either header half; may stay null, in which case header taps do nothing.
     */
    public SortChangeListener sortListener;

    /**
     * Request codes matched in handleActivityResult; results reach this adapter only when the host
     * passes its onActivityResult arguments on to that method.
     */
    int REQUEST_DETAIL_FEED = 1000;
    int REQUEST_DETAIL_COMMENT = 3000;


    /**
     * Leaves headerEnabled false, so every position is a feed row.
     */
    public FeedListAdapter(Context context, Fragment fragment, ArrayList<FeedItem> feeds, long memGroupCd, int groupCd) {
        this.context = context;
        this.fragment = fragment;
        this.feeds = feeds;
        this.memGroupCd = memGroupCd;
        this.groupCd = groupCd;
    }

    /**
     * Same as the other constructor, but with headerEnabled true the first row becomes the sort
     * header.
     */
    public FeedListAdapter(Context context, Fragment fragment, ArrayList<FeedItem> feeds, long memGroupCd, int groupCd, boolean headerEnabled) {
        this.context = context;
        this.fragment = fragment;
        this.feeds = feeds;
        this.memGroupCd = memGroupCd;
        this.groupCd = groupCd;
        this.headerEnabled = headerEnabled;
    }

    /**
     * The header row is counted as one of the feeds entries, so turning the header on does not add
     * a row; the first list entry's slot shows the header instead.
     */
    @Override
    public int getItemCount() {

        return feeds.size();

    }



    /**
     * Applies results from the detail and comment screens to the list. Only the two request codes
     * above are handled; anything else is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL_FEED) {
            // A canceled detail screen returns the possibly changed feed under star_feed_data; the
            // position extra falls back to clickedPosition when absent.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    FeedItem feed = (FeedItem) data.getSerializableExtra("star_feed_data");
                    int pos = data.getIntExtra("position",clickedPosition);
                    updateFeed(pos, feed);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("remove",false)) {
                    int pos = data.getIntExtra("position",0);
                    removeFeed(pos);
                    AppUtils2.showToast(context,R.string.feed_delete);
                }

            }
        } else if (requestCode == REQUEST_DETAIL_COMMENT) {
            // Comment results only refresh the reply count of the feed at clickedPosition;
            // reply_count arrives as a long and is narrowed to int, e.g. 12 becomes a count of 12
            // on that row.
            if (resultCode == Activity.RESULT_OK) {
                FeedItem feed = getFeed(clickedPosition);
                feed.setReplyCount((int) data.getLongExtra("reply_count", 0));
                updateFeed(clickedPosition, feed);
            }
        }
    }

    /**
     * Replaces the entry in place, so the size stays the same, then rebinds every row rather than
     * just the changed one.
     */
    public void updateFeed(int updatePosition, FeedItem feed) {
        AppUtils2.logDebug("data    "+feed.getImageCount()+"    " +feed.getImageUrls());
        feeds.set(updatePosition, feed);
        notifyDataSetChanged();
    }



    /**
     * Liked shows ic_like_on with the count in #ff5777; not liked shows ic_like_off with #888888.
     * The like callback calls this after flipping the flag, while onBindViewHolder applies the
     * same state inline.
     */
    public void setLikeState(ImageView likeIconView, TextView likeTextView, boolean isLiked) {
        String likeTextHexColor = "#888888";
        if (isLiked) {
            likeIconView.setImageResource(R.drawable.ic_like_on);
            likeTextHexColor = "#ff5777";
        } else {
            likeIconView.setImageResource(R.drawable.ic_like_off);
        }
        likeTextView.setTextColor(Color.parseColor(likeTextHexColor));
    }

    /**
     * Only swaps the icon; the bookmarked flag itself is changed by the caller.
     */
    public void setBookmarkState(ImageView bookmarkIcon, boolean isBookmarked) {
        int bookmarkResourceId = isBookmarked ? R.drawable.ic_bookmark_on : R.drawable.ic_bookmark_off;
        bookmarkIcon.setImageResource(bookmarkResourceId);
    }



    /**
     * The type equals the image count, capped at 5 for five or more images, e.g. 2 images give
     * type 2 and 7 images give type 5; with the header on, position 0 is type 99 whatever its feed
     * holds. Since RecyclerView reuses holders only within a type, a row always gets a grid built
     * for its count.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (headerEnabled) {
            if (position == 0) {
                viewType = 99;
            } else {
                // Any count outside 0 to 4, including a negative one, falls to default and gets
                // the five-or-more layout.
                switch (feeds.get(position).getImageCount()) {
                    case 0: viewType = 0; break;
                    case 1: viewType = 1; break;
                    case 2: viewType = 2; break;
                    case 3: viewType = 3; break;
                    case 4: viewType = 4; break;
                    default: viewType = 5;
                }

            }
        } else {
            switch (feeds.get(position).getImageCount()) {
                case 0: viewType = 0; break;
                case 1: viewType = 1; break;
                case 2: viewType = 2; break;
                case 3: viewType = 3; break;
                case 4: viewType = 4; break;
                default: viewType = 5;
            }
        }
        return viewType;
    }


    /**
     * All feed types share feed_list_item and differ only in which image layout is placed inside
     * img_layout; type 99 uses the separate header layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = null;

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RecyclerView.ViewHolder viewHolder = null;
        AppUtils2.logDebug(headerEnabled+"    onCreateViewHolder      "+viewType);
        if (viewType == 99) {
            AppUtils2.logDebug("onCreateViewHolder!!!!!!!!!!!!!!!!!      "+viewType);
            rootView = inflater.inflate(R.layout.search_header_item, parent, false);
            viewHolder = new SearchHeaderViewHolder(rootView);
        } else {
            rootView = inflater.inflate(R.layout.feed_list_item, parent, false);


            // The grid is attached before FeedViewHolder is created because the holder looks up
            // thumbnail and progress views once in its constructor; for ids the chosen layout
            // lacks, findViewById returns null.
            switch (viewType) {
                // Type 0 has no grid, so the image area is hidden at creation; binding hides it
                // again for the same type.
                case 0: rootView.findViewById(R.id.img_layout).setVisibility(View.GONE); break;
                case 1: ((FrameLayout) rootView.findViewById(R.id.img_layout)).addView(inflater.inflate(R.layout.image_layout1, null)); break;
                case 2: ((FrameLayout) rootView.findViewById(R.id.img_layout)).addView(inflater.inflate(R.layout.image_layout2, null)); break;
                case 3: ((FrameLayout) rootView.findViewById(R.id.img_layout)).addView(inflater.inflate(R.layout.image_layout3, null)); break;
                case 4: ((FrameLayout) rootView.findViewById(R.id.img_layout)).addView(inflater.inflate(R.layout.image_layout4, null)); break;
                case 5: ((FrameLayout) rootView.findViewById(R.id.img_layout)).addView(inflater.inflate(R.layout.image_layout5, null)); break;
            }

            viewHolder = new FeedViewHolder(rootView);
            ((FeedViewHolder) viewHolder).hashtagLayout.setTheme(Color.WHITE);
        }

        return viewHolder;
    }



    /**
     * Listeners are created anew on each bind and capture this position and FeedItem. Each
     * list-changing method here calls notifyDataSetChanged, which rebinds every row, so the
     * captured positions are refreshed after a change.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchHeaderViewHolder) {
            SearchHeaderViewHolder headerHolder = (SearchHeaderViewHolder) holder;
            // Latest selected: latest dot on with darker #333333 text, hot dot off with #888888
            // text; the reverse when latestSort is false.
            if (latestSort) {
                headerHolder.sortHotDot.setImageResource(R.drawable.search_dot_off);
                headerHolder.sortLatestDot.setImageResource(R.drawable.search_dot_on);
                headerHolder.sortHotText.setTextColor(Color.parseColor("#888888"));
                headerHolder.sortLatestText.setTextColor(Color.parseColor("#333333"));
            } else {
                headerHolder.sortHotDot.setImageResource(R.drawable.search_dot_on);
                headerHolder.sortLatestDot.setImageResource(R.drawable.search_dot_off);
                headerHolder.sortHotText.setTextColor(Color.parseColor("#333333"));
                headerHolder.sortLatestText.setTextColor(Color.parseColor("#888888"));
            }
        } else if (holder instanceof FeedViewHolder) {
            final FeedViewHolder viewHolder = (FeedViewHolder) holder;
            final FeedItem feed = feeds.get(position);

            viewHolder.userIdText.setText(feed.getUserId());
            // The stored date is shown relative to now through AppUtils2.formatRelativeTime rather
            // than as an absolute value.
            viewHolder.dateText.setText(AppUtils2.formatRelativeTime(context, feed.getDate()));

            String contents = feed.getContents();


            // Stamps the feed with the user's current translation language on every bind, before
            // the translate listener compares the two in its cached-text branch.
            feed.setTranslatedLanguage(AppUtils.appSettings.getUserInfo().getTranslateLanguage());
            // Hidden on each bind so a reused row does not keep showing the like animation started
            // for a previous item.
            viewHolder.likeAnimation.setVisibility(View.GONE);
            // A feed left in translated state shows its stored translation with a light blue
            // background span over the whole text; SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at
            // the end take the span too.
            if (feed.isTranslated()) {
                viewHolder.translateIcon.setImageResource(R.drawable.ic_translation_on);
                SpannableString spannableString= new SpannableString(AppUtils2.trimBlankLines(feed.getTranslatedText()));
                spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#eaf4ff")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
                viewHolder.contentsText.setText(spannableString);
            } else {
                // Ordinary spaces become no-break spaces (U+00A0), so the TextView does not wrap
                // lines at word gaps in the original text.
                viewHolder.contentsText.setText(AppUtils2.trimBlankLines(contents).replace(" ", "\u00a0"));
                viewHolder.translateIcon.setImageResource(R.drawable.ic_translation_off);

            }

            viewHolder.likeCountText.setText(AppUtils.numberFormat.format(feed.getLikeCount()));
            viewHolder.replyCountText.setText(AppUtils.numberFormat.format(feed.getReplyCount()));

            // The root view carries the bound position as its tag.
            viewHolder.rootLayout.setTag(position);

            // With no profile image URL, a bundled avatar is chosen by profile type 0 to 4, and
            // any other type falls back to the first one, e.g. type 7 shows user_profile_01.
            if(feed.getProfileImage() == null || feed.getProfileImage().equals("")) {
                switch(feed.getProfileType()) {
                    case 0:
                        viewHolder.starImage.setImageResource(R.drawable.user_profile_01);
                        break;
                    case 1:
                        viewHolder.starImage.setImageResource(R.drawable.user_profile_02);
                        break;
                    case 2:
                        viewHolder.starImage.setImageResource(R.drawable.user_profile_03);
                        break;
                    case 3:
                        viewHolder.starImage.setImageResource(R.drawable.user_profile_04);
                        break;
                    case 4:
                        viewHolder.starImage.setImageResource(R.drawable.user_profile_05);
                        break;
                    default:
                        viewHolder.starImage.setImageResource(R.drawable.user_profile_01);
                        break;
                }
            } else {

                AppUtils2.loadImageWithDefaults(context, feed.getProfileImage(), viewHolder.starImage);
            }


            // All image URLs arrive as one comma-separated string; the grid indexes urls[0] up to
            // urls[3] by view type, so the string has to hold at least that many entries or the
            // array access throws.
            final String[] urls = feed.getImageUrls().split(",");
            int layoutCount;

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reads the type given by getItemViewType; header rows never reach this branch, so the
            // value here is 0 to 5.
            layoutCount = viewHolder.getItemViewType();
            if (layoutCount != 0) {
                switch(layoutCount) {
                    // Only the grid's outer corners are rounded: one image rounds all corners, two
                    // split left and right, and three or more put the first image left, the second
                    // top right and the last shown one bottom right.
                    case 1:
                        AppUtils2.loadRoundedImageWithProgress(context, urls[0], viewHolder.thumbnail1, viewHolder.progress1, CornerType.ALL);
                        break;
                    case 2:
                        AppUtils2.loadRoundedImageWithProgress(context, urls[0], viewHolder.thumbnail1, viewHolder.progress1, CornerType.LEFT);
                        AppUtils2.loadRoundedImageWithProgress(context, urls[1], viewHolder.thumbnail2, viewHolder.progress2, CornerType.RIGHT);
                        break;
                    case 3:
                        AppUtils2.loadRoundedImageWithProgress(context, urls[0], viewHolder.thumbnail1, viewHolder.progress1, CornerType.LEFT);
                        AppUtils2.loadRoundedImageWithProgress(context, urls[1], viewHolder.thumbnail2, viewHolder.progress2, CornerType.TOP_RIGHT);

                        AppUtils2.loadRoundedImageWithProgress(context, urls[2], viewHolder.thumbnail3, viewHolder.progress3, CornerType.BOTTOM_RIGHT);
                        break;
                    case 4:
                        AppUtils2.loadRoundedImageWithProgress(context, urls[0], viewHolder.thumbnail1, viewHolder.progress1, CornerType.LEFT);
                        AppUtils2.loadRoundedImageWithProgress(context, urls[1], viewHolder.thumbnail2, viewHolder.progress2, CornerType.TOP_RIGHT);
                        // In the four-or-more grid the third image sits inside the grid and gets
                        // square corners.
                        AppUtils2.loadImageWithProgress(context, urls[2], viewHolder.thumbnail3, viewHolder.progress3);
                        AppUtils2.loadRoundedImageWithProgress(context, urls[3], viewHolder.thumbnail4, viewHolder.progress4, CornerType.BOTTOM_RIGHT);
                        break;
                    case 5:
                        // Counts the images beyond the four shown, e.g. 7 images give "+ 3" on the
                        // overlay.
                        int morePictureCount = feed.getImageCount() - 4;
                        AppUtils2.loadRoundedImageWithProgress(context, urls[0], viewHolder.thumbnail1, viewHolder.progress1, CornerType.LEFT);
                        AppUtils2.loadRoundedImageWithProgress(context, urls[1], viewHolder.thumbnail2, viewHolder.progress2, CornerType.TOP_RIGHT);
                        AppUtils2.loadImageWithProgress(context, urls[2], viewHolder.thumbnail3, viewHolder.progress3);
                        AppUtils2.loadRoundedImageWithProgress(context, urls[3], viewHolder.thumbnail4, viewHolder.progress4, CornerType.BOTTOM_RIGHT);
                        // dark overlay on the last thumbnail behind the "+ n" counter
                        ColorDrawable overlay = new ColorDrawable(Color.parseColor("#99000000"));

                        // The translucent overlay is drawn into thumbnailAdd with the same
                        // bottom-right rounding as the fourth thumbnail so it covers it exactly.
                        AppUtils2.loadRoundedImage(context, overlay, viewHolder.thumbnailAdd, CornerType.BOTTOM_RIGHT);

                        viewHolder.imgCountText.setText("+ " + morePictureCount);
                        break;
                }
            } else {
                // Reached only for type 0, where the image area was already hidden at creation.
                viewHolder.imgLayout.setVisibility(View.GONE);
            }



            // An empty link URL hides the preview; getLinkUrl is called with equals, so it has to
            // return a non-null string.
            if (!feed.getLinkUrl().equals("")) {
                viewHolder.linkLayout.setVisibility(View.VISIBLE);
                viewHolder.ogLinkTitle.setText(feed.getLinkTitle());
                viewHolder.ogLinkUrl.setText(feed.getLinkUrl());
                AppUtils2.loadRoundedCachedImage(context, feed.getLinkImage(), viewHolder.ogLinkImage, CornerType.ALL);
                viewHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the link with whichever installed app handles ACTION_VIEW for that
                        // URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feed.getLinkUrl()));
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.linkLayout.setVisibility(View.GONE);
            }

            // Gives the same icon and color as setLikeState(likeIcon, likeCountText,
            // feed.isLiked()).
            if (feed.isLiked()) {
                viewHolder.likeIcon.setImageResource(R.drawable.ic_like_on);
                feed.setLiked(true);
                viewHolder.likeCountText.setTextColor(Color.parseColor("#ff5777"));
            } else {
                viewHolder.likeIcon.setImageResource(R.drawable.ic_like_off);
                feed.setLiked(false);
                viewHolder.likeCountText.setTextColor(Color.parseColor("#888888"));
            }

            viewHolder.likeCountText.setText(AppUtils.numberFormat.format(feed.getLikeCount()));


            if (feed.isBookmarked()) {
                viewHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_on);
            } else {
                viewHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_off);
            }


            // Clears tags left over from a previous item before this feed's tags are added, since
            // holders are reused.
            viewHolder.hashtagLayout.setTags(new ArrayList<>());

            // Tags come comma-separated; empty pieces are skipped, so "a,,b" adds a and b, and an
            // empty string hides the tag area.
            if (feed.getHashTags().length() > 0) {
                viewHolder.hashtagLayout.setVisibility(View.VISIBLE);
                String[] tmpHashTag = feed.getHashTags().split(",");

                for (int i = 0; i < tmpHashTag.length; i++) {
                    if (!tmpHashTag[i].equals("")) {
                        viewHolder.hashtagLayout.addTag(tmpHashTag[i]);
                    }
                }
            } else {
                viewHolder.hashtagLayout.setVisibility(View.GONE);
            }

            // Lifting a finger on the tag area opens the detail screen with the same extras as a
            // row tap; returning false leaves the event unconsumed.
            viewHolder.hashtagLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        AppUtils2.sendAnalyticsEvent(context,"feed_클릭_btn");
                        AppUtils2.logDebug("rootrootrootrootrootroot     " + feed.getImageUrls() + "      ");

                        Intent intent = new Intent(context, FeedDetailActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("GroupCD", groupCd);
                        // The whole FeedItem goes as a serializable extra, and the detail screen
                        // sends it back under the same key for updateFeed.
                        intent.putExtra("star_feed_data", feed);
                        intent.putExtra("MemGroupCD", getMemGroupCd(FeedListAdapter.this));
                        intent.putExtra("position",position);
                        // search=true is added only when the activity field is set.
                        if (getActivity(FeedListAdapter.this) != null) {
                            intent.putExtra("search", true);
                        }

                        // Recorded before launching so handleActivityResult can find the row when
                        // the result has no position extra.
                        clickedPosition = position;
                        // With no fragment, the launch goes through the activity field, so one of
                        // the two has to be set.
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, REQUEST_DETAIL_FEED);
                        } else {
                            getActivity(FeedListAdapter.this).startActivityForResult(intent, REQUEST_DETAIL_FEED);
                        }
                    }
                    return false;
                }
            });

            // A tap on the row body opens the detail screen with the same extras and request code
            // as the tag-area touch.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.sendAnalyticsEvent(context,"feed_클릭_btn");
                    AppUtils2.logDebug("rootrootrootrootrootroot     "+feed.getImageUrls()+"      ");

                    Intent intent = new Intent(context, FeedDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("GroupCD", groupCd);
                    intent.putExtra("star_feed_data", feed);
                    intent.putExtra("MemGroupCD", getMemGroupCd(FeedListAdapter.this));
                    intent.putExtra("position",position);
                    if (getActivity(FeedListAdapter.this) != null) {
                        intent.putExtra("search", true);
                    }

                    clickedPosition = position;
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, REQUEST_DETAIL_FEED);
                    } else {
                        getActivity(FeedListAdapter.this).startActivityForResult(intent, REQUEST_DETAIL_FEED);
                    }
                }
            });


            // Opens the reply screen for a result; its memGroupCD key starts lowercase, unlike the
            // MemGroupCD key the detail and search intents use.
            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.sendAnalyticsEvent(context,"feed_댓글_btn");
                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("nGB", 1);

                    intent.putExtra("PostCD", feed.getPostCd());
                    intent.putExtra("memGroupCD", getMemGroupCd(FeedListAdapter.this));
                    intent.putExtra("nGB", 1);
                    clickedPosition = position;
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, REQUEST_DETAIL_COMMENT);
                    } else {
                        getActivity(FeedListAdapter.this).startActivityForResult(intent, REQUEST_DETAIL_COMMENT);
                    }

                }
            });


        // 좋아요
            viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                // Sends a like request and shows the row's progress bar until the response or
                // failure hides it.
                @Override
                public void onClick(View v) {

                    AppUtils2.sendAnalyticsEvent(context,"feed_좋아요_btn");
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    // The request carries the post, the adapter's memGroupCd and a fixed 1; the
                    // local like state changes only after a reply.
                    ApiRequest.likePost(context, feed.getPostCd(), getMemGroupCd(FeedListAdapter.this), 1, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            viewHolder.progress.setVisibility(View.GONE);
                            AppUtils2.showToast(context, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response rawResponse) {
                            viewHolder.progress.setVisibility(View.GONE);
                            if (rawResponse.isSuccessful()) {
                                AppUtils2.logDebug("POST_LIKE");
                                AppUtils2.logDebug("Response : " + rawResponse.body().toString());

                                try {
                                    // The body's toString output is parsed as JSON and must hold a
                                    // ResultCode string, otherwise JSONException is caught and the
                                    // failure toast shows.
                                    JSONObject body = new JSONObject(rawResponse.body().toString());
                                    String returnCode = body.getString("ResultCode");
                                    switch(returnCode) {
                                        // On S00001 the local flag is flipped rather than read
                                        // from the reply: liked with 10 likes becomes unliked with
                                        // 9 and the animation is hidden; unliked with 10 becomes
                                        // liked with 11 and the animation plays.
                                        case "S00001":
                                            if (getFeeds(FeedListAdapter.this).get(position).isLiked()) {
                                                getFeeds(FeedListAdapter.this).get(position).setLiked(false);
                                                getFeeds(FeedListAdapter.this).get(position).setLikeCount(getFeeds(FeedListAdapter.this).get(position).getLikeCount() -1) ;
                                                viewHolder.likeCountText.setText(AppUtils.numberFormat.format(getFeeds(FeedListAdapter.this).get(position).getLikeCount()));
                                                viewHolder.likeAnimation.setVisibility(View.GONE);
                                            } else {
                                                getFeeds(FeedListAdapter.this).get(position).setLiked(true);
                                                getFeeds(FeedListAdapter.this).get(position).setLikeCount(getFeeds(FeedListAdapter.this).get(position).getLikeCount() +1) ;
                                                viewHolder.likeCountText.setText(AppUtils.numberFormat.format(getFeeds(FeedListAdapter.this).get(position).getLikeCount()));

                                                viewHolder.likeAnimation.setVisibility(View.VISIBLE);
                                                viewHolder.likeAnimation.playAnimation();
                                            }

                                            setLikeState(viewHolder.likeIcon, viewHolder.likeCountText, getFeeds(FeedListAdapter.this).get(position).isLiked());
                                            // Both branches return, so the trailing failure toast
                                            // shows only after an unsuccessful HTTP response or a
                                            // JSON parse error.
                                            return;
                                        default:
                                            AppUtils2.handleErrorCode(context, returnCode);
                                            return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                viewHolder.progress.setVisibility(View.GONE);
                            }
                            AppUtils2.showToast(context, R.string.toast_message1);
                        }
                    });
                }
            });

            // 번역
            viewHolder.transformLayout.setOnClickListener(new View.OnClickListener() {
                // With no translation language set, opens TransformBottomSheet instead of
                // translating; otherwise each tap toggles between original and translated text.
                @Override
                public void onClick(View v) {
                    AppUtils2.sendAnalyticsEvent(context,"feed_번역_btn");
                    if (AppUtils.appSettings.getUserInfo().getTranslateLanguage().equals("")) {
                        TransformBottomSheet bottomSheet = new TransformBottomSheet();

                        bottomSheet.show(fragment != null ? fragment.getFragmentManager() : getFragmentManager(FeedListAdapter.this),
                                "transform");
                    } else {
                        // Already translated: shows the original text again with the translation
                        // icon off; the stored translation is kept for the next tap.
                        if (feed.isTranslated()) {
                            feed.setTranslated(false);
                            viewHolder.contentsText.setText(AppUtils2.trimBlankLines(feed.getContents()));
                            viewHolder.translateIcon.setImageResource(R.drawable.ic_translation_off);
                            viewHolder.contentsText.setBackground(null);
                        } else {
                            // With no stored translation, requests one for the post's contents in
                            // the user's language.
                            if (feed.getTranslatedText() == null) {
                                ApiRequest.translatePost(context, feed.getPostCd(), AppUtils.appSettings.getUserInfo().getTranslateLanguage(),
                                        getFeeds(FeedListAdapter.this).get(position).getContents(), new Callback() {
                                            @Override
                                            public void onFailure(Call call, Throwable t) {
                                                viewHolder.progress.setVisibility(View.GONE);
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response rawResponse) {
                                                if (rawResponse.isSuccessful()) {
                                                    AppUtils2.logDebug("getTranslate");
                                                    AppUtils2.logDebug("Response : " + rawResponse.body().toString());
                                                    try {
                                                        JSONObject body = new JSONObject(rawResponse.body().toString());
                                                        String returnCode = body.getString("ResultCode");
                                                        String translate = "";
                                                        switch(returnCode) {
                                                            case "S00001":
                                                                // The translation comes in translate_letter; it is
                                                                // stored trimmed and shown with the same background
                                                                // span that binding uses.
                                                                translate = body.getString("translate_letter");
                                                                feed.setTranslated(true);
                                                                feed.setTranslatedText(AppUtils2.trimBlankLines(translate));
                                                                viewHolder.translateIcon.setImageResource(R.drawable.ic_translation_on);
                                                                AppUtils2.logDebug("sssssssssssssssspannnnnnnn");
                                                                SpannableString spannableString = new SpannableString(AppUtils2.trimBlankLines(translate));
                                                                spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#eaf4ff")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
                                                                viewHolder.contentsText.setText(spannableString);
                                                                return;
                                                            default:
                                                                AppUtils2.handleErrorCode(context, returnCode);
                                                                return;
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        });
                            } else {
                                // A translation is already stored, so a network call is needed
                                // only when the language it was made for differs from the current
                                // setting.
                                AppUtils2.logDebug("sssssssssssssssspannnnnnnn222 : " + AppUtils.appSettings.getUserInfo().getTranslateLanguage());

                                // Languages match: the stored text is shown again without any
                                // request.
                                if (feed.getTranslatedLanguage().equals(AppUtils.appSettings.getUserInfo().getTranslateLanguage())) {
                                    viewHolder.progress.setVisibility(View.GONE);
                                    feed.setTranslated(true);
                                    viewHolder.translateIcon.setImageResource(R.drawable.ic_translation_on);
                                    SpannableString spannableString = new SpannableString(feed.getTranslatedText());
                                    spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#eaf4ff")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

                                    viewHolder.contentsText.setText(spannableString);
                                } else {
                                    // The language changed since the stored translation, so the
                                    // contents are translated again.
                                    ApiRequest.translatePost(context, feed.getPostCd(), AppUtils.appSettings.getUserInfo().getTranslateLanguage(),
                                            getFeeds(FeedListAdapter.this).get(position).getContents(), new Callback() {
                                                @Override
                                                public void onFailure(Call call, Throwable t) {
                                                    viewHolder.progress.setVisibility(View.GONE);
                                                    AppUtils2.showToast(context, R.string.toast_message1);
                                                }

                                                @Override
                                                public void onResponse(Call call, Response rawResponse) {
                                                    if (rawResponse.isSuccessful()) {
                                                        AppUtils2.logDebug("getTranslate");
                                                        AppUtils2.logDebug("Response : " + rawResponse.body().toString());
                                                        try {
                                                            JSONObject body = new JSONObject(rawResponse.body().toString());
                                                            String returnCode = body.getString("ResultCode");
                                                            String translate = "";
                                                            switch(returnCode) {

                                                                case "S00001":

                                                                    translate = body.getString("translate_letter");
                                                                    feed.setTranslated(true);
                                                                    feed.setTranslatedText(AppUtils2.trimBlankLines(translate));
                                                                    viewHolder.translateIcon.setImageResource(R.drawable.ic_translation_on);
                                                                    AppUtils2.logDebug("sssssssssssssssspannnnnnnn");
                                                                    SpannableString spannableString = new SpannableString(AppUtils2.trimBlankLines(translate));
                                                                    spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#eaf4ff")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

                                                                    viewHolder.contentsText.setText(spannableString);

                                                                    // Recording the language lets a later tap reuse this
                                                                    // text through the matching-language branch.
                                                                    feed.setTranslatedLanguage(AppUtils.appSettings.getUserInfo().getTranslateLanguage());

                                                                    return;
                                                                default:
                                                                    AppUtils2.handleErrorCode(context, returnCode);
                                                                    return;
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    AppUtils2.showToast(context, R.string.toast_message1);
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            });


        // 북마크
            viewHolder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
                // Sends a bookmark request and, on S00001, flips the feed's bookmarked flag and
                // shows a toast for the new state.
                @Override
                public void onClick(View v) {

                    AppUtils2.sendAnalyticsEvent(context,"feed_북마크_btn");
                    // The request carries the post, the adapter's memGroupCd and a fixed 0.
                    ApiRequest.bookmarkPost(context, feed.getPostCd(), getMemGroupCd(FeedListAdapter.this), 0, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            AppUtils2.showToast(context, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response rawResponse) {
                            if (rawResponse.isSuccessful()) {
                                AppUtils2.logDebug("CHECK_BOOKMARK");

                                AppUtils2.logDebug("Response : " + rawResponse.body().toString());
                                try {
                                    JSONObject body = new JSONObject(rawResponse.body().toString());
                                    String returnCode = body.getString("ResultCode");

                                    switch(returnCode) {

                                        case "S00001":
                                            Toast toast;
                                            // As with likes, the new state is the local flag
                                            // flipped, not a value taken from the reply.
                                            if (getFeeds(FeedListAdapter.this).get(position).isBookmarked()) {
                                                getFeeds(FeedListAdapter.this).get(position).setBookmarked(false);

                                                toast = Toast.makeText(context, context.getText(R.string.bookmark_cancel), Toast.LENGTH_SHORT);

                                            } else {
                                                getFeeds(FeedListAdapter.this).get(position).setBookmarked(true);

                                                toast = Toast.makeText(context, context.getText(R.string.bookmark_submit), Toast.LENGTH_SHORT);

                                            }

                                            toast.show();

                                            // Applies the flipped flag to the icon through
                                            // setBookmarkState.
                                            setBookmarkState(viewHolder.bookmarkIcon, getFeeds(FeedListAdapter.this).get(position).isBookmarked());

                                            return;
                                        default:
                                            AppUtils2.handleErrorCode(context, returnCode);
                                            return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AppUtils2.showToast(context, R.string.toast_message1);
                        }
                    });

                }
            });

            // 옵션 더보기
            viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                // Chooses the options sheet by comparing the feed's memGroupCd with the adapter's.
                @Override
                public void onClick(View v) {

                    // Matching values show PostOptionsSheet; any other feed gets FeedOptionSheet
                    // with its contents and post id.
                    if (feed.getMemGroupCd() == getMemGroupCd(FeedListAdapter.this)) {
                        androidx.fragment.app.DialogFragment sheet;
                        // PostOptionsSheet receives the adapter when no activity field is set,
                        // otherwise the activity.
                        if (getActivity(FeedListAdapter.this) == null) {
                            sheet = new PostOptionsSheet(1,
                                            position, feed, getMemGroupCd(FeedListAdapter.this), groupCd, 1, false,
                                            FeedListAdapter.this);
                        } else {
                            sheet = new PostOptionsSheet(1,
                                    position, feed, getMemGroupCd(FeedListAdapter.this), groupCd, 1, false,
                                    getActivity(FeedListAdapter.this));
                        }


                        // The sheet is shown through the fragment's manager when a fragment
                        // exists, otherwise through the fragmentManager field, under tag my or
                        // bottomSheet.
                        sheet.show((fragment != null) ? fragment.getFragmentManager() : getFragmentManager(FeedListAdapter.this),
                                "my");
                    } else {
                        androidx.fragment.app.DialogFragment sheet = new FeedOptionSheet(feed.getContents(),
                        1, position, feed.getPostCd(), getMemGroupCd(FeedListAdapter.this), 1);

                        sheet.show((fragment != null) ? fragment.getFragmentManager() : getFragmentManager(FeedListAdapter.this),
                                "bottomSheet");
                    }
                }
            });
            // Only onTagClick does anything; cross, long-press and drag callbacks are empty. The
            // position parameters here shadow the bound position.
            viewHolder.hashtagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagClick(int position, String text) {

                    // Skips the tag equal to searchWord; a null searchWord lets every tag through.
                    if (!(searchWord !=null && searchWord.equals(text))) {
                        AppUtils2.sendAnalyticsEvent(context, "feed_태그_btn");
                        // Without an activity field, a new SearchActivity is started for the tag
                        // with the adapter's member and group codes.
                        if (getActivity(FeedListAdapter.this) == null) {

                            Intent intent = new Intent(context, SearchActivity.class);
                            intent.putExtra("MemGroupCD", getMemGroupCd(FeedListAdapter.this));
                            intent.putExtra("GroupCD", groupCd);
                            intent.putExtra("post_type", 1);
                            intent.putExtra("SearchWord", text);
                            context.startActivity(intent);
                        } else {

                            // With an activity field set, the tag is searched in place only when
                            // that activity is a SearchActivity; any other activity type ignores
                            // the tap.
                            if (getActivity(FeedListAdapter.this) instanceof SearchActivity) {
                                AppUtils2.logDebug("SearchActivitySearchActivitySearchActivitySearchActivity");
                                ((SearchActivity) getActivity(FeedListAdapter.this)).loadSearchType1(text);
                            }

                        }
                    }

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }
            });

        }
    }


    /**
     * Only stored; it takes effect on the next tag tap and does not rebind rows.
     */
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * Appends to the end of the shared list and rebinds every row.
     */
    public void addFeeds(ArrayList<FeedItem> feedArrayList) {
        feeds.addAll(feedArrayList);
        notifyDataSetChanged();
    }

    /**
     * The accessors below read fields directly; the anonymous listeners call them with
     * FeedListAdapter.this.
     */
    public static Activity getActivity(FeedListAdapter adapter ) {
        return adapter.activity;
    }

    public static FragmentManager getFragmentManager(FeedListAdapter adapter) {
        return adapter.fragmentManager;
    }

    public static ArrayList<FeedItem> getFeeds(FeedListAdapter adapter) {
        return adapter.feeds;
    }

    /**
     * Replaces any earlier listener; passing null stops header taps from reporting.
     */
    public void setSortChangeListener(SortChangeListener sortListener) {
        this.sortListener = sortListener;

    }

    /**
     * Receives isLatest from either header half; both pass the adapter's current latestSort, not
     * which half was tapped.
     */
    public interface SortChangeListener {
        void onSortChanged(boolean isLatest);
    }

    /**
     * Finds the sort controls once and sets their click listeners at creation, so binding only
     * updates dots and text colors.
     */
    public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout sortLatestLayout;
        public LinearLayout sortHotLayout;
        public ImageView sortLatestDot;
        public ImageView sortHotDot;
        public TextView sortLatestText;
        public TextView sortHotText;

        public SearchHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            sortLatestLayout = itemView.findViewById(R.id.sort_latest);
            sortHotLayout = itemView.findViewById(R.id.sort_hot);
            sortLatestDot = itemView.findViewById(R.id.sort_latest_dot);
            sortHotDot = itemView.findViewById(R.id.sort_hot_dot);
            sortLatestText = itemView.findViewById(R.id.sort_latest_text);
            sortHotText = itemView.findViewById(R.id.sort_hot_text);

            sortLatestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.logDebug("sort_click.onSort_Click(isLatest)1    "+isLatestSort(FeedListAdapter.this));

                    // getAdapterPosition is NO_POSITION when the holder is no longer bound to a
                    // position, and such taps are dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && sortListener!=null) {
                        sortListener.onSortChanged(isLatestSort(FeedListAdapter.this));
                    }
                }
            });


            // Sends the same current latestSort value as the latest half; latestSort itself
            // changes only through setSortType.
            sortHotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.logDebug("sort_click.onSort_Click(isLatest)2    "+isLatestSort(FeedListAdapter.this));

                    if (getAdapterPosition() != RecyclerView.NO_POSITION && sortListener!=null) {
                        sortListener.onSortChanged(isLatestSort(FeedListAdapter.this));
                    }
                }
            });


        }
    }


    /**
     * Looks up every sub-view once; grid thumbnails and progress bars are null in rows whose image
     * layout lacks them, and binding touches only those its view type provides.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public ImageView starImage,
                bookmarkIcon, thumbnailAdd, thumbnail1, thumbnail2, thumbnail3, thumbnail4, translateIcon, likeIcon;
        public TextView userIdText, dateText, contentsText, likeCountText, replyCountText,imgCountText;
        public View likeLayout, commentLayout, bookmarkLayout, transformLayout, moreLayout;
        public FrameLayout imgLayout;
        public TagContainerLayout hashtagLayout;
        public ProgressBar progress1, progress2, progress3, progress4, progress;
        public LottieAnimationView likeAnimation;

        public View linkLayout;
        public ImageView ogLinkImage;
        public TextView ogLinkTitle;
        public TextView ogLinkUrl;


        public FeedViewHolder(View itemView) {
            super(itemView);

            // The root layout takes the row tap and carries the bound position as its tag.
            rootLayout = itemView.findViewById(R.id.root);
            starImage = itemView.findViewById(R.id.star_iv);
            userIdText = itemView.findViewById(R.id.user_id_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            contentsText = itemView.findViewById(R.id.contents_tv);


            likeLayout = itemView.findViewById(R.id.like_layout);
            likeCountText = itemView.findViewById(R.id.like_tv);
            likeIcon = itemView.findViewById(R.id.like_iv);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            replyCountText = itemView.findViewById(R.id.reply_tv);
            imgCountText = itemView.findViewById(R.id.img_count_tv);

            ImageView replyIcon = itemView.findViewById(R.id.reply_iv);
            bookmarkLayout = itemView.findViewById(R.id.bookmark_layout);
            bookmarkIcon = itemView.findViewById(R.id.bookmark_iv);

            // These ids come from the image layout attached in onCreateViewHolder, not from
            // feed_list_item itself.
            imgLayout = itemView.findViewById(R.id.img_layout);
            thumbnail1 = itemView.findViewById(R.id.thumbnail_iv_1);
            thumbnail2 = itemView.findViewById(R.id.thumbnail_iv_2);
            thumbnail3 = itemView.findViewById(R.id.thumbnail_iv_3);
            thumbnail4 = itemView.findViewById(R.id.thumbnail_iv_4);
            thumbnailAdd = itemView.findViewById(R.id.thumbnail_iv_add);

            translateIcon = itemView.findViewById(R.id.transform_iv);
            transformLayout = itemView.findViewById(R.id.transform);

            ImageView moreIcon = itemView.findViewById(R.id.more_iv);
            moreLayout = itemView.findViewById(R.id.more);

            hashtagLayout = itemView.findViewById(R.id.hashtag_layout);

            linkLayout = itemView.findViewById(R.id.link_layout);
            ogLinkImage = itemView.findViewById(R.id.og_link_img);
            ogLinkTitle = itemView.findViewById(R.id.og_link_title);
            ogLinkUrl = itemView.findViewById(R.id.og_link_url);

            progress1 = itemView.findViewById(R.id.progress_1);
            progress2 = itemView.findViewById(R.id.progress_2);
            progress3 = itemView.findViewById(R.id.progress_3);
            progress4 = itemView.findViewById(R.id.progress_4);
            // The general progress bar is shown during a like request; the numbered ones belong to
            // single thumbnails.
            progress = itemView.findViewById(R.id.progress);
            likeAnimation = itemView.findViewById(R.id.like_ani);
        }
    }

    /**
     * Delegates to ArrayList.get, so an index outside the list throws.
     */
    public FeedItem getFeed(int position) {
        return feeds.get(position);
    }

    /**
     * Later entries shift down by one; the full rebind refreshes the positions their listeners
     * captured.
     */
    public void removeFeed(int position) {
        AppUtils2.logWithTag("Asdfgg","remove : "+position);
        feeds.remove(position);
        notifyDataSetChanged();
        AppUtils2.showToast(context,R.string.feed_delete);
    }

    /**
     * Empties the shared list and rebinds, leaving zero rows, header included.
     */
    public void clearFeeds() {
        feeds.clear();
        notifyDataSetChanged();
    }
    /**
     * Does not rebind; the header shows the new choice on its next bind, e.g. after
     * notifyDataSetChanged.
     */
    public void setSortType(boolean isLatest) {
        this.latestSort = isLatest;
    }
    /**
     * Used by the header listeners to report the current sort to the listener.
     */
    public static boolean isLatestSort(FeedListAdapter adapter) {
        return adapter.latestSort;
    }

    /**
     * Returns the listener field, which may be null.
     */
    public static SortChangeListener getSortListener(FeedListAdapter adapter) {
        return adapter.sortListener;
    }

    /**
     * Gives the value compared in the options tap and sent with likes, bookmarks and intents.
     */
    public static long getMemGroupCd(FeedListAdapter adapter) {
        return adapter.memGroupCd;
    }


}
