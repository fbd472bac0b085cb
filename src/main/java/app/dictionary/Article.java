/*
 * Holds one block of dictionary data: synonyms of the source word, usage examples and
 * translations, as public lists. toString renders them as tab-indented nested text.
 */
package app.dictionary;

import java.util.List;

/**
 * One block of translations inside a category.
 */
public class Article {

    public List<String> sourceSynonyms;
    public List<Example> examples;
    public List<Translation> translations;

    @Override
    public String toString() {
        String result = "\t{\n";
        result += "\t\tsourceSynonyms = [\n";
        for (String s : sourceSynonyms) {
            result += "\t\t\t" + s + ",\n";
        } // for

        result += "\t\t],\n";
        result += "\t\texamples = [\n";
        for (Example i : examples) {
            result += "\t\t\t" + i.toString() + ",\n";
        } // for

        result += "\t\t],\n";
        result += "\t\ttranslations = [\n";
        // Translations are appended exactly as their toString returns them. Unlike synonyms and
        // examples, no indent or trailing comma is added here.
        for (Translation t : translations)
            result += t.toString();
        result += "\t\t]\n";

        result += "\t}";
        return result;
    }

} // Article
