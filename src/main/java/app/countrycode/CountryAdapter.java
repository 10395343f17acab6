/*
 * Shows countries with their dialing codes in a RecyclerView, narrows them by name, and marks the
 * tapped row as the only selected one among the rows shown. Binding always reads from
 * filteredItems, which the filter swaps between the full items list and a new list of name
 * matches. A row tap clears the selected flags in that current list, sets the tapped item,
 * redraws, and hands the item to the registered listener. Selection is stored on the shared
 * CountryItem objects, so it carries over when the filter changes.
 */
package app.countrycode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.model.CountryItem;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> implements Filterable {

    public Context context;
    public ArrayList<CountryItem> items;
    /**
     * Starts as the very same list object as items; the filter replaces it, and every position
     * lookup and the item count go through it.
     */
    public ArrayList<CountryItem> filteredItems;
    public OnItemClickListener listener;

    public CountryAdapter(Context context, ArrayList<CountryItem> items) {
        this.context = context;
        this.items = items;
        filteredItems = items;
    }

    @NonNull
    @Override
    public CountryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.recyclerview_row, viewGroup, false);
        return new CountryHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryHolder holder, final int position) {

        CountryItem currentItem = filteredItems.get(position);
        boolean checked = filteredItems.get(position).isSelected();

        holder.nameText.setText(currentItem.getName());
        // The stored code has no plus sign, so a code of 82 shows as "+82".
        holder.codeText.setText("+" + currentItem.getCode());

        //checkbox checked Iff selected ( == true)
        if(checked) {
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // The listener is set again on every bind because a recycled holder must act on the item
        // now bound at this position.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition = position;

                //init all checkbox of every item false
                for(int i = 0; i < filteredItems.size(); i++) {
                    if(filteredItems.get(i).isSelected()) {
                        filteredItems.get(i).setSelected(false);
                    }
                }
                filteredItems.get(position).setSelected(true);

                // Redraws every row so the previously ticked checkbox is unticked too, not just
                // the tapped row.
                notifyDataSetChanged();

                // The listener is optional; with none set, a tap still changes the selection.
                if(mPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(v, filteredItems.get(mPosition));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public class CountryHolder extends RecyclerView.ViewHolder {

        public View rowView;
        public TextView nameText, codeText;
        public CheckBox checkBox;

        public CountryHolder(@NonNull View itemView) {
            super(itemView);

            this.rowView = itemView;

            nameText = itemView.findViewById(R.id.country_name_tv);
            codeText = itemView.findViewById(R.id.country_code_tv);
            checkBox = itemView.findViewById(R.id.country_cb);
        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<CountryItem> result;
                // An empty query returns items itself, not a copy, so filteredItems and items
                // become the same object again.
                if(charString.isEmpty()) {
                    result = items;
                }else {
                    ArrayList<CountryItem> filteredList = new ArrayList<>();
                    for(CountryItem item : items) {
                        // Case-insensitive substring match on the name, so the query "kor" matches
                        // "South Korea".
                        if(item.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList in values.
                filteredItems = (ArrayList<CountryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the tapped row view and the item that was just marked selected.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, CountryItem item);
    }
}
