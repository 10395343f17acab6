/*
 * Shows a list of schedule entries in a RecyclerView, one row per entry, with a time, the content
 * text and a coloured type label. The caller passes the list to the constructor. getItemCount
 * sizes the view from that list, and onBindViewHolder reads each entry by position and casts it to
 * ScheduleItem, so the list must hold only ScheduleItem objects. Every row uses the same layout
 * and a CalendarViewHolder, which looks up its three text views once, when the holder is created.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.model.ScheduleItem;
import app.ui.AppUtils2;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list that the constructor replaces with its argument. Elements are cast to ScheduleItem
     * only when they are bound.
     */
    public ArrayList items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list, which happens if the constructor received null, counts as zero rows instead
        // of throwing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_listitem, parent, false);
        viewHolder = new CalendarViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ScheduleItem calendarEvent = (ScheduleItem) items.get(i);
        AppUtils2.logDebug("calendar_event_data  " + calendarEvent.getId());
        AppUtils2.logDebug("calendar_event_data  " + calendarEvent.getDate());
        AppUtils2.logDebug("calendar_event_data  " + calendarEvent.getImageUrl());
        AppUtils2.logDebug("calendar_event_data  " + calendarEvent.getContent());
        AppUtils2.logDebug("calendar_event_data  " + calendarEvent.getType());
        AppUtils2.logDebug("calendar_event_data  " + calendarEvent.getTime());
        // The cast holds because onCreateViewHolder only returns CalendarViewHolder instances.
        CalendarViewHolder vh = (CalendarViewHolder)holder;
        // Types 1 to 6 each pick a label and a matching background. Any other type matches no
        // branch, so typeView keeps whatever text and background a recycled row last had.
        if (calendarEvent.getType() == 1) {
            vh.typeView.setText("Broadcast");
            vh.typeView.setBackgroundResource(R.drawable.calander_type_bg1);
        } else if (calendarEvent.getType() == 2) {
            vh.typeView.setText("Radio");
            vh.typeView.setBackgroundResource(R.drawable.calander_type_bg2);
        } else if (calendarEvent.getType() == 3) {
            vh.typeView.setText("Show");
            vh.typeView.setBackgroundResource(R.drawable.calander_type_bg3);
        } else if (calendarEvent.getType() == 4) {
            vh.typeView.setText("Concert");
            vh.typeView.setBackgroundResource(R.drawable.calander_type_bg4);
        } else if (calendarEvent.getType() == 5) {
            vh.typeView.setText("Fan Meeting");
            vh.typeView.setBackgroundResource(R.drawable.calander_type_bg5);
        } else if (calendarEvent.getType() == 6) {
            vh.typeView.setText("Etc");
            vh.typeView.setBackgroundResource(R.drawable.calander_type_bg6);
        }
        vh.timeView.setText(calendarEvent.getTime());
        vh.contentView.setText(calendarEvent.getContent());
    }

    public CalendarAdapter(Context context, ArrayList arrayList) {

        // Keeps the caller's list object itself, not a copy. Later changes the caller makes to
        // that list show up once the adapter is notified.
        items = arrayList;

    }

    /*
    The ViewHolder holds the widgets of a single row of the RecyclerView.
     */
    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView timeView;
        public TextView typeView;
        public TextView contentView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            //Bind widgets to vars
            timeView = (TextView) itemView.findViewById(R.id.event_time);
            contentView = (TextView) this.itemView.findViewById(R.id.event_content);
            typeView = (TextView) this.itemView.findViewById(R.id.event_type);
        }
    }

}
