/*
 * Feeds a ViewPager with banner images from a list of EventItem, and makes the pager appear
 * endless when there are two or more items. getCount reports a huge page count, and
 * instantiateItem maps each virtual page back to a real item by modulo, inflates a layout, loads
 * the image through Glide and sends clicks to the optional ItemClickListener with the real index.
 * setItems swaps the list and refreshes, and because getItemPosition reports every page as stale,
 * all visible pages are rebuilt on each refresh.
 */
package app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.model.EventItem;
import app.ui.AppUtils;

public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * The list the pages are built from; setItems assigns the caller's list directly, so later
     * changes to it show up after a refresh.
     */
    public ArrayList<EventItem> items;
    public Context context;
    /**
     * May stay null, in which case image clicks do nothing.
     */
    public ItemClickListener itemClickListener;

    public BannerPagerAdapter(Context context, ArrayList<EventItem> items) {
        this.context = context;
        this.items = items;
    }

    //------------------------------------------------------------------------------------------------------------
    // Add ItemClickListener for each ImageView
    //------------------------------------------------------------------------------------------------------------
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * return count of item to display in viewPager.
     * returns Integer.MAX_VALUE to make it looping infinitely
     */
    @Override
    public int getCount() {
        // Zero items gives zero pages and one item gives a single static page, so looping over
        // Integer.MAX_VALUE virtual pages only starts from two items.
        if (getItemCount() == 0) {
            return 0;
        } else if (getItemCount() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /*
     * call method when create view. create and return any object for position
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int pos) {// pos: 0 1 2 3 4 5 6 7 8 9 | 0 1 2 3 4 5 6 7 8 9 | 0 1 2 3 4 5 6 7 8 9 | 0 1 2 3 4 5 6 7 8 9 ......
        // Folds the virtual page index back into the list: with 10 items, page 23 gives 23 % 10 =
        // 3. getCount is 0 for an empty list, so this modulo only runs when items exist.
        final int realPosition = pos % getItemCount(); // realPos:  0 1 2 3 4 5 6 7 8 9 | 0 1 2 3 4 5 6 7 8 9 | 0 1 2 3 4 5 6 7 8 9 | 0 1 2 3 4 5 6 7 8 9 ......


        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below.
        View view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_banner_list_item, container, false);

        final ImageView productImage = (ImageView) view.findViewById(R.id.product_iv);

        loadImage(items.get(realPosition).getImageUrl(), productImage);

        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (realPosition != -1) {
                    if (itemClickListener != null) {
                        // Passes the real list index rather than the virtual page, so listeners
                        // can index the item list directly.
                        itemClickListener.onItemClick(view, realPosition);
                    }
                }
            }
        });


        // The adapter must attach the page itself, and the returned view is also the key that
        // isViewFromObject compares against.
        container.addView(view);

        return view;
    }

    /*
     * call when destroy item
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The key object is the page view itself, so removing it reverses the addView done in
        // instantiateItem.
        container.removeView(view);
    }

    /*
     * call method when refresh data in list
     */
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which marks every page as stale so
        // notifyDataSetChanged recreates them from the current items.
        return -2;
    }


    //---------------------------------------------------------------------------------------------------------------------------------------
    // Item count
    //---------------------------------------------------------------------------------------------------------------------------------------
    public int getItemCount() {
        return items.size();
    }


    public void loadImage(String url, ImageView productImage) {
        // The url must be non-empty because its first character is read; urls starting with "/"
        // get AppUtils.userToken prepended.
        if (url.substring(0, 1).equals("/"))
            url = AppUtils.userToken + url;

        // The image is center-cropped and then given 20-pixel rounded corners. It falls back to
        // img_empty on error and is not stored in the disk cache.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .error(R.drawable.img_empty)
                .apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(20)}))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(productImage);
    }


    public void setItems(ArrayList items) {
        this.items = items;
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }


    /**
     * ----------------------------------------------------------
     * Custom interface
     * ----------------------------------------------------------
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
