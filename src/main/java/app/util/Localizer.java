/*
 * Process-wide singleton that reads Android string resources through a context set by init,
 * expands "@string/name" references inside them, and formats them with String.format, plural rules
 * or HTML. HTML goes through Html.fromHtml with an image getter that turns img sources into
 * drawables, using the ImageSpec map given to init. Each image is sized from its spec or from the
 * drawable's own size. init must run before any lookup, because the resource methods read the
 * context field and it starts null. Most public methods are thin aliases that end in resolveString
 * or Resources.getQuantityString.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Localizer {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile Localizer instance = null;

    // -------- Image management ---------
    private class ContextImageGetter implements Html.ImageGetter {
        private Context context;

        public ContextImageGetter(Context context) {
            this.context = context;
        }

        @Override
        public Drawable getDrawable(String s) {
            Drawable d = null;
            // Html passes the img src attribute as s, which is used as the key into imageSpecs. An
            // unknown key returns null.
            ImageSpec imageSpec = imageSpecs.get(s);

            if (imageSpec == null) {
                return null;
            }

            Drawable image = ContextCompat.getDrawable(context, imageSpec.resourceId);
            // The wrapped drawable is the one that gets sized and returned. The unwrapped image
            // supplies the intrinsic dimensions.
            d = androidx.core.graphics.drawable.DrawableCompat.wrap(image);

            int height = image.getIntrinsicHeight();
            int width = image.getIntrinsicWidth();

            // When both dimensions are set they are used as given, even if that changes the aspect
            // ratio.
            if ((imageSpec.height != null) && (imageSpec.width != null)) {
                height = imageSpec.height;
                width = imageSpec.width;
            } else if (imageSpec.width != null) {
                // if one one dimension is set, set the other to the scale.  If both are set,
                // we will go with what they explicitly set.
                width = imageSpec.width;
                // Example: a 200x100 image with only width 50 gives scale 200/50 = 4 and height
                // 100/4 = 25, so the ratio is kept. The height-only branch below does the same
                // with the roles swapped.
                float scale = (float) image.getIntrinsicWidth() / width;
                height = (int) (height / scale);
            } else if (imageSpec.height != null) {
                height = imageSpec.height;
                float scale = (float) image.getIntrinsicHeight() / height;
                width = (int) (width / scale);
            }

            // These bounds are the size the image takes in the resulting text.
            d.setBounds(0, 0, width, height);
            return d;
        }
    }
    // -----------------

    private Localizer() {

    }

    // -------- Old version compatibility ---------
    public static String fixForOldSdk(String html) {
        // if this is an old SDK, we won't like certain bullets and file extensions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21, U+25CD becomes the plain bullet U+2022 and ".xlsx" becomes ".xls". On
            // newer versions the text is returned unchanged.
            html = html.replace('\u25CD', '\u2022');
            if (html.contains(".xlsx")) {
                html = html.replace(".xlsx", ".xls");
            }
        }

        return html;
    }
    // -----------------

    // -------- Singleton pattern management ---------
    public static Localizer getInstance() {
        // Reads the volatile field once into a local, so the common path costs one volatile read.
        // The second check inside the lock stops two threads from each creating an instance.
        Localizer localObj = instance;
        if (localObj == null) {
            synchronized (Localizer.class) {
                localObj = instance;
                if (localObj == null) {
                    instance = localObj = new Localizer();
                }
            }
        }
        return localObj;
    }

    /**
     * Gives the same result as getString(int); getPluralOrString uses this one.
     */
    public String getString2(int resourceId) {
        return resolveString(resourceId);
    }

    public String getString(int resourceId) {
        return resolveString(resourceId);
    }

    /**
     * The resolved string is the format pattern, so its specifiers must match formatArgs, or
     * String.format throws an IllegalFormatException.
     */
    public String getString(int resourceId, Object... formatArgs) {
        return String.format(resolveString(resourceId), formatArgs);
    }

    public String getString(String name) {
        return getStringByName(name);
    }

    public String getFormatted(int resourceId, Object... formatArgs) {
        return getString(resourceId, formatArgs);
    }

    public CharSequence getText(int resourceId) {
        // Returns the styled resource text directly, without expanding @string references.
        return context.getResources().getText(resourceId);
    }

    public Typeface getCustomFont(int resourceId) {
        // The resolved string is used as a font family name for Typeface.create.
        return Typeface.create(resolveString(resourceId), Typeface.NORMAL);
    }

    public <T> String getFormattedString(int resourceId, T obj) {
        String s = resolveString(resourceId);
        return String.format(s, obj);
    }

    public <T, T1> String getFormattedString(int resourceId, T obj, T1 obj1) {
        String s = resolveString(resourceId);
        return String.format(s, obj, obj1);
    }

    public <T, T1, T2, T3, T4, T5> String getFormattedString(int resourceId, T obj, T1 obj1, T2 obj2,
                                                             T3 obj3, T4 obj4, T5 obj5) {
        String s = resolveString(resourceId);
        return String.format(s, obj, obj1, obj2, obj3, obj4, obj5);
    }

    static private final Pattern resourcePattern = Pattern.compile("@string/(\\w+)");

    /**
     * Keyed by img src value and filled only by init, which replaces its whole contents.
     */
    private final Map<String, ImageSpec> imageSpecs = new HashMap<>();
    /**
     * Null until init runs; every resource lookup dereferences it.
     */
    private volatile Context context = null;

    /**
     * Extension function to get a resource string using it's name as a string.
     * @param name name of the string
     * @return string found, or blank if not found
     */
    public String getStringByName(String name) {
        // getIdentifier returns 0 when no string has this name, so an unknown name yields "".
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId > 0 ? resolveString(resId) : "";
    }

    protected String resolveString(Integer resourceId) {
        String s = context.getResources().getString(resourceId);

        Matcher m = resourcePattern.matcher(s);
        while (m.find()) {
            // A lookup failing with any caught exception leaves that reference as literal text.
            try {
                String resName = m.group(1);
                Resources res = context.getResources();
                // An unknown name gives id 0, and getString(0) then throws
                // Resources.NotFoundException, so the reference stays literal.
                int id = res.getIdentifier(resName, "string", context.getPackageName());
                String repStr = res.getString(id);
                // replace swaps every occurrence of this reference, so a repeated reference is
                // fully resolved on its first match.
                s = s.replace(m.group(), repStr);
            } catch (SecurityException | IllegalArgumentException | Resources.NotFoundException se) {
                // ignored
            }
        }
        return s;
    }

    public CharSequence getQuantityString(int resourceId, int count) {
        return context.getResources().getQuantityString(resourceId, count);
    }
    public CharSequence getQuantityStringWithArg(int resourceId, int count, int formatValue) {
        return context.getResources().getQuantityString(resourceId, count, formatValue);
    }
    public CharSequence getPluralOrString(int pluralId, int stringId, int count, int arg) {
        // A count of zero uses the plain string resource instead of the plural. Any other count
        // picks the plural form and formats it with arg.
        if (count == 0) return getString2(stringId);
        return context.getResources().getQuantityString(pluralId, count, arg);
    }

    public CharSequence getQuantityStringArgs(int resourceId, int count, Object... formatValues) {
        // count selects the plural form, and formatValues fill that form's format specifiers.
        return context.getResources().getQuantityString(resourceId, count, formatValues);
    }

    public CharSequence getPlural(int resourceId, int count, Object... formatValues) {
        return getQuantityStringArgs(resourceId, count, formatValues);
    }

    public CharSequence getQuantityString(int resourceId, int count, Object... formatValues) {
        return getQuantityStringArgs(resourceId, count, formatValues);
    }

    public CharSequence getQuantityText(int resourceId, int count, Object... formatValues) {
        return getQuantityStringArgs(resourceId, count, formatValues);
    }

    public CharSequence formatQuantityText(int resourceId, int count, Object... formatValues) {
        return getQuantityStringArgs(resourceId, count, formatValues);
    }

    public CharSequence getStringForPlurals(int resourceId, int count, Object... formatValues) {
        return getQuantityStringArgs(resourceId, count, formatValues);
    }

    // --- Html mgmt ---
    @SafeVarargs
    public final <T> CharSequence getStringFromHtml(int resourceId, T... valueList) {
        // Uses the context stored by init, not a caller-supplied one.
        return getHtmlFormatted(context, resourceId, valueList);
    }

    public CharSequence getStringFromHtml(Context context, int resourceId) {
        return getHtml(context, resourceId);
    }

    public CharSequence getHtml(int resourceId) {
        return getHtml(context, resourceId);
    }

    @SafeVarargs
    public final <T> CharSequence getHtmlFormatted(int resourceId, T... valueList) {
        return getHtmlFormatted(context, resourceId, valueList);
    }

    public CharSequence getHtml(Context context, int resourceId) {
        // No String.format runs here, so "%" in the resource stays literal. fromHtmlString applies
        // the old-SDK fixes.
        String formatString = resolveString(resourceId);

        return fromHtmlString(context, formatString);
    }

    @SuppressWarnings("deprecation")
    @SafeVarargs
    public final <T> CharSequence getHtmlFormatted(Context context, int resourceId, T... valueList) {
        String formatString = resolveString(resourceId);
        // The old-SDK substitution runs before formatting, so it never alters the values inserted
        // by String.format.
        formatString = fixForOldSdk(formatString);

        String html = String.format(formatString, valueList);

        // API 24 (N) and up use the overload with flags, where 0 is legacy mode. Older versions
        // only have the overload without flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Each call creates a new image getter bound to the context passed in, which is used
            // to load the drawables.
            return Html.fromHtml(html, 0, new ContextImageGetter(context), null);
        } else {
            return Html.fromHtml(html, new ContextImageGetter(context), null);
        }
    }

    @SuppressWarnings("deprecation")
    public CharSequence fromHtmlString(Context context, String htmlString) {
        String html = fixForOldSdk(htmlString);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(html, 0, new ContextImageGetter(context), null);
        } else {
            return Html.fromHtml(html, new ContextImageGetter(context), null);
        }
    }

    /**
     * Although this is an instance method, it always configures the singleton. It replaces the
     * context and the whole image map under the class lock, so a later call discards the specs
     * from earlier calls.
     */
    public void init(Context context, Map<String, ImageSpec> specs) {
        instance = getInstance();
        if (instance != null) {
            synchronized (Localizer.class) {
                instance.context = context;
                instance.imageSpecs.clear();
                instance.imageSpecs.putAll(specs);
            }
        }
    }

    /**
     * A null width or height means that dimension comes from the drawable, scaled as in
     * getDrawable.
     */
    public static class ImageSpec {
        public int resourceId;
        public Integer height = null;
        public Integer width = null;

        /**
         * The parameters come in the order width, then height.
         */
        public ImageSpec(int resourceId, Integer width, Integer height){
            this.resourceId = resourceId;
            this.height = height;
            this.width = width;
        }

        public ImageSpec(int resourceId){
            this.resourceId = resourceId;
        }
    }
}
