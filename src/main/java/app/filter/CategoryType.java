/*
 * Three categories, each carrying a numeric id and lowercase name.
 */
package app.filter;

public enum CategoryType {

	GENERAL(1, "general"),
	CUSTOM(90, "custom"),
	OTHER(100, "other"); 
	
	private int id;
	private String name;


	private CategoryType(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	 
}
