/*
 * Static helpers that list every LanguageCode value and resolve item labels, falling back to the
 * item's name when a label is null or empty.
 */
package app.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionUtils {


	private static List<Item> items = new ArrayList<Item>();
	
	/**
	 * Each call clears and refills one shared static list, so a list returned earlier changes as
	 * well.
	 */
	public static List<Item> getAllItems() {

		items.clear();
		items.addAll(Arrays.asList(LanguageCode.values()));

		return items;
	}

	public static String getLabel(Item item) {
		String label;
		if(item != null) {
			label = item.getLabel(); 
		}else {
			// This fallback text is non-empty, so a null item never reaches item.getName below.
			label = "انگلیسی"; // "English";
		}

		return  label == null || label.isEmpty() ? item.getName() : label;
	}

	public static String getCaseLabel(Item item, boolean full) {
		
		String label;
		if(item != null) {
			label = full ? item.getLabel() : item.getAbbreviation().toUpperCase(); 
		}else {
			label = "انگلیسی"; // "English";
		}

		return  label == null || label.isEmpty() ? item.getName() : label;

	}

	
	
}
