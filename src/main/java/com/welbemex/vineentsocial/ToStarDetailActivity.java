/*
 * Shows one post addressed to a star or star group. onCreate reads the post and viewer codes from
 * the launching Intent and requests the post detail; the response handler then fills the views,
 * the shared imageUrls list behind ImageAdapter, and a rebuilt FeedItem. Taps on like, bookmark
 * and translate call the server, and on a "S00001" reply they flip the local flags and copy them
 * into feedData. Coming back from the reply screen (request 3000) repeats the detail request, and
 * back or up finishes with RESULT_CANCELED carrying feedData and the list position. Letter paper
 * views are sized to the screen in onCreate but shown only when the post has a positive paper
 * code.
 */
package com.welbemex.vineentsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.VersionSyncActivity;
import app.db.StarGroupDbHelper;
import app.db.StarMemberDbHelper;
import app.dialog.FeedOptionSheet;
import app.dialog.PostOptionsSheet;
import app.dialog.TransformBottomSheet;
import app.model.FeedItem;
import app.model.StarGroup;
import app.model.StarMember;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.RoundedCornersTransform;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is its own click listener: onCreate registers it on the clickable views, and
 * onClick dispatches on the view id. Most state lives in public fields that the response handlers
 * overwrite and the click handlers read, so the result of a tap depends on whether the detail
 * response has arrived.
 */
