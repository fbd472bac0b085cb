package app.dictionary;

/**
 * A usage example of a word together with its translation.
 */
public class Example {
    public String source;
    public String target;

    public Example(String source, String target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public String toString() {
        return source + " - " + target;
    }
}
