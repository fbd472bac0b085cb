/*
 * Builds display text for words and their grammatical genders, plus small string and locale
 * helpers. Gender text is italic at 0.9 size. With styledFont, it takes the GenderColors colour
 * passed through scaleColor and withAlpha at 0.9; without it, it is gray. joinGenderNames makes a
 * slash-separated label string, and styleGenderNames appends that string to a word after two
 * spaces. Other helpers strip brackets or punctuation, test whether native-language fields are
 * hidden, label a side of a language pair, and detect Cyrillic characters or a right-to-left
 * locale.
 */
package app.dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.text.TextUtilsCompat;

import app.backup2.AppSettings;
import app.filter.Gender;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;
import app.util.CommonUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TextFormatHelper {
    /**
     * Matches one bracketed group in square, round, curly or angle brackets, non-greedy and not
     * nested, together with the whitespace on both sides; for example "cat [n.]" becomes "cat".
     */
    static String bracketPattern = "\\s*((\\[.*?\\])|(\\(.*?\\))|(\\{.*?\\})|(\\<.*?\\>))\\s*";

    /**
     * A null or empty text2 returns text1 unchanged, and a null text1 is returned as null.
     */
    public static CharSequence concatTexts (CharSequence text1, CharSequence text2) {
        if (text1 != null && !CommonUtils.getInstance().isNullOrEmpty(text2))
            return TextUtils.concat(text1, "  ", text2);
        return text1;
    }

    /**
     * With styledFont, text1 is tinted with the gender colour, and text2 gets that colour at 90%
     * alpha plus italic and 0.9 size. Without styledFont, text1 stays plain and text2 is gray.
     * Returns text1 unchanged when text1 is null or text2 is empty.
     */
    public static CharSequence concatStyledTexts (CharSequence text1, CharSequence text2, Gender genderType, boolean styledFont) {
        if (text1 != null && !CommonUtils.getInstance().isNullOrEmpty(text2)) {
            SpannableString spanText1 = new SpannableString(text1);
            SpannableString spanText2 = new SpannableString(text2);

            int colorGender = Color.GRAY;
            if (styledFont) {
                colorGender = CommonUtils.getInstance().scaleColor(GenderColors.getGenderColor(genderType), 0.9F);
                int color = CommonUtils.getInstance().withAlpha (0.90f, colorGender);
                spanText1.setSpan(new ForegroundColorSpan(colorGender), 0, text1.length(), 0);
                // The translucent colour replaces the full one only after text1 has its span, so
                // text1 keeps the opaque tint and text2 gets the alpha version.
                colorGender = color;
            }
            spanText2.setSpan(new StyleSpan(Typeface.ITALIC), 0, text2.length(), 0);
            spanText2.setSpan(new RelativeSizeSpan(0.90f), 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText2.setSpan(new ForegroundColorSpan(colorGender), 0, text2.length(), 0);

            return TextUtils.concat(spanText1, "  ", spanText2);
        } else
            return text1;
    }

    /**
     * Styles one text like the second half of concatStyledTexts: italic, 0.9 size, and the 90%
     * alpha gender tint with styledFont or gray without it.
     */
    public static CharSequence styleText (CharSequence text, Gender genderType, boolean styledFont) {
        if (!CommonUtils.getInstance().isNullOrEmpty(text)) {
            SpannableString spanText1 = new SpannableString(text);

            int colorGender = Color.GRAY;
            if (styledFont)
                colorGender = CommonUtils.getInstance().withAlpha(0.90f, CommonUtils.getInstance().scaleColor(GenderColors.getGenderColor(genderType).intValue(), 0.9F));

            spanText1.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), 0);
            spanText1.setSpan(new RelativeSizeSpan(0.90f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText1.setSpan(new ForegroundColorSpan(colorGender), 0, text.length(), 0);

            return spanText1;
        } else
            return text;
    }

    /**
     * Styling uses only the first gender the set's iterator yields. The tint applies only with
     * styledFont and exactly one gender, so a mixed set comes out gray. An empty set or
     * hideGenderNames returns the text unstyled.
     */
    public static CharSequence styleTextForGenders (CharSequence text, Set<Gender> genderTypes, boolean hideGenderNames, boolean styledFont) {
        if (!CommonUtils.getInstance().isNullOrEmpty(text)) {
            CommonUtils cu = CommonUtils.getInstance();
            if (!cu.isCollectionEmpty(genderTypes) && !hideGenderNames) {
		   		boolean isDefinite = styledFont && genderTypes.size() == 1;
		   		return styleText (text, genderTypes.iterator().next(), isDefinite);
            } else
                return text; // return no spanning string
        } else
            return text; // return no spanning string
    }

    /**
     * Tints the whole text with the scaled gender colour; unlike styleText, it adds no italic,
     * size or alpha.
     */
    public static CharSequence colorText (CharSequence text, Gender genderType) {
        if (!CommonUtils.getInstance().isNullOrEmpty(text)) {
            SpannableString spanText1 = new SpannableString(text);

            int color = CommonUtils.getInstance().scaleColor(GenderColors.getGenderColor(genderType), 0.9F);
            int colorDisabled = CommonUtils.getInstance().withAlpha(0.90f, color);

            spanText1.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);

            return spanText1;
        } else
            return text;
    }

    /**
     * Colours only when styledFont is on, names are not hidden and the set holds exactly one
     * gender; otherwise the text is returned plain.
     */
    public static CharSequence colorTextIfSingle (CharSequence text, Set<Gender> genderTypes, boolean hideGenderNames, boolean styledFont) {
        if (!CommonUtils.getInstance().isNullOrEmpty(text)) {
            CommonUtils cu = CommonUtils.getInstance();
            if (styledFont && !cu.isCollectionEmpty(genderTypes) && genderTypes.size() == 1 && !hideGenderNames)
                return colorText (text, genderTypes.iterator().next());
            else
                return text;
        } else
            return text;
    }

	/**
	 * Joins labels in the set's iteration order, taking the language's own label and falling back
	 * to Gender.getName. Returns the empty string when the set is null or empty or names are
	 * hidden. With a null item no labels are looked up, nothing is appended, and the result is
	 * also the empty string.
	 */
	public static CharSequence joinGenderNames (Set<Gender> genderTypes, Item item, boolean hideGenderNames, boolean styledFont) {
		String str = "";

		if (genderTypes != null && !genderTypes.isEmpty() && !hideGenderNames) {
		    Map<Gender, String> labels = null;
		    if (item != null)
                labels = LanguageCode.fromId(item.getId()).getGenderNames();
			StringBuilder types = new StringBuilder();
			for (Gender genderType : genderTypes) {
				// The separator goes before every label after the first, so two genders give
				// "label1/label2" with no trailing slash.
				if (types.length() > 0)
					types.append("/");
				if (labels != null) {
				    if (labels.containsKey(genderType))
				        types.append(labels.get(genderType));
                    else
                        types.append(genderType.getName());
                }
			}
			if (types.length() > 0) {
				str = types.toString();

                // With more than one gender, styleTextForGenders returns the joined string gray.
                return TextFormatHelper.styleTextForGenders (str, genderTypes, hideGenderNames, styledFont);
			}
		}

		return str;
	}

	/**
	 * Appends the joined labels to text through concatStyledTexts, using the first gender for the
	 * colour. isDefinite allows the tint only for a one-gender set with styledFont on. Without a
	 * non-null item, a non-empty set and visible names, text is returned unchanged.
	 */
	public static CharSequence styleGenderNames (CharSequence text, Set<Gender> genderTypes, boolean hideGenderNames, Item item, boolean styledFont) {
		if (genderTypes != null && genderTypes.size() > 0 && !hideGenderNames && item != null) {
			boolean isDefinite = styledFont && !CommonUtils.getInstance().isCollectionEmpty(genderTypes) && genderTypes.size() == 1;
		    // toString drops the spans joinGenderNames added, because concatStyledTexts applies
		    // its own styling to the string.
		    CharSequence str = joinGenderNames (genderTypes, item, hideGenderNames, isDefinite).toString();

		    text = TextFormatHelper.concatStyledTexts (text, str, genderTypes.iterator().next(), isDefinite);
		}
		return text;
	}

	/**
	 * A null term throws NullPointerException from replaceAll.
	 */
	public static String removeBrackets (String term) {
		return term.replaceAll(bracketPattern, "");
	}

	public static String removePunctuation (String str) {
		// \p{P} is the Unicode punctuation category, so letters, digits, spaces and symbols such
		// as + or $ are kept.
		return str.replaceAll("\\p{P}", ""); // remove punctuation
	}

    public static boolean isNativeFieldsHidden (Item item) {
        return isNativeLanguageField(item);
    }

    /**
     * True only when the item's id equals the configured native language's id and
     * SHOW_NATIVE_LANGUAGE_FIELDS is off (default false); a null item or no native language gives
     * false.
     */
    public static boolean isNativeLanguageField (Item item) {
        boolean result = false;
        if (item != null) {
            Item nativeItem = AppSettings.getInstance().getNativeLanguage();
            boolean isShowNative = AppSettings.getInstance().getBoolean (AppSettings.PreferenceKey.SHOW_NATIVE_LANGUAGE_FIELDS, false);
            if (nativeItem != null && (nativeItem.getId() == item.getId()) && !isShowNative)
                result = true;
        }
        
        return result;
    }

    /**
     * Builds a temporary pair of the language and LanguageCode.EXPL, and returns the full label
     * buildWord picks for the second slot in the given direction.
     */
    public static String getExplanation (Item language, boolean lessonDirection) {
    	Selection2 sel = new PairSelection ();
        sel.setItemAt (Slot.FIRST, language);
        sel.setItemAt (Slot.SECOND, LanguageCode.EXPL);
        return TextFormatHelper.buildWord (sel, Slot.SECOND, lessonDirection);
	}
    public static Locale getLocale() {
        return Locale.getDefault();
    }
    /**
     * getISO3Language throws MissingResourceException when the locale has no three-letter code;
     * the result then stays "eng".
     */
    public static String getIso3Language() {
        String language = "eng";
        try {
            language = Locale.getDefault().getISO3Language();
        }
        catch(Exception e) {
            ;
        }
        return language;
    }

    public static String buildWord (Selection2 languages, Slot side, boolean lessonDirection) {
        return TextFormatHelper.buildWordWithFlag(languages, side, lessonDirection, true);
    }

    public static String buildWordWithFlag (Selection2 languages, Slot side, boolean lessonDirection, boolean isFullName) {
        String langFrom;
        boolean isFlagged;

        Item item = languages.getAdjacentItem (side.flip(lessonDirection));
        isFlagged = item.isFlagged();
        if (isFlagged)
            item = languages.getOtherItem(item);

        if (isFullName)
            langFrom = item.getLabel();
        else
            langFrom = item.getAbbreviation().toUpperCase();

        if (isFlagged)
		    langFrom += isFullName ? " \u2461" : "\u2461";
        return langFrom;
    }

    /**
     * Below API level 19 only the basic and supplementary Cyrillic blocks count; from API level 19
     * on, Extended-A and Extended-B also count.
     */
    public static boolean isCyrillic (char ch) {
        boolean testOnlySupplementaryCyrillicSymbols = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return  unicodeBlock.equals(Character.UnicodeBlock.CYRILLIC) ||
                unicodeBlock.equals(Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY) ||
                ((!testOnlySupplementaryCyrillicSymbols) && (
                unicodeBlock.equals(Character.UnicodeBlock.CYRILLIC_EXTENDED_A) ||
                unicodeBlock.equals(Character.UnicodeBlock.CYRILLIC_EXTENDED_B)));
    }

    public static boolean isSpecialType (Item item) {
        return item != null && item.getType() == 8;
    }

    public static boolean isRightToLeft() {
        // 1 is the right-to-left layout direction value, so this is true for locales written right
        // to left.
        int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(getLocale());
        return directionality == 1;
    }

	/**
	 * Each run of two or more whitespace characters, tabs and newlines included, becomes one
	 * space; a lone tab or newline is left as it is.
	 */
	public static String collapseSpaces (String prompt) {
		return prompt.replaceAll("\\s{2,}", " ");
	}

}
