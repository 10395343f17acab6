/*
 * Feeds a RecyclerView with one of two item kinds: tag chips from tags when that list is non-null,
 * otherwise media cards from mediaList, with an optional sort header at position 0 when showHeader
 * is set. The same check order, tags first and then mediaList, repeats in the view holder
 * constructor, getItemCount, onCreateViewHolder and onBindViewHolder, so the mode has to be fixed
 * before holders are created. Tag taps go to itemClickListener, sort header taps go to
 * sortListener, and media card taps start a player or product screen directly. The header's
 * highlighted option follows latestSelected, which callers change with setSortType and then
 * rebind.
 */
package app.feed.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.GroupTab;
import app.model.MediaItem;
import app.ui.AppUtils2;

import com.welbemex.vineentsocial.MediaPlayerActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.store.ProductDetailActivity;

import java.util.ArrayList;

public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * When non-null, this switches the whole adapter into tag mode, and it takes precedence over
     * mediaList in counting, creating and binding.
     */
    public ArrayList<GroupTab> tags = null;
    public ArrayList<MediaItem> mediaList = new ArrayList<>();
    public boolean showHeader = false;
    /**
     * Which sort option the header draws as active; it is read only at bind time.
     */
    public boolean latestSelected = true;
    public SortListener sortListener;
    /**
     * Passed unchanged, together with groupCd, as extras to the player screen.
     */
    public long memGroupCd;
    public int groupCd;
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps the caller's list by reference, so addMediaList and clearMedia also change the list
     * the caller passed in.
     */
    public MediaListAdapter(Context context, ArrayList<MediaItem> mediaItemList, long memGroupCd, int groupCd) {
        this.context = context;
        this.mediaList = mediaItemList;
        this.memGroupCd = memGroupCd;
        this.groupCd = groupCd;
    }

    /**
     * Same as the four-argument form, but also sets whether position 0 is drawn as the sort
     * header.
     */
    public MediaListAdapter(Context context, ArrayList<MediaItem> mediaItemList, long memGroupCd, int groupCd, boolean showHeader) {
        this.context = context;
        this.mediaList = mediaItemList;
        this.memGroupCd = memGroupCd;
        this.groupCd = groupCd;
        this.showHeader = showHeader;
    }

    /**
     * Holds views for either mode; only the fields for the mode active at construction are looked
     * up, and the others stay null.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public ImageView thumbnail;
        public TextView channelText;
        public TextView dateText;
        public LinearLayout mediaLayout;
        public ProgressBar progressBar;

        public MediaViewHolder(View view) {
            super(view);
            // In tag mode only the tag text is wired; its click resolves the holder's adapter
            // position at tap time and skips -1, the value reported while the item is not bound to
            // a position.
            if (tags != null) {
                tagText = view.findViewById(R.id.tag_tv);
                tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = getAdapterPosition();
                        if (position != -1 && itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
            }
            else if (mediaList != null) {
                thumbnail = view.findViewById(R.id.thumbnail_iv);
                channelText = view.findViewById(R.id.channel_tv);
                dateText = view.findViewById(R.id.date_tv);
                mediaLayout = view.findViewById(R.id.media_layout);
                progressBar = view.findViewById(R.id.progress_1);
            }
        }
    }

    /**
     * Header with two sort options, each a layout holding a dot image and a label.
     */
    public class SortHeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout latestLayout;
        public LinearLayout hotLayout;
        public ImageView latestDot, hotDot;
        public TextView latestText, hotText;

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
                    AppUtils2.logDebug("sort_click.onSort_Click(isLatest)1    " + latestSelected);
                    // Ignores taps while the header has no adapter position or no listener is set;
                    // the value passed is the adapter's current latestSelected flag.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION && sortListener != null) {
                        sortListener.onSortChanged(latestSelected);
                    }
                }
            });
            hotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.logDebug("sort_click.onSort_Click(isLatest)2    " + latestSelected);
                    // Same guard and the same value as the latest option's handler.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION && sortListener != null) {
                        sortListener.onSortChanged(latestSelected);
                    }
                }
            });
        }
    }

    /**
     * Counts tags in tag mode, otherwise media items, and 0 when both lists are null; the header
     * slot is not added to the count.
     */
    @Override
    public int getItemCount() {
        if(tags != null)
            return tags.size();
        else if(mediaList != null)
            return mediaList.size();

        return 0;
    }

    public void setSearchWord(String text) {
    }

    /**
     * Appends to the held list and redraws every row; mediaList must be non-null or addAll throws.
     */
    public void addMediaList(ArrayList<MediaItem> mediaItemList) {
        mediaList.addAll(mediaItemList);
        notifyDataSetChanged();
    }

    public interface SortListener {
        void onSortChanged(boolean latestSelected);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Type 0 is the sort header and 1 is any item; e.g. with showHeader true, position 0 gives 0
     * and position 1 gives 1, while with it false every position gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(showHeader && position == 0)
            return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for type 1 when both lists are null, a case in which getItemCount is 0.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if(viewType == 0) {
            view = inflater.inflate(R.layout.search_header_item, parent, false);
            holder = new SortHeaderViewHolder(view);
        }
        else {
            if(tags != null) {
                view = inflater.inflate(R.layout.media_tag_item, parent, false);
                holder = new MediaViewHolder(view);
            }
            else if(mediaList != null) {
                view = inflater.inflate(R.layout.media_list_item, parent, false);
                holder = new MediaViewHolder(view);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position, so a header holder only gets
        // the sort styling.
        if (holder instanceof MediaViewHolder) {
            final MediaViewHolder mediaHolder = (MediaViewHolder)holder;
            if(tags != null){
                GroupTab selectedTag = tags.get(position);
                boolean isCheck = tags.get(position).isChecked();
                mediaHolder.tagText.setText(selectedTag.getItem().getName());
                // Checked tags get the filled border drawable and white text, and the others get
                // the plain border and grey text.
                if (isCheck) {
                    mediaHolder.tagText.setBackgroundResource(R.drawable.tag_layout_border_check);
                    mediaHolder.tagText.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mediaHolder.tagText.setBackgroundResource(R.drawable.tag_layout_border);
                    mediaHolder.tagText.setTextColor(Color.parseColor("#aaaaaa"));
                }
            } else if(mediaList != null){
                String thumbnailUrl = mediaList.get(position).getThumbnailUrl();
                String channelName = mediaList.get(position).getChannelName();
                String displayDate = AppUtils2.formatDateDay(context, mediaList.get(position).getDate());

                // Hands the thumbnail URL, image view and progress bar to the app helper that
                // loads the image.
                AppUtils2.loadCachedImageWithProgress(context, thumbnailUrl, mediaHolder.thumbnail, mediaHolder.progressBar);
                mediaHolder.channelText.setText(channelName);
                // Deferred with post so the text view has been measured first; a width of 0 means
                // it is not laid out yet, and the wrap is skipped.
                mediaHolder.channelText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaHolder.channelText.getWidth() > 0) {
                            AppUtils2.wrapTextToWidth(mediaHolder.channelText, mediaHolder.channelText.getWidth());
                        }
                    }
                });
                mediaHolder.dateText.setText(displayDate);

                // A new listener is set on every bind, replacing the one from the view's previous
                // item; it reads mediaList at the bound position when tapped.
                mediaHolder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // category 99 opens the product detail screen instead of the player
                        if(mediaList.get(position).getGroupMediaCategoryCd() == 99){
                            AppUtils2.sendAnalyticsEvent(context, "live_시청하기_btn");

                            // No extras are added for the product detail screen.
                            intent = new Intent(context, ProductDetailActivity.class);
                        } else {
                            AppUtils2.sendAnalyticsEvent(context, "media_클릭_btn");

                            // The player screen gets the media, group and member group codes plus
                            // the category under these keys.
                            intent = new Intent(context, MediaPlayerActivity.class);
                            intent.putExtra("GroupMediaCD", mediaList.get(position).getGroupMediaCd());
                            intent.putExtra("GroupCD", groupCd);
                            intent.putExtra("memGroupCD", memGroupCd);
                            intent.putExtra("GroupMediaCategoryCD", mediaList.get(position).getGroupMediaCategoryCd());
                        }
                        context.startActivity(intent);
                    }
                });
            }
        } else if(holder instanceof SortHeaderViewHolder) {
            SortHeaderViewHolder sortHolder = (SortHeaderViewHolder)holder;
            // The active option gets the on dot and dark text, and the other gets the off dot and
            // lighter text.
            if (latestSelected) {
                sortHolder.latestDot.setImageResource(R.drawable.search_dot_on);
                sortHolder.hotDot.setImageResource(R.drawable.search_dot_off);
                sortHolder.latestText.setTextColor(Color.parseColor("#333333"));
                sortHolder.hotText.setTextColor(Color.parseColor("#888888"));
            } else {
                sortHolder.latestDot.setImageResource(R.drawable.search_dot_off);
                sortHolder.hotDot.setImageResource(R.drawable.search_dot_on);
                sortHolder.latestText.setTextColor(Color.parseColor("#888888"));
                sortHolder.hotText.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Only stores the flag; the header shows it after it is next bound, so callers notify the
     * adapter afterwards.
     */
    public void setSortType(boolean latestSelected) {
        this.latestSelected = latestSelected;
    }

    /**
     * Empties the held list in place (the caller's list from the constructor) and redraws.
     */
    public void clearMedia() {
        mediaList.clear();
        notifyDataSetChanged();
    }
}
