/*
 * Shows a list of star groups, each with an image, a name, a formatted count and a join button
 * whose look and click handling depend on the item's join state. Items sit in a raw list and are
 * cast to StarGroup at bind time, so every element must be a StarGroup or null. Taps on a
 * not-joined button go to clickListener with the position stored in the button's tag. Binding also
 * creates the shared AppUtils.syncManager database helper if it is still null.
 */
package app.feed.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.StarGroupDbHelper;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import com.welbemex.vineentsocial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StarListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Raw list; getItemCount treats null as empty, and binding casts each entry to StarGroup.
     */
    public ArrayList items = new ArrayList();
    public JoinClickListener clickListener;

    public interface JoinClickListener {
        void onJoinClick(View view, int position);
    }

    public StarListAdapter2(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        refresh();
    }

    public void setJoinClickListener(JoinClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.starlist_item, parent, false);
        StarViewHolder holder = new StarViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // create the shared star group database helper on first use
        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);

        if (holder instanceof StarViewHolder) {
            StarViewHolder starHolder = (StarViewHolder)holder;
            StarGroup starItem = (StarGroup)items.get(position);
            // A null entry leaves the recycled row showing its previous content.
            if (starItem != null) {
                AppUtils2.loadImageWithDefaults(context, starItem.getImageUrl(), starHolder.starImage);

                // The position is stored in the tag at bind time and read back on click, so a tap
                // reports the position the row had when it was last bound.
                starHolder.joinButton.setTag(position);
                // Join state 1 shows the joined style and clears any listener left on this
                // recycled view; every other state shows the join style and attaches a listener.
                if(starItem.getJoinState() == 1) {
                    starHolder.joinButton.setBackgroundResource(R.drawable.join_on);
                    starHolder.joinButton.setTextColor(Color.parseColor("#888888"));
                    starHolder.joinButton.setText(R.string.starlist_join_on);
                    starHolder.joinButton.setOnClickListener(null);
                } else {
                    starHolder.joinButton.setBackgroundResource(R.drawable.join_off);
                    starHolder.joinButton.setTextColor(Color.parseColor("#ffffff"));
                    starHolder.joinButton.setText(R.string.starlist_join_off);
                    starHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            if(position != -1) {
                                // clickListener has to be set through setJoinClickListener before
                                // a tap reaches this line.
                                clickListener.onJoinClick(v, position);
                            }
                        }
                    });
                }

                starHolder.nameText.setText(starItem.getName());
                // Groups digits in thousands, e.g. 1234567 shows as 1,234,567, using the default
                // locale's grouping separator.
                DecimalFormat format = new DecimalFormat("###,###");
                starHolder.flowCountText.setText(format.format(starItem.getFlowCount()));
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding reuses them.
     */
    public class StarViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView starImage;
        public TextView joinButton;
        public TextView nameText;
        public TextView flowCountText;

        public StarViewHolder(View view) {
            super(view);
            this.root = view;
            starImage = (ImageView)this.root.findViewById(R.id.star_img);
            joinButton = (TextView)this.root.findViewById(R.id.join_btn);
            nameText = (TextView)this.root.findViewById(R.id.star_name);
            flowCountText = (TextView)this.root.findViewById(R.id.star_flow_count);
        }
    }
}
