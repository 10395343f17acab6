/*
 * Holds process-wide static state and helpers: flags, shared formatters, database helper
 * references, an input filter, an image downscaler and a permission check. Every member is static,
 * so a change to a field such as userToken, pendingItems or a flag is seen by all callers.
 * compressImage decodes a file and shrinks its longer side to a pixel limit. It applies the EXIF
 * rotation and writes the result into the app's private imageDir, falling back to the input file
 * whenever nothing new is written. hasPermissions checks an array such as requiredPermissions
 * against what the system has granted.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;

import app.db.EventDbHelper;
import app.db.FromStarDbHelper;
import app.db.HotClipDbHelper;
import app.db.IssueDbHelper;
import app.db.MediaVersionDbHelper;
import app.db.StarChannelInfoDbHelper;
import app.db.StarGroupDbHelper;
import app.db.StarMemberDbHelper;
import app.db.UserInfoDbHelper;
import app.model.EventItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AppUtils {

    public static boolean IS_DEBUG;
    public static boolean cameraReady = false;
    public static boolean storageReady;
    public static boolean firstRun = true, wifiOnly = false;

    /**
     * Storage read/write and camera; pass this array to hasPermissions to check all three in one
     * call.
     */
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static ArrayList<EventItem> pendingItems = new ArrayList<>();
    /**
     * Groups thousands and keeps at most two fraction digits: 1234567.891 formats as
     * "1,234,567.89" and 12.0 as "12".
     */
    public static DecimalFormat numberFormat = new DecimalFormat("###,###.##");
    /**
     * Read once when the class loads, from the JVM system property backend.url; later property
     * changes are not seen unless the field is reassigned.
     */
    public static String baseUrl = System.getProperty("backend.url", "");
    public static String userToken = "";

    /**
     * Database helpers shared across the app; each field's type, not its name, tells which helper
     * it holds, and each stays null until assigned.
     */
    public static UserInfoDbHelper appSettings;
    public static IssueDbHelper userStore;
    public static HotClipDbHelper sessionStore;
    public static FromStarDbHelper fileStore;
    public static StarGroupDbHelper syncManager;
    public static StarMemberDbHelper networkState;
    public static EventDbHelper alarmScheduler;
    public static MediaVersionDbHelper eventBus;
    public static StarChannelInfoDbHelper analytics;

    /**
     * Rejects an insertion as a whole if any inserted character is not a letter or digit:
     * returning "" drops it, returning null keeps it unchanged. Pasting "ab1" is kept; pasting
     * "ab-1" inserts nothing.
     */
    public static InputFilter letterOrDigitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                if (!Character.isLetterOrDigit(source.charAt(index))) {
                    return "";
                }
            }
            return null;
        }
    };


    /**
     * Returns the input file when it is already small enough or when decoding or writing fails.
     * Otherwise it returns a new JPEG (PNG before Android N) at quality 80 in imageDir, under the
     * input's name, overwriting any earlier file of that name.
     */
    public static File compressImage(Context context, File file, int sizeInPixel, Boolean isIntentRequest) {
        String TAG = "Asdfgg";

        AppUtils2.logWithTag(TAG, "ori file111 : " + file.length());

        Bitmap scaledBitmap = null;
        Bitmap bmp = null;
        File compressedImage = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inDither = true;
        try {
            // The full-size image is decoded into memory before any size check; a null result
            // means the file could not be decoded, and the input file is returned.
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bmp == null) {
                AppUtils2.logWithTag("blackjin", "파일 에러");
            } else {
                ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                float ratio = 0;
                float newWidth;
                float newHeight;

                AppUtils2.logDebug("width      " + width + "      height " + height);
                AppUtils2.logDebug("newWidth   " + sizeInPixel);
                // The longer side decides the scale, and a square image takes the else branch.
                // Example: 4000x3000 with sizeInPixel 1280 gives ratio 1.333, newWidth 1280 and
                // newHeight 960.
                if (width > height) {
                    // Already within the limit: no copy is made and the caller gets its own file
                    // back.
                    if (width <= sizeInPixel) {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                        return file;
                    }
                    ratio = (float) width / height;
                    newWidth = sizeInPixel;
                    newHeight = newWidth / ratio;
                } else {
                    if (height <= sizeInPixel) {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                        return file;
                    }
                    ratio = (float) height / width;
                    newHeight = sizeInPixel;
                    newWidth = newHeight / ratio;
                }
                try {
                    File dir = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
                    AppUtils2.logDebug("directory   " + dir.getPath());
                    compressedImage = new File(dir, file.getName());

                    AppUtils2.logDebug("aspect      " + ratio);
                    AppUtils2.logDebug("width      " + width);
                    AppUtils2.logDebug("newWidth   " + sizeInPixel);
                    Matrix matrix = new Matrix();
                    // Only EXIF rotations of 90, 180 and 270 degrees are baked into the pixels;
                    // other orientation values, mirrored ones included, leave the image unrotated.
                    switch (exifOrientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            break;
                    }

                    // Both factors come from the unrotated size and are equal because the aspect
                    // ratio is kept (0.32 in the 4000x3000 example), so scaling after rotation
                    // still yields 1280x960 or, after a 90 degree turn, 960x1280.
                    matrix.postScale(newWidth / width, newHeight / height);

                    scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    Bitmap.CompressFormat format = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;

                    AppUtils2.logWithTag("ASdfgg", "new file1111 : " + compressedImage.length());

                    scaledBitmap.compress(format, 80, new FileOutputStream(compressedImage));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    compressedImage = null;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // any other failure falls back to the file returned below
            compressedImage = null;
        } finally {
            if (bmp != null) {
                bmp.recycle();
            }

            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
        }

        return compressedImage != null ? compressedImage : file;

    }


    /**
     * Returns false at the first permission not granted; with a null context, a null array or no
     * permissions it returns true without asking the system.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
