/*
 * Runs one compose screen from opening to upload. onCreate reads the extras into fields, fills the
 * form from the post being edited or sets up the star picker, and for premium letters requests the
 * paper list. The image picker result, LinkInputDialog and onLetterClick then change only the
 * shared fields (galleryItems, linkData, starCd, paperCd and the paper strings). post reads those
 * fields on the main thread and uploads a multipart form from a worker thread. onPosted, back on
 * the main thread, closes the screen with a result or shows an error.
 */
package com.welbemex.vineentsocial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.dialog.LinkInputDialog;
import app.feed.list.GalleryAdapter;
import app.feed.list.LetterAdapter;
import app.feed.list.StarListAdapter;
import app.model.FeedItem;
import app.model.GalleryItem;
import app.model.Letter;
import app.model.OpenGraphData;
import app.model.StarMember;
import app.network.ApiRequest;
import app.network.ServiceApiClient;
import app.sync.VersionSyncActivity;
import app.sync.WriteSetupTask;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.GifSizeFilter;
import app.ui.ImageSizeFilter;
import app.ui.PrefUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Writes a new post or edits one: a feed post (PostGB 1), a letter to a star (2) or a star's own
 * post (3). Extras: "PostGB" (default 1), "MemGroupCD", "GroupCD", "star_data" (the stars a new
 * letter can go to, the selected one preselected), "premium" (letter paper, and the post counts
 * against the premium quota), and for an edit "edit", "star_feed_data" (the post) and "position".
 * RESULT_OK carries "position", and for an edit that kept its images also "sf_data", the post as
 * edited; without "sf_data" the caller reloads its list.
 */
public class WriteActivity extends VersionSyncActivity implements LinkInputDialog.OnLinkSelectedListener, LetterAdapter.OnLetterClickListener {

    /**
     * This limit covers all picks together: pickImages offers only what is left, so with 7 images
     * already chosen the picker allows 3 more.
     */
    public static final int MAX_IMAGES = 10;
    /**
     * Request code that onActivityResult matches to take the picker's paths.
     */
    public static final int PICK_IMAGES = 1;

    /**
     * window, panelView (the letter paper list) and modeIcon are reset by WriteSetupTask.
     */
    public Window window;
    public View panelView;
    public ImageView modeIcon;

    public EditText contentEdit, tagEdit;
    public TextView titleText, okButton, imageButton, linkButton, linkTitle;
    public View backButton, progress, writeLayout, linkLayout, linkDelete;
    public ImageView linkImage;
    public RecyclerView starList, galleryList;
    public InputMethodManager imm;
    /**
     * Built during activity construction on the main thread, so the WriteSetupTask it posts runs
     * on the main thread.
     */
    public Handler handler = new Handler();

    public GalleryAdapter galleryAdapter;
    /**
     * Shared with GalleryAdapter as its list. The shown count, the empty check in post and the
     * upload paths are all read from it.
     */
    public ArrayList<GalleryItem> galleryItems = new ArrayList<>();
    public LetterAdapter letterAdapter;
    /**
     * letters starts with the "no paper" entry, so paper i of papers is shown as letter i + 1.
     */
    public ArrayList<Letter> letters = new ArrayList<>();
    /**
     * Raw paper objects in the order the server listed them; onLetterClick reads the chosen
     * paper's code and URLs from here.
     */
    public ArrayList<JSONObject> papers = new ArrayList<>();
    /**
     * Null when no "star_data" extra was passed, and then no star picker is shown.
     */
    public ArrayList<StarMember> stars;
    public OpenGraphData linkData;

    /**
     * postGb is 1, 2 or 3 as the class comment lists; position is only handed back in the result.
     */
    public int postGb, groupCd, position;
    /**
     * starCd 0 sends the post to the whole group and paperCd 0 means no paper; post sends both
     * exactly as they stand when it runs.
     */
    public long memGroupCd, starCd, paperCd;
    public String paperTop = "", paperBottom = "", paperBackground = "";
    /**
     * posting stays true from a sent post until onPosted, and post does nothing in between.
     */
    public boolean premium, edit, posting;
    public FeedItem editItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        window = getWindow();
        // Resize, so the bottom bar stays above the keyboard; WriteSetupTask restores this mode.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        postGb = intent.getIntExtra("PostGB", 1);
        memGroupCd = intent.getLongExtra("MemGroupCD", 0);
        groupCd = intent.getIntExtra("GroupCD", 0);
        premium = intent.getBooleanExtra("premium", false);
        edit = intent.getBooleanExtra("edit", false);
        position = intent.getIntExtra("position", 0);
        // Both casts give null when the extra is absent. editItem is checked before every use, and
        // stars only in the letter branch.
        editItem = (FeedItem) intent.getSerializableExtra("star_feed_data");
        stars = (ArrayList<StarMember>) intent.getSerializableExtra("star_data");

