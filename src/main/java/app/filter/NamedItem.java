/*
 * Declares the name, code and numeric id an item exposes.
 */
package app.filter;

public interface NamedItem {

	String getName();

	String getCode();

	int getId();
}
