// Stand-in for com.zhihu.android:matisse (not served): Item, one image row of the device's MediaStore.
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

public class Item {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final String path;

    public Item(long id, String mimeType, long size, String path) {
        this.id = id;
        this.mimeType = mimeType;
        // The Uri always points into the images table here; the library uses the video or files
        // table for other media types.
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        this.size = size;
        this.path = path;
    }

    public Uri getContentUri() {
        return uri;
    }
}