public class ToStarDetailActivity extends VersionSyncActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the Context for the link thumbnail load, the
     * translate request and the bookmark toasts inside anonymous callbacks.
     */
    public Context context3;
    public ImageView starImage, transformImage, moreImage, likeImage, bookmarkImage, profileImage;
    public RecyclerView imageList;
    public TextView contentText, fromText, userIdText, likeText, replyText;
    /**
     * This same list object is handed to ImageAdapter, so filling or clearing it changes what the
     * RecyclerView shows once notifyDataSetChanged is called.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    public ImageAdapter imageAdapter;
    /**
     * Only the exact string "Y" in niceYn or bookmarkYn counts as liked or bookmarked. Both start
     * empty, so a tap that succeeds before any detail response treats the post as not yet liked or
     * bookmarked.
     */
    public String postCD = "", postContent = "", nickName = "", nickUrl = "", linkUrl = "", linkThumbUrl = "", linkTitle = "", postTags = "", regDate = "", niceYn = "", bookmarkYn = "", profileUrl = "";
    /**
     * position is the caller's list index, read from the Intent and sent back unchanged; a starCD
     * of 0 or -1 selects the group header instead of a single member.
     */
    public int starCD, memberLevel, hiddenCheck, imageCount, position = 0, likeCount, commentCount, groupCD;
    /**
     * writerCD comes from the detail response's MemGroupCD, while memGroupCD is the viewer's code
     * from the Intent; onClick compares the two. A paperCD above zero turns on the letter paper.
     */
    public long writerCD, memGroupCD, paperCD;
    public String[] tags;
    public TagContainerLayout tagLayout;
    public LinearLayout commentLayout;
    public TextView ogLinkTitle;
    public TextView ogLinkDescription;
    public ImageView ogLinkImage;
    public View ogLinkLayout, noItemLayout, menuLayout, letterBottom2Layout, mainLayout;
    public NestedScrollView scrollView;
    public int postType;
    public Toolbar toolbar;
    public FeedItem feedData;
    public JSONArray imageArray;
    public String paperTopUrl, paperBottomUrl, paperBackground;
    public ImageView letterBottomImage, letterTopImage;
    /**
     * Pixel heights from updateImageSizes: imageHeight for the top letter image, letterHeight for
     * both bottom letter views.
     */
    public int imageHeight, letterHeight;
    public LottieAnimationView likeAnimation;
    /**
     * Set to true only by the onCreate response handler when paperCD is positive, and passed to
     * PostOptionsSheet.
     */
    public boolean hasPaper = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context3 = this;
        setContentView(R.layout.activity_to_star_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar; the empty title leaves only the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // ADJUST_PAN makes the window pan, rather than resize, when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final InputMethodManager keyMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        noItemLayout = findViewById(R.id.no_item_layout);
        menuLayout = findViewById(R.id.menu_layout);
        mainLayout = findViewById(R.id.main_layout);
        letterBottom2Layout = findViewById(R.id.letter_bottom2);
        letterBottomImage = findViewById(R.id.letter_bottom);
        letterTopImage = findViewById(R.id.letter_top);
        starImage = findViewById(R.id.star_iv);
        transformImage = findViewById(R.id.transform_iv);
        moreImage = findViewById(R.id.more_iv);
        commentLayout = findViewById(R.id.comment_layout);
        likeImage = findViewById(R.id.like_iv);
        likeText = findViewById(R.id.like_tv);
        replyText = findViewById(R.id.reply_tv);
        bookmarkImage = findViewById(R.id.bookmark_iv);
        imageList = findViewById(R.id.img_list);
        tagLayout = findViewById(R.id.hashtag_layout);
        scrollView = findViewById(R.id.scroll);
        contentText = findViewById(R.id.coment_tv);
        fromText = findViewById(R.id.from_tv);
        userIdText = findViewById(R.id.user_id_tv);
        profileImage = findViewById(R.id.grand_iv);
        ogLinkLayout = findViewById(R.id.og_link_layout);
        ogLinkImage = findViewById(R.id.og_link_img);
        ogLinkTitle = findViewById(R.id.og_link_title);
        ogLinkDescription = findViewById(R.id.og_link_description);
        likeAnimation = findViewById(R.id.like_ani);

        // Raises the star image above its siblings in the same parent so overlapping views do not
        // cover it.
        starImage.bringToFront();

        Intent intent = getIntent();

        // Must run after the letter views are found above, since it rewrites their layout params;
        // the heights depend only on the display width.
        updateImageSizes();

        // Missing extras fall back to 0, or to null for the serialized FeedItem and the PostCD
        // string.
        position = intent.getIntExtra("position", 0);
        likeCount = intent.getIntExtra("like_count", 0);
        feedData = (FeedItem) intent.getSerializableExtra("star_feed_data");
        postCD = intent.getStringExtra("PostCD");
        memGroupCD = intent.getLongExtra("MemGroupCD", 0);
        groupCD = intent.getIntExtra("GroupCD", 0);

        // When the caller passed a FeedItem, its post code replaces the separate PostCD extra;
        // either way postCD is the key for the detail request.
        if (feedData != null) {
            postCD = feedData.getPostCD();
        }

        // Turns off the RecyclerView's own nested scrolling so the NestedScrollView scrolls the
        // whole page, images included.
        imageList.setNestedScrollingEnabled(false);

        // The request is asynchronous: onCreate goes on to build the adapter and listeners while
        // it is in flight, and the handler below fills the screen later. A transport failure only
        // shows a toast and leaves the layout as inflated.
        ApiRequest.loadFeedDetail(this, postCD, memGroupCD, 2, 0, 0, new retrofit2.Callback() {
            @Override
            public void onFailure(retrofit2.Call call, Throwable error) {
                AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(retrofit2.Call call, Response res) {
                // A non-2xx HTTP status skips parsing and shows the same toast as a network
                // failure.
                if (res.isSuccessful()) {
                    AppUtils2.logDebug("GET_FEED_DETAIL");
                    AppUtils2.logDebug("Response : " + res.body().toString());

                    try {
                        // The body's string form is parsed as JSON; a parse error or any missing
                        // key below lands in the JSONException catch, which shows a toast.
                        JSONObject data = new JSONObject(res.body().toString());
                        String resultCode = data.getString("ResultCode");

                        // Only "S00001" fills the screen; any other ResultCode is passed to
                        // AppUtils2.handleErrorCode.
                        switch (resultCode) {
                            case "S00001":

                                AppUtils2.logDebug("data.isNull1   " + data.isNull("dRegDT"));

                                // The post is shown only when "dRegDT" is absent or JSON null; any
                                // other value shows the empty-state layout instead.
                                if (data.isNull("dRegDT")) {
                                    AppUtils2.logDebug("data.isNull2   " + data.isNull("dRegDT"));

                                    // Visibility switches before the fields are read, so a
                                    // JSONException from a missing key leaves the content area
                                    // visible but only partly filled.
                                    noItemLayout.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                    menuLayout.setVisibility(View.VISIBLE);

                                    // Each read uses getString, getInt or getLong, which throw
                                    // when the key is missing. writerCD takes the response's
                                    // MemGroupCD, which onClick later compares with the viewer's
                                    // memGroupCD.
                                    postCD = data.getString("PostCD");
                                    writerCD = data.getLong("MemGroupCD");
                                    postType = data.getInt("PostGB");
                                    postContent = data.getString("PostContent");
                                    linkUrl = data.getString("PostLinkURL");
                                    linkThumbUrl = data.getString("PostLinkThumbURL");
                                    linkTitle = data.getString("PostLinkTitle");
                                    paperCD = data.getLong("PaperCD");
                                    paperTopUrl = data.getString("PaperTopURL");
                                    paperBottomUrl = data.getString("PaperBottomURL");
                                    paperBackground = data.getString("PaperBackGround");
                                    postTags = data.getString("PostTag");
                                    imageCount = data.getInt("PostImageCnt");
                                    hiddenCheck = data.getInt("PostHiddenChk");
                                    starCD = data.getInt("StarCD");
                                    regDate = data.getString("RegDT");
                                    likeCount = data.getInt("PostNiceCnt");
                                    commentCount = data.getInt("PostCommentCnt");
                                    bookmarkYn = data.getString("BookmarkYN");
                                    niceYn = data.getString("NiceYN");
                                    bookmarkYn = data.getString("BookmarkYN");
                                    nickName = data.getString("MemNickNM");
                                    profileUrl = data.getString("MemNickURL");
                                    memberLevel = data.getInt("MemLvl");

                                    // Each ImageList entry is an object whose postImageURL is
                                    // appended. imageUrls is still empty here because this handler
                                    // serves the single request made in onCreate. A null or
                                    // missing ImageList leaves the list empty.
                                    if (!data.isNull("ImageList")) {
                                        imageArray = data.getJSONArray("ImageList");
                                        for (int i = 0; i < imageArray.length(); i++) {
                                            String url = imageArray.getJSONObject(i).getString("postImageURL");
                                            imageUrls.add(url);
                                        }
                                    }


                                    // An empty link URL hides the preview card. Otherwise the card
                                    // shows the title, the raw URL as its description, and a
                                    // thumbnail rounded on its top corners.
                                    if (linkUrl.equals("")) {
                                        ogLinkLayout.setVisibility(View.GONE);
                                    } else {
                                        ogLinkTitle.setText(linkTitle);
                                        ogLinkDescription.setText(linkUrl);
                                        AppUtils2.loadRoundedCachedImage(context3, linkThumbUrl, ogLinkImage, RoundedCornersTransform.CornerType.TOP);
                                        ogLinkLayout.setVisibility(View.VISIBLE);
                                    }


                                    // Opens the local star member and star group databases on
                                    // first use and keeps them in AppUtils' static fields, so
                                    // later calls reuse the same helpers.
                                    if (AppUtils.networkState == null) {
                                        AppUtils.networkState = new StarMemberDbHelper(ToStarDetailActivity.this, "StarMember_list.db", null, 1);
                                    }
                                    if (AppUtils.syncManager == null) {
                                        AppUtils.syncManager = new StarGroupDbHelper(ToStarDetailActivity.this, "StarGroup_list.db", null, 4);
                                    }

                                    // A starCD other than 0 or -1 names one member, looked up
                                    // locally by that code; otherwise the header uses the group
                                    // from the GroupCD extra and the stargroup_all string. For
                                    // example, starCD 7 shows member 7's picture and "To. " plus
                                    // that member's nickname and a heart.
                                    if ((starCD != -1) && (starCD != 0)) {
                                        StarMember currentStar = AppUtils.networkState.getMemberByStar(starCD);
                                        AppUtils2.loadImageWithDefaults(ToStarDetailActivity.this, currentStar.getProfileUrl(), starImage);
                                        userIdText.setText("To. " + currentStar.getNickName() + "♥");
                                    } else {
                                        AppUtils2.logDebug("GroupCD   " + groupCD);
                                        StarGroup currentStarGroup = AppUtils.syncManager.getGroup(groupCD);
                                        AppUtils2.loadImageWithDefaults(ToStarDetailActivity.this, currentStarGroup.getImageUrl(), starImage);
                                        userIdText.setText("To. " + getResources().getString(R.string.stargroup_all));
                                    }

                                    // Treats null, an empty string and the literal text "null" all
                                    // as having no profile picture.
                                    if (profileUrl != null && !profileUrl.equals("") && !profileUrl.equals("null")) {
                                        AppUtils2.loadImageWithDefaults(ToStarDetailActivity.this, profileUrl, profileImage);
                                    } else {
                                        // Without a profile picture, show the default avatar of the member level
                                        switch (memberLevel) {
                                            // Levels 1 to 4 map to user_profile_02 through
                                            // user_profile_05, and every other level, including 0,
                                            // falls to user_profile_01. For example, memberLevel 3
                                            // shows user_profile_04.
                                            case 1:
                                                profileImage.setImageResource(R.drawable.user_profile_02);
                                                break;
                                            case 2:
                                                profileImage.setImageResource(R.drawable.user_profile_03);
                                                break;
                                            case 3:
                                                profileImage.setImageResource(R.drawable.user_profile_04);
                                                break;
                                            case 4:
                                                profileImage.setImageResource(R.drawable.user_profile_05);
                                                break;
                                            default:
                                                profileImage.setImageResource(R.drawable.user_profile_01);
                                        }
                                    }

                                    // Counts are formatted through the shared
                                    // AppUtils.numberFormat rather than shown as raw integers.
                                    likeText.setText(AppUtils.numberFormat.format(likeCount));
                                    replyText.setText(AppUtils.numberFormat.format(commentCount));
                                    contentText.setText(postContent);
                                    fromText.setText("From. " + nickName);


                                    // Applies the server's flags to the icons; the like text
                                    // colour changes along with the like icon.
                                    updateLikeState(likeImage, likeText, niceYn);
                                    updateBookmarkState(bookmarkImage, bookmarkYn);


                                    // Existing tags are removed first so a repeated fill does not
                                    // add the same tags twice.
                                    if (tagLayout.getTags().size() > 0) {
                                        tagLayout.removeAllTags();
                                    }

                                    AppUtils2.logDebug("PostTag " + postTags);
                                    // PostTag is a comma-separated string, so "a,b" becomes two
                                    // tags. String.split drops trailing empty pieces, so "a,b,"
                                    // still gives two tags, but a leading comma yields an empty
                                    // first tag. An empty PostTag hides the tag container.
                                    if (postTags.length() > 0) {
                                        tags = postTags.split(",");
                                        AppUtils2.logDebug("tag_data   " + tags.length);
                                        tagLayout.setTheme(-1);
                                        for (int i = 0; i < tags.length; i++) {
                                            tagLayout.addTag(tags[i]);
                                        }
                                    } else {
                                        tagLayout.setVisibility(View.GONE);
                                    }
                                    AppUtils2.logDebug("mTagContainerLayout  " + tagLayout.getTags().size());

                                    // Rebuilds feedData from the fresh values and replaces any
                                    // FeedItem the caller passed. This object is what back
                                    // navigation returns and what the owner's options sheet
                                    // receives.
                                    feedData = new FeedItem(nickName, writerCD, starCD, postCD, imageCount, postContent, postTags, regDate, commentCount, likeCount, "", niceYn, bookmarkYn, linkUrl, linkThumbUrl, linkTitle, paperCD, paperTopUrl, paperBottomUrl, paperBackground, profileUrl);

                                    feedData.setPostType(postType);

                                    // Joins the image URLs with commas and no trailing comma, so
                                    // [u1, u2, u3] becomes "u1,u2,u3", then stores the first URL
                                    // separately. This step needs imageUrls to hold at least one
                                    // entry whenever PostImageCnt is positive.
                                    if (imageCount > 0) {
                                        String imagedata = "";
                                        for (int i = 0; i < imageUrls.size(); i++) {
                                            if (i == imageUrls.size() - 1) {
                                                imagedata += imageUrls.get(i);
                                            } else {
                                                imagedata += imageUrls.get(i) + ",";
                                            }
                                        }
                                        AppUtils2.logDebug("imagedata   " + imagedata);

                                        feedData.setImageUrls(imagedata);
                                        feedData.setFirstImageUrl(imageUrls.get(0));
                                    }

                                    // A GroupCD extra of 0 leaves the FeedItem's group code unset.
                                    if (groupCD != 0) {
                                        feedData.setGroupCD(groupCD);
                                    }

                                    // The adapter shares imageUrls, so this notify is enough to
                                    // show the newly added images.
                                    imageAdapter.notifyDataSetChanged();

                                    // A positive paperCD switches to letter paper. The page
                                    // background takes PaperBackGround, which must be in a form
                                    // Color.parseColor accepts, such as "#RRGGBB". The top and
                                    // bottom images load through loadImage at the heights set in
                                    // updateImageSizes.
                                    if (paperCD > 0) {
                                        hasPaper = true;
                                        mainLayout.setBackgroundColor(Color.parseColor(paperBackground));
                                        loadImage(ToStarDetailActivity.this, paperBottomUrl, letterBottomImage);
                                        loadImage(ToStarDetailActivity.this, paperTopUrl, letterTopImage);
                                        letterBottom2Layout.setVisibility(View.VISIBLE);
                                        letterBottomImage.setVisibility(View.VISIBLE);
                                        letterTopImage.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    // Empty state: hides the scroll content and the bottom menu
                                    // and leaves feedData as it was.
                                    noItemLayout.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    menuLayout.setVisibility(View.GONE);
                                }

                                break;
                            default:
                                AppUtils2.handleErrorCode(ToStarDetailActivity.this, resultCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                    }
                } else {
                    AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                }
            }
        });

        // The adapter wraps the imageUrls list object itself, which is why the response handler
        // only has to notify it. A vertical LinearLayoutManager stacks the images one per row.
        imageAdapter = new ImageAdapter(this, imageUrls);
        imageList.setLayoutManager(new LinearLayoutManager(this));
        imageList.setAdapter(imageAdapter);

        tagLayout.setTheme(-1);


        // All six views share this activity's onClick, which switches on their ids.
        transformImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        bookmarkImage.setOnClickListener(this);
        ogLinkLayout.setOnClickListener(this);

        // Tapping a tag opens SearchActivity with the tag text as the search word, plus the viewer
        // and group codes. Cross clicks, long clicks and drags do nothing.
        tagLayout.setOnTagClickListener(new co.lujun.androidtagview.TagView.OnTagClickListener() {
            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagClick(int position, String text) {
                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_태그_btn");
                Intent intent = new Intent(ToStarDetailActivity.this, SearchActivity.class);
                intent.putExtra("MemGroupCD", memGroupCD);
                intent.putExtra("GroupCD", groupCD);
                intent.putExtra("post_type", 2);
                intent.putExtra("SearchWord", text);
                startActivity(intent);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button returns the same result as the back key, RESULT_CANCELED with feedData and
        // position. It then calls the superclass back handling directly, which skips this class's
        // onBackPressed.
        switch (item.getItemId()) {
            // 업버튼 처리하기
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("star_feed_data", feedData);
                intent.putExtra("position", position);
                setResult(Activity.RESULT_CANCELED, intent);
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows each URL in items as a rounded thumbnail. items is the list passed in, stored by
     * reference, so the activity's changes to imageUrls appear after a notify.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        public ArrayList<String> items = null;
        public Context context;

        //생성자
        public ImageAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }


        public class ImageViewHolder extends RecyclerView.ViewHolder {


            /**
             * cancelImage comes from the shared gallery item layout and is hidden on every bind
             * here.
             */
            public ImageView thumbnailImage, cancelImage;

            public ImageViewHolder(View itemView) {
                super(itemView);

                //사진 이미지 설정
                thumbnailImage = itemView.findViewById(R.id.thumbnail_iv);
                cancelImage = itemView.findViewById(R.id.cancel_iv);
            }
        }


        @Override
        public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflates with attachToRoot false so the RecyclerView adds the view itself while the
            // parent's layout params still apply.
            View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.gallery_list_item, parent, false);

            ImageAdapter.ImageViewHolder vh = new ImageAdapter.ImageViewHolder(view);

            return vh;
        }

        @Override
        public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, final int position) {

            ImageView thumbnailImage = holder.thumbnailImage;
            ImageView cancelImage = holder.cancelImage;

            cancelImage.setVisibility(View.GONE);

            // The image is reloaded on each bind, and Glide's into() replaces any earlier request
            // on the same view, so a recycled row does not keep a previous image.
            loadImage(items.get(position), thumbnailImage);

            // A tap opens ImageDetailActivity with the full URL list and the tapped index; for
            // example, the third row sends pos 2.
            thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("image_data", items).putExtra("pos", position));
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Loads from AppUtils.userToken prefixed to the URL, fits the image inside the view and
         * rounds its corners, and shows img_empty if the load fails. Glide's disk cache is
         * skipped, though its memory cache still applies.
         */
        public void loadImage(String imageUrl, ImageView imageView) {

            DrawableCrossFadeFactory.Builder crossFadeBuilder = new DrawableCrossFadeFactory.Builder();
            crossFadeBuilder.setCrossFadeEnabled(true);
            crossFadeBuilder.build();
            RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(AppUtils.userToken + imageUrl).
                    error(R.drawable.img_empty).
                    fitCenter().
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.Transformation[]{
                            new com.bumptech.glide.load.resource.bitmap.FitCenter(), new RoundedCornersTransform(20, 0, RoundedCornersTransform.CornerType.ALL)}));

            builder.into(imageView);


        }
    }

    /**
     * Only the exact, case-sensitive "Y" counts as liked: it shows ic_like_on with pink text
     * (#ff5777). Any other value, including "" or "y", shows ic_like_off with grey text (#888888).
     * likeYn must not be null, since equals is called on it.
     */
    public void updateLikeState(ImageView likeImage, TextView likeTv, String likeYn) {
        String colorCode;

        if (likeYn.equals("Y")) {
            likeImage.setImageResource(R.drawable.ic_like_on);
            colorCode = "#ff5777";
        } else {
            likeImage.setImageResource(R.drawable.ic_like_off);
            colorCode = "#888888";
        }

        likeTv.setTextColor(Color.parseColor(colorCode));
    }

    /**
     * Same rule as the like state: "Y" shows the filled bookmark icon and any other non-null value
     * shows the empty one.
     */
    public void updateBookmarkState(ImageView bookmarkImage, String bookmarkYn) {
        if (bookmarkYn.equals("Y")) {
            bookmarkImage.setImageResource(R.drawable.ic_bookmark_on);
        } else {
            bookmarkImage.setImageResource(R.drawable.ic_bookmark_off);
        }
    }

    /**
     * Only request 3000, the code used when opening ReplyActivity, triggers a reload, whatever
     * resultCode the reply screen returns. The reload brings the counts and flags in line with any
     * change made there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000) {

            // Repeats the onCreate detail request and parsing with a few differences. imageUrls is
            // cleared before refilling, MemNickURL goes to nickUrl, and the member level, profile
            // picture and hasPaper are not touched.
            ApiRequest.loadFeedDetail(this, postCD, memGroupCD, 2, 0, 0, new retrofit2.Callback() {
                @Override
                public void onFailure(retrofit2.Call call, Throwable error) {
                    AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                }

                @Override
                public void onResponse(retrofit2.Call call, Response res) {
                    if (res.isSuccessful()) {
                        AppUtils2.logDebug("GET_FEED_DETAIL");
                        AppUtils2.logDebug("Response : " + res.body().toString());

                        try {
                            JSONObject data = new JSONObject(res.body().toString());
                            String resultCode = data.getString("ResultCode");

                            switch (resultCode) {
                                case "S00001":

                                    AppUtils2.logDebug("data.isNull1   " + data.isNull("dRegDT"));

                                    if (data.isNull("dRegDT")) {
                                        AppUtils2.logDebug("data.isNull2   " + data.isNull("dRegDT"));

                                        noItemLayout.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.VISIBLE);
                                        menuLayout.setVisibility(View.VISIBLE);

                                        postCD = data.getString("PostCD");
                                        writerCD = data.getLong("MemGroupCD");
                                        postType = data.getInt("PostGB");
                                        postContent = data.getString("PostContent");
                                        linkUrl = data.getString("PostLinkURL");
                                        linkThumbUrl = data.getString("PostLinkThumbURL");
                                        linkTitle = data.getString("PostLinkTitle");
                                        paperCD = data.getLong("PaperCD");
                                        paperTopUrl = data.getString("PaperTopURL");
                                        paperBottomUrl = data.getString("PaperBottomURL");
                                        paperBackground = data.getString("PaperBackGround");
                                        postTags = data.getString("PostTag");
                                        imageCount = data.getInt("PostImageCnt");
                                        hiddenCheck = data.getInt("PostHiddenChk");
                                        starCD = data.getInt("StarCD");
                                        regDate = data.getString("RegDT");
                                        likeCount = data.getInt("PostNiceCnt");
                                        commentCount = data.getInt("PostCommentCnt");
                                        bookmarkYn = data.getString("BookmarkYN");
                                        niceYn = data.getString("NiceYN");
                                        bookmarkYn = data.getString("BookmarkYN");
                                        nickName = data.getString("MemNickNM");
                                        nickUrl = data.getString("MemNickURL");
                                        // The list still holds the images from the first load;
                                        // without this clear, the adapter would show each image
                                        // twice.
                                        imageUrls.clear();

                                        if (!data.isNull("ImageList")) {
                                            imageArray = data.getJSONArray("ImageList");
                                            for (int i = 0; i < imageArray.length(); i++) {
                                                String url = imageArray.getJSONObject(i).getString("postImageURL");
                                                imageUrls.add(url);
                                            }
                                        }


                                        if (linkUrl.equals("")) {
                                            ogLinkLayout.setVisibility(View.GONE);
                                        } else {
                                            ogLinkTitle.setText(linkTitle);
                                            ogLinkDescription.setText(linkUrl);
                                            AppUtils2.loadRoundedCachedImage(context3, linkThumbUrl, ogLinkImage, RoundedCornersTransform.CornerType.TOP);
                                            ogLinkLayout.setVisibility(View.VISIBLE);
                                        }


                                        if (AppUtils.networkState == null) {
                                            AppUtils.networkState = new StarMemberDbHelper(ToStarDetailActivity.this, "StarMember_list.db", null, 1);
                                        }
                                        if (AppUtils.syncManager == null) {
                                            AppUtils.syncManager = new StarGroupDbHelper(ToStarDetailActivity.this, "StarGroup_list.db", null, 4);
                                        }

                                        // Same choice of star or group header as on the first
                                        // load, again using the GroupCD extra for the group case.
                                        if ((starCD != -1) && (starCD != 0)) {
                                            StarMember currentStar = AppUtils.networkState.getMemberByStar(starCD);
                                            AppUtils2.loadImageWithDefaults(ToStarDetailActivity.this, currentStar.getProfileUrl(), starImage);
                                            userIdText.setText("To. " + currentStar.getNickName() + "♥");
                                        } else {

                                            StarGroup currentStarGroup = AppUtils.syncManager.getGroup(groupCD);
                                            AppUtils2.loadImageWithDefaults(ToStarDetailActivity.this, currentStarGroup.getImageUrl(), starImage);
                                            userIdText.setText("To. " + getResources().getString(R.string.stargroup_all));
                                        }

                                        likeText.setText(AppUtils.numberFormat.format(likeCount));
                                        replyText.setText(AppUtils.numberFormat.format(commentCount));
                                        contentText.setText(postContent);
                                        fromText.setText("From. " + nickName);


                                        updateLikeState(likeImage, likeText, niceYn);
                                        updateBookmarkState(bookmarkImage, bookmarkYn);


                                        // Clearing first stops the refreshed tags from stacking on
                                        // the earlier set; with an empty PostTag the container is
                                        // left empty.
                                        if (tagLayout.getTags().size() > 0) {
                                            tagLayout.removeAllTags();
                                        }

                                        if (postTags.length() > 0) {
                                            tags = postTags.split(",");
                                            AppUtils2.logDebug("tag_data   " + tags.length);
                                            tagLayout.setTheme(-1);
                                            for (int i = 0; i < tags.length; i++) {
                                                tagLayout.addTag(tags[i]);
                                            }
                                        }

                                        // Replaces feedData, so the object returned on back
                                        // carries the refreshed counts and flags.
                                        feedData = new FeedItem(nickName, writerCD, starCD, postCD, imageCount, postContent, postTags, regDate, commentCount, likeCount, "", niceYn, bookmarkYn, linkUrl, linkThumbUrl, linkTitle, paperCD, paperTopUrl, paperBottomUrl, paperBackground, nickUrl);


                                        if (imageCount > 0) {
                                            String imagedata = "";
                                            for (int i = 0; i < imageUrls.size(); i++) {
                                                if (i == imageUrls.size() - 1) {
                                                    imagedata += imageUrls.get(i);
                                                } else {
                                                    imagedata += imageUrls.get(i) + ",";
                                                }
                                            }
                                            AppUtils2.logDebug("imagedata   " + imagedata);

                                            feedData.setImageUrls(imagedata);
                                            feedData.setFirstImageUrl(imageUrls.get(0));
                                        }

                                        feedData.setPostType(postType);
                                        if (groupCD != 0) {
                                            feedData.setGroupCD(groupCD);
                                        }

                                        // Notifies after the clear and refill so the RecyclerView
                                        // drops the old rows and shows the new ones.
                                        imageAdapter.notifyDataSetChanged();

                                        if (paperCD > 0) {
                                            mainLayout.setBackgroundColor(Color.parseColor(paperBackground));
                                            loadImage(ToStarDetailActivity.this, paperBottomUrl, letterBottomImage);
                                            loadImage(ToStarDetailActivity.this, paperTopUrl, letterTopImage);
                                            letterBottom2Layout.setVisibility(View.VISIBLE);
                                            letterBottomImage.setVisibility(View.VISIBLE);
                                            letterTopImage.setVisibility(View.VISIBLE);

                                        }
                                    } else {
                                        noItemLayout.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.GONE);
                                        menuLayout.setVisibility(View.GONE);
                                    }

                                    break;
                                default:
                                    AppUtils2.handleErrorCode(ToStarDetailActivity.this, resultCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                        }
                    } else {
                        AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED carrying the current feedData, which is null if neither the
        // Intent nor a response supplied one, and the position from the Intent.
        Intent intent = new Intent();
        intent.putExtra("star_feed_data", feedData);
        intent.putExtra("position", position);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; every branch logs an analytics event before acting.
        switch (v.getId()) {
            case R.id.transform_iv:
                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_번역_btn");
                // An empty translate language in the user's settings opens TransformBottomSheet to
                // choose one instead of translating.
                if (AppUtils.appSettings.getUserInfo().getTranslateLanguage().equals("")) {
                    TransformBottomSheet transformBottomSheet = new TransformBottomSheet();
                    transformBottomSheet.show(getSupportFragmentManager(), "transform");

                } else {
                    // Before any FeedItem exists there is nothing to toggle.
                    if (feedData == null) {
                        return;
                    }
                    // Works as a toggle. A translated post returns to the FeedItem's original
                    // content with the highlight removed; otherwise the translation is shown, and
                    // it is fetched only the first time.
                    if (feedData.isTranslated()) {
                        feedData.setTranslated(false);
                        contentText.setText(feedData.getOriginalContent());
                        transformImage.setImageResource(R.drawable.ic_translation_off);
                        contentText.setBackground(null);
                    } else {

                        // With no cached translation, the current postContent is sent with the
                        // chosen language. On "S00001" the result is stored in feedData so later
                        // toggles skip the request.
                        if (feedData.getTranslatedContent() == null) {
                            ApiRequest.translatePost(context3, feedData.getPostCD(), AppUtils.appSettings.getUserInfo().getTranslateLanguage(), postContent, new retrofit2.Callback() {
                                @Override
                                public void onFailure(retrofit2.Call call, Throwable error) {
                                    AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                                }

                                @Override
                                public void onResponse(retrofit2.Call call, Response res) {
                                    if (res.isSuccessful()) {
                                        AppUtils2.logDebug("getTranslate");
                                        AppUtils2.logDebug("Response : " + res.body().toString());

                                        try {
                                            JSONObject data = new JSONObject(res.body().toString());
                                            String resultCode = data.getString("ResultCode");

                                            switch (resultCode) {
                                                case "S00001":
                                                    String translate = data.getString("translate_letter");
                                                    feedData.setTranslated(true);
                                                    feedData.setTranslatedContent(translate);
                                                    transformImage.setImageResource(R.drawable.ic_translation_on);
                                                    SpannableString spannableString = new SpannableString(translate);
                                                    // Highlights the whole translated text, from index 0
                                                    // to its length, with a light blue background
                                                    // (#eaf4ff).
                                                    spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#eaf4ff")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    contentText.setText(spannableString);
                                                    break;

                                                default:
                                                    AppUtils2.handleErrorCode(ToStarDetailActivity.this, resultCode);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                                        }
                                    } else {
                                        AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                                    }
                                }
                            });
                        } else {
                            // Cached path: shows the stored translation with the same highlight
                            // and makes no network call.
                            feedData.setTranslated(true);
                            transformImage.setImageResource(R.drawable.ic_translation_on);
                            SpannableString spannableString = new SpannableString(feedData.getTranslatedContent());
                            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#eaf4ff")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            contentText.setText(spannableString);
                        }
                    }
                }

                break;
            case R.id.like_iv: {
                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_좋아요_btn");
                // Ignored until feedData exists. The request carries no like or unlike flag, and
                // the local state flips only after a "S00001" reply.
                if (feedData == null) break;

                ApiRequest.likePost(this, postCD, memGroupCD, 1, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                        AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response res) {
                        if (res.isSuccessful()) {
                            AppUtils2.logDebug("POST_LIKE");
                            AppUtils2.logDebug("Response : " + res.body().toString());

                            try {
                                JSONObject data = new JSONObject(res.body().toString());
                                String resultCode = data.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        // The new state is worked out from the current niceYn. For
                                        // example, "N" with likeCount 9 becomes "Y" and 10 and
                                        // plays the heart animation; "Y" with 10 becomes "N" and 9
                                        // and hides the animation.
                                        if (niceYn.equals("Y")) {
                                            niceYn = "N";
                                            likeCount = likeCount - 1;
                                            likeText.setText(AppUtils.numberFormat.format(likeCount));
                                            feedData.setLiked(false);

                                            likeAnimation.setVisibility(View.GONE);

                                        } else {
                                            niceYn = "Y";
                                            likeCount = likeCount + 1;
                                            likeText.setText(AppUtils.numberFormat.format(likeCount));
                                            feedData.setLiked(true);

                                            likeAnimation.setVisibility(View.VISIBLE);
                                            likeAnimation.playAnimation();
                                        }
                                        // Copies the new flag and count into feedData so the
                                        // result returned on back carries them.
                                        feedData.setNiceYn(niceYn);
                                        feedData.setLikeCount(likeCount);

                                        updateLikeState(likeImage, likeText, niceYn);
                                        break;

                                    default:
                                        AppUtils2.handleErrorCode(ToStarDetailActivity.this, resultCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                            }
                        } else {
                            AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                        }
                    }
                });
            }

            break;
            case R.id.more_iv:

                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_설정_btn");
                // When the response's MemGroupCD matches the viewer's code, PostOptionsSheet opens
                // with the full feedData and hasPaper. Any other case gets FeedOptionSheet with
                // just the text and codes. Before the detail response arrives, writerCD is still
                // 0.
                if (writerCD == memGroupCD) {
                    PostOptionsSheet bottomSheet = new PostOptionsSheet(2, position, feedData, memGroupCD, groupCD, 1, hasPaper, this);
                    bottomSheet.show(getSupportFragmentManager(), "my");
                } else {
                    FeedOptionSheet bottomSheet = new FeedOptionSheet(postContent, 2, position, postCD, memGroupCD, 1);

                    bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
                }
                break;
            case R.id.comment_layout:

                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_댓글_btn");
                // Opens the reply screen for this post with request code 3000, which
                // onActivityResult uses to reload the detail when that screen returns.
                Intent intent2 = new Intent(this, ReplyActivity.class);
                intent2.putExtra("nGB", 1);
                intent2.putExtra("memGroupCD", memGroupCD);
                intent2.putExtra("PostCD", postCD);
                intent2.putExtra("nGB", 1);
                startActivityForResult(intent2, 3000);

                break;
            case R.id.bookmark_iv:

                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_북마크_btn");
                if (feedData == null) break;
                // Follows the same pattern as like: the request is identical on every tap, and on
                // "S00001" bookmarkYn flips, a toast names the new state, and feedData and the
                // icon are updated to match.
                ApiRequest.bookmarkPost(ToStarDetailActivity.this, postCD, memGroupCD, 0, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                        AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response res) {
                        if (res.isSuccessful()) {
                            AppUtils2.logDebug("CHECK_BOOKMARK");
                            AppUtils2.logDebug("Response : " + res.body().toString());

                            try {
                                JSONObject data = new JSONObject(res.body().toString());
                                String resultCode = data.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        if (bookmarkYn.equals("Y")) {
                                            Toast.makeText(context3, getString(R.string.bookmark_cancel), Toast.LENGTH_SHORT).show();
                                            bookmarkYn = "N";
                                            feedData.setBookmarked(false);
                                        } else {
                                            Toast.makeText(context3, getString(R.string.bookmark_submit), Toast.LENGTH_SHORT).show();
                                            bookmarkYn = "Y";
                                            feedData.setBookmarked(true);
                                        }
                                        feedData.setBookmarkYn(bookmarkYn);
                                        updateBookmarkState(bookmarkImage, bookmarkYn);
                                        break;

                                    default:
                                        AppUtils2.handleErrorCode(ToStarDetailActivity.this, resultCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                            }
                        } else {
                            AppUtils2.showToast(ToStarDetailActivity.this, R.string.toast_message1);
                        }
                    }
                });

                break;

            case R.id.og_link_layout:
                AppUtils2.sendAnalyticsEvent(ToStarDetailActivity.this, "상세글_링크_btn");
                // An empty linkUrl does nothing; otherwise the system picks an app to VIEW the
                // parsed URI.
                if (!linkUrl.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    startActivity(intent);
                }

                break;


        }
    }

    /**
     * Sizes the letter views from the full physical display width. getRealSize includes areas such
     * as the navigation bar, which the app window may not cover.
     */
    public void updateImageSizes() {

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getRealSize(size);
        int bodyWidth = size.x;
        // Scale the letter paper images to the screen width, keeping their aspect ratio
        imageHeight = (int) Math.floor((bodyWidth - AppUtils2.dpToPx(this, 20.0F)) * 300 / 2600);
        // All operands are ints, so the division truncates before Math.floor: 1080 * 1116 / 3000 =
        // 1205280 / 3000 = 401.
        letterHeight = (int) Math.floor(bodyWidth * 1116 / 3000);
        ViewGroup.LayoutParams topParams = letterTopImage.getLayoutParams();
        topParams.height = imageHeight;
        letterTopImage.setLayoutParams(topParams);
        ViewGroup.LayoutParams bottomParams = letterBottomImage.getLayoutParams();
        bottomParams.height = letterHeight;
        letterBottomImage.setLayoutParams(bottomParams);
        // The second bottom layout also gets letterHeight, matching the bottom image.
        ViewGroup.LayoutParams bottom2Params = letterBottom2Layout.getLayoutParams();
        bottom2Params.height = letterHeight;
        letterBottom2Layout.setLayoutParams(bottom2Params);

    }

    /**
     * Loads a letter paper image: spaces are removed from the URL before AppUtils.userToken is
     * prefixed, the image is center-cropped, and the disk cache is skipped. imageUrl must be
     * non-null, since replace is called on it.
     */
    public void loadImage(Context mContext, String imageUrl, ImageView imageView) {

        DrawableCrossFadeFactory.Builder crossFadeBuilder = new DrawableCrossFadeFactory.Builder();
        crossFadeBuilder.setCrossFadeEnabled(true);
        crossFadeBuilder.build();
        RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(mContext).load(AppUtils.userToken + imageUrl.replace(" ", "")).
                centerCrop().
                diskCacheStrategy(DiskCacheStrategy.NONE);

        // Both callbacks return false, so Glide still applies the loaded image or its failure
        // handling to the view as usual.
        builder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });

        builder.into(imageView);

    }



}
