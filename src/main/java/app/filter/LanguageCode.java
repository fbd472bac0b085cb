package app.filter;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The languages a card can be in, plus a few pseudo-values. The id is what the databases store
 * (base_description.first_lang_id, database_lang.lang_id, ...), so ids never change: 1 English,
 * 2 Russian, 3 German, then the other languages in order.
 * <p>
 * Pseudo-values: EXPL (100) stands for "an explanation in the other language" and is stored like
 * a language. UNSPECIFIED (-1), NONE (-2) and AUTO (-3) only live in the setup screens; their
 * negative ids keep them out of the stores and the language lists.
 */
public enum LanguageCode implements Item {

	ENGLISH(1, "English", "English", "en", "eng", "US", 1),
	RUSSIAN(2, "Russian", "Русский", "ru", "rus", "RU", 2,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	GERMAN(3, "German", "Deutsch", "de", "deu", "DE", 3,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	FRENCH(4, "French", "Français", "fr", "fra", "FR", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	SPANISH(5, "Spanish", "Español", "es", "spa", "ES", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	ITALIAN(6, "Italian", "Italiano", "it", "ita", "IT", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	DUTCH(7, "Dutch", "Nederlands", "nl", "nld", "NL", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.COMMON, Gender.PLURAL),
	ESPERANTO(8, "Esperanto", "Esperanto", "eo", "epo", "", 0),
	ESTONIAN(9, "Estonian", "Eesti", "et", "est", "EE", 0),
	LATVIAN(10, "Latvian", "Latviešu", "lv", "lav", "LV", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	LITHUANIAN(11, "Lithuanian", "Lietuvių", "lt", "lit", "LT", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	TURKISH(12, "Turkish", "Türkçe", "tr", "tur", "TR", 0),
	VIETNAMESE(13, "Vietnamese", "Tiếng Việt", "vi", "vie", "VN", 0),
	ARABIC(14, "Arabic", "العربية", "ar", "ara", "SA", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	HEB(15, "Hebrew", "עברית", "he", "heb", "IL", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	BELARUSIAN(16, "Belarusian", "Беларуская", "be", "bel", "BY", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	BULGARIAN(17, "Bulgarian", "Български", "bg", "bul", "BG", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	CZECH(18, "Czech", "Čeština", "cs", "ces", "CZ", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	DANISH(19, "Danish", "Dansk", "da", "dan", "DK", 0,
			Gender.COMMON, Gender.NEUTER, Gender.PLURAL),
	GREEK(20, "Greek", "Ελληνικά", "el", "ell", "GR", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	FINNISH(21, "Finnish", "Suomi", "fi", "fin", "FI", 0),
	PORTUGUESE(22, "Portuguese", "Português", "pt", "por", "BR", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.MASCULINE_PLURAL, Gender.FEMININE_PLURAL),
	SLOVAK(23, "Slovak", "Slovenčina", "sk", "slk", "SK", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	SWE(24, "Swedish", "Svenska", "sv", "swe", "SE", 0,
			Gender.COMMON, Gender.NEUTER, Gender.PLURAL),
	HUNGARIAN(25, "Hungarian", "Magyar", "hu", "hun", "HU", 0),
	UKRAINIAN(26, "Ukrainian", "Українська", "uk", "ukr", "UA", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	POLISH(27, "Polish", "Polski", "pl", "pol", "PL", 0,
			Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.PLURAL),
	TATAR(28, "Tatar", "Татарча", "tt", "tat", "RU", 0),
	CHINESE(29, "Chinese", "中文", "zh", "zho", "CN", 0),

	/**
	 * The explanation side of a pair: words are explained in the pair's other language. It is
	 * stored like a language but listed nowhere.
	 */
	EXPL(100, "Explanation", "Explanation", "expl", null, null, 0),
	/**
	 * A language nobody has chosen yet, e.g. the learning language offered when the native one
	 * is DEFAULT.
	 */
	UNSPECIFIED(-1, "Unspecified", "Unspecified", "", null, null, 0),
	/**
	 * No language, e.g. a native language the device locale does not name.
	 */
	NONE(-2, "None", "None", "", null, null, 0),
	/**
	 * The learning language is chosen later, from the native one.
	 */
	AUTO(-3, "Auto", "Auto", "", null, null, 0);

	/**
	 * The language offered when nothing else is known, e.g. as learning language in the template
	 * dialog.
	 */
	public static final LanguageCode DEFAULT = ENGLISH;
	/**
	 * The pair used before the user has chosen one: English and Russian.
	 */
	public static final LanguageCode DEFAULT_FIRST_LANGUAGE = ENGLISH;
	public static final LanguageCode DEFAULT_SECOND_LANGUAGE = RUSSIAN;
	public static final LanguageCode DEFAULT_FIRST = DEFAULT_FIRST_LANGUAGE;
	public static final LanguageCode DEFAULT_SECOND = DEFAULT_SECOND_LANGUAGE;
	public static final LanguageCode ENG = ENGLISH;
	public static final LanguageCode RUS = RUSSIAN;
	/**
	 * The language whose answers are checked case-sensitively unless the user says otherwise:
	 * German, where a capital letter marks a noun.
	 */
	public static final LanguageCode CASE_RECOGNITION_DEFAULT = GERMAN;
	/**
	 * The language whose diacritic-insensitive search strips only the Combining Diacritical Marks
	 * block: Arabic. Its NFD form splits أ إ آ ؤ ئ into a base letter and a hamza or madda mark
	 * (U+0653 to U+0655) outside that block; removing every mark would merge distinct letters.
	 */
	public static final LanguageCode COMBINING_MARKS_ONLY = ARABIC;

	private static final int LEFT_TO_RIGHT = 0;
	private static final int RIGHT_TO_LEFT = 1;
	private static final int CYRILLIC = 8;

	private int id;
	private String name;
	private String label;
	private String abbreviation;
	private String iso3;
	private Locale locale;
	private Locale ttsLocale;
	private int rank;
	private Map<Gender, String> genderNames;

	/**
	 * A null iso3 marks a pseudo-value: it has no locale and is not visible. An empty country
	 * gives a TTS locale of the language alone.
	 */
	LanguageCode(int id, String name, String label, String abbreviation, String iso3, String country,
			int rank, Gender... genders) {
		this.id = id;
		this.name = name;
		this.label = label;
		this.abbreviation = abbreviation;
		this.iso3 = iso3;
		this.rank = rank;
		if (iso3 != null) {
			this.locale = new Locale(abbreviation);
			this.ttsLocale = new Locale(abbreviation, country);
		}
		Map<Gender, String> names = new EnumMap<Gender, String>(Gender.class);
		for (Gender gender : genders) {
			names.put(gender, gender.getName());
		}
		this.genderNames = Collections.unmodifiableMap(names);
	}

	/**
	 * Returns null for an id no constant has.
	 */
	public static LanguageCode fromId(int id) {
		for (LanguageCode code : values()) {
			if (code.id == id) {
				return code;
			}
		}
		return null;
	}

	/**
	 * Like fromId, but an unknown id gives UNSPECIFIED, never null.
	 */
	public static LanguageCode forId(int id) {
		LanguageCode code = fromId(id);
		return code != null ? code : UNSPECIFIED;
	}

	/**
	 * Looks up a three-letter ISO 639-2 code such as Locale.getISO3Language gives ("deu", "rus"),
	 * ignoring case. Null or an unknown code gives NONE.
	 */
	public static LanguageCode fromIso3(String iso3) {
		if (iso3 != null) {
			for (LanguageCode code : values()) {
				if (iso3.equalsIgnoreCase(code.iso3)) {
					return code;
				}
			}
		}
		return NONE;
	}

	/**
	 * The locale of the language with this id; null for an unknown id or a pseudo-value.
	 */
	public static Locale localeFor(int id) {
		LanguageCode code = fromId(id);
		return code != null ? code.locale : null;
	}

	/**
	 * True when item is a real language rather than a pseudo-value or null.
	 */
	public static boolean isLanguage(Item item) {
		return item != null && item.getLocale() != null;
	}

	/**
	 * True when both items stand for the same language: the same id or the same locale language.
	 */
	public static boolean matches(Item first, Item second) {
		if (first == null || second == null) {
			return false;
		}
		if (first.getId() == second.getId()) {
			return true;
		}
		Locale firstLocale = first.getLocale();
		Locale secondLocale = second.getLocale();
		return firstLocale != null && secondLocale != null
				&& firstLocale.getLanguage().equals(secondLocale.getLanguage());
	}

	/**
	 * The genders a card in this language can have, each with its label (e.g. "m", "f pl"), in
	 * Gender order. Empty for languages without grammatical gender.
	 */
	public Map<Gender, String> getGenderNames() {
		return genderNames;
	}

	/**
	 * True for a real language, except Esperanto, which has next to no native speakers.
	 */
	public boolean isNative() {
		return isVisible() && this != ESPERANTO;
	}

	/**
	 * Position in language lists: 1 to 3 for the languages with ready-made categories, 0 (no
	 * rank, listed after them by name) for the rest.
	 */
	@Override
	public int getRank() {
		return rank;
	}

	/**
	 * The language's own name, e.g. "Deutsch".
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * The two-letter ISO 639-1 code, e.g. "de".
	 */
	@Override
	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * 1 (right to left) for Arabic and Hebrew, 0 (left to right) for the rest.
	 */
	@Override
	public int getOrientation() {
		return this == ARABIC || this == HEB ? RIGHT_TO_LEFT : LEFT_TO_RIGHT;
	}

	/**
	 * The locale of the language alone, e.g. "de"; null for a pseudo-value.
	 */
	@Override
	public Locale getLocale() {
		return locale;
	}

	/**
	 * The English name, e.g. "German".
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * The three-letter ISO 639-2 code, e.g. "deu"; null for a pseudo-value.
	 */
	@Override
	public String getCode() {
		return iso3;
	}

	@Override
	public int getId() {
		return id;
	}

	/**
	 * The locale a speech engine is asked for, with the usual country, e.g. "de_DE"; null for a
	 * pseudo-value.
	 */
	@Override
	public Locale getTtsLocale() {
		return ttsLocale;
	}

	/**
	 * Languages carry no status; always 0.
	 */
	@Override
	public int getStatus() {
		return 0;
	}

	/**
	 * 8 (CYRILLIC) when the language's own name is written in Cyrillic letters, e.g. "Русский";
	 * 0 for the rest and the pseudo-values.
	 */
	@Override
	public int getType() {
		return Character.UnicodeScript.of(label.codePointAt(0)) == Character.UnicodeScript.CYRILLIC
				? CYRILLIC : 0;
	}

	/**
	 * Only EXPL: its side of a pair is named after the other language.
	 */
	@Override
	public boolean isFlagged() {
		return this == EXPL;
	}

	@Override
	public boolean isMarked() {
		return this == EXPL;
	}

	/**
	 * True for everything that can be stored in a pair: the languages and EXPL.
	 */
	@Override
	public boolean isSelectable() {
		return id >= 0;
	}

	/**
	 * True for the real languages, which the language lists show.
	 */
	@Override
	public boolean isVisible() {
		return locale != null;
	}
}
