/*
 * Shows selected gallery media as thumbnail rows, each with a cancel icon that removes its entry.
 * The constructor keeps the passed list by reference, so addItems and removals also change the
 * caller's list. When the adapter's context is a WriteActivity, each removal is first reported to
 * it through onGalleryItemRemoved with a copy of the entry.
 */
package app.feed.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

import java.util.ArrayList;

import app.model.GalleryItem;
import app.ui.RoundedCornersTransform;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public Context context;
    public ArrayList<GalleryItem> items;
    /**
     * Only mode 1 loads thumbnails in onBindViewHolder; other values skip the image load.
     */
    public int mode;

    public GalleryAdapter(Context context, ArrayList<GalleryItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void loadImage(String url, ImageView view) {
        // the cross-fade factory is built but never applied to the request
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder factoryBuilder = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
        factoryBuilder.setCrossFadeEnabled(true);
        factoryBuilder.build();

        // Loads without disk caching, shows contents_bg both while loading and on error, and
        // applies FitCenter followed by RoundedCornersTransform on all corners, in that order.
        com.bumptech.glide.Glide.with(context).load(url).error(R.drawable.contents_bg).placeholder(R.drawable.contents_bg).fitCenter().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.Transformation[] {new com.bumptech.glide.load.resource.bitmap.FitCenter(), new RoundedCornersTransform(20, 0, RoundedCornersTransform.CornerType.ALL)})).into(view);
    }

    public void addItems(ArrayList<GalleryItem> items) {
        // Appends to the end and redraws every row; duplicates are not filtered out.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.GalleryViewHolder galleryViewHolder, final int position) {
        if (mode == 1) {
            loadImage(items.get(position).getPath(), galleryViewHolder.thumbnail);
        }
        galleryViewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof WriteActivity) {
                    // Builds a new GalleryItem from the path, type and id before the entry is
                    // removed, so WriteActivity still gets these values after the list entry is
                    // gone.
                    GalleryItem item = new GalleryItem(items.get(position).getPath(), items.get(position).getType(), items.get(position).getId());
                    ((WriteActivity)context).onGalleryItemRemoved(item);
                }
                // Removes by the position captured at bind time, then refreshes all rows so the
                // following rows rebind with their shifted positions.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapter.GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates from the parent's context through the system inflater service, without
        // attaching the view (false), because RecyclerView adds the row itself.
        View view = ((LayoutInflater) viewGroup.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallery_list_item, viewGroup, false);
        return new GalleryViewHolder(view);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, cancelView;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail_iv);
            cancelView = itemView.findViewById(R.id.cancel_iv);
        }
    }
}
