/*
 * Lists LanguageItem choices as single-choice radio rows, keeping the selection in the items' own
 * selected flags. Tapping a row or its radio button clears every flag, sets the tapped one and
 * rebinds all rows. Binding a selected row records its index, which getSelectedPosition returns.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.model.LanguageItem;

public class RadioSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public ArrayList<LanguageItem> items = new ArrayList<>();
    /**
     * Starts at 99 and stays there until a selected item is bound or a row is tapped; after that
     * it holds the last such position.
     */
    public int selectedPosition = 99;

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public LinearLayout layout;
        public RadioButton radioButton;
        public TextView label;

        public RadioViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.layout = (LinearLayout)this.rootView.findViewById(R.id.radio_layout);
            this.radioButton = (RadioButton)this.rootView.findViewById(R.id.radio_bt);
            this.label = (TextView) this.rootView.findViewById(R.id.radio_tv);
        }

    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }else{
            return items.size();
        }
    }

    /**
     * Keeps the list by reference, so the caller can read the selection from the items' flags.
     */
    public RadioSheetAdapter(Context context, ArrayList<LanguageItem> list) {
        this.items         = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_bottomsheet_item,parent,false);
        RecyclerView.ViewHolder viewHolder = new RadioViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof RadioViewHolder){
            RadioViewHolder listholder = (RadioViewHolder)holder;
            LanguageItem data = items.get(position);
            boolean isSelected = data.isSelected();
            String label = data.getName();

            listholder.label.setText(label);

            // The checked state is set in both branches, so a recycled holder drops its earlier
            // state.
            if(isSelected){
                listholder.radioButton.setChecked(true);
                // Recording the index on bind means an item preselected in the data is reported by
                // getSelectedPosition once its row has been bound, but not while it is still
                // off-screen.
                selectedPosition = position;
            }else{
                listholder.radioButton.setChecked(false);
            }

            // Clears every flag first so at most one item stays selected; the full rebind then
            // unchecks the previously checked row.
            listholder.layout.setOnClickListener(new LinearLayout.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for(int i = 0; i < items.size(); i++){
                        if(items.get(i).isSelected()){
                            items.get(i).setSelected(false);
                        }
                    }

                    items.get(position).setSelected(true);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            // Same handling as the row tap, so tapping the button itself also moves the selection.
            listholder.radioButton.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for(int i = 0; i < items.size(); i++){
                        if(items.get(i).isSelected()){
                            items.get(i).setSelected(false);
                        }
                    }

                    items.get(position).setSelected(true);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Index of the last selected row that was bound or tapped, or 99 if there has been none.
     */
    public int getSelectedPosition(){
        return selectedPosition;
    }

}
