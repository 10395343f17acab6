/*
 * Stores the chosen UI language under the "locale" key of the default SharedPreferences and
 * applies it to a Context. wrapWithSavedLocale reads the stored code, falling back to the device
 * language, and passes it to applyLocale. applyLocale writes the code back, then builds a
 * localized Context by API level. Both paths also replace the JVM-wide default Locale.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Devices may report Indonesian as "in" or "id"; both map to "id" as the fallback. Example:
     * device language "in" with nothing stored returns "id", while a stored value always wins.
     */
    public static String getSavedLocale(Context context) {


        String locale = Locale.getDefault().getLanguage();

        if (locale.equalsIgnoreCase("id") || locale.equalsIgnoreCase("in")) {
            return getPersistedLocale(context, "id");
        }
        return getPersistedLocale(context, Locale.getDefault().getLanguage());
    }

    public static String getPersistedLocale(Context context, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("locale", defaultValue);
    }

    public static Context wrapWithSavedLocale(Context context) {
        // Unlike getSavedLocale, the fallback here is the raw device language, so an Indonesian
        // device with nothing stored passes "in".
        String lang = getPersistedLocale(context, Locale.getDefault().getLanguage());
        AppUtils2.logDebug("onAttach  lang       "+lang);
        return applyLocale(context, lang);
    }

    public static void persistLocale(Context context, String locale) {
        String lang = locale;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("locale", lang);
        // apply writes to disk asynchronously, while reads through the preferences see the new
        // value at once.
        editor.apply();
    }

    /**
     * The code must be non-null, since equalsIgnoreCase is called on it; every call persists it,
     * even when only re-applying the stored value.
     */
    public static Context applyLocale(Context context, String locale) {
        String lang = locale;
        if (lang.equalsIgnoreCase("id") || lang.equalsIgnoreCase("in")) {
            // the language code is kept as given
        }
        persistLocale(context, lang);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigContext(context, lang);

        } else {
            return updateResourcesLegacy(context, lang);

        }
    }



    @TargetApi(Build.VERSION_CODES.N)
    public static Context createConfigContext(Context context, String locale) {
        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        // On N and later the resources' configuration object gets the new locale and a new Context
        // is created from it; callers must use the returned Context.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(newLocale);
        AppUtils2.logDebug("createConfigurationContext   "+newLocale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Before N the existing Resources are updated in place, so the same Context is returned and
     * already uses the new locale.
     */
    public static Context updateResourcesLegacy(Context context, String locale) {
        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;

    }

}
