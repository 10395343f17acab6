/*
 * Lists either feed posts or comments in one RecyclerView, with the mode fixed by the viewType
 * passed to the constructor. onCreateViewHolder inflates the feed row or the comment row for that
 * mode. onBindViewHolder picks what to show from the holder's class and casts the item to FeedItem
 * or CommentItem to match, so the list must hold only the type of its mode. The add, set, remove
 * and clear methods change the caller's list in place and then call refresh, which redraws every
 * row. Both holders pass row taps to one shared OnItemClickListener along with the adapter
 * position.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.db.StarGroupDbHelper;
import app.model.CommentItem;
import app.model.FeedItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;

public class MyInsideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list. Because the list is raw, element types are checked only
     * by the casts in onBindViewHolder.
     */
    public ArrayList items = new ArrayList<>();

    public OnItemClickListener itemClickListener;
    /**
     * Set by the constructor. Every row of one adapter uses the same layout, because all holders
     * are created from this one value.
     */
    public int viewType = 0;

    public static OnItemClickListener getListener(MyInsideListAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Replaces the entry at index, which must be within 0 to size-1, then redraws all rows.
     */
    public void setItem(int index, FeedItem item) {
        items.set(index, item);
        refresh();
    }

    /**
     * Appends to the same list the constructor received, so the caller sees the new items too.
     */
    public void addItems(ArrayList items) {
        this.items.addAll(items);
        refresh();
    }

    // viewType 1 shows feed rows, viewType 2 shows comment rows; anything else creates no holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // this.viewType is the field. The method's own viewType argument shadows it and is not
        // consulted.
        if (this.viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myinside_feed_list_item, parent, false);
            viewHolder = new FeedViewHolder(view);
        } else if (this.viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myinside_comment_list_item, parent, false);
            viewHolder = new CommentViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FeedViewHolder) {
            FeedViewHolder vh = (FeedViewHolder) holder;
            FeedItem feedItem = (FeedItem) items.get(i);
            // A null or empty URL hides the image with GONE, so it takes no space. Both branches
            // set visibility because a recycled holder may carry the other state.
            if (feedItem.getImageUrl() != null&&!feedItem.getImageUrl().equals("")) {
                vh.feedImageView.setVisibility(View.VISIBLE);
                AppUtils2.loadImageWithDefaults(context, feedItem.getImageUrl(), vh.feedImageView);
            } else {
                vh.feedImageView.setVisibility(View.GONE);
            }

            // spaces become non-breaking spaces
            vh.feedTextView.setText(feedItem.getText().replace(" ", "\u00A0"));
            vh.feedDateView.setText(AppUtils2.formatRelativeTime(context, feedItem.getDate()));
            // Appending "" turns the count into text. Passing the int alone would call
            // setText(int), which treats the number as a string resource id.
            vh.replyCountView.setText(feedItem.getReplyCount() + "");
            vh.likeCountView.setText(feedItem.getLikeCount() + "");

        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder vh = (CommentViewHolder) holder;
            CommentItem commentItem = (CommentItem) items.get(i);
            // The database helper lives in a static field on AppUtils. It is created on the first
            // comment bind that finds it null and is reused by later binds.
            if(AppUtils.syncManager == null) {
                AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
            }
            StarGroup starGroup = AppUtils.syncManager.getGroup(commentItem.getGroupCd());
            // A group code with no stored group shows no name.
            vh.starNameView.setText(starGroup == null ? "" : starGroup.getName());
            vh.commentDateView.setText(AppUtils2.formatRelativeTime(context, commentItem.getDate()));
            vh.commentTextView.setText(commentItem.getText().replace(" ", "\u00A0"));
        }
    }
    //Remove item from the ArrayList
    //Update the RecyclerView
    public void removeItem(int i) {
        // Calls remove(int), so i is an index, not an element, and an out-of-range index throws.
        items.remove(i);
        refresh();
    }
    public void clearItems() {
        items.clear();
        refresh();
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * notifyDataSetChanged rebinds every visible row without per-item animations. Each mutator
     * here calls it after changing items.
     */
    public void refresh() {
        //this call is necessary to update the recyclerView
        notifyDataSetChanged();
    }

    //Interface for click listener
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Used for image loading, relative dates and creating the database helper.
     */
    public Context context;
    public MyInsideListAdapter(Context context, ArrayList arrayList, int viewType) {
        this.context = context;
        items = arrayList;
        this.viewType = viewType;
    }

    /*
    The ViewHolder holds the widgets of a single row of the RecyclerView.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView feedImageView;
        public TextView feedTextView;
        public TextView feedDateView;
        public TextView replyCountView;
        public TextView likeCountView;

        public FeedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            //Bind widgets to vars
            feedImageView = (ImageView) itemView.findViewById(R.id.feed_img);
            ImageView likeIcon = (ImageView) this.itemView.findViewById(R.id.like_iv);
            feedTextView = (TextView) this.itemView.findViewById(R.id.feed_text);
            feedDateView = (TextView) this.itemView.findViewById(R.id.feed_date);
            replyCountView = (TextView) this.itemView.findViewById(R.id.reply_tv);
            likeCountView = (TextView) this.itemView.findViewById(R.id.like_tv);

            // Passes row clicks on to the adapter's listener
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(MyInsideListAdapter.this) != null) {
                        // The listener is checked before the position. NO_POSITION means the row
                        // is being removed or is not laid out yet, and such taps are ignored.
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {
                            getListener(MyInsideListAdapter.this).onItemClick(view, position);
                        }
                    }
                }
            });
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView commentDateView;
        public TextView commentTextView;
        public TextView starNameView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            //Bind widgets to vars
            starNameView = (TextView) itemView.findViewById(R.id.star_name);
            commentTextView = (TextView) this.itemView.findViewById(R.id.comment_text);
            commentDateView = (TextView) this.itemView.findViewById(R.id.comment_date);

            // Passes row clicks on to the adapter's listener
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(MyInsideListAdapter.this) != null) {
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {
                            // Comment rows report through the same listener as feed rows, so in
                            // either mode the position indexes getItems().
                            getListener(MyInsideListAdapter.this).onItemClick(view, position);
                        }
                    }
                }
            });
        }
    }
}
