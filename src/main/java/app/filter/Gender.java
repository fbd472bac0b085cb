package app.filter;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Grammatical gender tags of a card. A card holds a set of them.
 * <p>
 * Three forms are used outside the app:
 * <ul>
 * <li>the words.gender column holds the codes joined with "," (join, parse, parseInto), e.g.
 * "m,pl"; an empty set is stored as NULL;</li>
 * <li>a backup holds the ids OR-ed into one int (encode, fromId), e.g. 1|256 = 257;</li>
 * <li>a sheet holds the names joined with ", " (getGenderText and parse with readable true),
 * e.g. "m, pl".</li>
 * </ul>
 */
public enum Gender {

	MASCULINE(1, "m", "m", true),
	FEMININE(2, "f", "f", true),
	NEUTER(4, "n", "n", true),
	COMMON(8, "c", "c", true),
	MASCULINE_PLURAL(16, "mpl", "m pl", true),
	FEMININE_PLURAL(32, "fpl", "f pl", true),
	NEUTER_PLURAL(64, "npl", "n pl", true),
	COMMON_PLURAL(128, "cpl", "c pl", true),
	PLURAL(256, "pl", "pl", false),
	/**
	 * A gender mark the app does not know. It is kept and shown in COMMON's colors.
	 */
	OTHER(512, "other", "other", true),
	/**
	 * No gender; never stored.
	 */
	NONE(0, "", "", false);

	private static final String SEPARATOR = ",";
	private static final String READABLE_SEPARATOR = ", ";
	/**
	 * A sheet cell may separate the tags with commas, semicolons or slashes.
	 */
	private static final String READABLE_SPLIT = "[,;/]+";

	private int id;
	private String code;
	private String name;
	private boolean colored;

	Gender(int id, String code, String name, boolean colored) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.colored = colored;
	}

	/**
	 * The short label, e.g. "m" or "f pl".
	 */
	public String getName() {
		return name;
	}

	/**
	 * False for NONE and PLURAL, which GenderColors has no colors for.
	 */
	public boolean isColored() {
		return colored;
	}

	/**
	 * Reads a dictionary's gender mark: "m", "f", "n", "c", "pl" and their Russian forms "м",
	 * "ж", "ср", "общ", "мн", with or without a dot; "m pl" and the like give the plural forms.
	 * Only the text before a bracket counts, so "f (art.)" gives FEMININE. Null or blank text
	 * gives NONE, any other mark OTHER.
	 */
	public static Gender fromString(String text) {
		if (text == null) {
			return NONE;
		}
		String mark = text;
		int bracket = mark.indexOf('(');
		if (bracket >= 0) {
			mark = mark.substring(0, bracket);
		}
		mark = mark.replace(".", " ").trim().toLowerCase(Locale.ROOT);
		if (mark.isEmpty()) {
			return NONE;
		}

		boolean plural = false;
		String[] words = mark.split("\\s+");
		if (words.length == 2 && isPluralMark(words[1])) {
			plural = true;
			mark = words[0];
		}

		Gender result = OTHER;
		switch (mark) {
			case "m":
			case "м":
				result = plural ? MASCULINE_PLURAL : MASCULINE;
				break;
			case "f":
			case "ж":
				result = plural ? FEMININE_PLURAL : FEMININE;
				break;
			case "n":
			case "ср":
				result = plural ? NEUTER_PLURAL : NEUTER;
				break;
			case "c":
			case "общ":
				result = plural ? COMMON_PLURAL : COMMON;
				break;
			default:
				if (!plural && isPluralMark(mark)) {
					result = PLURAL;
				}
				else {
					Gender byCode = byCode(mark.replaceAll("\\s+", ""));
					if (byCode != null) {
						result = byCode;
					}
				}
				break;
		}
		return result;
	}

	private static boolean isPluralMark(String mark) {
		return "pl".equals(mark) || "мн".equals(mark);
	}

	private static Gender byCode(String code) {
		for (Gender gender : values()) {
			if (gender != NONE && gender.code.equals(code)) {
				return gender;
			}
		}
		return null;
	}

	/**
	 * The ids of the tags OR-ed together; 0 for a null or empty set.
	 */
	public static int encode(Set<Gender> tags) {
		int result = 0;
		if (tags != null) {
			for (Gender gender : tags) {
				result |= gender.id;
			}
		}
		return result;
	}

	/**
	 * The tags whose ids are set in an encoded value; reverses encode.
	 */
	public static Set<Gender> fromId(int encoded) {
		Set<Gender> result = EnumSet.noneOf(Gender.class);
		for (Gender gender : values()) {
			if (gender.id != 0 && (encoded & gender.id) == gender.id) {
				result.add(gender);
			}
		}
		return result;
	}

	/**
	 * The stored form: codes in declaration order joined with ",". NONE is left out, and a null
	 * or empty set gives null so the column stays NULL.
	 */
	public static String join(Set<Gender> tags) {
		String text = getGenderText(tags, false);
		return text.isEmpty() ? null : text;
	}

	/**
	 * With readable set, the names joined with ", " as a sheet shows them ("m, f pl"); otherwise
	 * the stored codes joined with ",". Tags come in declaration order, NONE is left out, and no
	 * tags give "".
	 */
	public static String getGenderText(Set<Gender> tags, boolean readable) {
		StringBuilder result = new StringBuilder();
		if (tags != null) {
			for (Gender gender : values()) {
				if (gender != NONE && tags.contains(gender)) {
					if (result.length() > 0) {
						result.append(readable ? READABLE_SEPARATOR : SEPARATOR);
					}
					result.append(readable ? gender.name : gender.code);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Reads the stored form into a new set; null or empty text gives an empty set.
	 */
	public static Set<Gender> parse(String text) {
		Set<Gender> result = EnumSet.noneOf(Gender.class);
		parseInto(result, text);
		return result;
	}

	/**
	 * Adds the tags of the stored form to target. Unknown codes are skipped.
	 */
	public static void parseInto(Set<Gender> target, String text) {
		parse(target, text, false);
	}

	/**
	 * Adds the tags of text to target. With readable set, text is typed by a person: names or
	 * codes, any case, separated by ",", ";" or "/", spaces ignored, so "M, f pl" gives MASCULINE
	 * and FEMININE_PLURAL. Otherwise text is the stored form. Unknown entries are skipped.
	 */
	public static void parse(Set<Gender> target, String text, boolean readable) {
		if (text == null || text.isEmpty()) {
			return;
		}
		String[] entries = readable ? text.split(READABLE_SPLIT) : text.split(SEPARATOR);
		for (String entry : entries) {
			String code = readable ? entry.replaceAll("\\s+", "").toLowerCase(Locale.ROOT) : entry;
			Gender gender = byCode(code);
			if (gender != null) {
				target.add(gender);
			}
		}
	}
}
