package shared.core.main.game.state;

import app.filter.Item;
import app.filter.LanguageCode;
import app.flash.interlan.R;

/**
 * Built-in type-it keyboards: the language a layout types, the XML keyboard resource and its
 * place among the registered keyboards. Languages without a layout use the system keyboard.
 */
public enum KeyboardLayout {
    ENGLISH(LanguageCode.ENGLISH, R.xml.keyboard_english, 1),
    RUSSIAN(LanguageCode.RUSSIAN, R.xml.keyboard_russian, 2);

    private final Item layout;
    private final int nameResId;
    private final int localeResId;

    KeyboardLayout(Item layout, int nameResId, int localeResId) {
        this.layout = layout;
        this.nameResId = nameResId;
        this.localeResId = localeResId;
    }

    /** The language this keyboard types. */
    public Item getLayout() {
        return layout;
    }

    /** The XML keyboard resource. */
    public int getNameResId() {
        return nameResId;
    }

    /** The keyboard's order among the registered keyboards. */
    public int getLocaleResId() {
        return localeResId;
    }

    public static class Helper {
        /**
         * True when both languages have a built-in layout, so the keyboard can switch between
         * them. A null language is never compatible.
         */
        public static boolean isCompatible(Item first, Item second) {
            return find(first) != null && find(second) != null;
        }

        private static KeyboardLayout find(Item language) {
            if (language != null) {
                for (KeyboardLayout entry : values()) {
                    if (entry.layout.getId() == language.getId()) {
                        return entry;
                    }
                }
            }
            return null;
        }
    }
}
