package app.dictionary;

import app.filter.CategoryType;

import java.util.List;

/**
 * Stores category info (like etc. or philosophy), list of translations, list of sub-categories
 */
public class Category {

    /**
     * GENERAL only when name is exactly "общ."; every other name gives OTHER.
     */
    public CategoryType type; // GENERAL or OTHER
    public String name; // "sports": human category name
    /**
     * Items in the order they appear between ';' separators; items with empty text are never
     * added.
     */
    public List<Translation> wordTranslations; // translations of just the source word
    // list of all translations of source word, grouped by origin of translation
    public List<Article> subTranslations;

    public Category() { }

    /**
     * A null list prints as "null" instead of throwing, so a partly built category can still be
     * dumped.
     */
    @Override
    public String toString() {
        String result = "";
        result +=  "\t{\n";
        result +=  "\ttype=" + type + "\n";
        result +=  "\tname=" + name + "\n";
        if (wordTranslations != null) {
            result += "\twordtranslations size=" + wordTranslations.size() + " :\n";
            result +=  "\t[\n";
            for (Translation t : wordTranslations) {
                result += t.toString();
            }
            result +=  "\t],\n";
        } else {
            result +=  "\twordtranslations: null,\n";
        }

        if (subTranslations != null) {
            result += "\tsubTranslations size=" + subTranslations.size() + " :\n";
            result +=  "\t[\n";
            for (Article s : subTranslations)
                result += s.toString() + ",\n";
            result +=  "\t],\n";
        } else {
            result +=  "\tsubTranslations: null,\n";
        }

        result +=  "\t},\n";
        return result;
    } // toString
}
