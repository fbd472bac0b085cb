/*
 * Carries the outcome of one translate call to a ResultCallback: status, timing, a statistics
 * text, and either the parsed words or an error message.
 */
package app.dictionary;

import java.util.List;

public class TranslationResult {
    public enum ResultStatus {
        OK,
        CANNOT_FOUND_TRANSLATION,
        ERROR
    }  // enum

    public long durationMs = 0;  // request duration in millis
    /**
     * Stays CANNOT_FOUND_TRANSLATION unless a producer sets OK, when at least one word was parsed,
     * or ERROR, together with errorMessage.
     */
    public ResultStatus status = ResultStatus.CANNOT_FOUND_TRANSLATION;
    public String stats;
    public String errorMessage = null; // error message if status==ERROR
    public List<Word> words = null;  // if status==OK

    @Override
    public String toString () {
        String result = "";
        // Any status other than OK, including CANNOT_FOUND_TRANSLATION, falls to the error line.
        if (status == ResultStatus.OK) {
            result += "{\n";
            result +="translations size=" + words.size() + " :\n";
            for (Word w : words) {
                result += w.toString();
            }
            result +="}\n";
        } else {      // error
            result += "Error: " + errorMessage + "\n";
        }
        return result;
    }
} // TranslationResult
