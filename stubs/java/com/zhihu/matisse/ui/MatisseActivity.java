// Stand-in for com.zhihu.android:matisse (not served): MatisseActivity, lists the device's images (MediaStore) and returns the chosen ones.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private final List<Item> items = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private SelectionSpec spec;
    private BaseAdapter adapter;
    private CheckBox originalBox;
    private Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);
        loadImages();

        final int thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return items.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(MatisseActivity.this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(new ImageView(MatisseActivity.this), new LinearLayout.LayoutParams(thumbSize, thumbSize));
                    CheckBox box = new CheckBox(MatisseActivity.this);
                    box.setClickable(false);
                    box.setFocusable(false);
                    row.addView(box);
                }
                Item item = items.get(position);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (thumbSize * spec.thumbnailScale), null,
                        (ImageView) row.getChildAt(0), item.getContentUri());
                CheckBox box = (CheckBox) row.getChildAt(1);
                box.setText(item.path != null ? new File(item.path).getName() : String.valueOf(item.id));
                box.setChecked(selected.contains(item));
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));

        originalBox = new CheckBox(this);
        originalBox.setText("Original");
        originalBox.setVisibility(spec.originalable ? View.VISIBLE : View.INVISIBLE);
        originalBox.setOnCheckedChangeListener((button, checked) -> {
            if (spec.onCheckedListener != null) spec.onCheckedListener.onCheck(checked);
        });
        applyButton = new Button(this);
        applyButton.setText(android.R.string.ok);
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(v -> finishWithSelection());
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(originalBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(applyButton);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The device's images of the chosen types, newest first. */
    private void loadImages() {
        List<String> types = new ArrayList<>();
        for (MimeType type : spec.mimeTypes) types.add(type.toString());
        String selection = MediaStore.Images.Media.MIME_TYPE + " IN (" + TextUtils.join(",", Collections.nCopies(types.size(), "?"))
                + ") AND " + MediaStore.Images.Media.SIZE + " > 0";
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA};
        // Only the MediaStore images table is queried, so video types in spec.mimeTypes list
        // nothing here, unlike the library's picker, which also lists videos.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                types.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new Item(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
            }
        }
    }

    /** Unticks a chosen image, or ticks it if every filter lets it through and the limit allows. */
    private void toggle(Item item) {
        if (!selected.remove(item)) {
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    IncapableCause.handleCause(this, cause);
                    return;
                }
            }
            if (selected.size() >= spec.maxSelectable) {
                // When more than one image is allowed and the limit is reached, the tap is dropped
                // with no message, where the library reports that the most selectable count is
                // reached.
                if (spec.maxSelectable > 1) return;
                selected.clear();
            }
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        applyButton.setEnabled(!selected.isEmpty());
        if (spec.onSelectedListener != null) {
            List<Uri> uris = new ArrayList<>();
            for (Item chosen : selected) uris.add(chosen.getContentUri());
            spec.onSelectedListener.onSelected(uris, paths());
        }
    }

    private ArrayList<String> paths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Item chosen : selected) paths.add(chosen.path);
        return paths;
    }

    private void finishWithSelection() {
        boolean original = originalBox.isChecked();
        // An image larger than originalMaxSize only turns the returned flag off, silently, where
        // the library shows a dialog and clears the original box as soon as such an image is in
        // the selection.
        for (Item chosen : selected) {
            if (PhotoMetadataUtils.getSizeInMB(chosen.size) > spec.originalMaxSize) original = false;
        }
        Intent data = new Intent();
        // Only the path list and the original flag go back, unlike the library's MatisseActivity,
        // which also returns the chosen content URIs under its own result extra.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths());
        data.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, original);
        setResult(RESULT_OK, data);
        finish();
    }
}
