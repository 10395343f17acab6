/*
 * Crops a picture to a fixed oval for the caller. createIntent carries an image path, and onCreate
 * compresses that file to the screen width and loads it into a CropIwaView. The crop button saves
 * the cropped result as a new PNG in app-private storage and returns its Uri as the "crop" extra
 * with RESULT_OK. The close button returns RESULT_CANCELED.
 */
package com.welbemex.vineentsocial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.steelkiwi.cropiwa.CropIwaView;

import java.io.File;

import app.sync.VersionSyncActivity;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;

public class ImageCropActivity extends VersionSyncActivity {
    public CropIwaView cropView;
    public ImageView closeButton;
    public Button cropButton;

    /**
     * The extra is read in onCreate as a file path through new File, so callers pass a filesystem
     * path rather than a content Uri.
     */
    public static Intent createIntent(Context context, String imageUri) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("image_uri", imageUri);

        return intent;
    }

    /**
     * Names the file after the current time in milliseconds under getFilesDir(), so successive
     * crops get separate files.
     */
    public Uri createTempImageUri() {
        return Uri.fromFile(
                new File(
                        getFilesDir(),
                        System.currentTimeMillis() + ".png"
                )
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop);

        String imageUri = getIntent().getStringExtra("image_uri");

        cropView = findViewById(R.id.crop_view);
        closeButton = findViewById(R.id.close_btn);
        cropButton = findViewById(R.id.crop_btn);


        // Each configureOverlay block sets one option and applies it. Together they give no grid,
        // a transparent border, an oval crop shape and a crop area the user cannot resize.
        com.steelkiwi.cropiwa.config.CropIwaOverlayConfig options = cropView.configureOverlay();
        options.setShouldDrawGrid(false);
        options.apply();

        com.steelkiwi.cropiwa.config.CropIwaOverlayConfig backgroundOptions = cropView.configureOverlay();
        backgroundOptions.setBorderColor(Color.parseColor("#00000000"));
        backgroundOptions.apply();


        com.steelkiwi.cropiwa.config.CropIwaOverlayConfig overlayOptions = cropView.configureOverlay();
        overlayOptions.setCropShape(new CropIwaOvalShape(cropView.configureOverlay()));
        overlayOptions.apply();

        com.steelkiwi.cropiwa.config.CropIwaOverlayConfig guideOptions = cropView.configureOverlay();
        guideOptions.setDynamicCrop(false);
        guideOptions.apply();
        File imagefile = new File(imageUri);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system bars, and its width is the target width passed to
        // AppUtils.compressImage.
        display.getRealSize(size);

        int width = size.x;
        AppUtils2.logDebug("width   " + width);
        Uri imageResource = Uri.fromFile(AppUtils.compressImage(ImageCropActivity.this, imagefile, width, false));

        cropView.setImageUri(imageResource);

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving runs inside CropIwaView, and completion arrives at the listener set on
                // the save-complete callback.
                cropView.crop(new com.steelkiwi.cropiwa.config.CropIwaSaveConfig.Builder(createTempImageUri()).build());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        cropView.setCropSaveCompleteListener(uri -> {
            Intent intent = new Intent();
            intent.putExtra("crop", uri);
            setResult(RESULT_OK, intent);
            finish();
        });

        cropView.setErrorListener(error -> {

        });
    }

}