        backButton = findViewById(R.id.back_bt);
        titleText = findViewById(R.id.write_title_tv);
        progress = findViewById(R.id.progress);
        okButton = findViewById(R.id.ok_bt);
        starList = findViewById(R.id.star_list);
        writeLayout = findViewById(R.id.write_layout);
        contentEdit = findViewById(R.id.content_et);
        galleryList = findViewById(R.id.gallery_list);
        linkLayout = findViewById(R.id.og_link_layout);
        linkImage = findViewById(R.id.og_link_img);
        linkTitle = findViewById(R.id.og_link_title);
        linkDelete = findViewById(R.id.og_link_delete);
        tagEdit = findViewById(R.id.tag_et);
        imageButton = findViewById(R.id.image_bt);
        linkButton = findViewById(R.id.link_bt);
        modeIcon = findViewById(R.id.mode_iv);
        panelView = findViewById(R.id.letter_list);

        titleText.setText(edit ? R.string.write_edit_title : R.string.write_title);

        galleryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        galleryAdapter = new GalleryAdapter(this, galleryItems, 1);
        galleryList.setAdapter(galleryAdapter);

        if (edit && editItem != null) {
            // The post keeps its star, images and paper unless they are changed here.
            contentEdit.setText(editItem.getContent());
            if (editItem.getTags() != null && editItem.getTags().length() > 0) {
                // Tags are stored comma-separated, so "a,b" is shown as "#a #b", which post turns
                // back into "a,b".
                tagEdit.setText("#" + editItem.getTags().replace(",", " #"));
            }
            // Star and paper come from the post, so an edit keeps them; this branch shows no star
            // picker.
            starCd = editItem.getStarCD();
            paperCd = editItem.getLetterId();
            paperTop = editItem.getLetterTopUrl();
            paperBottom = editItem.getLetterBottomUrl();
            paperBackground = editItem.getLetterBgColor();
            if (editItem.getLinkUrl() != null && editItem.getLinkUrl().length() > 0) {
                OpenGraphData link = new OpenGraphData();
                link.setUrl(editItem.getLinkUrl());
                link.setImageUrl(editItem.getLinkImage());
                link.setTitle(editItem.getLinkTitle());
                // Goes through the dialog's callback to show the preview and set linkData, so an
                // unchanged link is sent again by post.
                onLinkSelected(link);
            }
        } else if (postGb == 2 && stars != null) {
            // A new letter goes to the star picked here; starCd 0 (the first entry) is the whole
            // group.
            for (StarMember star : stars) {
                // There is no break, so the last selected star wins; with none selected, starCd
                // stays 0.
                if (star.isSelected()) starCd = star.getStarCd();
            }
            starList.setVisibility(View.VISIBLE);
            starList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            StarListAdapter starAdapter = new StarListAdapter(this, stars);
            starAdapter.setOnItemClickListener(new StarListAdapter.OnStarClickListener() {
                @Override
                public void onItemClick(View v, int index) {
                    // index is the position in stars, the same list the adapter shows.
                    starCd = stars.get(index).getStarCd();
                }
            });
            starList.setAdapter(starAdapter);
        }

