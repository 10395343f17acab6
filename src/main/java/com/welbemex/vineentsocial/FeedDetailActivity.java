/*
 * Shows one post in full. On create it reads the post code, member group and type from the intent,
 * fetches the post with ApiRequest.loadFeedDetail, and copies the JSON fields into activity
 * fields, then into the views and a rebuilt FeedItem. The inner FeedImageAdapter lists the post's
 * image paths in a vertical RecyclerView and opens ImageDetailActivity on tap. Clicks on comment,
 * like, bookmark, translate, menu and link all go through onClick, and like, bookmark and
 * translate update both the views and feedData. Returning from ReplyActivity with request code
 * 3000 and RESULT_OK fetches the post again, and leaving through back or the home arrow hands
 * feedData and position back to the caller.
 */
package com.welbemex.vineentsocial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import app.sync.VersionSyncActivity;
import app.dialog.FeedOptionSheet;
import app.dialog.PostOptionsSheet;
import app.dialog.TransformBottomSheet;
import app.model.FeedItem;
import app.model.StarMember;
import app.db.StarMemberDbHelper;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.RoundedCornersTransform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Extends VersionSyncActivity and acts as the click listener for its own action views, so all
 * their handling lives in onClick, keyed by view id.
 */
public class FeedDetailActivity extends VersionSyncActivity implements View.OnClickListener {

    // UI 컴포넌트
    public Toolbar toolbar;
    /**
     * These layouts are toggled together: noItemLayout shows when the reply marks the post as
     * gone, and feedLayout and menuLayout show when a post is returned. ogLinkLayout shows only
     * when the post has a link URL.
     */
    public View noItemLayout, feedLayout, menuLayout, ogLinkLayout;
    public ImageView profileImg, transformIv, moreIv, bookmarkIv, ogLinkImg;
    public LinearLayout commentLayout;
    public ImageView likeIv;
    public TextView titleTv, userIdTv, dateTv, likeTv, replyTv, contentTv, ogLinkTitle, ogLinkDescription;
    public RecyclerView imageList;
    /**
     * Created in onCreate after the detail request is issued. It holds the same imageUrls list as
     * the activity, and each load callback hands that list back through setItems.
     */
    public FeedImageAdapter adapter;
    public TagContainerLayout tagLayout;
    public com.airbnb.lottie.LottieAnimationView likeAnimation;

    // 데이터 관련
    public ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Copies of the post's JSON fields, kept so the click handlers and the rebuilt FeedItem can
     * read them. postCd starts from the intent or the passed FeedItem and is overwritten by the
     * server's PostCD.
     */
    public String postCd = "", postContent = "", linkUrl = "", linkThumbUrl = "", linkTitle = "";
    public String postTag = "", regDate = "", memNickName = "", memNickUrl = "";
    /**
     * Y/N flags as sent by the server. Any value other than exactly Y is shown as off, and the
     * like and bookmark handlers flip them locally after their requests return.
     */
    public String niceYn = "", bookmarkYn = "";
    /**
     * memLevel picks the default avatar when a type 1 post has no profile URL. niceCount and
     * commentCount are the numbers shown beside the like and reply icons.
     */
    public int memLevel = 0, postGb, imageCount, niceCount, commentCount;
    public int postHiddenChk, starCd;
    /**
     * Member group of the post's author. onClick compares it with memGroupCd, the group sent in
     * the intent, to choose between PostOptionsSheet and FeedOptionSheet.
     */
    public long postMemGroupCd;
    public JSONArray imageArray;
    /**
     * Either the caller's item or null at start. It is replaced by a new FeedItem after each
     * successful load and returned to the caller on back. Like, bookmark and translate change it
     * in place.
     */
    public FeedItem feedData;
    public String[] tags;

    /**
     * 1 shows the FEED title and the member profile; 3 shows FROM STAR and a star profile looked
     * up by StarCD. The value is also sent to the API, the options sheets and the tag search.
     */
    public int type;
    /**
     * Zero means not given; only a non-zero value is copied into feedData after a load.
     */
    public int groupCd = 0;
    /**
     * When true, tag searches start SearchActivity with FLAG_ACTIVITY_NEW_TASK.
     */
    public boolean searchFlag = false;

    public long memGroupCd;
    /**
     * Index of this post in the caller's list. It is only echoed back in the result and passed to
     * the options sheets.
     */
    public int position = 0;

