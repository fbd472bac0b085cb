/*
 * Provides static text utilities for checking and displaying answers: accent-insensitive matching,
 * spotting Cyrillic outside brackets, reading direction, and coloring the part of a correct answer
 * where the user's input diverges. indicatePartialMismatch calls TextMatcher once for each prefix
 * length. highlightUnbracketed and hasUnbracketed share one static bracket stack, and each clears
 * it before scanning. The two bracket maps give an opening bracket and its closing bracket the
 * same code, so a closer pops the stack only when it matches the innermost opener.
 */
package app.dialogs;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;

import app.filter.Item;
import app.filter.LanguageCode;
import app.util.CommonUtils;
import app.util.Logger2;

import java.text.Normalizer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

public class TextHelper
{
    private static final Map<Character, Integer> openBrackets = ImmutableMap.of('(', 1, '[', 2, '{', 3, '<', 4);
    private static final Map<Character, Integer> closeBrackets = ImmutableMap.of(')', 1, ']', 2, '}', 3, '>', 4);
    /**
     * Holds the codes of brackets that are still open, so a non-empty stack means the current
     * character is inside brackets.
     */
    private static Stack<Integer> bracketStack = new Stack();
    private static final Pattern diacriticsPattern = Pattern.compile("\\p{M}+|\\p{InCombiningDiacriticalMarks}+");
    private static final Pattern combiningMarksPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    private static Set<Byte> rtlDirections = ImmutableSet.of(Byte.valueOf((byte) 1), Byte.valueOf((byte) 2), Byte.valueOf((byte) 16), Byte
            .valueOf((byte) 17));

    /**
     * Wraps the whole text in one RelativeSizeSpan; null or empty text is returned unchanged, so
     * the result is not always spannable.
     */
    public static CharSequence scaleSpan( CharSequence text, float scale)
    {
        if (!CommonUtils.instance.isNullOrEmpty(text))
        {
            SpannableString  s = new SpannableString(text);
            s.setSpan(new RelativeSizeSpan(scale), 0, text.length(), 33);
            return s;
        }
        return text;
    }

    /**
     * Only the haystack goes through removeDiacritics, which also lowercases it, so a needle with
     * accents or capitals will not match; a blank needle gives false.
     */
    public static boolean containsIgnoringAccents(String haystack, String needle, Item language) {
        if (CommonUtils.instance.isEmpty(haystack) || CommonUtils.instance.isEmpty(needle) || CommonUtils.instance.isEmpty(needle.trim())) {
            return false;
        }
        haystack = removeDiacritics(haystack, language);
        if (!CommonUtils.instance.isEmpty(haystack)) {
            return haystack.contains(needle);
        }
        return false;
    }

    public static boolean containsText(String value, String part) {
        if (CommonUtils.instance.isEmpty(value) || CommonUtils.instance.isEmpty(part) || CommonUtils.instance.isEmpty(part.trim())) {
            return false;
        }
        if (!CommonUtils.instance.isEmpty(value)) {
            return value.contains(part);
        }
        return true;
    }

    /**
     * Colors each Cyrillic character outside brackets; with ignoreBracketed false the stack stays
     * empty and every Cyrillic character is colored. For "да (нет) да" the outer words are colored
     * and "нет" is not.
     */
    public static void highlightUnbracketed(Spannable span, int color, boolean ignoreBracketed) {
        bracketStack.clear();
        if (span != null && span.length() > 0) {
            for (int i = 0; i < span.length(); i++) {
                char c = span.charAt(i);
                if (ignoreBracketed) {
                    // Track nesting so that characters inside brackets are skipped
                    if (openBrackets.containsKey(Character.valueOf(c))) {
                        bracketStack.push((Integer) openBrackets.get(Character.valueOf(c)));
                        continue;
                    } else if (closeBrackets.containsKey(Character.valueOf(c)) && bracketStack.size() > 0 && ((Integer) closeBrackets.get(Character.valueOf(c))).intValue() == ((Integer) bracketStack.lastElement()).intValue()) {
                        bracketStack.pop();
                        continue;
                    }
                }
                if (bracketStack.size() <= 0 && TextFormatHelper.isCyrillic(c)) {
                    span.setSpan(new BackgroundColorSpan(color), i, i + 1, 33);
                }
            }
        }
    }

