/*
 * Shows a list of image URLs full screen, one zoomable image per page, starting at the index given
 * in "pos". A horizontal RecyclerView with a PagerSnapHelper pages through the images, and a snap
 * listener keeps position and the "n/total" counter in step. The save button hands the image at
 * position to DownloadManager, saving it under DCIM/fanadds. A receiver registered for that
 * download shows a toast once it succeeds or fails.
 */
package com.welbemex.vineentsocial;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import app.sync.VersionSyncActivity;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.main.core.ui.SnapOnScrollListener;

public class ImageDetailActivity extends VersionSyncActivity {

    public ArrayList<String> imageUris;
    /**
     * The index of the page on screen. It is written by the snap listener and read by the save
     * button to pick the URL.
     */
    public int position;

    public ImageView saveButton;
    public ImageView cancelButton;
    public RecyclerView imageList;
    public TextView countText;
    public ImageAdapter adapter;
    public DownloadManager downloadManager;
    public BroadcastReceiver clickReceiver;
    public BroadcastReceiver downloadCompleteReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        cancelButton = findViewById(R.id.cancel_iv);
        saveButton = findViewById(R.id.save_iv);
        imageList = findViewById(R.id.image_list);
        countText = findViewById(R.id.image_count_tv);




        Intent intent = getIntent();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        imageUris = intent.getStringArrayListExtra("image_data");
        position = intent.getIntExtra("pos", 0);

        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ImageAdapter(ImageDetailActivity.this, imageUris);
        imageList.setAdapter(adapter);
        imageList.scrollToPosition(position);
        // Shown one-based. For example, pos 2 with five images shows "3/5".
        countText.setText((position + 1) + "/" + imageUris.size());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(imageList);

        SnapOnScrollListener snapListener = new SnapOnScrollListener(snapHelper, SnapOnScrollListener.NOTIFY_ON_SCROLL, true, new SnapOnScrollListener.OnSnapPositionChangeListener() {
            @Override
            public void onSnapPositionChange(int index) {
                // Keeps position on the page the snap helper settled on, so a later save downloads
                // the image the user is looking at.
                position = index;
                countText.setText((position + 1) + "/" + imageUris.size());
            }
        });
        imageList.addOnScrollListener(snapListener);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download URL is AppUtils.userToken prefixed to the current item with all
                // spaces removed.
                downloadImage(AppUtils.userToken + imageUris.get(position).replace(" ",""));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDetailActivity.this.finish();
            }
        });
    }

    /**
     * The extension is chosen from the URL: ".gif" if it contains ".gif", otherwise ".png" if it
     * contains ".png", otherwise ".jpg". So "a/b.png" saves as png and "a/b.webp" as jpg. The name
     * is "fanadds_" plus a second-resolution timestamp.
     */
    public void downloadImage(String url) {
        String filename2;
        Date date = new Date();
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        if (url.contains(".gif")) {
            filename2 = "fanadds/" + "fanadds_" + filename + ".gif";
        } else if (!url.contains(".png")) {
            filename2 = "fanadds/" + "fanadds_" + filename + ".jpg";
        } else {
            filename2 = "fanadds/" + "fanadds_" + filename + ".png";

        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible while running and after completion, and the download may
        // use metered and roaming networks.
        request.setTitle(getString(R.string.download)).setDescription("fanadds_" + filename + " " + getString(R.string.download)).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, filename2).setAllowedOverMetered(true).setAllowedOverRoaming(true);
        long downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long[] referencedIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long id : referencedIds) {
                }
            }
        };
        registerReceiver(clickReceiver, filter);
        IntentFilter complete = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so only the id captured from
        // enqueue is acted on. Its status is then read from DownloadManager.
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    // An empty cursor means the download record is gone, so no toast is shown.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }
                    int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int status = cursor.getInt(columnStatus);
                    cursor.getInt(columnReason);
                    cursor.close();
                    String message = null;
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            message = getString(R.string.download_img_success);
                            break;
                        case DownloadManager.STATUS_FAILED:
                        // Paused downloads get the same cancel message as failed ones, while other
                        // statuses such as pending or running return without a toast.
                        case DownloadManager.STATUS_PAUSED:
                            message = getString(R.string.download_img_cancel);
                            break;
                        default:
                            return;
                    }
                    Toast.makeText(ImageDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        registerReceiver(downloadCompleteReceiver, complete);
    }


    /**
     * Binds one image URL per page, and the item count follows the list passed in from the intent.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public ArrayList<String> items;

        public ImageAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public ImageViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail_iv);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.image_detail_item, parent, false);
            ImageViewHolder vh = new ImageViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder itemViewHolder = ((ImageViewHolder) holder);
            AppUtils2.loadCachedImage(this.context, items.get(position), itemViewHolder.thumbnail);
            // Attaches PhotoView pinch-zoom to the bound ImageView, fitted to the centre, each
            // time a page is bound.
            PhotoViewAttacher v = new PhotoViewAttacher(itemViewHolder.thumbnail);
            v.setZoomable(true);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }


}
