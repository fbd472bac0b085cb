package d.a.a.a.c;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's ComponentBase (the library is not served here; names as the app's
 * obfuscated callers use them): a part of the chart that can be hidden and has a text color.
 * g = setEnabled, h = setTextColor.
 */
public class b {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public void h(int color) {
        this.textColor = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }
}