    /**
     * Here answer is the user's input and correctText the expected text; any exception is logged
     * and correctText comes back uncolored.
     */
    public static CharSequence indicatePartialMismatch(GameVisualizationSettings listener, Item currentLanguage, Item anotherLanguage, int resultInvalidColor, CharSequence answer, CharSequence correctText) {
        if (answer == null || correctText == null) {
            return correctText;
        }
        try {
            String inputStr = answer.toString();
            String answerStr = correctText.toString();
            TextMatcher textMatcher = TextMatcher.getInstance();
            boolean isCorrect = false;
            int index = 0;
            // Find the length of the longest matching prefix
            for (index = 1; index <= Math.min(inputStr.length(), answerStr.length()); index++) {
                isCorrect = textMatcher.checkAnswer(listener, currentLanguage, anotherLanguage, inputStr.substring(0, index), answerStr.substring(0, index));
                if (!isCorrect) {
                    break;
                }
            }
            if (isCorrect && inputStr.length() == answerStr.length()) {
                return correctText;
            }
            // An input that matches all of the correct text and runs past it gets a colored "?"
            // appended instead.
            if (isCorrect && inputStr.length() > answerStr.length()) {
                CharSequence res = new SpannableString("?");
                ((SpannableString) res).setSpan(new ForegroundColorSpan(resultInvalidColor), 0, 1, 33);
                return TextUtils.concat(new CharSequence[]{correctText, res});
            }
            // Colors from index - 1 to the end: "cap" against "cat" colors only "t", a matching
            // but shorter "ca" also colors "t", and empty input leaves index 1 and colors
            // everything.
            SpannableString res2 = new SpannableString(correctText);
            res2.setSpan(new ForegroundColorSpan(resultInvalidColor), index - 1, correctText.length(), 33);
            return res2;
        } catch (Exception e) {
            Logger2.error("TextHelper::indicateNotCorrectPart", e);
            return correctText;
        }
    }

    /**
     * Same scan as highlightUnbracketed, but it returns true at the first Cyrillic character
     * outside brackets.
     */
    public static boolean hasUnbracketed(Spannable span, boolean ignoreBracketed) {
        bracketStack.clear();
        if (span != null && span.length() > 0) {
            for (int i = 0; i < span.length(); i++) {
                char c = span.charAt(i);
                if (ignoreBracketed) {
                    if (openBrackets.containsKey(Character.valueOf(c))) {
                        bracketStack.push((Integer) openBrackets.get(Character.valueOf(c)));
                        continue;
                    } else if (closeBrackets.containsKey(Character.valueOf(c)) && bracketStack.size() > 0 && ((Integer) closeBrackets.get(Character.valueOf(c))).intValue() == ((Integer) bracketStack.lastElement()).intValue()) {
                        bracketStack.pop();
                        continue;
                    }
                }
                if (bracketStack.size() <= 0 && TextFormatHelper.isCyrillic(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for empty text; otherwise only the first character's directionality decides,
     * and later characters are never examined.
     */
    public static Boolean getDirection(CharSequence text) {
        if (!CommonUtils.instance.isNullOrEmpty(text)) {
            char firstLetter = text.charAt(0);
            return Boolean.valueOf(rtlDirections.contains(Byte.valueOf(Character.getDirectionality(firstLetter))));
        }
        return null;
    }

    /**
     * NFD decomposition turns accents into separate marks, which are stripped before lowercasing,
     * so "Café" becomes "cafe". The COMBINING_MARKS_ONLY language strips only the combining
     * diacritical block. Empty input or any exception gives "".
     */
    public static String removeDiacritics(String source, Item language) {
        boolean needUseCombiningDiacriticalMarks = language != null && language.getId() == LanguageCode.COMBINING_MARKS_ONLY.getId();
        if (CommonUtils.instance.isEmpty(source)) {
            return "";
        }
        try {
            if (needUseCombiningDiacriticalMarks) {
                return combiningMarksPattern.matcher(Normalizer.normalize(source, Normalizer.Form.NFD)).replaceAll("").toLowerCase();
            }
            return diacriticsPattern.matcher(Normalizer.normalize(source, Normalizer.Form.NFD)).replaceAll("").toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Pairs are applied in list order, and each one replaces every occurrence of its first
     * character with its second.
     */
    public static String replaceCyrillicPairs(String s, List<Pair<Character, Character>> letters) {
        if (TextUtils.isEmpty(s) || CommonUtils.instance.isCollectionEmpty(letters)) {
            return s;
        }
        for (Pair<Character, Character> letter : letters) {
            s = s.replace(((Character) letter.first).charValue(), ((Character) letter.second).charValue());
        }
        return s;
    }

    /**
     * When addLanguage is given and is a special type, language.isSelectable() is called, so language
     * must be non-null then.
     */
    public static boolean shouldSkipCheck(Item language, Item addLanguage) {
        // True only when language is not a special type and, if addLanguage is present, either
        // addLanguage is not special or language is not selectable.
        boolean skipCheck = !TextFormatHelper.isSpecialType(language);
        if (addLanguage != null) {
            return skipCheck && (!TextFormatHelper.isSpecialType(addLanguage) || !language.isSelectable());
        } else {
            return skipCheck;
        }
    }
}