    /**
     * 좋아요 상태 업데이트 헬퍼
     */
    public void updateLikeState(ImageView iv, TextView tv, String isLiked) {
        // Only exactly Y counts as liked; isLiked must not be null because equals is called on it.
        // The icon and the count's text colour switch together.
        int iconRes = isLiked.equals("Y") ? R.drawable.ic_like_on : R.drawable.ic_like_off;
        String color = isLiked.equals("Y") ? "#ff5777" : "#888888";
        iv.setImageResource(iconRes);
        tv.setTextColor(Color.parseColor(color));
    }

    /**
     * 북마크 상태 업데이트 헬퍼
     */
    public void updateBookmarkState(ImageView iv, String isBookmarked) {
        // Same rule as the like helper: only exactly Y shows the filled bookmark icon.
        iv.setImageResource(isBookmarked.equals("Y") ? R.drawable.ic_bookmark_on : R.drawable.ic_bookmark_off);
    }

    /**
     * Glide 이미지 로드 헬퍼
     */
    public void loadImage(String path, ImageView target) {
        DrawableCrossFadeFactory.Builder crossFadeBuilder = new DrawableCrossFadeFactory.Builder();
        crossFadeBuilder.setCrossFadeEnabled(true);
        crossFadeBuilder.build();
        // The path is appended to AppUtils.userToken to form the URL. Nothing is stored in Glide's
        // disk cache, and img_empty is shown if the load fails.
        com.bumptech.glide.Glide.with(this)
                .load(AppUtils.userToken + path)
                .error(R.drawable.img_empty)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setContentView must run before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);

        // Creates the shared StarMemberDbHelper on first use. The type 3 branch of both load
        // callbacks reads the star's name and image from it through getMemberByStar.
        if(AppUtils.networkState == null) {
            AppUtils.networkState = new StarMemberDbHelper(this, "StarMember_list.db", null, 1);
        }

        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the home arrow reaches onOptionsItemSelected. Its
        // title is blanked because titleTv carries the heading.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Pan mode shifts the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //InputMethodManager 객체 생성
        noItemLayout = findViewById(R.id.no_item_layout);
        feedLayout = findViewById(R.id.feed_layout);
        menuLayout = findViewById(R.id.menu_layout);
        profileImg = findViewById(R.id.profile_img);
        titleTv = findViewById(R.id.detail_title);
        transformIv = findViewById(R.id.transform_iv);
        moreIv = findViewById(R.id.more_iv);
        commentLayout = findViewById(R.id.comment_layout);
        likeIv = findViewById(R.id.like_iv);
        likeTv = findViewById(R.id.like_tv);
        replyTv = findViewById(R.id.reply_tv);
        bookmarkIv = findViewById(R.id.bookmark_iv);
        imageList = findViewById(R.id.img_list);
        tagLayout = findViewById(R.id.hashtag_layout);
        contentTv = findViewById(R.id.coment_tv);
        userIdTv = findViewById(R.id.user_id_tv);
        dateTv = findViewById(R.id.date_tv);
        ogLinkLayout = findViewById(R.id.og_link_layout);
        ogLinkImg = findViewById(R.id.og_link_img);
        ogLinkTitle = findViewById(R.id.og_link_title);
        ogLinkDescription = findViewById(R.id.og_link_description);
        likeAnimation = findViewById(R.id.like_ani);

        Intent intent = getIntent();
        // Missing int and long extras fall back to 0, the search flag falls back to false, and a
        // missing PostCD gives null.
        type = intent.getIntExtra("type", 0);
        postCd = intent.getStringExtra("PostCD");
        // The caller's FeedItem, or null when only a PostCD is sent.
        feedData = (FeedItem) intent.getSerializableExtra("star_feed_data");
        memGroupCd = intent.getLongExtra("MemGroupCD", 0);
        position = intent.getIntExtra("position", 0);
        groupCd = intent.getIntExtra("GroupCD", 0);
        searchFlag = intent.getBooleanExtra("search", false);

        // A passed FeedItem takes precedence over the PostCD extra, so the request below uses the
        // item's code.
        if(feedData != null) {
            // feedData가 있을 경우 postCd도 설정
            postCd = feedData.getPostCd();
        }

        // Any type other than 1 or 3 keeps the title from the layout.
        if(type == 1) {
            titleTv.setText("FEED");
        } else if(type == 3) {
            titleTv.setText("FROM STAR");
        }

