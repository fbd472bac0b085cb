package app.dialogs2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.util.Localizer;

import java.util.Locale;

/**
 * Flags of the app's one-time hints and warnings ("never show again" choices), kept in the app's
 * settings under the key's name in lower case. Until the settings are initialised, reads give
 * false and writes are dropped.
 */
public class ConfigStore {

    public enum ConfigKey {
        SHOW_FORGET_WORD_BUTTON_MESSAGE,
        SHOW_SAF_WARNING_DIALOG,
        SHOW_SIMPLE_FLASHCARDS_HINT,
        SHOW_SUB_CATEGORY_HINT,
        SHOW_TERM_OF_USE_FOR_GOOGLE_IMAGES,
        SORT_WORDS_IN_CATEGORY,
        LEARNED_WORDS_CHECK_NEW_HINT,
        INTERMEDIATE_REPETITION_UPDATED_HINT;

        String getKey() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppSettings.getInstance().getPreferences();
    }

    public boolean getBoolean(ConfigKey key) {
        return getPreferences().getBoolean(key.getKey(), false);
    }

    public void setBoolean(ConfigKey key, boolean value) {
        getPreferences().edit().putBoolean(key.getKey(), value).apply();
    }

    /**
     * A hint may be offered until it has been shown once.
     */
    public boolean isEnabled(ConfigKey key) {
        return !getBoolean(key);
    }

    /**
     * Shows the key's hint (the string "hint_" + key) in a popup below the anchor, dismissed by a
     * tap anywhere, and marks it shown.
     */
    public void showHint(ConfigKey key, Activity activity, View anchor) {
        TextView text = new TextView(activity);
        text.setText(Localizer.getInstance().getString("hint_" + key.getKey()));
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundResource(app.flash.interlan.R.drawable.toast_background);
        text.setTextColor(0xFFFFFFFF);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        text.setOnClickListener(v -> popup.dismiss());
        anchor.post(() -> {
            if (!activity.isFinishing()) {
                popup.showAsDropDown(anchor);
            }
        });
        setBoolean(key, true);
    }
}
