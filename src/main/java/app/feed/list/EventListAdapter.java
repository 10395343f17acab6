/*
 * Binds a list of event entries to rows that show an image, a main text and a sub text, and
 * reports row taps to an optional OnItemClickListener. The caller supplies the list in the
 * constructor and may register a listener with setListener at any time. Each bound row's click
 * handler reads the listener field at click time, so a listener set after binding still receives
 * taps.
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

import app.model.EventItem;
import app.ui.AppUtils2;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<EventItem> items;
    /**
     * May stay null; clicks are then ignored.
     */
    public OnItemClickListener listener;

    public EventListAdapter(Context context, ArrayList<EventItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EventViewHolder) {
            EventViewHolder eventViewHolder = (EventViewHolder)holder;
            // The image is loaded from the item's URL through AppUtils2.loadImageUrl, using the
            // adapter's stored context rather than the row's.
            AppUtils2.loadImageUrl(context, items.get(position).getImageUrl(), eventViewHolder.image);
            eventViewHolder.mainText.setText(items.get(position).getMainText());
            eventViewHolder.subText.setText(items.get(position).getSubText());

            eventViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the clicked row view along with the position captured when the
                        // row was bound.
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    public class EventViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView image;
        public TextView mainText, subText;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.image = root.findViewById(R.id.event_iv);
            this.mainText = root.findViewById(R.id.event_main_tv);
            this.subText = root.findViewById(R.id.event_sub_tv);
        }
    }
}
