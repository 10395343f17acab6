/*
 * Binds a list of FeedItem posts into a RecyclerView, using one of two card layouts chosen by
 * fromStar, plus an optional sort header at position 0. getItemViewType turns each item's image
 * count into a view type from 0 to 5, or 99 for the header, and also sets listType.
 * onCreateViewHolder reads listType to inflate either the star feed card or the ToStar card and to
 * attach the matching image grid. onBindViewHolder fills the card from its FeedItem and attaches
 * click handlers that call the network API for likes, bookmarks and translation, change that same
 * FeedItem in place and update the holder directly. Detail and reply screens are started for a
 * result with request codes 1000 and 3000, after clickedPosition is recorded, so that
 * onActivityResult can write the returned data back into items.
 */
package app.feed.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Display;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ReplyActivity;
import com.welbemex.vineentsocial.SearchActivity;
import com.welbemex.vineentsocial.ToStarDetailActivity;

import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.RoundedCornersTransform;
import app.db.StarGroupDbHelper;
import app.db.StarMemberDbHelper;
import app.dialog.FeedOptionSheet;
import app.dialog.PostOptionsSheet;
import app.dialog.TransformBottomSheet;
import app.model.FeedItem;
import app.model.StarMember;
import app.network.ApiRequest;

import co.lujun.androidtagview.TagView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is held in public fields. The anonymous listeners created during binding read several
 * of them through the static accessors at the bottom of the class, so values such as activity,
 * fragmentManager and sortListener can be assigned after construction and are still seen by clicks
 * made later.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for image loads, toasts, database helpers and starting activities. computeThumbnailSize
     * casts it to Activity whenever the activity field is null, which is always the case inside
     * the constructors. Passing a context that is not an Activity therefore throws
     * ClassCastException during construction.
     */
    public Context context;
    /**
     * When non-null, detail and reply screens are started through this fragment and bottom sheets
     * use its fragment manager. When null, the code falls back to the activity and fragmentManager
     * fields, so at least one of the two paths must be set up before the user taps a card.
     */
    public Fragment fragment;
    /**
     * Both constructors leave this null. Assigning it changes behaviour in several places: the
     * detail intent gets the extra search=true, and tag clicks call SearchActivity's loaders
     * instead of starting a new search screen. PostOptionsSheet also receives the activity instead
     * of this adapter.
     */
    public Activity activity = null;
    /**
     * The caller's list is stored by reference, so replaceItem, removeItem, addItems, clearItems
     * and the binding code all change the caller's list as well. Every position put into an intent
     * is an index into this list.
     */
    public ArrayList<FeedItem> items = null;
    /**
     * This is the code of the current member. A post whose getMemberCd equals it gets the owner's
     * option sheet. The same value is sent as MemGroupCD or memGroupCD to other screens and as the
     * acting member in like and bookmark requests.
     */
    public long memberCode;
    /**
     * Selects the star group whose image and name are shown when a post has no star member. It is
     * also forwarded as GroupCD to the detail and search screens and passed to PostOptionsSheet.
     */
    public int groupCode;
    /**
     * Chooses the layout family. True gives feed_list_item with FeedViewHolder; false gives
     * tostar_list_item with ToStarViewHolder. The choice reaches onCreateViewHolder only through
     * listType, which getItemViewType sets.
     */
    public boolean fromStar;
    /**
     * Holds the index of the last card whose detail or reply screen was opened. onActivityResult
     * uses it as the default position for request code 1000 and as the only position for request
     * code 3000.
     */
    public int clickedPosition = 0;
    /**
     * Only the star feed card's tag click reads this value. Tapping a tag equal to it does
     * nothing, so a search screen does not rerun the query it is already showing.
     */
    public String lastSearchWord = null;
    /**
     * Fallback manager for the bottom sheets when fragment is null. Nothing in this class assigns
     * it, so the owner must set it for that case.
     */
    public FragmentManager fragmentManager;
    /**
     * Carries a value from getItemViewType to onCreateViewHolder: 1 selects the star feed layout
     * and 2 selects the ToStar layout. It holds whatever the most recent getItemViewType call
     * wrote, so it follows fromStar as it was at that moment.
     */
    public int listType;
    /**
     * When true, adapter position 0 is the sort header, which has view type 99.
     */
    public boolean hasHeader = false;
    /**
     * Receives the header's sort clicks. It may stay null, in which case those clicks do nothing.
     */
    public SortListener sortListener;
    /**
     * Decides which header option is highlighted on bind. True lights the latest dot and darkens
     * the latest label; false does the same for the hot option. Only setSortType changes it.
     */
    public boolean isLatest = true;

    /**
     * Pixel height given to the letter top image of every ToStarViewHolder. It is computed in
     * computeThumbnailSize, which both constructors call before any holder can exist.
     */
    public int topHeight;
    /**
     * Pixel height given to both letter bottom views of every ToStarViewHolder; the formula is in
     * computeThumbnailSize.
     */
    public int bottomHeight;

    /**
     * Builds an adapter with no header. computeThumbnailSize runs last because it needs context,
     * and with activity still null it treats context as the Activity whose display is measured.
     */
    public FeedAdapter(
            Context context,
            Fragment fragment,
            @NonNull ArrayList<FeedItem> items,
            int groupCode,
            long memberCode,
            boolean fromStar
    ) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.groupCode = groupCode;
        this.memberCode = memberCode;
        this.fromStar = fromStar;
        computeThumbnailSize();
    }

    /**
     * Same as the six-argument constructor, but also sets hasHeader, which makes position 0 the
     * sort header.
     */
    public FeedAdapter(
            Context context,
            Fragment fragment,
            @NonNull ArrayList<FeedItem> items,
            int groupCode,
            long memberCode,
            boolean fromStar,
            boolean hasHeader
    ) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.groupCode = groupCode;
        this.memberCode = memberCode;
        this.fromStar = fromStar;
        this.hasHeader = hasHeader;
        computeThumbnailSize();
    }

    /**
     * Returns 0 while items is null, so the RecyclerView shows an empty list instead of failing.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Routes results by request code, matching the codes used by the click handlers below. For
     * code 1000 (detail screen), RESULT_CANCELED with data replaces the card at the returned
     * position with the returned FeedItem, and RESULT_OK with remove=true removes a card. For code
     * 3000 (reply screen), RESULT_OK copies the reply_count extra into the item at
     * clickedPosition.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            AppUtils2.logWithTag("asdfgg", "from star 디테일 갔다옴");
            AppUtils2.logWithTag("Asdfgg", "resultCode " + resultCode);
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    // The detail screen returns a whole FeedItem. It replaces the list entry
                    // rather than being merged into it, so like state, counts and text all come
                    // from the returned copy.
                    FeedItem listFeed = (FeedItem) data.getSerializableExtra("star_feed_data");

                    // Falls back to clickedPosition, which the click handler recorded just before
                    // starting the detail screen.
                    int pos = data.getIntExtra("position", clickedPosition);
                    replaceItem(pos, listFeed);

                }
            } else if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("remove", false)) {
                int pos = data.getIntExtra("position", 0);
                removeItem(pos);
                AppUtils2.showToast(context, R.string.feed_delete);
            }
        } else if (requestCode == 3000) {
            AppUtils2.logWithTag("asdfgg", "리플 갔다옴");
            if (resultCode == Activity.RESULT_OK) {
                // Takes the item at clickedPosition from the list, changes it in place and passes
                // it back through replaceItem so that the visible cards are refreshed.
                FeedItem toStarFeedItem = getItem(clickedPosition);
                AppUtils2.logDebug("star_feed_data     " + toStarFeedItem.isLiked() + "          " + clickedPosition);
                // The count arrives as a long and is narrowed to int with a cast; for example, 42L
                // becomes 42. If the extra is missing, the count becomes 0.
                long count = data.getLongExtra("reply_count", 0);
                toStarFeedItem.setReplyCount((int) count);
                replaceItem(clickedPosition , toStarFeedItem);

            }
        }
    }

    /**
     * Overwrites the entry at pos and calls notifyDataSetChanged, so every visible card is
     * rebound, not only the one at pos. pos must lie between 0 and size−1, or ArrayList.set throws
     * IndexOutOfBoundsException.
     */
    public void replaceItem(int pos, FeedItem item) {
        AppUtils2.logDebug("from_star_feed_data.get(pos).getMemNickURL();      " + item.getMemNickUrl());
        items.set(pos, item);
        notifyDataSetChanged();
        AppUtils2.logDebug("from_star_feed_data.get(pos).isLike_check();      " + items.get(pos).isLiked());
    }

    /**
     * Shared by both card types and by the like callbacks. It picks the on or off heart drawable
     * and colours the count text pink (#ff5777) when liked or grey (#888888) when not.
     */
    public void setLikeState(ImageView likeImg, TextView likeTv, boolean isLike) {
        String colorCode = "#888888";
        if (isLike) {
            likeImg.setImageResource(R.drawable.ic_like_on);
            colorCode = "#ff5777";
        } else {
            likeImg.setImageResource(R.drawable.ic_like_off);
        }
        likeTv.setTextColor(Color.parseColor(colorCode));
    }

    /**
     * Swaps the bookmark icon between its on and off drawables; unlike setLikeState, it recolours
     * no text.
     */
    public void setBookmarkState(ImageView bookmark, boolean isBookmark) {
        if (isBookmark) {
            bookmark.setImageResource(R.drawable.ic_bookmark_on);
        } else {
            bookmark.setImageResource(R.drawable.ic_bookmark_off);
        }
    }

    /**
     * Stored so that the star feed card's tag click can skip a tag equal to the current query. A
     * null value turns that check off.
     */
    public void setSearchWord(String word) {
        this.lastSearchWord = word;
    }

    /**
     * Appends the given elements to the shared list and rebinds every card. An empty argument
     * still triggers a full refresh.
     */
    public void addItems(ArrayList<FeedItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The listener is read at click time through getSortListener, so replacing it affects headers
     * that are already bound.
     */
    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    /**
     * Returns 99 for the header. Otherwise it returns the item's image count mapped to 0–5, where
     * 5 covers every value outside 0–4, including counts of five or more. For example, an item
     * with 7 images gets type 5 and later shows four thumbnails plus "+ 3". As a side effect it
     * sets listType from fromStar, and onCreateViewHolder reads that field to pick the layout
     * family.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 99;
        } else {
            if (fromStar) {
                // Set here because onCreateViewHolder receives only the viewType. RecyclerView
                // asks for a position's view type before it creates a holder for that position.
                listType = 1;
                if (items != null) {
                    switch (items.get(position).getImageCount()) {
                        case 0:
                            return 0;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        case 3:
                            return 3;
                        case 4:
                            return 4;
                        default:
                            return 5;
                    }
                }
                // Reached only when items is null.
                return 0;
            } else {
                // Uses the same image-count mapping as the fromStar branch; only the value written
                // to listType differs.
                listType = 2;
                if (items != null) {
                    switch (items.get(position).getImageCount()) {
                        case 0:
                            return 0;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        case 3:
                            return 3;
                        case 4:
                            return 4;
                        default:
                            return 5;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Inflates either the header or a card. For a card, the matching image grid (image_layout1 to
     * image_layout5) is inflated and added into img_layout once per holder. A holder created for
     * type 3 therefore always carries the three-image grid, and RecyclerView reuses it only for
     * items of the same view type. Type 0 hides img_layout instead of adding a grid.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater;
        RecyclerView.ViewHolder holder = null;
        FrameLayout imageLayout;

        // Inflation uses the parent's context, not the adapter's context field.
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 99 is the header type returned by getItemViewType.
        if (viewType == 99) {
            view = inflater.inflate(R.layout.search_header_item, parent, false);
            holder = new SortHeaderViewHolder(view);
        } else {
            // listType was set by the getItemViewType call that came before this one; 1 means the
            // star feed layout.
            if (listType == 1) { // star 리스트
                AppUtils2.logDebug("FROMSTAR 변환");
                view = inflater.inflate(R.layout.feed_list_item, parent, false);
                switch (viewType) {
                    case 0:
                        imageLayout = view.findViewById(R.id.img_layout);
                        imageLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        imageLayout = view.findViewById(R.id.img_layout);
                        // Inflating with a null root drops the layout_* attributes of the grid's
                        // root element. FrameLayout.addView then gives the grid default layout
                        // params, which fill the frame in both directions.
                        View image = inflater.inflate(R.layout.image_layout1, null);
                        imageLayout.addView(image);
                        break;
                    case 2:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout2, null);
                        imageLayout.addView(image);
                        break;
                    case 3:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout3, null);
                        imageLayout.addView(image);
                        break;
                    case 4:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout4, null);
                        imageLayout.addView(image);
                        break;
                    case 5:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout5, null);
                        imageLayout.addView(image);
                        break;
                    default:
                        break;
                }
                // FeedViewHolder looks up the thumbnail and progress views by id. It is created
                // only after the grid has been added, so those lookups can find views inside the
                // grid.
                holder = new FeedViewHolder(view);

            } else if (listType == 2) { // tostar 리스트
                AppUtils2.logDebug("TOSTAR 변환");
                // Uses the same grid handling as the star branch, but on the ToStar card layout.
                view = inflater.inflate(R.layout.tostar_list_item, parent, false);
                switch (viewType) {
                    case 0:
                        // For posts with no images, img_layout is hidden and no grid is added.
                        view.findViewById(R.id.img_layout).setVisibility(View.GONE);
                        break;
                    case 1:
                        imageLayout = view.findViewById(R.id.img_layout);
                        View image = inflater.inflate(R.layout.image_layout1, null);
                        imageLayout.addView(image);
                        break;
                    case 2:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout2, null);
                        imageLayout.addView(image);
                        break;
                    case 3:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout3, null);
                        imageLayout.addView(image);
                        break;
                    case 4:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout4, null);
                        imageLayout.addView(image);
                        break;
                    case 5:
                        imageLayout = view.findViewById(R.id.img_layout);
                        image = inflater.inflate(R.layout.image_layout5, null);
                        imageLayout.addView(image);
                        break;
                    default:
                        break;
                }
                // Created after the grid is attached, for the same reason as FeedViewHolder. Its
                // constructor also applies topHeight and bottomHeight to the letter views.
                holder = new ToStarViewHolder(view);

            }
        }

        return holder;
    }

    /**
     * Binds according to the holder's class rather than the view type. Each bind rebuilds every
     * click listener around the current item object and index, so the callbacks write straight
     * into that list entry. The liked and bookmarked flags are recomputed on every bind from the
     * item's Y/N strings.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        int idx;
        if (holder instanceof SortHeaderViewHolder) {
            SortHeaderViewHolder header = (SortHeaderViewHolder) holder;
            // The header only reflects isLatest; any reordering of items is left to sortListener
            // and the adapter's owner.
            if (isLatest) {
                header.hotDot.setImageResource(R.drawable.search_dot_off);
                header.latestDot.setImageResource(R.drawable.search_dot_on);
                header.hotText.setTextColor(Color.parseColor("#888888"));
                header.latestText.setTextColor(Color.parseColor("#333333"));
            } else {
                header.hotDot.setImageResource(R.drawable.search_dot_on);
                header.latestDot.setImageResource(R.drawable.search_dot_off);
                header.hotText.setTextColor(Color.parseColor("#333333"));
                header.latestText.setTextColor(Color.parseColor("#888888"));
            }
        } else if (holder instanceof FeedViewHolder) {
            idx = fromStar ? i : i;
            FeedItem item = items.get(idx);
            FeedViewHolder fvh = (FeedViewHolder) holder;
            // Stores the bound index as the root view's tag; the like callback logs this tag.
            fvh.root.setTag(Integer.valueOf(idx));
            final FeedViewHolder fromViewHolder = fvh;

            // Splits the comma-separated URL and tag strings. For "a.jpg,b.jpg", tmpImg is [a.jpg,
            // b.jpg]. The grid code below indexes tmpImg up to the slot count implied by the view
            // type, so the string needs at least that many entries. String.split drops trailing
            // empty strings, so "a,b," also gives two entries.
            String[] tmpImg = item.getImageUrls().split(",");
            String[] tmpTms = item.getTags().split(",");

            // AppUtils.networkState is a static StarMemberDbHelper shared by all adapters. It is
            // created on the first bind that finds it null, with the name StarMember_list.db and
            // version 1, and is reused afterwards.
            if (AppUtils.networkState == null)
                AppUtils.networkState = new StarMemberDbHelper(

                        context,

                        "StarMember_list.db",

                        null,

                        1
                );
            // This lookup runs before the star-member check below, so it happens even for posts
            // that then show the group image.
            StarMember member = AppUtils.networkState.getMemberByStar(item.getStarMemberCd());
            item.setMemNickUrl(AppUtils.appSettings.getUserInfo().getUserId());
            fvh.hashtagLayout.setTheme(Color.WHITE);

            // A star member code of -1 or 0 shows the post under the group: both the image and the
            // name come from the StarGroupDbHelper entry for groupCode.
            if (item.getStarMemberCd() == -1 || item.getStarMemberCd() == 0) {
                // AppUtils.syncManager is the shared static StarGroupDbHelper. It is created once,
                // with StarGroup_list.db and version 4, on the first bind that needs it.
                if (AppUtils.syncManager == null)
                    AppUtils.syncManager = new StarGroupDbHelper(

                            context,

                            "StarGroup_list.db",

                            null,

                            4
                    );

                AppUtils2.loadImageWithDefaults(

                        context,

                        AppUtils.syncManager.getGroup(groupCode).getImageUrl(),

                        fromViewHolder.starImage
                );
                fvh.userIdText.setText(AppUtils.syncManager.getGroupName(groupCode));
            } else {
                // Otherwise the star member's profile image and nickname are shown. If the lookup
                // above returned null, the getProfileUrl call throws NullPointerException.
                AppUtils2.loadImageWithDefaults(

                        context,

                        member.getProfileUrl(),

                        fvh.starImage
                );
                fvh.userIdText.setText(member.getNickName());
            }

            // Hides the Lottie like animation on every bind, so a recycled holder does not keep
            // showing the previous card's animation.
            fromViewHolder.likeAnimation.setVisibility(View.GONE);
            // Shows the item's date as relative time next to the author.
            fvh.dateText.setText(AppUtils2.formatRelativeTime(context, item.getDate()));

            // A translated item shows its cached translation with a light-blue (#eaf4ff)
            // background span covering the whole text. SPAN_EXCLUSIVE_INCLUSIVE means that text
            // inserted at the end would also take the background.
            if (item.isTranslated()) {
                fvh.translateImage.setImageResource(R.drawable.ic_translation_on);
                SpannableString translatedString = new SpannableString(
                        AppUtils2.trimBlankLines(item.getTranslatedText())
                );
                translatedString.setSpan(
                        new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                        0,
                        translatedString.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
                fvh.contentsText.setText(translatedString);
            } else {
                // Shows the original text with blank lines trimmed. Ordinary spaces are replaced
                // with U+00A0 no-break spaces, so TextView does not break lines at those spaces
                // and wraps inside runs of words instead.
                fvh.contentsText.setText(AppUtils2.trimBlankLines(item.getContent()).replace(" ", "\u00A0"));
                fvh.translateImage.setImageResource(R.drawable.ic_translation_off);
            }
            fvh.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
            // Reply count is shown from the item; a returning reply screen updates it through
            // onActivityResult.
            fvh.replyCountText.setText(AppUtils.numberFormat.format(item.getReplyCount()));

            // The server flag drives the local state: likeYn equal to "Y" sets liked, and any
            // other value, such as "N" or an empty string, clears it.
            if (item.getLikeYn().equals("Y")) {
                item.setLiked(true);

            } else {
                items.get(idx).setLiked(false);
            }

            fvh.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
            // The bookmarked flag is derived the same way from bookmarkYn on each bind.
            item.setBookmarked(item.getBookmarkYn().equals("Y"));

            // The icons are set after both flags have been derived, so they match the strings the
            // item carries.
            setLikeState(fvh.likeImage, fvh.likeCountText, item.isLiked());
            setBookmarkState(fvh.bookmarkImage, item.isBookmarked());

            // The literal text "null" in imageUrls marks a post with no images; the view-type
            // switch below can also hide the layout.
            if (item.getImageUrls().equals("null")) {
                fvh.imageLayout.setVisibility(View.GONE);
            } else {
                fvh.imageLayout.setVisibility(View.VISIBLE);
            }
            if (items != null) {
                if (!items.get(idx).getImageUrls().equals("null")) {
                    // The holder's own view type decides how many thumbnails to fill, matching the
                    // grid that onCreateViewHolder attached. It is not recomputed from tmpImg.
                    int count = fvh.getItemViewType();
                    switch (count) {
                        case 0:
                            fvh.imageLayout.setVisibility(View.GONE);
                            break;
                        // A single image fills the grid with all four corners rounded.
                        case 1:
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[0],

                                    fvh.thumbnail1,

                                    fvh.progressBar1,

                                    RoundedCornersTransform.CornerType.ALL
                            );
                            break;
                        // Two images side by side: the left one is rounded on its left edge and
                        // the right one on its right edge.
                        case 2:
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[0],

                                    fvh.thumbnail1,

                                    fvh.progressBar1,

                                    RoundedCornersTransform.CornerType.LEFT
                            );

                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[1],

                                    fvh.thumbnail2,

                                    fvh.progressBar2,

                                    RoundedCornersTransform.CornerType.RIGHT
                            );
                            break;
                        // Three images: one on the left, plus two stacked on the right that take
                        // the top-right and bottom-right corners.
                        case 3:
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[0],

                                    fvh.thumbnail1,

                                    fvh.progressBar1,

                                    RoundedCornersTransform.CornerType.LEFT
                            );
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[1],

                                    fvh.thumbnail2,

                                    fvh.progressBar2,

                                    RoundedCornersTransform.CornerType.TOP_RIGHT
                            );
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[2],

                                    fvh.thumbnail3,

                                    fvh.progressBar3,

                                    RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                            );
                            break;
                        // Four images: one on the left and three on the right. Only outer corners
                        // are rounded, so the middle right image uses the plain loader.
                        case 4:
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[0],

                                    fvh.thumbnail1,

                                    fvh.progressBar1,

                                    RoundedCornersTransform.CornerType.LEFT
                            );
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[1],

                                    fvh.thumbnail2,

                                    fvh.progressBar2,

                                    RoundedCornersTransform.CornerType.TOP_RIGHT
                            );
                            // middle thumbnail: no rounded corners
                            AppUtils2.loadImageWithProgress(

                                    context,

                                    tmpImg[2],

                                    fvh.thumbnail3,

                                    fvh.progressBar3
                            );
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[3],

                                    fvh.thumbnail4,

                                    fvh.progressBar4,

                                    RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                            );
                            break;
                        // Five or more images: the first four are laid out as in case 4, and a
                        // translucent overlay on the last slot shows how many images are not
                        // displayed.
                        case 5:
                            // For 7 images, addCount is 3 and the overlay reads "+ 3"; for exactly
                            // 5 images it reads "+ 1".
                            int addCount = item.getImageCount() - 4;
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[0],

                                    fvh.thumbnail1,

                                    fvh.progressBar1,

                                    RoundedCornersTransform.CornerType.LEFT
                            );
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[1],

                                    fvh.thumbnail2,

                                    fvh.progressBar2,

                                    RoundedCornersTransform.CornerType.TOP_RIGHT
                            );
                            AppUtils2.loadImageWithProgress(

                                    context,

                                    tmpImg[2],

                                    fvh.thumbnail3,

                                    fvh.progressBar3
                            );
                            AppUtils2.loadRoundedImageWithProgress(

                                    context,

                                    tmpImg[3],

                                    fvh.thumbnail4,

                                    fvh.progressBar4,

                                    RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                            );
                            // #99000000 is black at alpha 0x99, about 60% opacity. It is drawn on
                            // thumbnailAdd with the same bottom-right rounding as thumbnail4, so
                            // it dims that image.
                            ColorDrawable cd = new ColorDrawable(Color.parseColor("#99000000"));
                            AppUtils2.loadRoundedImage(

                                    context,

                                    cd,

                                    fvh.thumbnailAdd,

                                    RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                            );
                            fvh.imageCountText.setText("+ " + addCount);
                            break;
                        default:
                            break;
                    }
                } else {
                    fvh.imageLayout.setVisibility(View.GONE);
                }
            }

            // An empty linkUrl hides the link preview. Otherwise the title, URL and preview image
            // are shown, and a tap opens the URL with ACTION_VIEW. startActivity throws
            // ActivityNotFoundException if no app on the device handles that URL.
            if (!item.getLinkUrl().equals("")) {
                fvh.linkLayout.setVisibility(View.VISIBLE);
                fvh.linkTitle.setText(item.getLinkTitle());
                fvh.linkUrl.setText(item.getLinkUrl());
                AppUtils2.loadRoundedCachedImage(

                        context,

                        item.getLinkImage(),

                        fvh.linkImage,

                        RoundedCornersTransform.CornerType.ALL
                );
                fvh.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl()));
                        context.startActivity(intent);
                    }
                });
            } else {
                fvh.linkLayout.setVisibility(View.GONE);
            }

            // Clears the tags first because holders are recycled and addTag appends to whatever
            // tags the previous item left.
            fvh.hashtagLayout.setTags(new ArrayList<>());
            // Empty pieces are skipped, so "a,,b" produces the tags a and b.
            if (item.getTags().length() > 0) {
                fvh.hashtagLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < tmpTms.length; j++) {
                    if (!tmpTms[j].equals("")) {
                        fvh.hashtagLayout.addTag(tmpTms[j]);
                    }
                }
            } else {
                fvh.hashtagLayout.setVisibility(View.GONE);
            }
            // Touching the tag area opens the detail screen when the finger lifts. Returning false
            // lets the touch continue to the tag views, so a tap on a tag can also reach
            // onTagClick.
            fvh.hashtagLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Builds the same intent as the root click below: type 3, the member code,
                        // the item itself, its index and the group code.
                        Intent intent = new Intent(context, FeedDetailActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("MemGroupCD", getMemberCode(FeedAdapter.this));
                        intent.putExtra("star_feed_data", item);
                        intent.putExtra("position", idx);
                        intent.putExtra("GroupCD", groupCode);

                        // The search extra is added only when the activity field is set.
                        if (getActivity(FeedAdapter.this) != null) {
                            intent.putExtra("search", true);
                        }

                        // The index is recorded before launch, so onActivityResult can find the
                        // card even when the result carries no position.
                        clickedPosition = idx;
                        // Starting through the fragment sends the code-1000 result to the
                        // fragment. Otherwise the activity field must be non-null, or the call
                        // throws NullPointerException.
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 1000);
                        } else {
                            getActivity(FeedAdapter.this).startActivityForResult(intent, 1000);
                        }
                    }
                    return false;
                }
            });


            // A tap anywhere else on the card opens the same detail screen, with the same extras
            // and request code as the tag-area touch.
            fvh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FeedDetailActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("MemGroupCD", getMemberCode(FeedAdapter.this));
                    intent.putExtra("star_feed_data", item);
                    intent.putExtra("position", idx);
                    intent.putExtra("GroupCD", groupCode);

                    if (getActivity(FeedAdapter.this) != null) {
                        intent.putExtra("search", true);
                    }

                    clickedPosition = idx;
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1000);
                    } else {
                        getActivity(FeedAdapter.this).startActivityForResult(intent, 1000);
                    }
                }
            });

            // Acts as a three-way toggle. With no logged-in user it shows TransformBottomSheet. A
            // translated item flips back to its original text. An untranslated item either shows a
            // cached translation or asks the server for one.
            fvh.translateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 로그인이 안되어 있을 경우
                    if (AppUtils.appSettings.getUserInfo().getUserId().equals("")) {
                        // An empty user id is treated as logged out, so the sheet is shown and no
                        // request is made.
                        TransformBottomSheet bottomSheet = new TransformBottomSheet();
                        if (fragment != null) {
                            bottomSheet.show(fragment.getFragmentManager(), "transform");
                        } else {
                            bottomSheet.show(getFragmentManager(FeedAdapter.this), "transform");
                        }
                    }
                    // 번역 된 상태
                    else if (item.isTranslated()){
                        // Switching back keeps translatedText cached, so a later tap can reuse it.
                        // The original is shown trimmed, but without the no-break-space
                        // replacement used on bind.
                        item.setTranslated(false);
                        fromViewHolder.contentsText.setText(AppUtils2.trimBlankLines(item.getContent()));
                        fromViewHolder.translateImage.setImageResource(R.drawable.ic_translation_off);
                        fromViewHolder.contentsText.setBackground(null);
                    }
                    // 번역 안 된 상태
                    else {
                        // The progress bar is shown before the branches below; each path hides it
                        // again, either directly or in the network callback.
                        fromViewHolder.progressBar.setVisibility(View.VISIBLE);
                        // 로그인 시 번역이 처음일 경우
                        if (item.getTranslatedText() == null) {
                            // With no cached translation, the server is asked to translate this
                            // post's original content for the current user.
                            ApiRequest.translatePost(
                                    context,
                                    item.getPostCd(),
                                    AppUtils.appSettings.getUserInfo().getUserId(),
                                    items.get(idx).getContent(),
                                    new retrofit2.Callback() {
                                    @Override
                                    public void onFailure(retrofit2.Call call, Throwable t) {
                                        // A transport failure hides the progress bar and shows the
                                        // generic toast; the item stays untranslated.
                                        fromViewHolder.progressBar.setVisibility(View.GONE);
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }

                                    @Override
                                    public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                        fromViewHolder.progressBar.setVisibility(View.GONE);
                                        // The translation is applied only when both the HTTP
                                        // response succeeds and ResultCode is S00001. Other result
                                        // codes go to AppUtils2.handleErrorCode, and unreadable
                                        // JSON shows toast_message1.
                                        if (response.isSuccessful()) {
                                            AppUtils2.logDebug("getTranslate");
                                            AppUtils2.logDebug("Response : " + response.body().toString());

                                            JSONObject data = null;

                                            try {
                                                // The body's toString output is parsed as JSON, so
                                                // that text must be the raw JSON object.
                                                data = new JSONObject(response.body().toString());
                                                String resultCode = data.getString("ResultCode");
                                                switch (resultCode) {
                                                    case "S00001":
                                                        String text = data.getString("translate_letter");
                                                        item.setTranslated(true);
                                                        // The trimmed translation is cached on the item, so
                                                        // later binds and toggles reuse it without another
                                                        // request.
                                                        item.setTranslatedText(AppUtils2.trimBlankLines(text));
                                                        fromViewHolder.translateImage.setImageResource(R.drawable.ic_translation_on);

                                                        SpannableString spannableString = new SpannableString(
                                                                AppUtils2.trimBlankLines(text)
                                                        );
                                                        spannableString.setSpan(
                                                                new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                                                0,
                                                                spannableString.length(),
                                                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                                        );
                                                        // Only this holder is updated; the list is not
                                                        // notified, because the item object itself already
                                                        // carries the new state for the next bind.
                                                        fromViewHolder.contentsText.setText(spannableString);
                                                        break;
                                                    default:
                                                        AppUtils2.handleErrorCode(context, resultCode);
                                                        break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        }
                                        else {
                                            AppUtils2.showToast(context, R.string.toast_message1);
                                        }
                                    }
                                }
                            );
                        }
                        // 로그인 후 번역이 처음이 아닐 경우
                        else {
                            // 로그인 후 번역 된 상태
                            if (item.getTranslatedBy().equals(AppUtils.appSettings.getUserInfo().getUserId())) {
                                // A cached translation made for the current user is shown at once,
                                // without any request.
                                fromViewHolder.progressBar.setVisibility(View.GONE);
                                item.setTranslated(true);
                                fromViewHolder.translateImage.setImageResource(R.drawable.ic_translation_on);

                                SpannableString spannableString = new SpannableString(
                                        item.getTranslatedText()
                                );
                                spannableString.setSpan(
                                        new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                        0,
                                        spannableString.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                );
                                fromViewHolder.contentsText.setText(spannableString);
                            }
                            // 다른 유저가 번역해 놓은 상태
                            else {
                                // A translation cached by another user is requested again for the
                                // current user through the same API call.
                                fromViewHolder.progressBar.setVisibility(View.VISIBLE);
                                ApiRequest.translatePost(
                                        context,
                                        item.getPostCd(),
                                        AppUtils.appSettings.getUserInfo().getUserId(),
                                        items.get(idx).getContent(),
                                        new retrofit2.Callback() {
                                        @Override
                                        public void onFailure(retrofit2.Call call, Throwable t) {
                                            fromViewHolder.progressBar.setVisibility(View.GONE);
                                            AppUtils2.showToast(context, R.string.toast_message1);
                                        }

                                        @Override
                                        public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                            fromViewHolder.progressBar.setVisibility(View.GONE);
                                            if (response.isSuccessful()) {
                                                AppUtils2.logDebug("getTranslate");
                                                AppUtils2.logDebug("Response : " + response.body().toString());

                                                JSONObject data = null;

                                                try {
                                                    data = new JSONObject(response.body().toString());
                                                    String resultCode = data.getString("ResultCode");
                                                    switch (resultCode) {
                                                        case "S00001":
                                                            // On success, the new text replaces the other user's
                                                            // cached translation on the item.
                                                            String text = data.getString("translate_letter");
                                                            item.setTranslated(true);
                                                            item.setTranslatedText(AppUtils2.trimBlankLines(text));
                                                            fromViewHolder.translateImage.setImageResource(R.drawable.ic_translation_on);

                                                            SpannableString spannableString = new SpannableString(
                                                                    AppUtils2.trimBlankLines(text)
                                                            );
                                                            spannableString.setSpan(
                                                                    new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                                                    0,
                                                                    spannableString.length(),
                                                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                                            );
                                                            fromViewHolder.contentsText.setText(spannableString);
                                                            item.setMemNickUrl(AppUtils.appSettings.getUserInfo().getUserId());
                                                            break;
                                                        default:
                                                            AppUtils2.handleErrorCode(context, resultCode);
                                                            break;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    AppUtils2.showToast(context, R.string.toast_message1);
                                                }
                                            }
                                            else {
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        }
                                    }
                                );
                            }
                        }
                    }
                }
            });

            // The owner of the post, whose member code equals memberCode, gets PostOptionsSheet;
            // everyone else gets FeedOptionSheet with the post content and post code.
            fromViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      if (item.getMemberCd() == getMemberCode(FeedAdapter.this)) {
                        PostOptionsSheet bottomSheet;
                        // Without an activity, the adapter itself is handed to the sheet;
                        // otherwise the activity is. The star feed card passes 3 as the first
                        // argument and false for the letter flag, where the ToStar card passes 2
                        // and hasLetter.
                        if(getActivity(FeedAdapter.this) == null){
                            bottomSheet = new PostOptionsSheet(
                                    3,
                                    idx,
                                    item,
                                    getMemberCode(FeedAdapter.this),
                                    groupCode,
                                    1,
                                    false,
                                    FeedAdapter.this);
                        }else{
                            bottomSheet = new PostOptionsSheet(
                                    3,
                                    idx,
                                    item,
                                    getMemberCode(FeedAdapter.this),
                                    groupCode,
                                    1,
                                    false,
                                    getActivity(FeedAdapter.this));
                        }

                        // The sheet is shown through the fragment's manager when a fragment
                        // exists, otherwise through fragmentManager, which must then be set.
                        if (fragment != null) {
                            bottomSheet.show(fragment.getFragmentManager(), "my");
                        } else {
                            bottomSheet.show(getFragmentManager(FeedAdapter.this), "my");
                        }
                    } else {
                        FeedOptionSheet bottomSheet = new FeedOptionSheet(
                                item.getContent(),
                                3,
                                idx,
                                item.getPostCd(),
                                getMemberCode(FeedAdapter.this),
                                1
                        );

                        if (fragment != null) {
                            bottomSheet.show(fragment.getFragmentManager(), "bottomSheet");
                        } else {
                            bottomSheet.show(getFragmentManager(FeedAdapter.this), "bottomSheet");
                        }
                    }
                }
            });

            // Opens ReplyActivity for this post with request code 3000. When the user returns with
            // RESULT_OK, onActivityResult copies reply_count into the item at clickedPosition.
            fvh.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("nGB", 1);
                    intent.putExtra("PostCD", item.getPostCd());
                    intent.putExtra("memGroupCD", getMemberCode(FeedAdapter.this));

                    // Recorded before launch because the code-3000 branch of onActivityResult has
                    // no position extra to read.
                    clickedPosition = idx;
                    AppUtils2.logDebug("sf_data.   " + item.isLiked() + "     " + clickedPosition);

                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 3000);
                    } else {
                        getActivity(FeedAdapter.this).startActivityForResult(intent, 3000);
                    }
                }
            });

            // The server call comes first, and local state changes only after ResultCode S00001.
            // The direction of the change comes from the local liked flag, not from the response.
            // For example, a liked post with 10 likes becomes 9 and unliked; an unliked one
            // becomes 11, liked, and plays the animation.
            fvh.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiRequest.likePost(
                            context,
                            item.getPostCd(),
                            getMemberCode(FeedAdapter.this),
                            1,
                            new retrofit2.Callback() {
                            @Override
                            public void onFailure(retrofit2.Call call, Throwable t) {
                                // On a transport failure only a toast is shown; the like state and
                                // count are left untouched.
                                AppUtils2.showToast(context, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("POST_LIKE");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    JSONObject data = null;

                                    try {
                                        data = new JSONObject(response.body().toString());
                                        String resultCode = data.getString("ResultCode");
                                        switch (resultCode) {
                                            case "S00001":
                                                AppUtils2.logDebug("fromViewHolder.root.getTag()    " + fromViewHolder.root.getTag());
                                                if (item.isLiked()) {

                                                    item.setLiked(false);
                                                    item.setLikeYn("N");
                                                    item.setLikeCount(item.getLikeCount() - 1);
                                                    fromViewHolder.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
                                                    // Unliking hides the animation; liking below shows
                                                    // it and starts playback.
                                                    fromViewHolder.likeAnimation.setVisibility(View.GONE);
                                                } else {

                                                    item.setLiked(true);
                                                    item.setLikeYn("Y");
                                                    item.setLikeCount(item.getLikeCount() + 1);
                                                    fromViewHolder.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
                                                    fromViewHolder.likeAnimation.setVisibility(View.VISIBLE);
                                                    fromViewHolder.likeAnimation.playAnimation();
                                                }
                                                // Refreshes the heart icon and count colour to the
                                                // toggled state.
                                                setLikeState(fromViewHolder.likeImage, fromViewHolder.likeCountText, item.isLiked());
                                                break;
                                            default:
                                                AppUtils2.handleErrorCode(context, resultCode);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }
                                }
                                else {
                                    AppUtils2.showToast(context, R.string.toast_message1);
                                }
                            }
                        }
                    );
                }
            });

            // Follows the same pattern as likes: the local bookmarked flag flips only on S00001,
            // and a toast says which way it went.
            fvh.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiRequest.bookmarkPost(
                            context,
                            item.getPostCd(),
                            getMemberCode(FeedAdapter.this),
                            0,
                            new retrofit2.Callback() {
                            @Override
                            public void onFailure(retrofit2.Call call, Throwable t) {
                                AppUtils2.showToast(context, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("CHECK_BOOKMARK");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    JSONObject data = null;

                                    try {
                                        data = new JSONObject(response.body().toString());
                                        String resultCode = data.getString("ResultCode");
                                        switch (resultCode) {
                                            case "S00001":
                                                if (item.isBookmarked()) {
                                                    item.setBookmarked(false);
                                                    Toast.makeText(context, context.getText(R.string.bookmark_cancel), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    item.setBookmarked(true);
                                                    Toast.makeText(context, context.getText(R.string.bookmark_submit), Toast.LENGTH_SHORT).show();
                                                }
                                                // Updates only the icon in this holder; no list
                                                // notification is needed.
                                                setBookmarkState(fromViewHolder.bookmarkImage, item.isBookmarked());
                                                break;
                                            default:
                                                AppUtils2.handleErrorCode(context, resultCode);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }
                                }
                                else {
                                    AppUtils2.showToast(context, R.string.toast_message1);
                                }
                            }
                        }
                  );
                }
            });

            // A tag equal to lastSearchWord is ignored. Without an activity, a new SearchActivity
            // starts searching for the tag with post_type 3. When the activity is a
            // SearchActivity, its loadSearchType3 reruns the search in place; any other activity
            // does nothing.
            fvh.hashtagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {

                @Override

                public void onTagClick(int position, String text) {
                    if (lastSearchWord != null && lastSearchWord.equals(text)) return;
                    if (getActivity(FeedAdapter.this) == null) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        intent.putExtra("MemGroupCD", getMemberCode(FeedAdapter.this));
                        intent.putExtra("GroupCD", groupCode);
                        intent.putExtra("post_type", 3);
                        intent.putExtra("SearchWord", text);
                        context.startActivity(intent);
                    } else {
                        if (getActivity(FeedAdapter.this) instanceof SearchActivity)
                            ((SearchActivity) getActivity(FeedAdapter.this)).loadSearchType3(text);
                    }
                }

                // The long-click, drag and cross-click callbacks are required by the interface and
                // do nothing here.
                @Override
                public void onTagLongClick(int position, String text) {
                }

                @Override
                public void onSelectedTagDrag(int position, String text) {
                }

                @Override
                public void onTagCrossClick(int position) {
                }
            });

        } else if (holder instanceof ToStarViewHolder) {
            // A ToStar card binds directly at adapter position i.
            idx = i;
            FeedItem item = items.get(idx);
            ToStarViewHolder tvh = (ToStarViewHolder) holder;
            // Split the same way as in the star feed card; the grid below indexes tmpImg by the
            // view type's slot count.
            String[] tmpImg = items.get(idx).getImageUrls().split(",");
            String[] tmpTms = items.get(idx).getTags().split(",");

            tvh.hashtagLayout.setTheme(Color.WHITE);
            // The ToStar card shows the author's nickname from the item; the star image comes from
            // the star member or the group below.
            tvh.userIdText.setText(item.getMemNickName());
            tvh.dateText.setText(AppUtils2.formatRelativeTime(context, item.getDate()));

            // Resets the tag theme and hides the like animation so that state from a recycled
            // holder does not carry over.
            item.setMemNickUrl(AppUtils.appSettings.getUserInfo().getUserId());
            tvh.likeAnimation.setVisibility(View.GONE);
            // Uses the same translated and original text handling as the star feed card, including
            // the light-blue span and the no-break spaces.
            if (item.isTranslated()) {
                tvh.translateImage.setImageResource(R.drawable.ic_translation_on);
                SpannableString translatedString = new SpannableString(
                        AppUtils2.trimBlankLines(item.getTranslatedText())
                );
                translatedString.setSpan(
                        new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                        0,
                        translatedString.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
                tvh.contentsText.setText(translatedString);
            } else {
                tvh.contentsText.setText(AppUtils2.trimBlankLines(item.getContent()).replace(" ", "\u00A0"));
                tvh.translateImage.setImageResource(R.drawable.ic_translation_off);
            }
            tvh.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
            tvh.replyCountText.setText(AppUtils.numberFormat.format(item.getReplyCount()));

            // Creates the shared StarMemberDbHelper lazily, in the same way as the star feed
            // branch.
            if (AppUtils.networkState == null)
                AppUtils.networkState = new StarMemberDbHelper(
                        context,
                        "StarMember_list.db",
                        null,
                        1
                );

            // Unlike the star feed branch, the member lookup runs only for a real star member
            // code, and any exception is caught and printed. A failed lookup therefore loads no
            // star image for this bind.
            if (item.getStarMemberCd() != -1 && item.getStarMemberCd() != 0) {
                try {
                    StarMember member = AppUtils.networkState.getMemberByStar(item.getStarMemberCd());
                    AppUtils2.loadImageWithDefaults(context, member.getProfileUrl(), tvh.starImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Posts with code -1 or 0 show the group image taken from the shared
                // StarGroupDbHelper for groupCode.
                if (AppUtils.syncManager == null)
                    AppUtils.syncManager = new StarGroupDbHelper(
                            context,
                            "StarGroup_list.db",
                            null,
                            4
                    );

                AppUtils2.loadImageWithDefaults(context, AppUtils.syncManager.getGroup(groupCode).getImageUrl(), tvh.starImage);
            }

            // If there is no usable avatar URL (null, empty or the text "null"), one of five
            // bundled avatars is picked by profileType 0–4, and any other value gets the first
            // one. For example, profileType 3 shows user_profile_04.
            if (item.getMemNickUrl() == null || item.getMemNickUrl().equals("") || item.getMemNickUrl().equals("null")) {
                switch (item.getProfileType()) {
                    case 0:
                        tvh.userImage.setImageResource(R.drawable.user_profile_01);
                        break;
                    case 1:
                        tvh.userImage.setImageResource(R.drawable.user_profile_02);
                        break;
                    case 2:
                        tvh.userImage.setImageResource(R.drawable.user_profile_03);
                        break;
                    case 3:
                        tvh.userImage.setImageResource(R.drawable.user_profile_04);
                        break;
                    case 4:
                        tvh.userImage.setImageResource(R.drawable.user_profile_05);
                        break;
                    default:
                        tvh.userImage.setImageResource(R.drawable.user_profile_01);
                        break;
                }
            } else {
                AppUtils2.loadImageWithDefaults(context, item.getMemNickUrl(), tvh.userImage);
            }

            // The literal text "null" hides the image area; the switch on the view type below can
            // hide it as well.
            if (item.getImageUrls().equals("null")) {
                tvh.imageLayout.setVisibility(View.GONE);
            } else {
                tvh.imageLayout.setVisibility(View.VISIBLE);
            }
            // Uses the same grid filling as the star feed card. Here imageUrls is not checked
            // again before the switch, so the holder's view type alone decides which thumbnails
            // are loaded.
            switch (tvh.getItemViewType()) {
                case 0:
                    tvh.imageLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[0],
                            tvh.thumbnail1,
                            tvh.progressBar1,
                            RoundedCornersTransform.CornerType.ALL
                    );
                    break;
                case 2:
                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[0],
                            tvh.thumbnail1,
                            tvh.progressBar1,
                            RoundedCornersTransform.CornerType.LEFT
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[1],
                            tvh.thumbnail2,
                            tvh.progressBar2,
                            RoundedCornersTransform.CornerType.RIGHT
                    );
                    break;
                case 3:
                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[0],
                            tvh.thumbnail1,
                            tvh.progressBar1,
                            RoundedCornersTransform.CornerType.LEFT
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[1],
                            tvh.thumbnail2,
                            tvh.progressBar2,
                            RoundedCornersTransform.CornerType.TOP_RIGHT
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[2],
                            tvh.thumbnail3,
                            tvh.progressBar3,
                            RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                    );
                    break;
                case 4:
                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[0],
                            tvh.thumbnail1,
                            tvh.progressBar1,
                            RoundedCornersTransform.CornerType.LEFT
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[1],
                            tvh.thumbnail2,
                            tvh.progressBar2,
                            RoundedCornersTransform.CornerType.TOP_RIGHT
                    );

                    // middle thumbnail: no rounded corners
                    AppUtils2.loadImageWithProgress(
                            context,
                            tmpImg[2],
                            tvh.thumbnail3,
                            tvh.progressBar3
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[3],
                            tvh.thumbnail4,
                            tvh.progressBar4,
                            RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                    );
                    break;
                case 5:
                    // For 6 images, addCount is 2 and the overlay reads "+ 2".
                    int addCount = item.getImageCount() - 4;
                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[0],
                            tvh.thumbnail1,
                            tvh.progressBar1,
                            RoundedCornersTransform.CornerType.LEFT
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[1],
                            tvh.thumbnail2,
                            tvh.progressBar2,
                            RoundedCornersTransform.CornerType.TOP_RIGHT
                    );

                    AppUtils2.loadImageWithProgress(
                            context,
                            tmpImg[2],
                            tvh.thumbnail3,
                            tvh.progressBar3
                    );

                    AppUtils2.loadRoundedImageWithProgress(
                            context,
                            tmpImg[3],
                            tvh.thumbnail4,
                            tvh.progressBar4,
                            RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                    );
                    // The same 60%-black overlay as the star feed card, rounded at the bottom
                    // right to match thumbnail4.
                    ColorDrawable cd = new ColorDrawable(Color.parseColor("#99000000"));

                    AppUtils2.loadRoundedImage(
                            context,
                            cd,
                            tvh.thumbnailAdd,
                            RoundedCornersTransform.CornerType.BOTTOM_RIGHT
                    );
                    tvh.imageCountText.setText("+ " + addCount);

                    break;
                default:
                    break;
            }

            // Derives the liked and bookmarked flags from the Y/N strings on every bind, as the
            // star feed card does.
            if (item.getLikeYn().equals("Y")) {
                item.setLiked(true);
            } else {
                item.setLiked(false);
            }
            tvh.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));

            if (item.getBookmarkYn().equals("Y")) {
                item.setBookmarked(true);
            } else {
                item.setBookmarked(false);
            }
            // The link preview is shown only for a non-empty linkUrl, and a tap opens the URL with
            // ACTION_VIEW.
            if (!item.getLinkUrl().equals("")) {
                tvh.linkLayout.setVisibility(View.VISIBLE);
                tvh.linkTitle.setText(item.getLinkTitle());
                tvh.linkUrl.setText(item.getLinkUrl());

                AppUtils2.loadRoundedCachedImage(
                        context,
                        item.getLinkImage(),
                        tvh.linkImage,
                        RoundedCornersTransform.CornerType.ALL
                );
                tvh.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl()));
                        context.startActivity(intent);
                    }
                });
            } else {
                tvh.linkLayout.setVisibility(View.GONE);
            }

            // The icons are set from the flags derived above.
            setLikeState(tvh.likeImage, tvh.likeCountText, item.isLiked());
            setBookmarkState(tvh.bookmarkImage, item.isBookmarked());

            // Clears the tags before adding new ones because recycled holders keep the previous
            // item's tags.
            tvh.hashtagLayout.setTags(new ArrayList<>());
            if (item.getTags().length() > 0) {
                tvh.hashtagLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < tmpTms.length; j++) {
                    if (!tmpTms[j].equals("")) {
                        tvh.hashtagLayout.addTag(tmpTms[j]);
                    }
                }
            } else {
                tvh.hashtagLayout.setVisibility(View.GONE);
            }
            // Opens ToStarDetailActivity with request code 1000. Unlike the star feed card, no
            // type extra is sent.
            tvh.hashtagLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        Intent intent = new Intent(context, ToStarDetailActivity.class);
                        intent.putExtra("star_feed_data", item);
                        intent.putExtra("MemGroupCD", getMemberCode(FeedAdapter.this));
                        intent.putExtra("position", idx);
                        intent.putExtra("GroupCD", groupCode);
                        if (getActivity(FeedAdapter.this) != null) {
                            intent.putExtra("search", true);
                        }
                        // Recorded before launch so that onActivityResult can fall back to it for
                        // the position.
                        clickedPosition = idx;

                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 1000);
                        } else {
                            getActivity(FeedAdapter.this).startActivityForResult(intent, 1000);
                        }
                    }
                    return false;
                }
            });

            // A tap anywhere else on the card opens the same detail screen with the same extras.
            tvh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ToStarDetailActivity.class);
                    intent.putExtra("star_feed_data", item);
                    intent.putExtra("MemGroupCD", getMemberCode(FeedAdapter.this));
                    intent.putExtra("position", idx);
                    intent.putExtra("GroupCD", groupCode);
                    if (getActivity(FeedAdapter.this) != null) {
                        intent.putExtra("search", true);
                    }
                    clickedPosition = idx;

                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1000);
                    } else {
                        getActivity(FeedAdapter.this).startActivityForResult(intent, 1000);
                    }
                }
            });

            setLikeState(tvh.likeImage, tvh.likeCountText, item.isLiked());
            setBookmarkState(tvh.bookmarkImage, item.isBookmarked());

            // Opens ReplyActivity with request code 3000, in the same way as the star feed card.
            tvh.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("nGB", 1);
                    intent.putExtra("PostCD", item.getPostCd());
                    intent.putExtra("memGroupCD", getMemberCode(FeedAdapter.this));
                    intent.putExtra("nGB", 1);
                    clickedPosition = idx;

                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 3000);
                    } else {
                        getActivity(FeedAdapter.this).startActivityForResult(intent, 3000);
                    }
                }
            });

            // The local like state toggles only after a successful S00001 response, with the same
            // count arithmetic and animation as the star feed card.
            tvh.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiRequest.likePost(
                            context,
                            item.getPostCd(),
                            getMemberCode(FeedAdapter.this),
                            1,
                            new retrofit2.Callback() {
                            @Override
                            public void onFailure(retrofit2.Call call, Throwable t) {
                                AppUtils2.showToast(context, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("POST_LIKE");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    JSONObject data = null;

                                    try {
                                        data = new JSONObject(response.body().toString());
                                        String resultCode = data.getString("ResultCode");
                                        switch (resultCode) {
                                            case "S00001":

                                                if (item.isLiked()) {
                                                    item.setLiked(false);
                                                    item.setLikeYn("N");
                                                    item.setLikeCount(item.getLikeCount() - 1);
                                                    tvh.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
                                                    tvh.likeAnimation.setVisibility(View.GONE);
                                                } else {
                                                    item.setLiked(true);
                                                    item.setLikeYn("Y");
                                                    item.setLikeCount(item.getLikeCount() + 1);
                                                    tvh.likeCountText.setText(AppUtils.numberFormat.format(item.getLikeCount()));
                                                    tvh.likeAnimation.setVisibility(View.VISIBLE);
                                                    tvh.likeAnimation.playAnimation();
                                                }

                                                setLikeState(tvh.likeImage, tvh.likeCountText, item.isLiked());
                                                break;
                                            default:
                                                AppUtils2.handleErrorCode(context, resultCode);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }
                                }
                                else {
                                    AppUtils2.showToast(context, R.string.toast_message1);
                                }
                            }
                        }
                    );
                }
            });

            // Uses the same three-way translate toggle as the star feed card. Here the request
            // sends item.getContent() directly rather than reading the content back from the list.
            tvh.translateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 로그인이 안되어 있을 경우
                    if (AppUtils.appSettings.getUserInfo().getUserId().equals("")) {
                        TransformBottomSheet bottomSheet = new TransformBottomSheet();
                        if (fragment != null) {
                            bottomSheet.show(fragment.getFragmentManager(), "transform");
                        } else {
                            bottomSheet.show(getFragmentManager(FeedAdapter.this), "transform");
                        }
                    }
                    // 번역 된 상태
                    else if (item.isTranslated()){
                        item.setTranslated(false);
                        tvh.contentsText.setText(AppUtils2.trimBlankLines(item.getContent()));
                        tvh.translateImage.setImageResource(R.drawable.ic_translation_off);
                        tvh.contentsText.setBackground(null);
                    }
                    // 번역 안 된 상태
                    else {
                        // The progress bar is shown here and hidden in every path below.
                        tvh.progressBar.setVisibility(View.VISIBLE);
                        // 로그인 시 번역이 처음일 경우
                        if (item.getTranslatedText() == null) {
                            ApiRequest.translatePost(
                                    context,
                                    item.getPostCd(),
                                    AppUtils.appSettings.getUserInfo().getUserId(),
                                    item.getContent(),
                                    new retrofit2.Callback() {
                                    @Override
                                    public void onFailure(retrofit2.Call call, Throwable t) {
                                        tvh.progressBar.setVisibility(View.GONE);
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }

                                    @Override
                                    public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                        tvh.progressBar.setVisibility(View.GONE);
                                        if (response.isSuccessful()) {
                                            AppUtils2.logDebug("getTranslate");
                                            AppUtils2.logDebug("Response : " + response.body().toString());

                                            JSONObject data = null;

                                            try {
                                                data = new JSONObject(response.body().toString());
                                                String resultCode = data.getString("ResultCode");
                                                switch (resultCode) {
                                                    case "S00001":
                                                        String text = data.getString("translate_letter");
                                                        item.setTranslated(true);
                                                        item.setTranslatedText(AppUtils2.trimBlankLines(text));
                                                        tvh.translateImage.setImageResource(R.drawable.ic_translation_on);

                                                        SpannableString spannableString = new SpannableString(
                                                                AppUtils2.trimBlankLines(text)
                                                        );
                                                        spannableString.setSpan(
                                                                new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                                                0,
                                                                spannableString.length(),
                                                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                                        );
                                                        tvh.contentsText.setText(spannableString);
                                                        break;
                                                    default:
                                                        AppUtils2.handleErrorCode(context, resultCode);
                                                        break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        }
                                        else {
                                            tvh.progressBar.setVisibility(View.GONE);
                                            AppUtils2.showToast(context, R.string.toast_message1);
                                        }
                                    }
                                }
                            );
                        }
                        // 로그인 후 번역이 처음이 아닐 경우
                        else {
                            // 로그인 후 번역 된 상태
                            if (item.getTranslatedBy().equals(AppUtils.appSettings.getUserInfo().getUserId())) {
                                // A translation cached for the current user is shown immediately.
                                tvh.progressBar.setVisibility(View.GONE);
                                item.setTranslated(true);
                                tvh.translateImage.setImageResource(R.drawable.ic_translation_on);

                                SpannableString spannableString = new SpannableString(
                                        item.getTranslatedText()
                                );
                                spannableString.setSpan(
                                        new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                        0,
                                        spannableString.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                );
                                tvh.contentsText.setText(spannableString);
                            }
                            // 다른 유저가 번역해 놓은 상태
                            else {
                                // A translation cached by another user is fetched again for the
                                // current user.
                                tvh.progressBar.setVisibility(View.VISIBLE);
                                ApiRequest.translatePost(
                                        context,
                                        item.getPostCd(),
                                        AppUtils.appSettings.getUserInfo().getUserId(),
                                        item.getContent(),
                                        new retrofit2.Callback() {
                                        @Override
                                        public void onFailure(retrofit2.Call call, Throwable t) {
                                            tvh.progressBar.setVisibility(View.GONE);
                                            AppUtils2.showToast(context, R.string.toast_message1);
                                        }

                                        @Override
                                        public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                            tvh.progressBar.setVisibility(View.GONE);
                                            if (response.isSuccessful()) {
                                                AppUtils2.logDebug("getTranslate");
                                                AppUtils2.logDebug("Response : " + response.body().toString());

                                                JSONObject data = null;

                                                try {
                                                    data = new JSONObject(response.body().toString());
                                                    String resultCode = data.getString("ResultCode");
                                                    switch (resultCode) {
                                                        case "S00001":
                                                            String text = data.getString("translate_letter");
                                                            item.setTranslated(true);
                                                            item.setTranslatedText(AppUtils2.trimBlankLines(text));
                                                            tvh.translateImage.setImageResource(R.drawable.ic_translation_on);

                                                            SpannableString spannableString = new SpannableString(
                                                                    AppUtils2.trimBlankLines(text)
                                                            );
                                                            spannableString.setSpan(
                                                                    new BackgroundColorSpan(Color.parseColor("#eaf4ff")),
                                                                    0,
                                                                    spannableString.length(),
                                                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                                            );
                                                            tvh.contentsText.setText(spannableString);
                                                            item.setMemNickUrl(AppUtils.appSettings.getUserInfo().getUserId());
                                                            break;
                                                        default:
                                                            AppUtils2.handleErrorCode(context, resultCode);
                                                            break;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    AppUtils2.showToast(context, R.string.toast_message1);
                                                }
                                            }
                                            else {
                                                tvh.progressBar.setVisibility(View.GONE);
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        }
                                    }
                                );
                            }
                        }
                    }
                }
            });

            // Bookmark toggle with the same success rule and toasts as the star feed card.
            tvh.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiRequest.bookmarkPost(
                            context,
                            item.getPostCd(),
                            getMemberCode(FeedAdapter.this),
                            0,
                            new retrofit2.Callback() {
                            @Override
                            public void onFailure(retrofit2.Call call, Throwable t) {
                                AppUtils2.showToast(context, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(retrofit2.Call call, retrofit2.Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("CHECK_BOOKMARK");
                                    AppUtils2.logDebug("Response : " + response.body().toString());

                                    JSONObject data = null;

                                    try {
                                        data = new JSONObject(response.body().toString());
                                        String resultCode = data.getString("ResultCode");
                                        switch (resultCode) {
                                            case "S00001":
                                                if (item.isBookmarked()) {
                                                    item.setBookmarked(false);
                                                    Toast.makeText(context, context.getText(R.string.bookmark_cancel), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    item.setBookmarked(true);
                                                    Toast.makeText(context, context.getText(R.string.bookmark_submit), Toast.LENGTH_SHORT).show();
                                                }
                                                setBookmarkState(tvh.bookmarkImage, item.isBookmarked());
                                                break;
                                            default:
                                                AppUtils2.handleErrorCode(context, resultCode);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }
                                }
                                else {
                                    AppUtils2.showToast(context, R.string.toast_message1);
                                }
                            }
                        }
                  );
                }
            });

            // Uses the same owner check as the star feed card. hasLetter is true only when
            // letterId is positive, and both sheets receive 2 as their first argument.
            tvh.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getMemberCd() == getMemberCode(FeedAdapter.this)) {
                        boolean hasLetter = false;
                        if (item.getLetterId() > 0)
                            hasLetter = true;

                        PostOptionsSheet bottomSheet;
                        if(getActivity(FeedAdapter.this) == null){
                            bottomSheet = new PostOptionsSheet(
                                    2,
                                    idx,
                                    item,
                                    getMemberCode(FeedAdapter.this),
                                    groupCode,
                                    1,
                                    hasLetter,
                                    FeedAdapter.this);
                        }else{
                            bottomSheet = new PostOptionsSheet(
                                    2,
                                    idx,
                                    item,
                                    getMemberCode(FeedAdapter.this),
                                    groupCode,
                                    1,
                                    hasLetter,
                                    getActivity(FeedAdapter.this));
                        }

                        if (fragment != null) {
                            bottomSheet.show(fragment.getFragmentManager(), "my");
                        } else {
                            bottomSheet.show(getFragmentManager(FeedAdapter.this), "my");
                        }
                    } else {
                        FeedOptionSheet bottomSheet = new FeedOptionSheet(
                                item.getContent(),
                                2,
                                idx,
                                item.getPostCd(),
                                getMemberCode(FeedAdapter.this),
                                1
                        );

                        if (fragment != null) {
                            bottomSheet.show(fragment.getFragmentManager(), "bottomSheet");
                        } else {
                            bottomSheet.show(getFragmentManager(FeedAdapter.this), "bottomSheet");
                        }
                    }
                }
            });


            // Unlike the star feed card, there is no lastSearchWord check. A new search uses
            // post_type 2, and a SearchActivity host reruns its search through loadSearchType2.
            tvh.hashtagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {

                @Override
                public void onTagClick(int position, String text) {
                    if (getActivity(FeedAdapter.this) == null) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        intent.putExtra("MemGroupCD", getMemberCode(FeedAdapter.this));
                        intent.putExtra("GroupCD", groupCode);
                        intent.putExtra("post_type", 2);
                        intent.putExtra("SearchWord", text);
                        context.startActivity(intent);
                    } else {
                        if (getActivity(FeedAdapter.this) instanceof SearchActivity){
                            AppUtils2.logDebug("SearchActivitySearchActivitySearchActivitySearchActivity");
                            ((SearchActivity) getActivity(FeedAdapter.this)).loadSearchType2(text);
                        }
                    }
                }

                @Override
                public void onTagLongClick(int position, String text) {
                }

                @Override
                public void onSelectedTagDrag(int position, String text) {
                }

                @Override
                public void onTagCrossClick(int position) {
                }
            });

            // A positive letterId shows the letter decoration. letterBgColor is parsed with
            // Color.parseColor, which throws IllegalArgumentException for text it cannot read, and
            // the top and bottom images are loaded. Otherwise the three letter views are hidden
            // and the default tostar_item_bg background is restored, which recycled holders need.
            if (item.getLetterId() > 0) { // 레터가 있을 경우
                ColorDrawable cd = new ColorDrawable(Color.parseColor(item.getLetterBgColor()));
                ColorDrawable defaultCD = new ColorDrawable(Color.parseColor("#ffffff"));

                tvh.letterLayout.setBackground(cd);
                // The bottom letter image is rounded only along its bottom edge.
                AppUtils2.loadRoundedImageUrl(

                        context,

                        item.getLetterBottomUrl(),

                        tvh.letterBottom,

                        RoundedCornersTransform.CornerType.BOTTOM
                );
                AppUtils2.loadImageWithDefaults(

                        context,

                        item.getLetterTopUrl(),

                        tvh.letterTop
                );

                tvh.letterTop.setVisibility(View.VISIBLE);
                tvh.letterBottom.setVisibility(View.VISIBLE);
                tvh.letterBottom2.setVisibility(View.VISIBLE);
            } else {
                tvh.letterTop.setVisibility(View.GONE);
                tvh.letterBottom.setVisibility(View.GONE);
                tvh.letterBottom2.setVisibility(View.GONE);
                tvh.letterLayout.setBackgroundResource(R.drawable.tostar_item_bg);
            }
        }
    }

    /**
     * Holds the ToStar card's views, which are looked up once per holder. It is an inner class,
     * not a static one, so its constructor can read the adapter's topHeight and bottomHeight.
     */
    public class ToStarViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView userIdText;
        public ImageView userImage;
        public TextView dateText;
        public TextView contentsText;
        public TextView likeCountText;
        public ImageView likeImage;
        public TextView replyCountText;
        public TextView imageCountText;
        public ImageView bookmarkImage;
        public FrameLayout imageLayout;
        public ImageView thumbnail1;
        public ImageView thumbnail2;
        public ImageView thumbnail3;
        public ImageView thumbnail4;
        public ImageView thumbnailAdd;
        public ImageView translateImage;

        public TagContainerLayout hashtagLayout;
        public ImageView starImage;
        public View linkLayout;
        public ImageView linkImage;
        public TextView linkTitle;
        public TextView linkUrl;

        public ProgressBar progressBar1;
        public ProgressBar progressBar2;
        public ProgressBar progressBar3;
        public ProgressBar progressBar4;
        public ProgressBar progressBar;

        public View letterLayout;
        public ImageView letterTop;
        public ImageView letterBottom;
        public View letterBottom2;

        public View bookmarkLayout;
        public View likeLayout;
        public View commentLayout;
        public View translateLayout;
        public View moreLayout;

        public LottieAnimationView likeAnimation;

        public ToStarViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            userIdText = itemView.findViewById(R.id.user_id_tv);
            userImage = itemView.findViewById(R.id.user_iv);
            dateText = itemView.findViewById(R.id.date_tv);
            contentsText = itemView.findViewById(R.id.contents_tv);
            likeCountText = itemView.findViewById(R.id.like_tv);
            likeImage = itemView.findViewById(R.id.like_iv);
            replyCountText = itemView.findViewById(R.id.reply_tv);
            imageCountText = itemView.findViewById(R.id.img_count_tv);
            ImageView replyImage = itemView.findViewById(R.id.reply_iv);
            bookmarkImage = itemView.findViewById(R.id.bookmark_iv);
            imageLayout = itemView.findViewById(R.id.img_layout);
            LinearLayout leftImageLayout = itemView.findViewById(R.id.right_img_layout);
            thumbnail1 = itemView.findViewById(R.id.thumbnail_iv_1);
            thumbnail2 = itemView.findViewById(R.id.thumbnail_iv_2);
            thumbnail3 = itemView.findViewById(R.id.thumbnail_iv_3);
            thumbnail4 = itemView.findViewById(R.id.thumbnail_iv_4);
            thumbnailAdd = itemView.findViewById(R.id.thumbnail_iv_add);
            translateImage = itemView.findViewById(R.id.transform_iv);
            ImageView moreImage = itemView.findViewById(R.id.more_iv);
            hashtagLayout = itemView.findViewById(R.id.hashtag_layout);
            starImage = itemView.findViewById(R.id.star_iv);

            linkLayout = itemView.findViewById(R.id.link_layout);
            linkImage = itemView.findViewById(R.id.og_link_img);
            linkTitle = itemView.findViewById(R.id.og_link_title);
            linkUrl = itemView.findViewById(R.id.og_link_url);

            progressBar1 = itemView.findViewById(R.id.progress_1);
            progressBar2 = itemView.findViewById(R.id.progress_2);
            progressBar3 = itemView.findViewById(R.id.progress_3);
            progressBar4 = itemView.findViewById(R.id.progress_4);
            progressBar = itemView.findViewById(R.id.progress);

            letterLayout = itemView.findViewById(R.id.letter_layout);
            letterTop = itemView.findViewById(R.id.letter_top);
            letterBottom = itemView.findViewById(R.id.letter_bottom);
            letterBottom2 = itemView.findViewById(R.id.letter_bottom2);

            bookmarkLayout = itemView.findViewById(R.id.bookmark_layout);
            likeLayout = itemView.findViewById(R.id.like_layout);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            translateLayout = itemView.findViewById(R.id.transform_layout);
            moreLayout = itemView.findViewById(R.id.more_layout);

            likeAnimation = itemView.findViewById(R.id.like_ani);

            // bringToFront moves the star image to the end of its parent's child order, so it is
            // drawn over its siblings.
            starImage.bringToFront();

            // The letter heights are fixed when the holder is created, from values computed at
            // adapter construction. On a 1080-pixel-wide display, bottomHeight is 378, and that
            // height is applied to both letterBottom and letterBottom2.
            int topImageHeight = topHeight;
            ViewGroup.LayoutParams imageViewParams = letterTop.getLayoutParams();
            imageViewParams.height = topImageHeight;
            letterTop.setLayoutParams(imageViewParams);

            int bottomImageHeight = bottomHeight;
            ViewGroup.LayoutParams imageViewParams1 = letterBottom.getLayoutParams();
            imageViewParams1.height = bottomImageHeight;
            letterBottom.setLayoutParams(imageViewParams1);

            ViewGroup.LayoutParams imageViewParams2 = letterBottom2.getLayoutParams();
            imageViewParams2.height = bottomImageHeight;
            letterBottom2.setLayoutParams(imageViewParams2);
        }
    }

    /**
     * Header with latest and hot sort options. onBindViewHolder highlights the options from
     * isLatest, and both click handlers pass the current isLatest to sortListener.
     */
    public class SortHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout latestLayout;
        public LinearLayout hotLayout;

        public ImageView latestDot;
        public ImageView hotDot;

        public TextView latestText;
        public TextView hotText;

        public SortHeaderViewHolder(View view) {
            super(view);
            latestLayout = view.findViewById(R.id.sort_latest);
            hotLayout = view.findViewById(R.id.sort_hot);
            latestDot = view.findViewById(R.id.sort_latest_dot);
            hotDot = view.findViewById(R.id.sort_hot_dot);
            latestText = view.findViewById(R.id.sort_latest_text);
            hotText = view.findViewById(R.id.sort_hot_text);

            latestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.logDebug("sort_click.onSort_Click(isLatest)1    " + isLatest);
                    // NO_POSITION means the holder is not bound to any adapter position at the
                    // moment of the click, so the click is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The listener is fetched at click time, so one assigned after the header was
                    // bound still receives the click.
                    if (getSortListener(FeedAdapter.this) != null) {
                        getSortListener(FeedAdapter.this).onSortChanged(isLatest);
                    }
                }
            });

            hotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.logDebug("sort_click.onSort_Click(isLatest)2    " + isLatest);
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (getSortListener(FeedAdapter.this) != null) {
                        getSortListener(FeedAdapter.this).onSortChanged(isLatest);
                    }
                }
            });
        }
    }


    /**
     * Holds the star feed card's views. The thumbnail, overlay and count views are found inside
     * the grid that onCreateViewHolder added, so which of them exist depends on the view type.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView starImage;
        public FrameLayout imageLayout;
        public ImageView thumbnail1;
        public ImageView thumbnail2;
        public ImageView thumbnail3;
        public ImageView thumbnail4;
        public ImageView thumbnailAdd;
        public ImageView translateImage;
        public View translateLayout;
        public View moreLayout;
        public TextView userIdText;
        public TextView dateText;
        public TextView contentsText;
        public TextView imageCountText;

        public View likeLayout;
        public TextView likeCountText;
        public ImageView likeImage;

        public View bookmarkLayout;
        public ImageView bookmarkImage;

        public TextView replyCountText;
        public View commentLayout;

        public TagContainerLayout hashtagLayout;

        public ProgressBar progressBar1;
        public ProgressBar progressBar2;
        public ProgressBar progressBar3;
        public ProgressBar progressBar4;
        public ProgressBar progressBar;

        public View linkLayout;
        public ImageView linkImage;
        public TextView linkTitle;
        public TextView linkUrl;

        public LottieAnimationView likeAnimation;


        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            starImage = itemView.findViewById(R.id.star_iv);
            imageLayout = itemView.findViewById(R.id.img_layout);
            LinearLayout leftImageLayout = itemView.findViewById(R.id.right_img_layout);
            thumbnail1 = itemView.findViewById(R.id.thumbnail_iv_1);
            thumbnail2 = itemView.findViewById(R.id.thumbnail_iv_2);
            thumbnail3 = itemView.findViewById(R.id.thumbnail_iv_3);
            thumbnail4 = itemView.findViewById(R.id.thumbnail_iv_4);
            thumbnailAdd = itemView.findViewById(R.id.thumbnail_iv_add);
            translateImage = itemView.findViewById(R.id.transform_iv);
            // The star feed card uses the ids transform and more for its translate and more tap
            // areas, where the ToStar card uses transform_layout and more_layout.
            translateLayout = itemView.findViewById(R.id.transform);
            ImageView moreImage = itemView.findViewById(R.id.more_iv);
            moreLayout = itemView.findViewById(R.id.more);
            userIdText = itemView.findViewById(R.id.user_id_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            contentsText = itemView.findViewById(R.id.contents_tv);
            imageCountText = itemView.findViewById(R.id.img_count_tv);

            likeLayout = itemView.findViewById(R.id.like_layout);
            likeCountText = itemView.findViewById(R.id.like_tv);
            likeImage = itemView.findViewById(R.id.like_iv);

            bookmarkLayout = itemView.findViewById(R.id.bookmark_layout);
            bookmarkImage = itemView.findViewById(R.id.bookmark_iv);

            replyCountText = itemView.findViewById(R.id.reply_tv);
            commentLayout = itemView.findViewById(R.id.comment_layout);

            hashtagLayout = itemView.findViewById(R.id.hashtag_layout);

            progressBar1 = itemView.findViewById(R.id.progress_1);
            progressBar2 = itemView.findViewById(R.id.progress_2);
            progressBar3 = itemView.findViewById(R.id.progress_3);
            progressBar4 = itemView.findViewById(R.id.progress_4);
            progressBar = itemView.findViewById(R.id.progress);

            linkLayout = itemView.findViewById(R.id.link_layout);
            linkImage = itemView.findViewById(R.id.og_link_img);
            linkTitle = itemView.findViewById(R.id.og_link_title);
            linkUrl = itemView.findViewById(R.id.og_link_url);

            likeAnimation = itemView.findViewById(R.id.like_ani);

        }

    }

    /**
     * Callback for sort header clicks. It receives the adapter's isLatest value as it stands at
     * the moment of the click.
     */
    public interface SortListener {
        void onSortChanged(boolean isLatest);
    }

    /**
     * Only changes the flag. The header redraws on its next bind, so the caller has to notify the
     * adapter for the change to show.
     */
    public void setSortType(boolean latest) {
        this.isLatest = latest;
    }

    /**
     * Reads the entry directly from items, so it throws IndexOutOfBoundsException for an index
     * outside 0..size−1.
     */
    public FeedItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Takes effect through getItemViewType on the next layout. Holders already created keep the
     * layout they were inflated with until RecyclerView replaces them.
     */
    public void setFromStar(boolean fromStar) {
        this.fromStar = fromStar;
    }

    /**
     * Removes by index, through the int overload of ArrayList.remove, refreshes every card and
     * shows the feed_delete toast.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
        AppUtils2.showToast(context, R.string.feed_delete);
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied as well, and refreshes the
     * view.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Uses the real display size, which includes the system bars, so the result does not depend on
     * window insets. topHeight = floor((width − dpToPx(26)) × 300 / 2600) and bottomHeight =
     * floor(width × 1050 / 3000). With a width of 1080 and a 78-pixel result from dpToPx,
     * topHeight = floor(1002 × 300 / 2600) = 115 and bottomHeight = floor(1134000 / 3000) = 378.
     */
    public void computeThumbnailSize() {
        // Inside the constructors the activity field is still null, so context is the Activity
        // whose window is measured.
        Activity activity = this.activity == null ? (Activity) context : this.activity;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int screenWidth = point.x;

        topHeight = (int) Math.floor((screenWidth - AppUtils2.dpToPx(context, 26.0F)) * 300 / 2600);
        // This product is computed in int arithmetic, so the division already truncates before
        // Math.floor is applied.
        bottomHeight = (int) Math.floor(screenWidth * 1050 / 3000);
    }

    /**
     * The static accessors read the adapter's current field values; the anonymous listeners call
     * them with FeedAdapter.this at click time.
     */
    public static SortListener getSortListener(FeedAdapter adapter) {
        return adapter.sortListener;
    }

    /**
     * Returns memberCode as it stands when called, so a value changed after binding is what the
     * click handlers send.
     */
    public static long getMemberCode(FeedAdapter adapter) {
        return adapter.memberCode;
    }

    /**
     * Returns the activity field, which stays null unless it is assigned from outside.
     */
    public static Activity getActivity(FeedAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Returns fragmentManager, which the bottom sheets use when no fragment is set.
     */
    public static FragmentManager getFragmentManager(FeedAdapter adapter) {
        return adapter.fragmentManager;
    }

    /**
     * Returns the same list object the adapter binds from, not a copy.
     */
    public static ArrayList<FeedItem> getItems(FeedAdapter adapter) {
        return adapter.items;
    }

    /**
     * Returns the current sort flag that the header highlights.
     */
    public static boolean isLatest(FeedAdapter adapter) {
        return adapter.isLatest;
    }
}
