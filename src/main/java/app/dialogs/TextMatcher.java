/*
 * Decides whether a typed answer matches an expected one under rules chosen per language.
 * checkAnswer stores the settings and both languages in fields of a shared singleton and then
 * calls matchesAnswer. matchesAnswer normalizes both strings and picks a comparison by the current
 * language id: preset collators for five languages, otherwise equality with a locale collator as
 * fallback. If the whole input fails, each piece from splitTranslations is tried. Because each
 * call overwrites these fields, matchesAnswer sees only the latest arguments.
 */
package app.dialogs;

import android.util.Pair;

import app.filter.Item;
import app.filter.LanguageCode;
import app.util.Logger2;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextMatcher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TextMatcher instance;

    /**
     * Set at the start of every checkAnswer; when null, case recognition is off and the
     * language-specific branches are skipped.
     */
    private GameVisualizationSettings learnListener = null;
    private Item currentLanguage = null;
    private Item otherLanguage = null;

    private final Locale hebrewLocale = new Locale("he");
    private final Locale arabicLocale = new Locale("ar");
    private final Locale turkishLocale = new Locale("tr", "TR");
    private final Locale russianLocale = new Locale("ru");
    private final Locale vietnameseLocale = new Locale("vi", "VN");

    private final Collator hebrewCollator = Collator.getInstance(hebrewLocale);
    private final Collator arabicCollator = Collator.getInstance(arabicLocale);
    private final Collator turkishCollator = Collator.getInstance(turkishLocale);
    private final Collator russianCollator = Collator.getInstance(russianLocale);
    private final Collator vietnameseCollator = Collator.getInstance(vietnameseLocale);
    // Cyrillic letters treated as equal to their base letter when comparing Russian text
    private final List<Pair<Character, Character>> cyrillicPairs = new ArrayList<Pair<Character, Character>>();

    /**
     * PRIMARY ignores accent and case differences for Hebrew and Arabic. SECONDARY keeps accents
     * but ignores case for Vietnamese. TERTIARY keeps both for Turkish and Russian, whose case
     * folding is done by explicit lowercasing.
     */
    private TextMatcher() {
        hebrewCollator.setStrength(Collator.PRIMARY);
        arabicCollator.setStrength(Collator.PRIMARY);
        turkishCollator.setStrength(Collator.TERTIARY);
        russianCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        russianCollator.setStrength(Collator.TERTIARY);
        // Both cases are listed so the folding still applies when case recognition keeps capitals.
        cyrillicPairs.add(Pair.<Character, Character>create('й', 'и'));
        cyrillicPairs.add(Pair.<Character, Character>create('ё', 'е'));
        cyrillicPairs.add(Pair.<Character, Character>create('Й', 'И'));
        cyrillicPairs.add(Pair.<Character, Character>create('Ё', 'Е'));
        vietnameseCollator.setStrength(Collator.SECONDARY);
    }

    /**
     * Runs the same reduction on both sides of a comparison, so brackets, punctuation and extra
     * spaces cannot cause a mismatch.
     */
    private String normalizeText(final String source) {

        String result = TextFormatHelper.removeBrackets(source);
        result = TextFormatHelper.removePunctuation(result);
        result = TextFormatHelper.collapseSpaces(result);
        result = result.trim();

        return stripAccents(result).trim();
    }

    /**
     * Applies only to the DEFAULT language id and folds six lowercase accented vowels, so "café"
     * becomes "cafe" while "É" stays.
     */
    private String stripAccents(String input) {

        String result = input;
        if (currentLanguage != null) {

            if (currentLanguage.getId() == LanguageCode.DEFAULT.getId()) {
                result = result.replace('é', 'e');
                result = result.replace('è', 'e');
                result = result.replace('à', 'a');
                result = result.replace('á', 'a');
                result = result.replace('ò', 'o');
                result = result.replace('ó', 'o');
            }

        }

        return result;
    }

    private boolean matchesAnswer(String input, String answer) {

        input = normalizeText(input);
        answer = normalizeText(answer);

        // Case recognition is read from the settings only when both the settings and the current
        // language are set; otherwise it is off.
        boolean caseRecognition = learnListener != null && currentLanguage != null ? learnListener.getCaseRecognition(
                currentLanguage.getId()) : false;

        if (currentLanguage != null && currentLanguage.getId() == LanguageCode.HEB.getId()) {

            // Hebrew and Arabic ignore caseRecognition: either a case-insensitive match or a
            // PRIMARY-collator match is enough.
            return (input.equalsIgnoreCase(answer)) || (hebrewCollator.equals(input, answer));
        }
        else if (currentLanguage != null && currentLanguage.getId() == LanguageCode.ARABIC.getId()) {

            return (input.equalsIgnoreCase(answer)) || (arabicCollator.equals(input, answer));
        }
        else if (currentLanguage != null && currentLanguage.getId() == LanguageCode.TURKISH.getId()) {

            if (!caseRecognition) {
                // The Turkish locale lowercases "I" to dotless "ı" rather than "i", so case
                // folding follows Turkish rules.
                input = input.toLowerCase(turkishLocale);
                answer = answer.toLowerCase(turkishLocale);
            }

            return turkishCollator.equals(input, answer);
        }
        else if (currentLanguage != null && currentLanguage.getId() == LanguageCode.RUSSIAN.getId()) {

            if (!caseRecognition) {
                input = input.toLowerCase();
                answer = answer.toLowerCase();
            }

            // Folding after lowercasing makes "Ёлка" and "елка" both become "елка", so they
            // compare equal.
            final String newInput = TextHelper.replaceCyrillicPairs(input, cyrillicPairs);
            final String newAnswer = TextHelper.replaceCyrillicPairs(answer, cyrillicPairs);

            return russianCollator.equals(newInput, newAnswer);
        }
        else if (currentLanguage != null && currentLanguage.getId() == LanguageCode.VIETNAMESE.getId()) {
            // Vietnamese always lowercases and ignores caseRecognition, while the SECONDARY
            // collator still tells tone marks apart.
            input = input.toLowerCase();
            answer = answer.toLowerCase();
            return vietnameseCollator.equals(input, answer);
        }
        else {

            boolean equals = caseRecognition ? input.equals(answer) : input.equalsIgnoreCase(answer);
            if (equals) {
                return true;
            }

            if (currentLanguage != null) {

                final LanguageCode currentLanguageCode = LanguageCode.fromId(currentLanguage.getId());
                LanguageCode otherLanguageCode = null;

                if (otherLanguage != null)
                    otherLanguageCode = LanguageCode.fromId(otherLanguage.getId());

                // A null current language or an id that fromId cannot resolve falls through to
                // false.
                if (currentLanguageCode != null) {
                    // Fall back to the other language's locale, then to the default one
                    Locale locale = currentLanguageCode.getLocale();

                    if (locale == null && otherLanguageCode != null) {
                        locale = otherLanguageCode.getLocale();
                    }

                    if (locale == null) {
                        locale = LanguageCode.DEFAULT.getLocale();
                    }

                    if (locale != null) {
                        // Unlike the cached collators above, a new collator is built on every
                        // call.
                        final Collator collator = Collator.getInstance(locale);
                        collator.setStrength(Collator.TERTIARY);
                        if (!caseRecognition) {
                            input = input.toLowerCase(locale);
                            answer = answer.toLowerCase(locale);
                        }
                        return collator.equals(input, answer);
                    }
                    else {
                        String message = "Locale is null for supported language id: " + currentLanguage.getId();
                        Logger2.error(message, new Throwable(message));
                    }
                }
            }
        }

        return false;
    }

    public static TextMatcher getInstance() {

        if (instance == null) {
            synchronized (TextMatcher.class) {
                if (instance == null) {
                    instance = new TextMatcher();
                }
            }
        }
        return instance;
    }

    public boolean checkAnswer(GameVisualizationSettings learnListener, Item language, Item addLanguage, String input, String answer) {

        this.learnListener = learnListener;
        this.currentLanguage = language;
        this.otherLanguage = addLanguage;

        // Non-breaking spaces become ordinary spaces before trimming, so they cannot block a
        // match.
        input = input.replace("\u00a0", " ").trim();
        answer = answer.replace("\u00a0", " ").trim();

        if (matchesAnswer(input, answer)) {
            return true;
        }

        String[] inputs = null;
        boolean result = false;

        if (input != null && this.learnListener != null) {
            inputs = learnListener.splitTranslations(input);
        }

        // With several pieces, any piece matching answer makes the result true: if
        // splitTranslations returns "dog" and "hound", the answer "hound" matches through the
        // second piece.
        if (inputs != null && inputs.length > 1) {
            for (String s : inputs) {
                result = result || matchesAnswer(answer, s.trim());
            }
        }
        else {
            result = matchesAnswer(input, answer);
        }

        return result;
    }
}
