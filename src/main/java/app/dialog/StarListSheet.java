/*
 * Shows the user's groups in a bottom-sheet list and highlights the one whose code equals
 * groupCode. Each row takes its name and image from the local group database, looked up by the
 * item's group code, not from the passed item. Tapping a row makes HomeMainActivity switch to that
 * group, calls the optional dismiss listener and closes the sheet. The exit icon only closes the
 * sheet.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.db.StarGroupDbHelper;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

@SuppressLint("ValidFragment")
public class StarListSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public RecyclerView starListView;
    public ImageView exit;
    public ArrayList<StarGroup> stars;
    /**
     * groupCode marks the currently selected group, and the adapter compares each row against it.
     */
    public int groupCode;
    /**
     * This listener is called only from a row tap, not when the exit icon closes the sheet.
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * With this constructor stars stays null, and the adapter's count then treats the list as
     * empty.
     */
    public StarListSheet() {
    }

    public StarListSheet(ArrayList<StarGroup> items, int groupCode) {
        stars = items;
        this.groupCode = groupCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.starlist_bottomsheet_item, container, false);
        ImageView starImg = (ImageView) view.findViewById(R.id.star_img);
        TextView starName = (TextView) view.findViewById(R.id.star_name);
        starListView = (RecyclerView) view.findViewById(R.id.starlist);
        exit = (ImageView) view.findViewById(R.id.exit);

        starListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds the same list reference passed into the sheet.
        StarListAdapter adapter = new StarListAdapter(getContext(), stars);
        starListView.setAdapter(adapter);

        exit.setOnClickListener(this);
        return view;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                dismiss();
                break;
        }
    }

    /**
     * The adapter is an inner class, so it reads the sheet's groupCode, dismissListener and
     * activity directly.
     */
    public class StarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public ArrayList<StarGroup> stars = new ArrayList<>();

        public StarListAdapter(Context context, ArrayList<StarGroup> items) {
            this.context = context;
            this.stars = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return stars == null ? 0 : stars.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.starlist_item2, parent, false);
            return new StarViewHolder(v);
        }

        public class StarViewHolder extends RecyclerView.ViewHolder {

            public ImageView starImageView;
            public TextView starNameView;
            public View rootView;

            public StarViewHolder(View v) {
                super(v);
                rootView = v;
                starImageView = (ImageView) v.findViewById(R.id.star_img);
                starNameView = (TextView) rootView.findViewById(R.id.star_name);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StarViewHolder starHolder = (StarViewHolder) holder;

            // The database helper may not exist yet when the sheet opens, so it is created here on
            // first bind.
            if (AppUtils.syncManager == null) {
                AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
            }
            final StarGroup star = stars.get(position);
            // Display data comes from the database record for this code, so names and images match
            // what is stored locally.
            StarGroup item = AppUtils.syncManager.getGroup(star.getGroupCode());
            starHolder.starNameView.setText(item.getGroupName());
            AppUtils2.loadImageWithDefaults(context, item.getImageUrl(), starHolder.starImageView);
            // Highlight the currently selected group
            if (star.getGroupCode() == groupCode) {
                // The selected row gets a bordered image and blue name text. Other rows are reset
                // to white and dark grey, because recycled holders keep their earlier styling.
                starHolder.starImageView.setBackgroundResource(R.drawable.selected_border);
                starHolder.starNameView.setTextColor(Color.parseColor("#4672ee"));

            } else {
                starHolder.starImageView.setBackgroundColor(Color.parseColor("#ffffff"));
                starHolder.starNameView.setTextColor(Color.parseColor("#333333"));
            }
            starHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeMainActivity) getActivity()).changeGroup(star.getGroupCode());
                    if (dismissListener != null)
                        dismissListener.onDismiss(getDialog());
                    dismiss();
                }
            });
        }


    }
}
