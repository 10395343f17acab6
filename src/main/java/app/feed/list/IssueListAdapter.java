/*
 * Shows issue feed posts in a RecyclerView with one row layout, pairing each IssueFeedItem with
 * its star group from the shared StarGroupDbHelper. The list is kept by reference; addItems grows
 * it and clear empties it, and each is followed by a full rebind. Row taps go to one
 * IssueItemClickListener with the adapter position.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.db.StarGroupDbHelper;
import app.model.IssueFeedItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;

public class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the constructor's list itself, so addItems and clear also change the caller's list.
     */
    public ArrayList<IssueFeedItem> items = new ArrayList<>();
    public Context context;

    public IssueListAdapter(Context context, ArrayList<IssueFeedItem> list) {
        this.context       = context;
        this.items         = list;
    }

    public class IssueListViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView profileImage;
        public ImageView issueImage;

        public TextView starName;
        public TextView issueTitle;
        public TextView issueContent;

        public IssueListViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.profileImage = (ImageView) rootView.findViewById(R.id.profile_img);
            this.issueImage   = (ImageView)this.rootView.findViewById(R.id.issue_img);
            this.starName     = (TextView) this.rootView.findViewById(R.id.star_name);
            this.issueTitle   = (TextView) this.rootView.findViewById(R.id.issue_title);
            this.issueContent = (TextView) this.rootView.findViewById(R.id.issue_content);

            // setListener must be called before any row can be tapped, because listener is invoked
            // directly once the position is known.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    public interface IssueItemClickListener {
        void onItemClick(View v, int pos);
    }

    public IssueItemClickListener listener;

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items == null){
            return 0;
        }else{
            return items.size();
        }
    }

    /**
     * Appends instead of replacing, then rebinds everything; nothing is deduplicated, so adding
     * the same batch twice shows it twice.
     */
    public void addItems(ArrayList<IssueFeedItem> itmes){
        this.items.addAll(itmes);
        refresh();
    }

    public void setListener(IssueItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_list_item,parent,false);
        RecyclerView.ViewHolder viewHolder = new IssueListAdapter.IssueListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof IssueListAdapter.IssueListViewHolder){
            IssueListAdapter.IssueListViewHolder listholder = (IssueListAdapter.IssueListViewHolder)holder;

            // Creates the shared helper on demand, as HomeListAdapter does, before the group
            // lookup.
            if(AppUtils.syncManager == null) {
                AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
            }

            // The group for the item's group code must exist in the local database, because its
            // profile image and name are read.
            StarGroup data = AppUtils.syncManager.getGroup( items.get(position).getGroupCD());
            IssueFeedItem issueData =items.get(position);

            // Profile and issue images go through two different AppUtils2 loaders.
            AppUtils2.loadImageWithDefaults(context,data.getProfileImageUrl(),listholder.profileImage);
            listholder.starName.setText(data.getGroupName());
            AppUtils2.loadImageUrl(context,issueData.getImageUrl(),listholder.issueImage);
            listholder.issueTitle.setText(issueData.getTitle());
            listholder.issueContent.setText(issueData.getContent());

        }
    }

    /**
     * Empties the stored list, which is also the caller's list, then rebinds.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    public void refresh(){
        notifyDataSetChanged();
    }
}
