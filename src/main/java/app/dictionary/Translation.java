package app.dictionary;

import app.filter.Gender;
import app.filter.PartOfSpeech;

/**
 * A single translation of the source word.
 */
public class Translation {
    public String text;
    public Gender gender;
    public PartOfSpeech partOfSpeech;
    public String transcription;
    /**
     * Cleaned text of a span after the translation link, or null when that text is empty.
     */
    public String usageNote;
} // Translation
