/*
 * Static helpers for the UI layer. They convert dp to pixels, pick a country code, show toasts,
 * load images into views through Glide, reformat server timestamp strings, throttle repeated
 * actions, write debug logs, hash and URL-encode strings, and read Open Graph tags from a web
 * page. The image loaders differ only in URL prefixing, scaling, disk caching, corner rounding and
 * progress-bar handling. The static lastCallTime is shared by canProceedAfterDelay, resetThrottle
 * and getRemainingThrottleSeconds. AppUtils.firstRun gates logDebug and logWithTag, and
 * AppUtils.userToken is prepended to most image URLs.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welbemex.vineentsocial.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.model.OpenGraphData;

public class AppUtils2 {
    /**
     * Elapsed-realtime millisecond stamp of the last call that canProceedAfterDelay accepted. Zero
     * means no accepted call yet, so the first check passes once device uptime exceeds the
     * interval.
     */
    public static long lastCallTime = 0;

    static {
        new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    }


    /**
     * applyDimension multiplies by the display density, and the int cast truncates toward zero.
     * For example, 10 dp at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dpToPx(Context context, float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns an upper-case country code, or "" if any step throws. An empty network ISO falls
     * back to the device locale.
     */
    public static String getCountryCode(Context context) {
        String countryCode;
        try {
            String networkCountryIso = null;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                networkCountryIso = telephonyManager.getNetworkCountryIso();
            }
            // A null, empty or longer-than-three-character network ISO is treated as unusable, the
            // same as having no TelephonyManager.
            if (networkCountryIso == null || networkCountryIso.isEmpty() || networkCountryIso.length() > 3) {
                // no usable SIM country, fall back to the device locale
                countryCode = androidx.core.os.ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry().toUpperCase();
                StringBuilder sb = new StringBuilder();
                sb.append("기기위치  ");
                sb.append(countryCode);
                logDebug(sb.toString());
            } else {
                // The network ISO is only upper-cased, so "us" becomes "US".
                countryCode = networkCountryIso.toUpperCase();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("유심위치  ");
                sb2.append(countryCode);
                logDebug(sb2.toString());
            }
            return countryCode;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Zeroing the stamp lets the next canProceedAfterDelay call pass at once, provided uptime is
     * at least the requested interval.
     */
    public static void resetThrottle() {
        lastCallTime = 0;
    }

    /**
     * Takes a string resource id and always uses the long duration.
     */
    public static void showToast(Context context, int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
    }

    /**
     * Delegates to showToastWithDuration with the long duration.
     */
    public static void showToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    /**
     * The target sets the decoded drawable as the view's background, not as image content, so this
     * works for any View. The disk cache is disabled for the in-memory source, and onLoadCleared
     * leaves the last background in place.
     */
    public static void loadBackground(Context context, Drawable drawable, final View view) {
        ((RequestBuilder) Glide.with(context).load(drawable).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new CustomTarget<Drawable>() {
            public void onLoadCleared(Drawable placeholder) {
            }

            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                view.setBackground(drawable);
            }
        });
    }

    public static void loadImage(Context context, Drawable drawable, ImageView imageView) {
        ((RequestBuilder) Glide.with(context).load(drawable).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
    }

    /**
     * Both log lines build throwaway transforms only to print them. The later apply sets the disk
     * cache strategy and transformations again, so ALL caching and CenterCrop followed by 20-pixel
     * rounding on the given corners are what take effect. The custom target puts the result in the
     * background, and its empty onLoadFailed means the error drawable is never shown.
     */
    public static void loadRoundedImage(final Context context, Drawable drawable, final ImageView imageView, RoundedCornersTransform.CornerType cornerType) {
        logDebug("RoundedCorners    " + new RoundedCornersTransform(20, 0, cornerType).toString());
        logDebug("RoundedCorners    " + new RoundedCornersTransform(20, 0, cornerType).hashCode());
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(drawable)
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg))
                .apply(((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransform(20, 0, cornerType)}))
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
            public void onLoadFailed(Drawable drawable) {
            }

            public void onResourceCleared(Drawable drawable) {
            }

            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                imageView.setBackground(drawable);
            }
        });
    }

    /**
     * Only the six listed codes show a toast; every other code is ignored silently. The code must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    public static void handleErrorCode(Context context, String code) {
        logDebug("callback   " + code);
        switch (code) {
            case "E00800":
            case "E00801":
            case "E00802":
            case "E00900":
            case "E00901":
            case "E00902":
                showToast(context, R.string.toast_message1);
                return;
            default:
                return;
        }
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * The request URL is AppUtils.userToken followed by url with every space removed. For example,
     * "a b.jpg" becomes the prefix plus "ab.jpg". A null url throws before Glide is reached.
     */
    public static void loadImageUrl(Context context, String url, ImageView imageView) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg))
                .into(imageView);
    }

    /**
     * Both listener callbacks hide the bar, so it disappears whether the load succeeds or fails.
     * Returning false lets Glide still place the image or error drawable in the view. progressBar
     * must be non-null here.
     */
    public static void loadImageWithProgress(Context context, String url, ImageView imageView, final ProgressBar progressBar) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg);
        request.listener(new RequestListener<Drawable>() {
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(imageView);
    }

    /**
     * Same as loadImageWithProgress, except the applied options switch disk caching to ALL and
     * replace the transform with CenterCrop plus 20-pixel rounding of the chosen corners.
     */
    public static void loadRoundedImageWithProgress(Context context, String url, ImageView imageView, final ProgressBar progressBar, RoundedCornersTransform.CornerType cornerType) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        RequestBuilder request = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg))
                .apply(((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransform(20, 0, cornerType)}));
        request.listener(new RequestListener<Drawable>() {
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(imageView);
    }

    /**
     * Logs the full prefixed URL, then loads it center-cropped with rounded corners. Disk caching
     * is ALL in both the chained and applied options.
     */
    public static void loadRoundedImageUrl(Context context, String url, ImageView imageView, RoundedCornersTransform.CornerType cornerType) {
        logDebug("Define.ImageURL+url.replace      " + AppUtils.userToken + url.replace(" ", ""));
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .placeholder(R.drawable.contents_bg))
                .apply(((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransform(20, 0, cornerType)}))
                .into(imageView);
    }

    /**
     * Inserts a newline wherever the paint can fit no more characters in maxWidth pixels. For example, if
     * "abcd" fits, "abcdef" becomes "abcd\nef". A width of zero or less leaves the text untouched.
     */
    public static void wrapTextToWidth(TextView textView, int maxWidth) {
        if (maxWidth > 0) {
            Paint paint = textView.getPaint();
            String text = textView.getText().toString();
            float f = (float) maxWidth;
            // Math.max(1, ...) forces at least one character per line, so a glyph wider than
            // maxWidth cannot stall the loop. Math.min covers empty text: breakText gives 0, max
            // makes it 1, and min brings it back to 0, so the loop ends at once and sets "".
            int breakText = Math.min(text.length(), Math.max(1, paint.breakText(text, true, f, null)));
            String substring = text.substring(0, breakText);
            String rest = text;
            while (true) {
                // rest starts as the full text and loses the characters already placed on each
                // pass, so the loop ends when nothing remains.
                rest = rest.substring(breakText);
                if (rest.length() != 0) {
                    // No Math.min is needed here, because rest is non-empty and breakText never
                    // returns more than rest's length.
                    breakText = Math.max(1, paint.breakText(rest, true, f, null));
                    StringBuilder sb = new StringBuilder();
                    sb.append(substring);
                    sb.append("\n");
                    sb.append(rest.substring(0, breakText));
                    substring = sb.toString();
                } else {
                    textView.setText(substring);
                    return;
                }
            }
        }
    }

    /**
     * Writes at error level under one fixed tag, and only while AppUtils.firstRun is true. Null
     * messages are dropped.
     */
    public static void logDebug(String msg) {
        if (msg != null) {
            try {
                if (AppUtils.firstRun) {
                    logWithTag("asdwww", msg);
                }
            } catch (Exception e) {
                // If Log.e throws, as it can when run outside a device runtime, the message goes
                // to standard output instead, still only when firstRun is true.
                if (AppUtils.firstRun) {
                    System.out.println(msg);
                }
            }
        }
    }

    /**
     * Same gating as logDebug, but with the caller's tag.
     */
    public static void logWithTag(String tag, String msg) {
        if (msg != null) {
            try {
                if (AppUtils.firstRun) {
                    Log.e(tag, msg);
                }
            } catch (Exception e) {
                if (AppUtils.firstRun) {
                    System.out.println(msg);
                }
            }
        }
    }

    /**
     * Rejected calls do not move the stamp, so the window runs from the last accepted call. With
     * interval 1000 and the last accept at 5000 ms, a call at 5600 returns false and a call at
     * 6000 returns true, storing a fresh reading.
     */
    public static boolean canProceedAfterDelay(int intervalMillis) {
        if (SystemClock.elapsedRealtime() - lastCallTime < ((long) intervalMillis)) {
            return false;
        }
        lastCallTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Builds "<maker> <model> / <release>", but drops the maker when the model already begins with
     * it (case-sensitive). For example, maker "abc" and model "abc X1" give "Abc X1 / " plus the
     * release string.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model) + " / " + getOsVersion();
        }
        return capitalize(manufacturer) + " " + model + " / " + getOsVersion();
    }

    /**
     * The serverDate string is parsed and formatted back with one formatter whose zone id is
     * "Etc/" plus the short zone name printed by a "z" formatter. An id TimeZone does not
     * recognise resolves to GMT. Lenient parsing normalises out-of-range fields before the
     * relative-time checks. Unparseable input returns null.
     */
    public static String formatRelativeTime(Context context, String serverDate) {
        TimeZone timeZone = new GregorianCalendar().getTimeZone();
        int gmtOffset = timeZone.getRawOffset();
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentTime = time.getTime();

        StringBuilder sb = new StringBuilder();
        sb.append("Etc/");

        SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.getDefault());
        sb.append(sdf.format(currentTime));
        String timeZoneStr = sb.toString();

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneStr));

        Date formattedDate;
        try {
            formattedDate = sdf.parse(serverDate);
        } catch (ParseException e) {
            return null;
        }
        String localDate = sdf.format(formattedDate);

        // within a week, show the elapsed time instead of the date
        try {
            // localDate is read in the device's default zone and compared with the current time,
            // so all four units come from the same millisecond difference.
            Date postDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localDate);
            Date now = new Date();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - postDate.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - postDate.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - postDate.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - postDate.getTime());
            // Checked from smallest unit upward. At 90 minutes, minutes is 90, which fails the
            // first two tests, and hours is 1, so the result is "1" plus the hour suffix. A future
            // time gives a negative difference and lands in the "now" branch.
            if (seconds < 60) {
                return context.getText(R.string.time_now).toString();
            }
            if (minutes < 60) {
                return minutes + context.getText(R.string.time_minute).toString();
            }
            if (hours < 24) {
                return hours + context.getText(R.string.time_hour).toString();
            }
            // days < 8 keeps counts of up to seven days relative; anything older falls through to
            // the absolute date.
            if (days < 8) {
                return days + context.getText(R.string.time_day).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Older or unparsed times are shown to the minute, with seconds dropped. Null is returned
        // if even this parse fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date fda;
        try {
            fda = format.parse(localDate);
        } catch (ParseException e) {
            return null;
        }
        return format.format(fda);
    }

    /**
     * Null or empty input gives "". Only the first character changes, and only if it is not
     * already upper case, so "abc" becomes "Abc" and "ABC" is returned as is.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Character.toUpperCase(firstChar));
        sb.append(str.substring(1));
        return sb.toString();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Uses the same zone-id construction and parse-and-format round trip as formatRelativeTime,
     * then always returns the minute-precision form. It returns null if either parse fails.
     */
    public static String formatDateTime(Context context, String serverDate) {
        String retData = null;
        TimeZone timeZone = new GregorianCalendar().getTimeZone();
        int gmtOffset = timeZone.getRawOffset();
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentTime = time.getTime();

        StringBuilder sb = new StringBuilder();
        sb.append("Etc/");

        SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.getDefault());
        sb.append(sdf.format(currentTime));
        String timeZoneStr = sb.toString();

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneStr));

        Date formattedDate;
        try {
            formattedDate = sdf.parse(serverDate);
        } catch (ParseException e) {
            return retData;
        }
        String localDate = sdf.format(formattedDate);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date fda;
        try {
            fda = format.parse(localDate);
        } catch (ParseException e) {
            return retData;
        }
        retData = format.format(fda);
        return retData;
    }

    /**
     * Same prefixed, space-stripped URL as loadImageUrl, but fitCenter shows the whole image
     * inside the view instead of cropping it. Disk caching is NONE.
     */
    public static void loadCachedImage(Context context, String url, ImageView imageView) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .fitCenter())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg))
                .into(imageView);
    }

    /**
     * Loads url exactly as given, with no prefix or space removal. progressBar may be null here;
     * each callback checks it before hiding the bar and returns false, so Glide still updates the
     * view.
     */
    public static void loadCachedImageWithProgress(Context context, String url, ImageView imageView, final ProgressBar progressBar) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(url)
                .error(R.drawable.contents_bg))
                .placeholder(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        request.listener(new RequestListener<Drawable>() {
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
                ProgressBar bar = progressBar;
                if (bar == null) {
                    return false;
                }
                bar.setVisibility(View.GONE);
                return false;
            }

            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
                ProgressBar bar = progressBar;
                if (bar == null) {
                    return false;
                }
                bar.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(imageView);
    }

    /**
     * Raw url without prefix. The applied options make the final disk strategy ALL with CenterCrop
     * and 20-pixel rounding.
     */
    public static void loadRoundedCachedImage(Context context, String url, ImageView imageView, RoundedCornersTransform.CornerType cornerType) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url)
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg))
                .apply(((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransform(20, 0, cornerType)}))
                .into(imageView);
    }

    /**
     * Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL value, so the image is decoded at its own
     * pixel size rather than the view's, then fitCenter scales it for display.
     */
    public static void loadFitImage(Context context, String url, ImageView imageView) {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        StringBuilder sb = new StringBuilder();
        sb.append("setfitoriimage    ");
        sb.append(AppUtils.userToken);
        sb.append(url.replace(" ", ""));
        logDebug(sb.toString());
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .fitCenter())
                .override(Integer.MIN_VALUE))
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg))
                .into(imageView);
    }

    /**
     * Ten minus the whole seconds since the last accepted call, with no clamping. At 3.7 s elapsed
     * this gives 10 - 3 = 7, and at 12 s it gives -2.
     */
    public static int getRemainingThrottleSeconds() {
        return (int) (10 - ((SystemClock.elapsedRealtime() - lastCallTime) / 1000));
    }

    /**
     * The input must include milliseconds ("yyyy-MM-dd HH:mm:ss.SSS") and is read in the device's
     * default zone. A parse failure is printed and returns 0.
     */
    public static long parseTimestampMillis(String timestamp) {
        long millis = 0L;
        SimpleDateFormat msFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        try {
            Date date = msFormat.parse(timestamp);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Same round trip as formatDateTime, but the result keeps only the date part; it is null if
     * either parse fails.
     */
    public static String formatDateDay(Context context, String serverDate) {
        String retData = null;
        TimeZone timeZone = new GregorianCalendar().getTimeZone();
        int gmtOffset = timeZone.getRawOffset();
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        java.util.Date currentTime = time.getTime();

        StringBuilder sb = new StringBuilder();
        sb.append("Etc/");

        SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.getDefault());
        sb.append(sdf.format(currentTime));
        String timeZoneStr = sb.toString();

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneStr));

        java.util.Date formattedDate = null;
        try {
            formattedDate = sdf.parse(serverDate);
        } catch (ParseException e) {
            return retData;
        }
        String localDate = sdf.format(formattedDate);


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date fda;
        try {
            fda = format.parse(localDate);
        } catch (ParseException e) {
            return retData;
        }
        retData = format.format(fda);
        return retData;
    }

    /**
     * Both listener callbacks return false without side effects, so Glide handles success and the
     * error drawable exactly as it would with no listener.
     */
    public static void loadImageWithDefaults(Context context, String url, ImageView imageView) {
        logDebug("Define.ImageURL+url.replace      " + AppUtils.userToken + url.replace(" ", ""));
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        builder.build();
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(AppUtils.userToken + url.replace(" ", ""))
                .error(R.drawable.contents_bg))
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.contents_bg);
        request.listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
                return false;
            }

            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
                return false;
            }
        });
        request.into(imageView);
    }

    /**
     * No zone handling: a "yyyy-MM-dd HH:mm:ss" string is re-emitted as dot-separated year, month
     * and day. Unparseable input is printed and returns null.
     */
    public static String formatDateDots(String serverDate) {
        String retData = null;

        String localDate = serverDate;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date fda;
        try {
            fda = format.parse(localDate);
            format = new SimpleDateFormat("yyyy.MM.dd");
            retData = format.format(fda);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retData;
    }

    /**
     * Wraps handleErrorCode as a Runnable so it can be posted elsewhere. Because the result may be
     * a Toast, it should run on a thread that can show one, such as the main thread.
     */
    public static class CallbackTask implements Runnable {
        public Context context;
        public String message;

        public CallbackTask(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public void run() {
            handleErrorCode(context, message);
        }
    }


    /**
     * A null context silently skips the event. The event name is logged without the firstRun gate,
     * and each event carries the SDK level, a fixed app version string and the caller's class
     * name.
     */
    public static void sendAnalyticsEvent(Context context, String event)
    {
        if(context == null)
            return;
        Log.e("firebaseSendEvent", event);

         FirebaseAnalytics mFireBaseAnalytics = FirebaseAnalytics.getInstance(context);
         Bundle data = new Bundle();
         data.putInt("OS_VERSION", android.os.Build.VERSION.SDK_INT);
         data.putString("APP_VERSION", "01.00.11");
         data.putString("CLASS_NAME", context.getClass().getName());

         mFireBaseAnalytics.logEvent(event, data);
    }

    public static String trimBlankLines(String source)
    {
        String retString = "";
        // split drops trailing empty strings, so "a\n" yields one element and is returned as "a".
        String[] retList = source.split("\\n");

        if(retList.length == 1)
        {
            // A single line is returned unchanged, with no newline added; an empty source gives
            // "".
            return retList[0];
        }
        else
        {
            // Empty lines are dropped and each kept line gets "\n" appended, so "a\n\nb" becomes
            // "a\nb\n". Lines holding only spaces are kept.
            for(int i=0; i<retList.length; i++)
            {
                if(!retList[i].equals(""))
                    retString += retList[i]+"\n";
            }
        }

        return retString;
    }

    /**
     * Returns true whenever the trimmed package name resolves; the enabled flag is only logged,
     * not returned. Only NameNotFoundException maps to false.
     */
    public static boolean isPackageEnabled(Context context, String packageName)
    {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
            logDebug("Enabled value = "+info.applicationInfo.enabled);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String sha256Hex(String input)
    {
        String result = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII input.
            md.update(input.getBytes());

            byte byteData[] = md.digest();

            // convert the bytes to hex
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 and dropping the first hex digit keeps a leading zero. Byte 0x0a
                // gives "10a", which becomes "0a", so the result is always 64 lowercase hex
                // characters.
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String urlEncode(String input)
    {
        String encodedUrl="";
        try {
            // Form encoding: spaces become "+" and reserved characters become percent escapes. If
            // the charset is refused, the input is returned unencoded.
            encodedUrl = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedUrl = input;
        }

        return encodedUrl;
    }

    /**
     * Jsoup.connect(url).get() performs a blocking HTTP fetch, so this must run off the main
     * thread. Null is returned when the page has no og: meta tags or when anything throws.
     */
    public static OpenGraphData parseOpenGraph(String url) {
        OpenGraphData mData = new OpenGraphData();

        // fetch the document
        org.jsoup.nodes.Element doc = null;
        try {
            doc = org.jsoup.Jsoup.connect(url).get();
            // extract the elements containing the OG tags
            ArrayList ogTags = doc.select("meta[property^=og:]");
            if(ogTags.size() == 0) {
                return null;
            }
            logDebug("doc  " + doc);
            for (int i = 0; i < ogTags.size(); i++) {
                org.jsoup.nodes.Node tag = (org.jsoup.nodes.Element) ogTags.get(i);

                String property = tag.attr("property");

                // Only og:url, og:image and og:title are copied. If a property repeats, the later
                // tag overwrites the earlier value.
                if ("og:url".equals(property)) {
                    mData.setUrl(tag.attr("content"));
                } else if ("og:image".equals(property)) {
                    String imageUrl = tag.attr("content");

                    // protocol-relative image URLs get https
                    if(imageUrl.startsWith("//")){
                        imageUrl = "https:" + imageUrl;
                        logDebug("img    " + imageUrl);
                    }

                    mData.setImageUrl(imageUrl);

                } else if ("og:title".equals(property)) {
                    mData.setTitle(tag.attr("content"));
                }
            }
        } catch (Exception e) {
            return null;
        }

        return mData;
    }
}
