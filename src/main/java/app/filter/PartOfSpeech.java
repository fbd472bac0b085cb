package app.filter;

/**
 * Part of speech of a word pair, stored by id in base_data.pofs_id. Ids start at 1; NONE is -1,
 * which is what a pair without a part of speech stores.
 */
public enum PartOfSpeech implements NamedItem {

	NOUN(1, "n", "noun", "noun"),
	VERB(2, "v", "verb", "verb"),
	ADJECTIVE(3, "adj", "adjective", "adj."),
	ADVERB(4, "adv", "adverb", "adv."),
	PRONOUN(5, "pron", "pronoun", "pron."),
	PREPOSITION(6, "prep", "preposition", "prep."),
	CONJUNCTION(7, "conj", "conjunction", "conj."),
	INTERJECTION(8, "interj", "interjection", "interj."),
	/**
	 * A part of speech the dictionary names but the app does not know; it shows no label.
	 */
	OTHER(9, "other", "other", ""),
	NONE(-1, "", "", "");

	private int id;
	private String code;
	private String name;
	private String label;

	PartOfSpeech(int id, String code, String name, String label) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.label = label;
	}

	/**
	 * Returns null for an id no constant has.
	 */
	public static PartOfSpeech byId(int id) {
		for (PartOfSpeech pos : values()) {
			if (pos.id == id) {
				return pos;
			}
		}
		return null;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The text shown after a translation, e.g. "adj.".
	 */
	public String getLabel() {
		return label;
	}
}
