/*
 * Decides whether an entry is empty: null is empty, a Word or Translation whose word or text is
 * null or empty is empty, and any other object is not.
 */
package app.dictionary;

public class EmptyCheck {
    public Boolean isEmptyEntry(Object entry) {
        boolean res = false;
        if (entry != null) {
            if (entry instanceof Word) {
                res = ((Word) entry).word == null || ((Word) entry).word.isEmpty();
            } else if (entry instanceof Translation) {
                res = (((Translation) entry).text == null || ((Translation) entry).text.isEmpty());
            }
        } else {
            res = true;
        }
        return res;
    }
}
