/*
 * Shows star groups as simple rows with an image and a name, and reports row taps to clickListener
 * with the position saved in the row view's tag. Entries come from a raw list and are cast to
 * StarGroup when bound. Like the join list, it creates the shared AppUtils.syncManager database
 * helper during binding if none exists yet.
 */
package app.feed.list;

import android.content.Context;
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

import java.util.ArrayList;

public class StarNotiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Raw list; null counts as empty, and each element must be a non-null StarGroup because
     * binding reads it without a null check.
     */
    public ArrayList items = new ArrayList();
    public StarNotiClickListener clickListener;

    public interface StarNotiClickListener {
        void onItemClick(View view, int position);
    }

    public StarNotiAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }

    public void setClickListener(StarNotiClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.starlist_item_noti, parent, false);
        StarNotiViewHolder holder = new StarNotiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // create the shared star group database helper on first use
        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);

        if (holder instanceof StarNotiViewHolder) {
            StarNotiViewHolder starHolder = (StarNotiViewHolder)holder;
            StarGroup starItem = (StarGroup)items.get(position);
            AppUtils2.loadImageWithDefaults(context, starItem.getImageUrl(), starHolder.starImage);
            starHolder.nameText.setText(starItem.getName());
            // The tag carries the bind-time position, and the listener below is replaced on each
            // bind and reads the tag at tap time.
            starHolder.root.setTag(position);
            starHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if(position != -1) {
                        // clickListener must be set through setClickListener before any row is
                        // tapped.
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Keeps the root view so the tag and click handler cover the whole row.
     */
    public class StarNotiViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView starImage;
        public TextView nameText;

        public StarNotiViewHolder(View view) {
            super(view);
            this.root = view;
            starImage = (ImageView)this.root.findViewById(R.id.star_img);
            nameText = (TextView)this.root.findViewById(R.id.star_name);
        }
    }
}
