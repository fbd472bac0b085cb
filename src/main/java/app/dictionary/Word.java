/*
 * Describes one headword found in a lookup: its text, grammar data, transcription, and the
 * categories of translations grouped under it. toString renders all of it as indented text.
 */
package app.dictionary;

import app.filter.Gender;
import app.filter.PartOfSpeech;

import java.util.List;

/**
 * Stores info about source word, like gender, part of speech, different translations
 */
public class Word {
    public String word;  // "Buch"
    public PartOfSpeech partOfSpeech; // "сущ."
    public Gender gender; // "n"
    public List<Category> categories;
    public String transcription; // in some language, like [mɪt]
    /**
     * The two endings are filled by the parser only when the header's grammar label has three or
     * four space-separated parts; otherwise they stay null.
     */
    public String pluralEnding;
    public String genitiveEnding;

    @Override
    public String toString() {
        String result = "";
        result += " {\n";
        result += " слово: " + word + ",\n";
        result += " gender: " + gender + ",\n";
        result += " часть речи: " + partOfSpeech + ",\n";
        result += " pluralEnds:" + pluralEnding + ",\n";
        result += " genetiveEnds:" + genitiveEnding  + ",\n";
        result += " transcription: " + transcription  + "\n";

        // categories must be non-null here. Each Category's own toString supplies its trailing
        // comma and line break.
        result += " categories size=" + categories.size() + " :\n";
        result += "  {\n";
        for (Category c : categories) {
            result += c.toString();
        }
        result += "  },\n";
        result += " },\n";
        return result;
    }
} // Word
