/*
 * Abstract factory for Selection2 objects whose shared instance is always a
 * DefaultSelectionFactory.
 */
package app.filter;

public abstract class SelectionFactory  {

	private static SelectionFactory instance = new DefaultSelectionFactory();
	
	abstract public   Selection2 createEmptySelection();
	abstract public   Selection2 createPairSelection(Item i1, Item i2);
	
	
	public static SelectionFactory getInstance() {
		return instance;
	}
}
