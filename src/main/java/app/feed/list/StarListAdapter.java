/*
 * Shows a row of star members, each with an avatar and a name, and lets one of them be marked as
 * selected. onBindViewHolder draws each member's picture, picks a checked or plain background from
 * its selected flag and attaches a tap handler. The handler informs the registered
 * OnStarClickListener, clears every selected flag, sets the tapped member's flag, remembers that
 * member in selectedStar and redraws the list. getSelectedStar returns the last member chosen this
 * way.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.model.StarMember;
import app.ui.AppUtils2;

/**
 * The selection lives on the StarMember objects themselves, so it survives redraws and is visible
 * to anyone else holding the list.
 */
public class StarListAdapter extends RecyclerView.Adapter<StarListAdapter.StarViewHolder> {

    // adapter에 들어갈 list 입니다.
    public ArrayList<StarMember> items = new ArrayList<StarMember>();
    /**
     * Used only for image loading.
     */
    public Context context;
    /**
     * Receives the tapped view and the position captured when the row was bound.
     */
    public interface OnStarClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Without a listener, taps do nothing, because the selection update sits inside the null
     * check.
     */
    public OnStarClickListener listener;
    /**
     * Overwritten on every bind, so it holds the URL of whichever row was bound last.
     */
    public String imageUrl;
    /**
     * Null until the first tap made while a listener is set.
     */
    public StarMember selectedStar;

    /**
     * Replaces the field initialiser's empty list with the caller's list, which may be null.
     */
    public StarListAdapter(Context context, ArrayList<StarMember> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Every model read is guarded by the null check on items.
     */
    @Override
    public void onBindViewHolder(StarViewHolder holder, final int position) {
        if (items != null) {
            imageUrl = items.get(position).getImageUrl();
            String starName = items.get(position).getName();
            // Read from the model on every bind, so the background follows the flag after
            // notifyDataSetChanged.
            boolean IsSelected = items.get(position).isSelected();
            AppUtils2.loadImageWithDefaults(context, imageUrl, holder.profileImage);

            // Both branches set the background because holders are recycled.
            if (IsSelected) {
                holder.profileImage.setBackgroundResource(R.drawable.profile_back_checked);
            }else{
                holder.profileImage.setBackgroundResource(R.drawable.profile_back);
            }

            holder.nameText.setText(starName);

            // Only the avatar is the tap target, not the whole row.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time index held in the final parameter, not the
                    // holder's current adapter position.
                    if (position != RecyclerView.NO_POSITION) {
                        // The listener runs before the flags change, so inside onItemClick
                        // getSelectedStar still returns the previous choice.
                        if (listener != null) {
                            listener.onItemClick(v, position);

                            // Clears every flag so that at most one member ends up selected,
                            // whatever the earlier state was.
                            for (int i=0; i<items.size(); i++) {
                                if (items.get(i).isSelected()) {
                                    items.get(i).setSelected(false);
                                }
                            }
                            items.get(position).setSelected(true);
                            selectedStar = items.get(position);
                            // A full redraw, so the old and the new selection backgrounds both
                            // update.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Gets the system inflater from the parent's context; from_star_item1 is the only layout.
     */
    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        StarViewHolder viewHolder = null;
        // Inflates only when the list exists.
        if (items != null) {
            View view = inflater.inflate(R.layout.from_star_item1, parent, false);
            viewHolder = new StarViewHolder(view);
        }
        return viewHolder;
    }

    // 아이템 뷰를 저장하는 뷰홀더 클래스입니다.

    public class StarViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView profileImage;
        public TextView nameText;

        /**
         * The child views are looked up once here and reused across binds.
         */
        public StarViewHolder(View itemView) {
            super(itemView);

            if (items != null) {
                // 뷰 객체에 대한 참조. (hold strong reference)
                nameText = (TextView) itemView.findViewById(R.id.star_name_tv);
                profileImage = (CircleImageView) itemView.findViewById(R.id.star_iv);
            }
        }
    }

    /**
     * Returns the member chosen by the latest handled tap, or null if there has been none.
     */
    public StarMember getSelectedStar() {
        return selectedStar;
    }
}