        // The spinner stays visible until the callback hides it on failure, on an unsuccessful
        // response, or when a successful response arrives.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Fetches the post with the viewer's memGroupCd and the screen type. The callback then
        // fills both the fields and the views from the JSON reply.
        ApiRequest.loadFeedDetail(this, postCd, memGroupCd, type, 0, 0, new retrofit2.Callback() {
            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(retrofit2.Call call, Response response) {
                // Only a successful HTTP response is parsed. The body's toString output is fed to
                // JSONObject, so the body must print as JSON text.
                if (response.isSuccessful())
                {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    AppUtils2.logDebug("GET_FEED_DETAIL");
                    AppUtils2.logDebug("Response : " + response.body().toString());

                    try {

                        JSONObject json = new JSONObject(response.body()
                                .toString());
                        // A missing ResultCode throws JSONException, which lands in the catch
                        // below and shows the generic toast.
                        String result = json.getString("ResultCode");
                        AppUtils2.logDebug("result       " + result);

                        switch (result) {
                            // Only S00001 fills the screen; any other code is passed to
                            // AppUtils2.handleErrorCode.
                            case "S00001":
                                // A non-null dRegDT in the reply is treated as a removed post: the
                                // no-item layout shows and no post field is read.
                                if(!json.isNull("dRegDT")) {
                                    noItemLayout.setVisibility(View.VISIBLE);
                                    feedLayout.setVisibility(View.GONE);
                                    menuLayout.setVisibility(View.GONE);
                                } else {
                                    noItemLayout.setVisibility(View.GONE);
                                    feedLayout.setVisibility(View.VISIBLE);
                                    menuLayout.setVisibility(View.VISIBLE);

                                    // Each getString or getInt throws if its key is missing. That
                                    // stops the fill partway and shows the error toast, and any
                                    // fields already assigned keep their new values.
                                    postCd = json.getString("PostCD");
                                    postMemGroupCd = json.getLong("MemGroupCD");
                                    postGb = json.getInt("PostGB");
                                    postContent = json.getString("PostContent");
                                    linkUrl = json.getString("PostLinkURL");
                                    linkThumbUrl = json.getString("PostLinkThumbURL");
                                    linkTitle = json.getString("PostLinkTitle");
                                    postTag = json.getString("PostTag");
                                    imageCount = json.getInt("PostImageCnt");
                                    postHiddenChk = json.getInt("PostHiddenChk");
                                    starCd = json.getInt("StarCD");
                                    regDate = json.getString("RegDT");
                                    niceCount = json.getInt("PostNiceCnt");
                                    commentCount = json.getInt("PostCommentCnt");
                                    niceYn = json.getString("NiceYN");
                                    bookmarkYn = json.getString("BookmarkYN");
                                    memLevel = json.getInt("MemLvl");
                                    memNickName = json.getString("MemNickNM");
                                    memNickUrl = json.getString("MemNickURL");

                                    // A null or absent ImageList leaves imageUrls untouched.
                                    // Otherwise each entry's postImageURL is appended in array
                                    // order.
                                    if(!json.isNull("ImageList")) {
                                        imageArray = json.getJSONArray("ImageList");
                                        for(int i = 0; i < imageArray.length(); i++) {
                                            imageUrls.add(imageArray.getJSONObject(i).getString("postImageURL"));
                                        }
                                    }

                                    // OG 링크 정보 표시
                                    if(!linkUrl.equals("")) {
                                        ogLinkTitle.setText(linkTitle);
                                        ogLinkDescription.setText(linkUrl);
                                        AppUtils2.loadRoundedCachedImage(getApplicationContext(), linkThumbUrl, ogLinkImg, RoundedCornersTransform.CornerType.TOP);
                                        ogLinkLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        ogLinkLayout.setVisibility(View.GONE);
                                    }

                                    // 타입에 따른 프로필 설정
                                    if (type == 1) {
                                        userIdTv.setText(memNickName);
                                        if (memNickUrl != null && !memNickUrl.equals("")) {
                                            AppUtils2.loadImageWithDefaults(FeedDetailActivity.this, memNickUrl, profileImg);
                                        } else {
                                            switch (memLevel) {
                                                case 1: profileImg.setImageResource(R.drawable.user_profile_02); break;
                                                case 2: profileImg.setImageResource(R.drawable.user_profile_03); break;
                                                case 3: profileImg.setImageResource(R.drawable.user_profile_04); break;
                                                case 4: profileImg.setImageResource(R.drawable.user_profile_05); break;
                                                default: profileImg.setImageResource(R.drawable.user_profile_01); break;
                                            }
                                        }
                                    } else if (type == 3) {
                                        // Type 3 ignores the member fields and looks up the star
                                        // by StarCD in the local database. getName is called
                                        // directly on the returned object.
                                        StarMember data = AppUtils.networkState.getMemberByStar(starCd);
                                        userIdTv.setText(data.getName());
                                        loadImage(data.getImagePath(), profileImg);
                                    }

                                    // The date is shown relative to now, and both counts go
                                    // through the shared number format.
                                    dateTv.setText(AppUtils2.formatRelativeTime(FeedDetailActivity.this, regDate));
                                    likeTv.setText(AppUtils.numberFormat.format(niceCount));
                                    replyTv.setText(AppUtils.numberFormat.format(commentCount));
                                    // 공백을 줄바꿈 없는 공백으로 바꿔 표시
                                    contentTv.setText(postContent.replace(" ", "\u00a0"));
                                    // The icons follow the server's flags; later local toggles go
                                    // through the same helpers.
                                    updateLikeState(likeIv, likeTv, niceYn);
                                    updateBookmarkState(bookmarkIv, bookmarkYn);

                                    // Tags arrive as one comma-separated string; for example,
                                    // "a,b,c" gives three tags. An empty string hides the tag row
                                    // instead.
                                    if(postTag.length() > 0) {
                                        tags = postTag.split(",");
                                        tagLayout.setTheme(-1);
                                        for (int i = 0; i < tags.length; i++) {
                                            tagLayout.addTag(tags[i]);
                                        }
                                    } else {
                                        tagLayout.setVisibility(View.GONE);
                                    }


                                    // The post is rebuilt as a FeedItem from the fetched values.
                                    // Type 1 uses the member-style constructor and every other
                                    // type the star-style one, and each fills one slot with an
                                    // empty string.
                                    if(type == 1) {
                                        feedData = new FeedItem(memLevel, memNickName, memNickUrl,
                                                postCd, postContent, imageCount, postTag, regDate,
                                                commentCount, niceCount, "", niceYn, bookmarkYn, postMemGroupCd,
                                                linkUrl, linkThumbUrl, linkTitle);

                                    } else {
                                        feedData = new FeedItem(postCd, postMemGroupCd, starCd, postContent,
                                                imageCount, "", postTag, commentCount, niceCount, regDate, niceYn, bookmarkYn,
                                                linkUrl, linkThumbUrl, linkTitle);
                                    }

                                    feedData.setPostGb(postGb);

                                    // 이미지 배열 정보 설정
                                    if(imageCount > 0 && imageUrls.size() > 0) {
                                        String data = "";
                                        for(int i = 0; i < imageUrls.size(); i++) {
                                            if(i == imageUrls.size() - 1) {
                                                data += imageUrls.get(i);
                                            } else {
                                                data += imageUrls.get(i) + ",";
                                            }
                                        }
                                        AppUtils2.logDebug("imagedata   " + data);
                                        feedData.setImageArray(data);
                                        feedData.setThumbnailUrl(imageUrls.get(0));
                                    }

                                    if(groupCd != 0) { // groupCd가 주어진 경우만 설정
                                        feedData.setGroupCd(groupCd);
                                    }
                                    // imageUrls is already the adapter's list, so setItems keeps
                                    // the same object and the view is redrawn with the new
                                    // entries.
                                    adapter.setItems(imageUrls);
                                    adapter.notifyDataSetChanged();
                                }

                                break;
                            default:
                                AppUtils2.handleErrorCode(FeedDetailActivity.this, result);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                    }
                } else { // 서버 응답 실패
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    AppUtils2.logDebug("????????????????????????????");
                    AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                }
            }
        });

        // Nested scrolling is turned off so the image list moves with the surrounding layout
        // instead of scrolling by itself.
        imageList.setNestedScrollingEnabled(false);
        // The adapter wraps imageUrls directly, so entries appended by the load callback show once
        // it notifies.
        adapter = new FeedImageAdapter(this, imageUrls);
        imageList.setLayoutManager(new LinearLayoutManager(this));
        imageList.setAdapter(adapter);

        // All action views report to onClick, which switches on the view id.
        transformIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        likeIv.setOnClickListener(this);
        bookmarkIv.setOnClickListener(this);
        ogLinkLayout.setOnClickListener(this);

        // Tapping a tag opens SearchActivity with the tag text as the search word, along with the
        // viewer's group, the group code and the post type. Cross, long-click and drag events do
        // nothing.
        tagLayout.setOnTagClickListener(new co.lujun.androidtagview.TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                Intent getIntent = new Intent(FeedDetailActivity.this, SearchActivity.class);
                getIntent.putExtra("MemGroupCD", memGroupCd);
                getIntent.putExtra("GroupCD", groupCd);
                getIntent.putExtra("post_type", type);
                getIntent.putExtra("SearchWord", text);
                if(searchFlag) {
                    getIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(getIntent);
            }

            @Override
            public void onTagCrossClick(int position) {
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }
        });
    }

    /**
     * Only a RESULT_OK return with request code 3000, the code used when opening ReplyActivity,
     * loads the post again, so the counts and content reflect any change made there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3000) {
                // Repeats the onCreate load with the current postCd. This copy clears imageUrls
                // and the existing tags before refilling, and sets the content text without
                // replacing spaces.
                ApiRequest.loadFeedDetail(this, postCd, memGroupCd, type, 0, 0, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable t) {
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {
                        if (response.isSuccessful()) {
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            AppUtils2.logDebug("GET_FEED_DETAIL");
                            AppUtils2.logDebug("Response : " + response.body().toString());

                            try {
                                JSONObject json = new JSONObject(response.body().toString());
                                String result = json.getString("ResultCode");
                                AppUtils2.logDebug("result       " + result);

                                if (result.equals("S00001")) {
                                    if (!json.isNull("dRegDT")) {
                                        noItemLayout.setVisibility(View.VISIBLE);
                                        feedLayout.setVisibility(View.GONE);
                                        menuLayout.setVisibility(View.GONE);
                                    } else {
                                        noItemLayout.setVisibility(View.GONE);
                                        feedLayout.setVisibility(View.VISIBLE);
                                        menuLayout.setVisibility(View.VISIBLE);
                                        postCd = json.getString("PostCD");
                                        postMemGroupCd = json.getLong("MemGroupCD");
                                        postGb = json.getInt("PostGB");
                                        postContent = json.getString("PostContent");
                                        linkUrl = json.getString("PostLinkURL");
                                        linkThumbUrl = json.getString("PostLinkThumbURL");
                                        linkTitle = json.getString("PostLinkTitle");
                                        postTag = json.getString("PostTag");
                                        imageCount = json.getInt("PostImageCnt");
                                        postHiddenChk = json.getInt("PostHiddenChk");
                                        starCd = json.getInt("StarCD");
                                        regDate = json.getString("RegDT");
                                        niceCount = json.getInt("PostNiceCnt");
                                        commentCount = json.getInt("PostCommentCnt");
                                        niceYn = json.getString("NiceYN");
                                        bookmarkYn = json.getString("BookmarkYN");
                                        memLevel = json.getInt("MemLvl");
                                        memNickName = json.getString("MemNickNM");
                                        memNickUrl = json.getString("MemNickURL");

                                        // Clearing first keeps a reload from doubling the image
                                        // list.
                                        imageUrls.clear();
                                        if (!json.isNull("ImageList")) {
                                            imageArray = json.getJSONArray("ImageList");
                                            for (int i = 0; i < imageArray.length(); i++) {
                                                imageUrls.add(imageArray.getJSONObject(i).getString("postImageURL"));
                                            }
                                        }

                                        if(!linkUrl.equals("")) {
                                            ogLinkTitle.setText(linkTitle);
                                            ogLinkDescription.setText(linkUrl);

                                            AppUtils2.loadRoundedCachedImage(getApplicationContext(), linkThumbUrl, ogLinkImg, RoundedCornersTransform.CornerType.TOP);

                                            ogLinkLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            ogLinkLayout.setVisibility(View.GONE);
                                        }

                                        if(type == 1) {
                                            userIdTv.setText(memNickName);
                                            if(memNickUrl != null && !memNickUrl.equals("")) {
                                                AppUtils2.loadImageWithDefaults(FeedDetailActivity.this, memNickUrl, profileImg);
                                            } else {
                                                switch (memLevel) {
                                                    case 1:
                                                        profileImg.setImageResource(R.drawable.user_profile_02);
                                                        break;
                                                    case 2:
                                                        profileImg.setImageResource(R.drawable.user_profile_03);
                                                        break;
                                                    case 3:
                                                        profileImg.setImageResource(R.drawable.user_profile_04);
                                                        break;
                                                    case 4:
                                                        profileImg.setImageResource(R.drawable.user_profile_05);
                                                        break;
                                                    default:
                                                        profileImg.setImageResource(R.drawable.user_profile_01);
                                                        break;
                                                }
                                            }
                                        } else if (type == 3) {
                                            StarMember data = AppUtils.networkState.getMemberByStar(starCd);

                                            userIdTv.setText(data.getName());
                                            loadImage(data.getImagePath(), profileImg);

                                        }

                                        dateTv.setText(AppUtils2.formatRelativeTime(FeedDetailActivity.this, regDate));
                                        likeTv.setText(AppUtils.numberFormat.format(niceCount));
                                        replyTv.setText(AppUtils.numberFormat.format(commentCount));
                                        contentTv.setText(postContent);

                                        // Same outcome as updateLikeState and updateBookmarkState,
                                        // written inline here.
                                        if (niceYn.equals("Y")) {
                                            likeIv.setImageResource(R.drawable.ic_like_on);
                                            likeTv.setTextColor(Color.parseColor("#ff5777"));
                                        } else {
                                            likeIv.setImageResource(R.drawable.ic_like_off);
                                            likeTv.setTextColor(Color.parseColor("#888888"));
                                        }

                                        if (bookmarkYn.equals("Y")) {
                                            bookmarkIv.setImageResource(R.drawable.ic_bookmark_on);
                                        } else {
                                            bookmarkIv.setImageResource(R.drawable.ic_bookmark_off);
                                        }

                                        // Old tags are removed so the reload does not append
                                        // duplicates. Unlike the first load, an empty PostTag here
                                        // leaves the row's visibility as it was.
                                        if (tagLayout.getTags().size() > 0) {
                                            tagLayout.removeAllTags();
                                        }

                                        if (postTag.length() > 0) {
                                            tags = postTag.split(",");
                                            tagLayout.setTheme(-1);
                                            for (int i = 0; i < tags.length; i++) {
                                                tagLayout.addTag(tags[i]);
                                            }
                                        }

                                        if (type == 1) {
                                            feedData = new FeedItem(memLevel, memNickName, memNickUrl,
                                                    postCd, postContent, imageCount, postTag, regDate,
                                                    commentCount, niceCount, "", niceYn, bookmarkYn, postMemGroupCd,
                                                    linkUrl, linkThumbUrl, linkTitle);

                                        } else {
                                            feedData = new FeedItem(postCd, postMemGroupCd, starCd, postContent,
                                                    imageCount, "", postTag, commentCount, niceCount, regDate, niceYn, bookmarkYn,
                                                    linkUrl, linkThumbUrl, linkTitle);
                                        }

                                        feedData.setPostGb(postGb);

                                        if(imageCount > 0 && imageUrls.size() > 0) {
                                            String data = "";
                                            for(int i = 0; i < imageUrls.size(); i++) {
                                                if(i == imageUrls.size() - 1) {
                                                    data += imageUrls.get(i);
                                                } else {
                                                    data += imageUrls.get(i) + ",";
                                                }
                                            }
                                            AppUtils2.logDebug("imagedata   " + data);
                                            feedData.setImageArray(data);
                                            feedData.setThumbnailUrl(imageUrls.get(0));
                                        }

                                        if (groupCd != 0 && feedData != null) {
                                            feedData.setGroupCd(groupCd);
                                        }

                                        adapter.setItems(imageUrls);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // In this copy, a non-success code also hides the spinner
                                    // before the error handler runs.
                                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                                    AppUtils2.handleErrorCode(FeedDetailActivity.this, result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                                findViewById(R.id.progressBar).setVisibility(View.GONE);
                            }
                        } else {
                            AppUtils2.logDebug("????????????????????????????");
                            AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                        }

                    }
                });

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the possibly updated feedData and the list position back with RESULT_CANCELED. A
        // caller that reads the extras therefore sees like, bookmark and translation changes even
        // though the result code is not OK.
        Intent intent = new Intent();
        intent.putExtra("star_feed_data", feedData);
        intent.putExtra("position", position);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the replies for this post with request code 3000; onActivityResult reloads the
            // post when it returns OK.
            case R.id.comment_layout:
                Intent getIntent = new Intent(FeedDetailActivity.this, ReplyActivity.class);
                getIntent.putExtra("nGB", 1);
                getIntent.putExtra("memGroupCD", memGroupCd);
                getIntent.putExtra("PostCD", postCd);
                startActivityForResult(getIntent, 3000);
                break;

            case R.id.like_iv:
                // Nothing happens until a FeedItem exists, because the callback writes into it.
                if (feedData == null) break;
                // The response handler flips niceYn and niceCount locally without reading the
                // body. For example, N with 10 likes becomes Y with 11, and a second tap returns
                // it to N with 10.
                ApiRequest.likePost(FeedDetailActivity.this, postCd, memGroupCd, 1, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable t) {
                        AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {
                        if(niceYn.equals("Y")) {
                            niceYn = "N";
                            niceCount = niceCount - 1;
                            likeTv.setText(AppUtils.numberFormat.format(niceCount));

                            feedData.setNiceYn(niceYn);
                            feedData.setLiked(false);
                            likeAnimation.setVisibility(View.GONE);
                        } else {
                            niceYn = "Y";
                            niceCount = niceCount + 1;
                            likeTv.setText(AppUtils.numberFormat.format(niceCount));

                            feedData.setNiceYn(niceYn);
                            feedData.setLiked(true);
                            // The like animation plays only when a like is turned on, and it is
                            // hidden again when the like is turned off.
                            likeAnimation.setVisibility(View.VISIBLE);
                            likeAnimation.playAnimation();
                        }

                        // feedData carries the new count back to the caller on exit.
                        feedData.setNiceCount(niceCount);

                        updateLikeState(likeIv, likeTv, niceYn);
                    }
                });

                break;

            case R.id.bookmark_iv:
                if (feedData == null) break;
                // As with like, the response flips bookmarkYn and feedData and shows the matching
                // toast, based on the state before the tap.
                ApiRequest.bookmarkPost(FeedDetailActivity.this, postCd, memGroupCd, 0, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable t) {
                        AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {

                        if(bookmarkYn.equals("Y")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.bookmark_cancel), Toast.LENGTH_SHORT).show();
                            bookmarkYn = "N";
                            feedData.setBookmarkYn("N");
                            feedData.setBookmarked(false);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.bookmark_submit), Toast.LENGTH_SHORT).show();
                            bookmarkYn = "Y";
                            feedData.setBookmarkYn("Y");
                            feedData.setBookmarked(true);
                        }

                        updateBookmarkState(bookmarkIv, bookmarkYn);
                    }
                });

                break;

            case R.id.more_iv:
                // Posts whose author group matches the viewer's group get PostOptionsSheet; others
                // get FeedOptionSheet. Type 3 passes 3 to either sheet, and every other type
                // passes 1.
                if(type == 3) {
                    if(postMemGroupCd == memGroupCd) {
                        PostOptionsSheet optionsSheet = new PostOptionsSheet(3, position, feedData, memGroupCd, groupCd, 1, false, this);
                        optionsSheet.show(getSupportFragmentManager(), "my");
                    } else {
                        FeedOptionSheet optionSheet = new FeedOptionSheet(postContent, 3, position, postCd, memGroupCd, 1);
                        optionSheet.show(getSupportFragmentManager(), "bottomSheet");
                    }
                } else { // 피드인 경우
                    if(postMemGroupCd == memGroupCd) {
                        PostOptionsSheet optionsSheet = new PostOptionsSheet(1, position, feedData, memGroupCd, groupCd, 1, false, this);
                        optionsSheet.show(getSupportFragmentManager(), "my");
                    } else {
                        FeedOptionSheet optionSheet = new FeedOptionSheet(postContent, 1, position, postCd, memGroupCd, 1);
                        optionSheet.show(getSupportFragmentManager(), "bottomSheet");
                    }
                }
                break;

            case R.id.transform_iv:
                // An empty translate language in the user's settings opens TransformBottomSheet
                // instead of translating.
                if(AppUtils.appSettings.getUserInfo().getTranslateLanguage().equals("")) {
                    TransformBottomSheet transformSheet = new TransformBottomSheet();
                    transformSheet.show(getSupportFragmentManager(), "transform");
                } else { // 번역 설정이 있을 경우
                    if (feedData == null) break;
                    // Translation toggles. Turning it off restores feedData's original content and
                    // clears the highlight; turning it on reuses a stored translation or requests
                    // one.
                    if(feedData.isTranslated()) { // 번역 상태일 경우 -> 번역 해제
                        feedData.setTranslated(false);
                        contentTv.setText(feedData.getContent());
                        transformIv.setImageResource(R.drawable.ic_translation_off);
                        contentTv.setBackground(null);
                    } else { // 번역 해제 상태일 경우 -> 번역 설정
                        // A null stored translation triggers a request with the post text and the
                        // target language. The reply's translate_letter is kept in feedData, so
                        // later toggles skip the request.
                        if(feedData.getTranslatedText() == null) {
                            // 번역 기록이 없을 경우 번역 요청
                            ApiRequest.translatePost(getApplicationContext(), feedData.getPostCd(), AppUtils.appSettings.getUserInfo().getTranslateLanguage(), postContent, new retrofit2.Callback() {
                                @Override
                                public void onFailure(retrofit2.Call call, Throwable t) {
                                    AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                                }

                                @Override
                                public void onResponse(retrofit2.Call call, Response response) {
                                    if (response.isSuccessful())
                                    {
                                        AppUtils2.logDebug("getTranslate");
                                        AppUtils2.logDebug("Response : " + response.body().toString());

                                        try {
                                            JSONObject json = new JSONObject(response.body().toString());
                                            String result = json.getString("ResultCode");

                                            switch (result) {
                                                case "S00001":
                                                    // feedData is marked translated only after an S00001
                                                    // reply, so a failed request leaves the toggle off.
                                                    String letter = json.getString("translate_letter");
                                                    feedData.setTranslated(true);
                                                    feedData.setTranslatedText(letter);
                                                    transformIv.setImageResource(R.drawable.ic_translation_on);
                                                    // The whole translated text gets a background colour
                                                    // span. SPAN_EXCLUSIVE_INCLUSIVE also extends the
                                                    // span over text later appended at the end.
                                                    Spannable using_spannable = new SpannableString(letter);
                                                    using_spannable.setSpan(
                                                            new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                                            0, using_spannable.length(),
                                                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    contentTv.setText(using_spannable);
                                                    break;
                                                default:
                                                    AppUtils2.handleErrorCode(FeedDetailActivity.this, result);
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                                        }
                                    } else { // 서버 응답 실패
                                        AppUtils2.showToast(FeedDetailActivity.this, R.string.toast_message1);
                                    }
                                }
                            });
                        } else { // 번역 기록이 있을 경우
                            // Stored-translation path: same display as a fresh translation, with
                            // no request.
                            feedData.setTranslated(true);
                            transformIv.setImageResource(R.drawable.ic_translation_on);
                            Spannable body_spannable = new SpannableString(feedData.getTranslatedText());
                            body_spannable.setSpan(
                                    new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                    0, body_spannable.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            contentTv.setText(body_spannable);
                        }
                    }
                }
                break;

            case R.id.og_link_layout:
                // Hands the URL to whatever app handles ACTION_VIEW for it; an empty URL does
                // nothing.
                if(!linkUrl.equals("")) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    startActivity(urlIntent);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow sets the same result as onBackPressed. It then calls
        // super.onBackPressed, which bypasses the override above, so the result has to be set here
        // first.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("star_feed_data", feedData);
                intent.putExtra("position", position);
                setResult(RESULT_CANCELED, intent);
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Vertical list of the post's images, bound to a list of relative paths. Each row hides its
     * cancel icon and opens ImageDetailActivity on tap.
     */
    public class FeedImageAdapter extends RecyclerView.Adapter<FeedImageAdapter.ImageViewHolder> {

        public ArrayList<String> items = null;
        public Context context;

        public FeedImageAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // The gallery row layout includes a cancel icon, which this adapter hides in every
            // row.
            holder.cancelIv.setVisibility(View.GONE);
            loadThumbnail(items.get(position), holder.thumbnailIv);
            holder.thumbnailIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full path list under image_data and the tapped index under pos.
                    context.startActivity(new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("image_data", items).putExtra("pos", position));
                }
            });

        }

        /**
         * Loads one image at its original size, since Integer.MIN_VALUE is Glide's size-original
         * value. It then applies FitCenter followed by RoundedCornersTransform with arguments 20,
         * 0 and ALL, skips the disk cache, and shows img_empty on failure.
         */
        public void loadThumbnail(String image, ImageView target) {

            DrawableCrossFadeFactory.Builder crossFadeBuilder = new DrawableCrossFadeFactory.Builder();
            crossFadeBuilder.setCrossFadeEnabled(true);
            crossFadeBuilder.build();
            // Paths are prefixed with AppUtils.userToken, like the activity's own loadImage.
            String url = AppUtils.userToken + image;
            // Every space in the whole URL is stripped; for example, a path of "a b.jpg" loads as
            // "ab.jpg" after the prefix.
            url = url.replace(" ", "");

            // 원본 크기로 불러와 모서리를 둥글게 처리
            com.bumptech.glide.Glide.with(context).load(url)
                    .error(R.drawable.img_empty)
                    .override(Integer.MIN_VALUE)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.Transformation[]{
                            new FitCenter(),
                            new RoundedCornersTransform(20, 0, RoundedCornersTransform.CornerType.ALL)
                    }))
                    .into(target);
        }

        /**
         * Replaces the list reference and redraws. The activity passes the same imageUrls object
         * this adapter already holds.
         */
        public void setItems(ArrayList<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without being attached, so the RecyclerView adds them itself.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.gallery_list_item, parent, false);
            return new ImageViewHolder(view);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailIv, cancelIv;

            /**
             * Looks up both row views once per holder, so binding does not repeat the search.
             */
            public ImageViewHolder(View itemView) {
                super(itemView);
                thumbnailIv = itemView.findViewById(R.id.thumbnail_iv);
                cancelIv = itemView.findViewById(R.id.cancel_iv);
            }
        }
    }
}
