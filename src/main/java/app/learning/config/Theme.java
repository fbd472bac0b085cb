/*
 * Pairs each app theme with a style resource and a string resource id, both exposed through
 * getters; the two constants are Light and Dark.
 */
package app.learning.config;

import app.flash.interlan.R;

public enum Theme {
    Light(R.style.SyladexThemaMain, R.string.theme_name_light_value),
    Dark(R.style.DarkTheme, R.string.theme_name_dark_value);

    private int themeId;
    private int nameResId;

    Theme(final int themeId, final int nameResId) {
        this.themeId = themeId;
        this.nameResId = nameResId;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
