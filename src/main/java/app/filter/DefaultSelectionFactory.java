/*
 * Builds PairSelection objects: an empty one keeps the default items, and a pair one writes both
 * slots directly, with no id-based reordering and swapped left false.
 */
package app.filter;

public class DefaultSelectionFactory extends SelectionFactory {


	@Override
	public Selection2 createEmptySelection() {

		return new PairSelection();
	}

	@Override
	public Selection2 createPairSelection(Item i1, Item i2) {

		Selection2 newPair = new PairSelection();
		newPair.setItemAt(Slot.FIRST, i1);
		newPair.setItemAt(Slot.SECOND, i2);
		return newPair;
	}
	
	
}
