package app.filter;

import java.util.Locale;

/**
 * LanguageCode values are added to lists of Item by SelectionUtils.getAllItems.
 */
public interface Item {

	int getRank();
	String getLabel();
	String getAbbreviation();
	int getOrientation();
	Locale getLocale();
	
	String getName();
	String getCode();
	int getId();
	
	Locale getTtsLocale();

	/**
	 * Text to let a voice speak when the engine offers no sample: the language's own name, e.g.
	 * "Deutsch".
	 */
	default String getSampleText() {
		return getLabel();
	}
	
	int getStatus();

	/**
	 * 8 for a language written in Cyrillic letters, 0 for any other.
	 */
	int getType();
	boolean isFlagged();
	boolean isMarked();
	boolean isSelectable();
	boolean isVisible();
	boolean isNative();
}
