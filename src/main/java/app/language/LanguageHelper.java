/*
 * Keeps activity and application resources in the chosen locale. That is English when the
 * registered UseEnglishProvider asks for it, otherwise the last locale seen in a system
 * configuration change. isLanguageChanged is the shared test, and it compares only language codes.
 * Lifecycle hooks use it: onActivityCreated resets the activity and then its application, and
 * onActivityResumed, after the first resume, recreates an activity whose language or recorded
 * English flag is out of date. resetConfiguration records each context's flag in contextStates and
 * onActivityDestroyed drops it. All state is static and shared across the process.
 */
package app.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

import java.util.Locale;

/**
 * 支持Android各版本系统的语言切换
 */
public class LanguageHelper {
    /**
     * Process-wide rather than per activity: only the very first onActivityResumed skips the
     * recreate check.
     */
    private static boolean firstResume = true;
    private static UseEnglishProvider listener;
    private static final ContextStateStore contextStates = new ContextStateStore();
    /**
     * Taken from the default locale at class load; onConfigurationChanged replaces it only when
     * the system locale differs. Used whenever English is off.
     */
    private static Locale currentLocale = Locale.getDefault();
    private static final Locale ENGLISH_LOCALE = Locale.ENGLISH;

    public static void onActivityCreated(Activity activity) {
        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }

        // The activity is reset before its Application, so each gets its own Resources updated.
        resetConfiguration(activity);

        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }

        // 重置 Application 语言
        Application application = activity.getApplication();
        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + application.getClass().getSimpleName());
        }
        resetConfiguration(application);
    }

    /**
     * 将 Context 包装成带正确语言设置的新环境。
     */
    public static Context wrapContext(Context context) {
        // Returns the given context unchanged when the languages already match. Otherwise it
        // copies the configuration, so the original Resources are not modified, and builds a new
        // context from the copy.
        Configuration config = context.getResources().getConfiguration();
        boolean languageChanged = isLanguageChanged(config);
        if (languageChanged) {
            boolean isUseEnglish = useEnglishEnabled();
            Locale validateLocale = isUseEnglish ? ENGLISH_LOCALE : currentLocale;
            if (config == null) {
                config = new Configuration();
            } else {
                config = new Configuration(config);
            }
            config.setLocale(validateLocale);
            config.setLayoutDirection(validateLocale);
            context = context.createConfigurationContext(config);
        }
        return context;
    }

    public static Configuration applyToActivity(Activity activity, Configuration newConfig) {
        boolean languageChanged = isLanguageChanged(newConfig);

        if (languageChanged) {
            // On API 22 and below the incoming object is copied, because updateResources sets the
            // locale on whatever configuration it receives. On later versions the caller's object
            // itself is modified and returned.
            if (Build.VERSION.SDK_INT <= 22) {
                newConfig = new Configuration(newConfig);
            }
            updateResources(activity.getResources(), newConfig);
        }
        return newConfig;
    }

    /**
     * 在 Application 的 onConfigurationChanged 中调用
     * 保证系统语言切换时保持我们选择的语言
     */
    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "onApplicationConfigurationChanged:" + application.getClass().getSimpleName());
        }

        if (newConfig == null) {
            if (LogUtil.DEBUG) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
            return;
        }

        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + currentLocale.getLanguage() + "/" + currentLocale.getCountry());
            Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + newConfig.locale.getLanguage() + "/" + newConfig.locale.getCountry());
        }

        Locale locale = newConfig.locale;
        if (locale != null) {
            // Only a locale that differs from the stored one is adopted; a null locale leaves
            // currentLocale as it was.
            if (!RingtoneUtil.equalsSafe(currentLocale, locale)) {
                if (LogUtil.DEBUG) {
                    Log.i("LanguageHelper", "onConfigurationChanged reset:");
                }
                currentLocale = newConfig.locale;
            }
        }

        // Re-applies the chosen locale to the Application, so that an English choice survives the
        // system change.
        resetConfiguration(application);
    }

    public static void updateResources(Resources resources, Configuration config) {
        Locale locale = useEnglishEnabled() ? ENGLISH_LOCALE : currentLocale;
        // A null config means the resources' own current Configuration is modified in place.
        if (config == null) {
            config = resources.getConfiguration();
        }

        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void setListener(UseEnglishProvider listener) {
        LanguageHelper.listener = listener;
    }

    /**
     * 当前设置中是否为英语。
     */
    public static boolean useEnglishEnabled() {
        // With no provider set, English is off and currentLocale is used.
        return listener != null && listener.useEnglish();
    }

    /**
     * 判断当前的语言跟以上最新设置的语言是否一致。
     */
    public static boolean isLanguageChanged(Configuration config) {
        boolean useEnglish = useEnglishEnabled();
        // Example: English on and the config locale is fr_FR, so "en" is compared with "fr" and
        // the result is true. en_US against en_GB counts as unchanged. A null config is never
        // reported as changed.
        if (config == null) return false;
        Locale locale2 = config.locale;
        if (locale2 == null) {
            // With no locale in the config, a change is reported only when English is wanted.
            return useEnglish;
        } else {
            Locale locale1 = useEnglish ? ENGLISH_LOCALE : currentLocale;
            return !RingtoneUtil.equalsSafe(locale1.getLanguage(), locale2.getLanguage());
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        }

        // Removes the recorded flag, so a new activity that reuses this hash code starts from
        // false.
        contextStates.remove(activity);
    }

    public static void resetConfiguration(Context context) {
        Configuration config = context.getResources().getConfiguration();
        boolean languageChanged = isLanguageChanged(config);
        if (languageChanged) {
            if (LogUtil.DEBUG) {
                Log.i("LanguageHelper", "resetConfiguration:" + context.getClass().getSimpleName());
            }
            // Passes null so that the context's live Configuration is the one updated.
            updateResources(context.getResources(), null);
        }
        // The flag is recorded even when nothing changed, so that a later resume can detect the
        // English setting being toggled.
        contextStates.setUseEnglish(context, useEnglishEnabled());
    }

    public static void onActivityResumed(Activity activity) {
        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName() + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }

        if (firstResume) {
            firstResume = false;
        } else {
            // Once recreate() has been called, the reset is skipped; the new instance goes through
            // onActivityCreated.
            if (resetActivityIfLanguageChanged(activity)) {
                return;
            }
        }

        resetConfiguration(activity);
    }

    public static boolean resetActivityIfLanguageChanged(Activity activity) {
        if (LogUtil.DEBUG) {
            Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        }

        Configuration config = activity.getResources().getConfiguration();
        boolean languageChanged = isLanguageChanged(config);
        // Example: recorded false and the provider now says true, so the activity is recreated. An
        // activity with no record counts as false.
        boolean useEnglishChanged = contextStates.isUseEnglish(activity) != useEnglishEnabled();
        if (languageChanged || useEnglishChanged) {
            activity.recreate();
            return true;
        }
        return false;
    }
}
