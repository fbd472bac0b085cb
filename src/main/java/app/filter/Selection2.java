package app.filter;

public interface Selection2 extends Cloneable {

	/**
	 * PairSelection ignores a null item and stores the lower id first.
	 */
	void setPair(Item first, Item second);

	Item getItemAt(Slot slot);

	Slot getSlotOf(Item e);

	Item getPartner(Item e);

	Slot getSelectedSlot();

	Slot getUnselectedSlot();

	Item getUnselectedItem();

	Item getSelectedItem();

	/**
	 * If either item matches exactly, or of one of the given items is a language, which is represented 
	 * by either of the selected items.
	 */
	boolean isRelatedTo(Item e);

	boolean containsBoth(Item first, Item second);

	Item getOtherItem(Item e);

	boolean contains(Item e);

	Selection2 copy();

	void setSwapped(boolean swapped);

	boolean isSwapped();

	boolean hasFlaggedPair();

	boolean hasFlaggedSelection();

	void setItemAt(Slot slot, Item i1);

	/**
	 * PairSelection reads this slot through the swapped flag, unlike getItemAt.
	 */
	Item getAdjacentItem(Slot selectedSlot);
	
}
