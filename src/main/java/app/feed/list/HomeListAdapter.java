/*
 * Binds one of seven home-feed row layouts to a list of model objects for a RecyclerView. The
 * adapter-wide viewType given to the constructor picks a single holder class for every row, and
 * onBindViewHolder then branches on the holder's class and casts each item to the matching model
 * type, so the list must hold only that type. Row images go through three Glide helpers that share
 * one URL prefix rule, and row text is passed to AppUtils2.wrapTextToWidth either after an
 * unconstrained measure or after the first layout pass. Row clicks reach one HomeItemClickListener
 * with the adapter position, while hashtag taps on feed-post rows open SearchActivity directly.
 */
package app.feed.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.SearchActivity;

import app.db.StarGroupDbHelper;
import app.model.FeedItem;
import app.model.HotClipItem;
import app.model.IssueItem;
import app.model.ProductImage;
import app.model.StarGroup;
import app.model.StarMember;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Holds the caller's list by reference as a raw type; each element must match the holder made
     * for viewType: StarGroup for 1, IssueItem for 2 and 6, HotClipItem for 3 and 5, FeedItem for
     * 4, ProductImage for 7.
     */
    public ArrayList items = new ArrayList();
    /**
     * Fixed at construction and read by onCreateViewHolder; getItemViewType is not overridden, so
     * the parameter RecyclerView passes there is the default 0 for every row, and only the values
     * 1 to 7 here map to a layout.
     */
    public int viewType = 0;
    /**
     * Used for Glide requests, resources, the database helper and starting SearchActivity from a
     * hashtag tap.
     */
    public Context context;

    public HomeListAdapter(Context context, ArrayList list,int type) {
        this.context       = context;
        this.items         = list;
        this.viewType      = type;
    }

    /**
     * Type 1 row for a star group: cover image, optional badge and name, all rebound on every
     * bind.
     */
    public class StarViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView starImage;
        public ImageView starBadge;
        public TextView starName;


        public StarViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.starImage = (ImageView)rootView.findViewById(R.id.star_img);
            this.starBadge = (ImageView)this.rootView.findViewById(R.id.star_badge);
            this.starName  = (TextView) this.rootView.findViewById(R.id.star_name);

            // Reads the position at click time through getAdapterPosition, so inserts or removals
            // since binding are reflected; NO_POSITION, reported while the row is being removed or
            // not yet laid out, and a null listener both drop the click.
            this.rootView.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    /**
     * Type 2 row with thumbnail, title and source; the title is measured and wrapped during bind,
     * before layout.
     */
    public class IssueViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView issueImage;
        public TextView issueTitle;
        public TextView issueSource;

        public IssueViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;

            this.issueImage   = (ImageView)rootView.findViewById(R.id.issue_img);
            this.issueTitle   = (TextView) this.rootView.findViewById(R.id.issue_title);
            this.issueSource  = (TextView) this.rootView.findViewById(R.id.issue_source);

            // Same click rule as StarViewHolder: position taken at click time, ignored when
            // unknown or when no listener is set.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    /**
     * Type 3 row: thumbnail, clip text and like and reply counts.
     */
    public class HotClipViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView hotclipImage;
        public TextView hotclipContent;
        public TextView likeCount;
        public TextView replyCount;

        public HotClipViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.hotclipImage   = (ImageView)rootView.findViewById(R.id.hotclip_img);
            this.hotclipContent = (TextView) this.rootView.findViewById(R.id.hotclip_content);
            this.likeCount      = (TextView) this.rootView.findViewById(R.id.like_tv);
            this.replyCount     = (TextView) this.rootView.findViewById(R.id.reply_tv);

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    /**
     * Type 4 row for a feed post: member profile image, optional post image, member name, relative
     * date, post text and a hashtag strip.
     */
    public class FromStarViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView profileImage;
        public ImageView fromStarImage;
        public TextView starName;
        public TextView feedDate;
        public TextView fromStarText;
        public TagContainerLayout hashtagLayout;

        public FromStarViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.rootView.findViewById(R.id.home_from);
            this.profileImage   = (ImageView)this.rootView.findViewById(R.id.profile_img);
            this.fromStarImage  = (ImageView)this.rootView.findViewById(R.id.from_star_img);
            this.starName       = (TextView) this.rootView.findViewById(R.id.star_name);
            this.feedDate       = (TextView) this.rootView.findViewById(R.id.feed_date);
            this.fromStarText   = (TextView) this.rootView.findViewById(R.id.from_star_text);
            this.hashtagLayout  = (TagContainerLayout) this.rootView.findViewById(R.id.hashtag_layout);

            this.rootView.setOnClickListener(new ConstraintLayout.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    /**
     * Type 6 row; unlike IssueViewHolder its title is wrapped after layout, using the title view's
     * own width.
     */
    public class IssueTextViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView issueImage;
        public TextView issueTitle;
        public TextView issueSource;

        public IssueTextViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.issueImage   = (ImageView)rootView.findViewById(R.id.issue_img);
            ConstraintLayout textLayout = this.rootView.findViewById(R.id.text_layout);
            this.issueTitle   = (TextView) this.rootView.findViewById(R.id.issue_title);
            this.issueSource  = (TextView) this.rootView.findViewById(R.id.issue_source);


            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    /**
     * Type 5 row, bound from a HotClipItem's content and counts.
     */
    public class IssueStatsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView issueImage;
        public TextView issueTitle;
        public TextView likeCount;
        public TextView replyCount;

        public IssueStatsViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.issueImage   = (ImageView)rootView.findViewById(R.id.issue_img);
            ConstraintLayout textLayout = this.rootView.findViewById(R.id.text_layout);
            this.issueTitle   = (TextView) this.rootView.findViewById(R.id.issue_title);
            this.likeCount    = (TextView) this.rootView.findViewById(R.id.like_tv);
            this.replyCount   = (TextView) this.rootView.findViewById(R.id.reply_tv);

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    /**
     * Type 7 row holding one product image; the click listener set here is replaced on every bind.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView productImage;

        public ProductViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.productImage   = (ImageView)rootView.findViewById(R.id.product_iv);

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }


        /**
         * Read by every holder's click handler; null until setListener is called, and while null,
         * clicks are ignored.
         */
        public HomeItemClickListener listener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, for example after setItems(null).
        if(items == null){
            return 0;
        }else{
            return items.size();
        }
    }

    /**
     * Loader for product images: fitCenter, then corners rounded with RoundedCorners(20), a radius
     * of 20 pixels; img_empty is shown if loading fails, and the disk cache is off.
     */
    public void loadImage(String url, ImageView imageView){
        // The url must be non-null and non-empty because its first character is read; a leading
        // "/" gets AppUtils.userToken prepended, so "/p/1.jpg" becomes userToken followed by
        // "/p/1.jpg".
        if(url.substring(0,1).equals("/")){
            url = AppUtils.userToken + url;
        }

        AppUtils2.logDebug("loadurl   " + url);
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
        options.setCrossFadeEnabled(true);
        options.build();
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(url).fitCenter())
                .error(R.drawable.img_empty))
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.Transformation[]{
                        new com.bumptech.glide.load.resource.bitmap.FitCenter(),
                        new RoundedCorners(20) }))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * Stores the given list by reference and rebinds every visible row, since notifyDataSetChanged
     * carries no per-item change information.
     */
    public void setItems(ArrayList itmes){
        this.items = itmes;
        refresh();
    }

    /**
     * Replaces any earlier listener; passing null stops click delivery.
     */
    public void setListener(HomeItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;

        // the layout is chosen by the adapter's own type, not by the per-item view type
        switch (this.viewType){
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_star_list_item,parent,false);
                viewHolder = new StarViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_issue_list_item,parent,false);
                viewHolder = new IssueViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hotclip_list_item,parent,false);
                viewHolder = new HotClipViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fromstar_list_item,parent,false);
                viewHolder = new FromStarViewHolder(view);
                break;
            case 5:
                // Types 5 and 6 inflate the two generic home layouts; whichever layout a type uses
                // must contain every id its holder looks up.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item2,parent,false);
                viewHolder = new IssueStatsViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item,parent,false);
                viewHolder = new IssueTextViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_img_list_item,parent,false);
                viewHolder = new ProductViewHolder(view);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Creates the shared static StarGroupDbHelper on the first bind if it does not exist yet;
        // the hashtag tap handler below reads it too and repeats this check.
        if(AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
        }

        // Branching is by holder class, which follows from viewType, so for a given adapter the
        // same branch runs on every bind.
        if (holder instanceof StarViewHolder) {

            StarViewHolder listholder = (StarViewHolder)holder;
            StarGroup data = (StarGroup) items.get(position);

            // Group code 0 is drawn as a placeholder tile: fixed artwork, the group name, no badge
            // and a white background.
            if(data.getGroupCD() == 0){
                listholder.starImage.setImageResource(R.drawable.star_comingsoon);
                // Padding of minus 4 dp, converted by AppUtils2.dpToPx, on the left, top and
                // right, and twice that at the bottom.
                int paedding = AppUtils2.dpToPx(context,4);
                listholder.starImage.setPadding(-paedding,-paedding,-paedding,-(paedding * 2));
                listholder.starName.setVisibility(View.VISIBLE);
                listholder.starName.setText(data.getGroupName());
                listholder.starBadge.setVisibility(View.GONE);
                listholder.starImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                AppUtils2.logDebug("data.getGroupURL()    " + data.getGroupURL());
                loadCover(data.getGroupURL(),listholder.starImage);
                listholder.starName.setVisibility(View.VISIBLE);
                listholder.starName.setText(data.getGroupName());
                // The badge shows only for badgeType 1 and is hidden otherwise, so a recycled
                // holder does not keep an earlier row's badge.
                if(data.getBadgeType() == 1){
                    listholder.starBadge.setVisibility(View.VISIBLE);
                }else{
                    listholder.starBadge.setVisibility(View.GONE);
                }
                // Selected groups get the star_select_bg2 drawable behind the cover; others go
                // back to white, which overwrites any background left from an earlier row.
                if(data.isSelected()) {
                    listholder.starImage.setBackground(context.getResources().getDrawable( R.drawable.star_select_bg2 ) );
                }else{
                    listholder.starImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }


        } else if (holder instanceof IssueViewHolder) {

            IssueViewHolder listholder = (IssueViewHolder)holder;
            IssueItem data = (IssueItem) items.get(position);

            loadThumbnail(data.getImageUrl(),listholder.issueImage);
            listholder.issueSource.setText(data.getSource());
            listholder.issueTitle.setText(data.getTitle());
            // measure(0,0) passes MeasureSpec.UNSPECIFIED on both axes, so the measured width is
            // the row's unconstrained content width rather than the width RecyclerView later lays
            // it out at, and that width is what the title is wrapped to.
            listholder.rootView.measure(0,0);
            int contentWidth = listholder.rootView.getMeasuredWidth();
            AppUtils2.logDebug("listholder.issue_title   " + contentWidth);
            AppUtils2.wrapTextToWidth(listholder.issueTitle,contentWidth);

        } else if (holder instanceof HotClipViewHolder) {

            HotClipViewHolder listholder = (HotClipViewHolder)holder;
            HotClipItem data = (HotClipItem) items.get(position);

            loadThumbnail(data.getImageUrl(),listholder.hotclipImage);
            listholder.hotclipContent.setText(data.getContent());
            // setText with a bare int looks up a string resource, so each count is first turned
            // into a String by concatenation with "".
            listholder.likeCount.setText("" + data.getLikeCount());
            listholder.replyCount.setText("" + data.getReplyCount());
            // Same unconstrained measure as the issue row, applied here to the clip text.
            listholder.rootView.measure(0,0);
            int contentWidth = listholder.rootView.getMeasuredWidth();
            AppUtils2.logDebug("listholder.hotclip_content   " + contentWidth);
            AppUtils2.wrapTextToWidth(listholder.hotclipContent,contentWidth);

        } else if (holder instanceof FromStarViewHolder) {

            FromStarViewHolder listholder = (FromStarViewHolder)holder;

            FeedItem feeddata = (FeedItem) items.get(position);
            // The member for the feed item's member code must be available from
            // AppUtils.networkState, because its group code, name and profile image are read
            // below.
            StarMember data = AppUtils.networkState.getMemberByStar(feeddata.getMemberCD());

            // The post image shows only for a non-null, non-empty URL; otherwise it is set to GONE
            // so a recycled holder does not show an earlier image.
            if(feeddata.getImageUrl() != null && !feeddata.getImageUrl().equals("")) {
                listholder.fromStarImage.setVisibility(View.VISIBLE);
                loadThumbnail(feeddata.getImageUrl(), listholder.fromStarImage);
            } else {
                listholder.fromStarImage.setVisibility(View.GONE);
            }

            // Copies the member's group code onto the feed item itself on every bind; the hashtag
            // tap handler reads it from there later.
            feeddata.setGroupCD(data.getGroupCD());

            loadThumbnail(data.getProfileImageUrl(), listholder.profileImage);
            listholder.starName.setText(data.getName());
            listholder.feedDate.setText(AppUtils2.formatRelativeTime(context,feeddata.getRegDate()));
            // Spaces and newlines become U+00A0 no-break spaces, so "a b\nc" reaches the TextView
            // as a single run with no break opportunities at those characters before
            // wrapTextToWidth runs on it.
            listholder.fromStarText.setText(feeddata.getContent().replace(" ","\u00A0").replace("\n","\u00A0"));

            // The real width is known only after layout, so wrapping waits for the next global
            // layout; the listener removes itself on its first call, so each bind wraps once.
            listholder.fromStarText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    listholder.fromStarText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    AppUtils2.logDebug("ListViewHolder from_star_text  " + listholder.fromStarText.getWidth());
                    AppUtils2.wrapTextToWidth(listholder.fromStarText,listholder.fromStarText.getWidth());

                }
            });

            // An empty hashtag string hides the strip; otherwise the tags are rebuilt from
            // scratch.
            if(feeddata.getHashtags().length() == 0){
                listholder.hashtagLayout.setVisibility(View.GONE);
            }else{
                listholder.hashtagLayout.setVisibility(View.VISIBLE);

                // Clears tags left by an earlier binding of this recycled holder before the new
                // ones are added.
                listholder.hashtagLayout.removeAllTags();
                // Tags are comma-separated: "food,travel" gives two tags; a trailing comma adds
                // nothing because String.split drops trailing empty strings, but ",a" gives an
                // empty first tag.
                String[] hashtags = feeddata.getHashtags().split(",");
                listholder.hashtagLayout.setTheme(-1);
                for(int i = 0; i < hashtags.length; i++){
                    listholder.hashtagLayout.addTag(hashtags[i]);
                }

                // Only tag taps act; the cross, long-press and drag callbacks are empty. The
                // listener is replaced on each bind and captures this bind's feeddata.
                listholder.hashtagLayout.setOnTagClickListener(new co.lujun.androidtagview.TagView.OnTagClickListener() {
                    @Override
                    public void onTagCrossClick(int position) {
                    }

                    @Override
                    public void onTagLongClick(final int position, final String text) {
                    }

                    @Override
                    public void onSelectedTagDrag(int position, String text) {

                    }

                    @Override
                    public void onTagClick(final int position, final String text) {
                        // Repeats the bind-time guard so the group lookup below always has a
                        // helper.
                        if(AppUtils.syncManager == null){
                            AppUtils.syncManager = new StarGroupDbHelper(context,"StarGroup_list.db",null, 4);
                        }
                        // Group code 0, copied from the member at bind time, gives no search
                        // scope, so the tap is ignored.
                        if(feeddata.getGroupCD() == 0){
                            return;
                        }

                        AppUtils2.logDebug("data.getGroupCD()   " + feeddata.getGroupCD());
                        long memGroupCd = 0;
                        // A group missing from the local database, or one whose member group code
                        // is 0, leaves memGroupCd at 0, and the tap is dropped.
                        if(AppUtils.syncManager.getGroup(feeddata.getGroupCD()) != null) {
                            memGroupCd = AppUtils.syncManager.getGroup(feeddata.getGroupCD()).getMemGroupCD();
                        }
                        if(memGroupCd == 0){
                            return;
                        }

                        // Opens the search screen scoped to the member group and group, with the
                        // post's type and the tapped tag text as the search word; these extra keys
                        // must match the ones SearchActivity reads.
                        Intent intent = new Intent(context, SearchActivity.class);
                        intent.putExtra("MemGroupCD",memGroupCd);
                        intent.putExtra("GroupCD",feeddata.getGroupCD());
                        intent.putExtra("post_type",feeddata.getPostType());
                        intent.putExtra("SearchWord",text);
                        context.startActivity(intent);
                    }
                });


            }

        } else if (holder instanceof IssueTextViewHolder) {

            IssueTextViewHolder listholder = (IssueTextViewHolder)holder;
            IssueItem data = (IssueItem) items.get(position);

            loadThumbnail(data.getImageUrl(),listholder.issueImage);
            listholder.issueSource.setText(data.getSource());
            listholder.issueTitle.setText(data.getTitle());

            // Wraps the title once to its laid-out width, not to a pre-layout measurement as the
            // type 2 row does.
            listholder.issueTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    listholder.issueTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    AppUtils2.logDebug("ListViewHolder   " + listholder.issueTitle.getWidth());
                    AppUtils2.wrapTextToWidth(listholder.issueTitle,listholder.issueTitle.getWidth());
                }
            });

        } else if (holder instanceof IssueStatsViewHolder) {

            IssueStatsViewHolder listholder = (IssueStatsViewHolder)holder;
            // Cast to HotClipItem, so an adapter of type 5 must be given hot clip items.
            HotClipItem data = (HotClipItem) items.get(position);

            loadThumbnail(data.getImageUrl(),listholder.issueImage);
            listholder.issueTitle.setText(data.getContent());
            listholder.likeCount.setText("" + data.getLikeCount());
            listholder.replyCount.setText("" + data.getReplyCount());

            // Same one-shot wrap after layout as the type 6 title.
            listholder.issueTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    listholder.issueTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    AppUtils2.logDebug("ListViewHolder   " + listholder.issueTitle.getWidth());
                    AppUtils2.wrapTextToWidth(listholder.issueTitle,listholder.issueTitle.getWidth());
                }
            });

        } else if (holder instanceof ProductViewHolder) {

            ProductViewHolder listholder = (ProductViewHolder)holder;
            ProductImage data = (ProductImage) items.get(position);
            // Uses the fit-center loader with rounded corners, not the center-crop thumbnail
            // loader.
            loadImage(data.getImageUrl(),listholder.productImage);

            // Replaces the constructor's listener with one that reports the position captured at
            // bind time instead of calling getAdapterPosition; the NO_POSITION test checks that
            // captured value.
            listholder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }

                }
            });

        }

    }

    /**
     * Loader for star covers: centerInside with no corner rounding, img_empty shown on failure,
     * disk cache off; same url precondition and "/" prefix rule as loadImage.
     */
    public void loadCover(String url, ImageView imageView){
        if(url.substring(0,1).equals("/")){
            url = AppUtils.userToken + url;
        }

        AppUtils2.logDebug("loadurl   " + url);
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
        options.setCrossFadeEnabled(true);
        options.build();
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(url)
                .error(R.drawable.img_empty))
                .centerInside())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * Used for every row image except product images and covers. Same "/" prefix as
     * loadImage.
     */
    public void loadThumbnail(String url, ImageView imageView){

        // Unlike the substring check in loadImage and loadCover, startsWith returns false for an
        // empty url. CenterCrop runs before RoundedCorners(20), so the 20-pixel rounding is
        // applied to the cropped image.
        if(url.startsWith("/")){
            url = AppUtils.userToken + url;
        }

        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
        options.setCrossFadeEnabled(true);
        options.build();
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(url)
                .error(R.drawable.img_empty))
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.Transformation[]{
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(20) }))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(imageView);
    }


    /**
     * Rebinds all visible rows; setItems calls this after swapping the list.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen; pos is the adapter position and indexes items.
     */
    public interface HomeItemClickListener {
        void onItemClick(View v, int pos);
    }

}