        // Letter paper comes with premium letters only.
        if (premium && postGb == 2) {
            modeIcon.setVisibility(View.VISIBLE);
            // The "no paper" entry starts selected when there is no paper yet, which covers a new
            // letter or an edit without paper.
            letters.add(new Letter(null, paperCd == 0));
            letterAdapter = new LetterAdapter(this, letters);
            letterAdapter.setOnLetterClickListener(this);
            ((RecyclerView) panelView).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) panelView).setAdapter(letterAdapter);
            // The papers arrive in letterCallback, which appends them behind the "no paper" entry.
            ApiRequest.getLetterList(this, 0, 20, groupCd, letterCallback);
        }
        // Runs in every mode: an edited letter shows its stored background at once, and anything
        // else shows white.
        applyPaper();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post();
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImages();
            }
        });
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LinkInputDialog(WriteActivity.this, WriteActivity.this).show();
            }
        });
        linkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkData = null;
                linkLayout.setVisibility(View.GONE);
            }
        });
        modeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (panelView.getVisibility() == View.VISIBLE) {
                    // Back to the keyboard; the panel goes once the keyboard is up, so the text
                    // does not jump.
                    contentEdit.requestFocus();
                    imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
                    handler.postDelayed(new WriteSetupTask(WriteActivity.this), 200);
                } else {
                    // ADJUST_NOTHING is set first, so hiding the keyboard does not resize the
                    // layout before the panel appears.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    panelView.setVisibility(View.VISIBLE);
                    modeIcon.setImageResource(R.drawable.ico_close);
                }
            }
        });
    }

    public void pickImages() {
        int left = MAX_IMAGES - galleryItems.size();
        if (left <= 0) {
            AppUtils2.showToast(this, R.string.write_image_max);
            return;
        }
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(false)
                .capture(false)
                .showPreview(false)
                .maxSelectable(left)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .addFilter(new ImageSizeFilter(0, 0, 10 * 1024 * 1024))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(PICK_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES && resultCode == RESULT_OK) {
            ArrayList<GalleryItem> picked = new ArrayList<>();
            for (String path : Matisse.obtainPathResult(data)) {
                // Indexes continue after the images already there: with 3 present and 2 picked,
                // the new ones get 3 and 4.
                picked.add(new GalleryItem(path, 1, galleryItems.size() + picked.size()));
            }
            galleryAdapter.addItems(picked);
            // Read after addItems, so the count includes the new images.
            showImageCount(galleryItems.size());
        }
    }

    /**
     * GalleryAdapter reports a removal before it takes the item out of galleryItems.
     */
    public void onGalleryItemRemoved(GalleryItem item) {
        // For example, removing one of 4 images shows 3, because the removed item is still in the
        // list at this point.
        showImageCount(galleryItems.size() - 1);
    }

    public void showImageCount(int count) {
        imageButton.setText(getString(R.string.write_photo_count, count, MAX_IMAGES));
    }

    @Override
    public void onLinkSelected(OpenGraphData info) {
        // Replaces any earlier link; only linkDelete clears it.
        linkData = info;
        linkTitle.setText(info.getTitle());
        AppUtils2.loadCachedImageWithProgress(this, info.getImage(), linkImage, null);
        linkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLetterClick(View view, int index) {
        // Every entry is rebuilt, so only the tapped one ends up selected.
        for (int i = 0; i < letters.size(); i++) {
            letters.set(i, new Letter(letters.get(i).getImageUrl(), i == index));
        }
        letterAdapter.notifyDataSetChanged();
        // Index 0 is "no paper" and clears all four values, while index 3 reads papers.get(2). A
        // missing key gives 0 from optLong or "" from optString.
        JSONObject paper = index == 0 ? null : papers.get(index - 1);
        paperCd = paper == null ? 0 : paper.optLong("paperCD");
        paperTop = paper == null ? "" : paper.optString("paperTopURL");
        paperBottom = paper == null ? "" : paper.optString("paperBottomURL");
        paperBackground = paper == null ? "" : paper.optString("paperBackGround");
        applyPaper();
    }

    /**
     * Shows the chosen paper's background colour behind the text.
     */
    public void applyPaper() {
        int color = Color.WHITE;
        try {
            // parseColor takes forms such as "#RRGGBB". An unparseable value throws, is logged,
            // and the layout stays white.
            if (paperBackground != null && paperBackground.length() > 0) color = Color.parseColor(paperBackground);
        } catch (IllegalArgumentException e) {
            AppUtils2.logDebug("paper background " + paperBackground);
        }
        writeLayout.setBackgroundColor(color);
    }

    public Callback letterCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            AppUtils2.showToast(WriteActivity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                AppUtils2.logDebug("LETTER_LIST");
                AppUtils2.logDebug("Response : " + response.body().toString());
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    String resultCode = json.getString("ResultCode");
                    // S00001 is the success code. Any other code goes to handleErrorCode, and no
                    // toast is shown here.
                    if (!resultCode.equals("S00001")) {
                        AppUtils2.handleErrorCode(WriteActivity.this, resultCode);
                        return;
                    }
                    JSONArray list = json.getJSONArray("List");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject paper = list.getJSONObject(i);
                        papers.add(paper);
                        // Each paper goes into both lists in the same order, which keeps letters
                        // one ahead of papers. A paper whose code matches paperCd, as in an edit,
                        // starts selected.
                        letters.add(new Letter(paper.optString("paperThumbURL"), paper.optLong("paperCD") == paperCd));
                    }
                    letterAdapter.notifyDataSetChanged();
                    // This return skips the failure toast below, which is reached for a failed
                    // HTTP status or unreadable JSON.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AppUtils2.showToast(WriteActivity.this, R.string.toast_message1);
        }
    };

    /**
     * Sends the post as a multipart form to the service host, images (downscaled) as file1..fileN.
     * An edit without new images keeps the post's images on the server.
     */
    public void post() {
        if (posting) return;
        final String content = contentEdit.getText().toString();
        // An edit whose post already has images may be sent with empty text, since those images
        // stay on the server.
        boolean hasImages = !galleryItems.isEmpty() || (edit && editItem != null && editItem.getImageCount() > 0);
        // Text made only of whitespace counts as empty, but the text is sent untrimmed.
        if (content.trim().isEmpty() && !hasImages) {
            AppUtils2.showToast(this, R.string.write_empty);
            return;
        }
        // Set before the worker starts and cleared only in onPosted, whatever the outcome.
        posting = true;
        progress.setVisibility(View.VISIBLE);

        // "#a #b" or "a, b" are both sent as "a,b".
        StringBuilder tagText = new StringBuilder();
        // Splitting "#a #b" gives "", "a" and "b"; the empty first piece is skipped, so no leading
        // comma appears.
        for (String tag : tagEdit.getText().toString().split("[\\s,#]+")) {
            if (tag.length() > 0) tagText.append(tagText.length() > 0 ? "," : "").append(tag);
        }
        final String tags = tagText.toString();

        // The builder is filled here and finished on the worker, which adds the files; this thread
        // does not touch it once the worker starts.
        final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("GroupCD", String.valueOf(groupCd));
        body.addFormDataPart("MemGroupCD", String.valueOf(memGroupCd));
        body.addFormDataPart("PostGB", String.valueOf(postGb));
        body.addFormDataPart("StarCD", String.valueOf(starCd));
        body.addFormDataPart("Premium", premium ? "1" : "0");
        // Only the paper code is sent, never its URLs or colour; 0 goes out when no paper is
        // chosen.
        body.addFormDataPart("PaperCD", String.valueOf(paperCd));
        body.addFormDataPart("PostContent", content);
        body.addFormDataPart("PostTag", tags);
        body.addFormDataPart("PostLinkURL", linkData == null ? "" : text(linkData.getUrl()));
        body.addFormDataPart("PostLinkThumbURL", linkData == null ? "" : text(linkData.getImage()));
        body.addFormDataPart("PostLinkTitle", linkData == null ? "" : text(linkData.getTitle()));
        if (edit && editItem != null) {
            // Only an edit sends PostCD, taken from the post being edited.
            body.addFormDataPart("PostCD", editItem.getPostCd());
        }
        // Paths are copied on the main thread, so the worker never reads galleryItems while the
        // screen can still change it.
        final ArrayList<String> paths = new ArrayList<>();
        for (GalleryItem item : galleryItems) {
            paths.add(item.getPath());
        }
        // Read here rather than on the worker. A missing token gives "", so the Authorization
        // value is "Bearer " alone.
        final String jwt = PrefUtil.getString(this, "jwt");

        // Downscaling and the upload run off the main thread; the answer is handled back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    File file = AppUtils.compressImage(WriteActivity.this, new File(paths.get(i)), 1080, false);
                    // The part's file name keeps only the extension, so "IMG_1.jpg" becomes
                    // "file.jpg"; a name with no dot is used whole, so "photo" becomes
                    // "file.photo".
                    String[] name = file.getName().split("\\.");
                    body.addFormDataPart("file" + (i + 1), "file." + name[name.length - 1], RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                // Uses the API client's base URL and call factory, so the upload gets that
                // client's configuration; "chpost/write" is resolved against the base URL.
                Retrofit retrofit = ServiceApiClient.getInstance().retrofit;
                Request request = new Request.Builder()
                        .url(retrofit.baseUrl().resolve("chpost/write"))
                        .header("Authorization", "Bearer " + jwt)
                        .post(body.build())
                        .build();
                String answer = null;
                // execute blocks, which is why this runs off the main thread, and
                // try-with-resources closes the response. A non-2xx status or an IOException
                // leaves answer null.
                try (okhttp3.Response response = retrofit.callFactory().newCall(request).execute()) {
                    if (response.isSuccessful()) answer = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String result = answer;
                // onPosted touches views, so it is sent back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPosted(result, content, tags);
                    }
                });
            }
        }).start();
    }

    /**
     * A form part cannot be null; a missing value is sent empty.
     */
    public static String text(String value) {
        return value == null ? "" : value;
    }

    public void onPosted(String answer, String content, String tags) {
        // posting is cleared first, so every outcome below allows another try.
        posting = false;
        progress.setVisibility(View.GONE);
        AppUtils2.logDebug("POST_WRITE");
        AppUtils2.logDebug("Response : " + answer);
        try {
            if (answer != null) {
                JSONObject json = new JSONObject(answer);
                String resultCode = json.getString("ResultCode");
                if (resultCode.equals("S00001")) {
                    Intent result = new Intent();
                    result.putExtra("position", position);
                    // New images get their addresses on the server, so then the caller reloads.
                    if (edit && editItem != null && galleryItems.isEmpty()) {
                        result.putExtra("sf_data", editedItem(content, tags));
                    }
                    setResult(RESULT_OK, result);
                    finish();
                    return;
                }
                // E03006: the member may not write.
                AppUtils2.showToast(this, resultCode.equals("E03006") ? R.string.block_write : R.string.toast_message1);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for a null answer, meaning a network failure or a non-2xx status, or for JSON
        // that is unreadable or lacks ResultCode.
        AppUtils2.showToast(this, R.string.toast_message1);
    }

    /**
     * The edited post as the lists show it: the passed post with the new text, tags, link and
     * paper.
     */
    public FeedItem editedItem(String content, String tags) {
        FeedItem f = editItem;
        // With no link these are empty strings, matching what post sent.
        String url = linkData == null ? "" : linkData.getUrl();
        String thumb = linkData == null ? "" : linkData.getImage();
        String title = linkData == null ? "" : linkData.getTitle();
        FeedItem item;
        // Feed posts use the feed constructor. Letters and star posts (2 and 3) use the one that
        // carries paper fields, filled with the paper chosen on this screen.
        if (postGb == 1) {
            item = new FeedItem(f.getProfileType(), f.getMemNickName(), f.getMemNickUrl(), f.getPostCd(), content, f.getImageCount(),
                    tags, f.getRegDT(), f.getReplyCount(), f.getLikeCount(), f.getImageUrls(), f.getLikeYn(), f.getBookmarkYn(),
                    f.getMemGroupCd(), url, thumb, title);
        } else {
            item = new FeedItem(f.getMemNickName(), f.getMemGroupCd(), f.getStarCD(), f.getPostCd(), f.getImageCount(), content,
                    tags, f.getRegDT(), f.getReplyCount(), f.getLikeCount(), f.getImageUrls(), f.getLikeYn(), f.getBookmarkYn(),
                    url, thumb, title, paperCd, paperTop, paperBottom, paperBackground, f.getMemNickUrl());
        }
        // Fields the constructors do not take are copied from the passed post. Image count and
        // URLs are kept as they were, which holds because this item is only built when no new
        // images were picked.
        item.setPostType(postGb);
        item.setGroupCd(f.getGroupCd());
        item.setFirstImageUrl(f.getImageUrl());
        item.setLiked(f.isLiked());
        item.setBookmarked(f.isBookmarked());
        return item;
    }
}
