/*
 * Shows the current user's own activity as a list of either feed posts or comments, with the kind
 * fixed per adapter by the viewType passed to the constructor rather than chosen per row.
 * onCreateViewHolder inflates the matching layout from that field, and onBindViewHolder branches
 * on the holder's class and casts each entry of the raw items list to FeedItem or CommentItem.
 * Every row drops its bottom border if it is the last one. Row taps report the adapter position to
 * the single listener registered through setOnItemClickListener.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Fixed for the adapter's life and must be 1 or 2; for any other value onCreateViewHolder
     * returns a null holder.
     */
    public int viewType = 0; // 1: 피드, 2: 댓글
    /**
     * Raw list whose elements must all match viewType (FeedItem for 1, CommentItem for 2), because
     * onBindViewHolder casts them without checking.
     */
    public ArrayList items = new ArrayList();

    public MyActivityAdapter(Context context, ArrayList items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        // A null list is tolerated here and shows as an empty list, but onBindViewHolder is never
        // reached in that case.
        if(items == null) return 0;
        return items.size();
    }

    public void setItems(ArrayList items) {
        // Keeps the caller's list reference, so later edits to that list appear only after another
        // refresh().
        this.items = items;
        refresh();
    }

    public class CommentHolder extends RecyclerView.ViewHolder {


        public View itemView;
        public TextView starNameText;

        public TextView commentText;
        public TextView commentDateText;
        public View rootLayout;

        public CommentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            rootLayout = itemView.findViewById(R.id.root_layout);
            starNameText = this.itemView.findViewById(R.id.star_name);
            commentText = this.itemView.findViewById(R.id.comment_text);
            commentDateText = this.itemView.findViewById(R.id.comment_date);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null) {
                        // The position can be INVALID_POSITION while a pending data change has not
                        // been laid out yet, such as a row that was just removed; such taps are
                        // dropped.
                        int pos = CommentHolder.this.getAdapterPosition();
                        // 리스너 객체의 메서드 호출.
                        if (pos != android.widget.AdapterView.INVALID_POSITION) {
                            listener.onItemClick(v, pos);
                        }
                    }
                }
            });
        }
    }


    public class FeedHolder extends RecyclerView.ViewHolder {

        public View rootLayout;

        public ImageView feedImage;
        public TextView feedText;
        public TextView feedDate;
        public TextView replyText;
        public TextView likeText;
        public View itemView;

        public FeedHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            rootLayout = itemView.findViewById(R.id.root_layout);

            LinearLayout likeLayout = itemView.findViewById(R.id.like_layout);

            feedImage = this.itemView.findViewById(R.id.feed_img);

            ImageView likeIcon = this.itemView.findViewById(R.id.like_iv);

            feedText = this.itemView.findViewById(R.id.feed_text);
            feedDate = this.itemView.findViewById(R.id.feed_date);
            replyText = this.itemView.findViewById(R.id.reply_tv);
            likeText = this.itemView.findViewById(R.id.like_tv);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null) {
                        int pos = FeedHolder.this.getAdapterPosition();
                        // 리스너 객체의 메서드 호출.
                        if (pos != android.widget.AdapterView.INVALID_POSITION) {
                            listener.onItemClick(v, pos);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Switches on the adapter field, not the viewType parameter, which stays 0 because
        // getItemViewType is not overridden.
        switch (this.viewType) {

            case 1: { // 피드
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_feed_list_item, parent, false);
                viewHolder = new FeedHolder(view);
                break;
            }

            case 2: { // 댓글
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_comment_list_item, parent, false);
                viewHolder = new CommentHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View rootLayout;

        if (holder instanceof FeedHolder) {
            FeedHolder feedHolder = (FeedHolder) holder;
            final FeedItem mr_data = (FeedItem) items.get(position);
            String content = mr_data.getContent();
            String image = mr_data.getImage();
            String reg_date = mr_data.getRegDate();
            // A null or empty image URL hides the image view entirely, so the row collapses to
            // text only.
            if (image != null && !image.equals("")) {
                feedHolder.feedImage.setVisibility(View.VISIBLE);
                AppUtils2.loadImageWithDefaults(context, image, feedHolder.feedImage);
            } else feedHolder.feedImage.setVisibility(View.GONE);
            // Non-breaking spaces stop the TextView from wrapping at word boundaries, so long text
            // wraps at any character instead.
            feedHolder.feedText.setText(content.replace(" ", "\u00A0"));
            feedHolder.feedDate.setText(AppUtils2.formatRelativeTime(context,reg_date));
            // Appending "" turns the int into a String, so setText does not treat the count as a
            // string resource id.
            feedHolder.replyText.setText(mr_data.getReplyCount() + "");
            feedHolder.likeText.setText(mr_data.getLikeCount() + "");

            // Only the final row loses the border drawable: with 3 items, position 2 gets a null
            // background. The else branch restores the border on recycled holders that were last
            // before.
            int last_position = items.size() - 1;
            rootLayout = feedHolder.rootLayout;
            if (position == last_position) {
                rootLayout.setBackground(null);
            } else {
                rootLayout.setBackgroundResource(R.drawable.my_item_border);
            }
        } else if (holder instanceof CommentHolder) {
            CommentHolder commentHolder = (CommentHolder) holder;
            final CommentItem mr_data = (CommentItem) items.get(position);
            String content = mr_data.getContent();
            String reg_date = mr_data.getRegDate();

            // The StarGroupDbHelper is created lazily in the static AppUtils field and reused by
            // later binds and by any other code reading that field.
            if (AppUtils.syncManager == null) {
                AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
            }
            StarGroup group = AppUtils.syncManager.getGroup(mr_data.getGroupId());
            // An unknown group id leaves the star name blank instead of failing.
            commentHolder.starNameText.setText(group == null ? "" : group.getName());

            commentHolder.commentDateText.setText(AppUtils2.formatRelativeTime(context,reg_date));
            commentHolder.commentText.setText(content.replace(" ", "\u00A0"));

            int last_position = items.size() - 1;
            rootLayout = commentHolder.rootLayout;
            if (position == last_position) {
                rootLayout.setBackground(null);
            } else {
                rootLayout.setBackgroundResource(R.drawable.my_item_border);
            }
        }
    }

    public void refresh() {
        // Redraws every row, which also re-evaluates which row is last for the border rule.
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Only one listener is held, and setting a new one replaces the previous one.
     */
    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
