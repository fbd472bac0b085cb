/*
 * Holds two items in a two-element list plus a swapped flag that decides which slot counts as
 * selected. Slot.flip maps logical slots to list indexes: with swapped false, FIRST reads index 0;
 * with it true, FIRST reads index 1. setPair stores the lower-id item at index 0 and sets the flag
 * when the caller's order was reversed, so the caller's first item stays the selected one.
 * LanguageCode matching lets isRelatedTo and getPartner also accept items that are not stored
 * exactly.
 */
package app.filter;

import java.util.ArrayList;

/**
 * Represents state of a selection between two {@link Item}s.
 */
public class PairSelection implements Selection2 {
	
	/**
	 * Every constructor leaves exactly two entries here, addressed through Slot.getIndex.
	 */
	private ArrayList<Item> items = new ArrayList<Item>(2);
	
	private boolean swapped = false;

	public PairSelection() {
		
		items.add(LanguageCode.DEFAULT_FIRST);
		items.add(LanguageCode.DEFAULT_SECOND);
	}
	
	public PairSelection(PairSelection original) {
		this();
		if(original != null) {
			this.items.clear();
			items.addAll(original.items);
			swapped = original.swapped;
		}

	}
	
	/**
	 * The argument is cast to PairSelection, so another Selection2 implementation throws
	 * ClassCastException; null keeps the defaults.
	 */
	public PairSelection(Selection2 original) {
		this();
		PairSelection originalPair = (PairSelection) original;
		if(originalPair != null) {
			this.items.clear();
			items.addAll(originalPair.items);
			swapped = originalPair.swapped;
		}

	}

	@Override
	public Slot getSlotOf(Item e) {
		
		if(e != null && contains(e)) {
			Slot slot = Slot.FIRST;
			// Matches by id against the logical FIRST item, which honours swapped; any other
			// contained item is reported as SECOND.
			if(getAdjacentItem(slot).getId() != e.getId()) {
				slot = Slot.SECOND;
			}
			return slot;
		}
		
		return null;	
	}
	
	/* (non-Javadoc)
	 * @see app.filter.Selection2#isRelatedTo(app.filter.Item)
	 */
	public boolean isRelatedTo(Item e) {
		
		// This local boolean shadows the field, so the list is reached through this.items below.
		boolean items = contains(e);
		
		if(!items && LanguageCode.isLanguage(e)) {
		
			boolean firstMatch = LanguageCode.matches(e, this.items.get(0));
			boolean secondMatch = LanguageCode.matches(e, this.items.get(1));
			items = firstMatch || secondMatch; 
		}
		
		return items;		
	}
	
	/*
	 * (non-Javadoc)
	 * @see app.filter.Selection2#containsBoth(app.filter.Item, app.filter.Item)
	 */
	public boolean containsBoth(Item first, Item second) {
		
		// Order does not matter, and if both arguments are the same item one stored entry
		// satisfies both.
		return items.contains(first) && items.contains(second);		
	}
	
	@Override
	public Item getOtherItem(Item e) {
		if(contains(e) && e != null) {
			// Id comparison with the selected item picks the answer: with selected A and
			// unselected B, passing A returns B and passing B returns A.
			return getSelectedItem().getId() ==  e.getId() ? this.getUnselectedItem() : this.getSelectedItem();
		}
		return null;
	}

	public Slot getSelectedSlot() {

		return Slot.FIRST.flip(swapped);
	}
	
	public Slot getUnselectedSlot() {

		return Slot.SECOND.flip(swapped);
	}

	public boolean contains(Item e) {
		return items.contains(e);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone runs only for its Cloneable check; the returned copy comes from the copy
		// constructor and shares the same item references.
		super.clone();
		return new PairSelection(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if(this == obj) {
	        return true;
	    }
	    
		if((obj == null) || (obj.getClass() != PairSelection.class)) {
	        return false;
	    }
	    
		PairSelection sel = PairSelection.class.cast(obj);
	    
		if (items == null) {
	        if (sel.items != null) {
	        	return false;
	        }
	    } else {
	    	// Compares logical slots, so stored [A, B] unswapped equals stored [B, A] swapped.
	    	if(!getAdjacentItem(Slot.FIRST).equals(sel.getAdjacentItem(Slot.FIRST)) || !getAdjacentItem(Slot.SECOND).equals(sel.getAdjacentItem(Slot.SECOND)))
	    		return false;
	    }
	    
	    return true;
	    
	    
	}

	
	public boolean hasFlaggedSelection() {
		
		Item itemLeftRight = this.getSelectedItem();
		Item itemRightLeft = this.getUnselectedItem();
		
		if(itemLeftRight != null && itemRightLeft != null)
			return itemLeftRight.isFlagged() || itemRightLeft.isFlagged();
		
		return false;
	}
	
	@Override
	public int hashCode() {
	    
		  if (items == null)
		        return 0;

		    int result = 1;
		    for (Item element : new Item[] { getAdjacentItem(Slot.FIRST), getAdjacentItem(Slot.SECOND) })
		        result = 31 * result + element.hashCode();

		    return result; 
	}
	
	@Override
	public Selection2 copy() {

		// Normalises storage so index 0 holds the lower id, setting swapped only when the order
		// had to be reversed; this pair's own swapped flag is not carried over. Example: stored
		// ids [5, 3] become [3, 5] with swapped true.
		PairSelection newPair = new PairSelection();

		Item item1 = items.get(Slot.FIRST.getIndex());
		Item item2 = items.get(Slot.SECOND.getIndex());
		if(item1.getId() > item2.getId()) {
			newPair.swapped = true;
			newPair.setItemAt(Slot.FIRST, this.items.get(Slot.SECOND.getIndex()));
			newPair.setItemAt(Slot.SECOND, this.items.get(Slot.FIRST.getIndex()));
		}

		else {
			newPair.swapped = false;
			newPair.setItemAt(Slot.FIRST, this.items.get(Slot.FIRST.getIndex()));
			newPair.setItemAt(Slot.SECOND, this.items.get(Slot.SECOND.getIndex()));
		}

		return newPair;
	}
	
	
	@Override
	public void setSwapped(boolean swapped) {
		this.swapped = swapped;		
	}

	
	@Override
	public Item getSelectedItem() {

		return items.get(getSelectedSlot().getIndex());
	}
	
	@Override
	public boolean isSwapped() {
		return swapped;
	}
	
	@Override
	public Item getPartner(Item e) {
		
		// Items that are not exact members fall back to language matching: a match on index 0
		// returns index 1 and vice versa, with index 0 checked first. These are raw indexes, so
		// the swapped flag plays no part.
		if(contains(e)) {
			return getOtherItem(e);
		}
		else if(LanguageCode.isLanguage(e)) {
			boolean firstMatch = LanguageCode.matches(e, this.items.get(0));
			boolean secondMatch = LanguageCode.matches(e, this.items.get(1));
			if(firstMatch)
				return this.items.get(1);
			else if(secondMatch)
				return this.items.get(0);
			
		}
		
		return null;
	}
	
	
	
	@Override
	public boolean hasFlaggedPair() {
		
		Item itemLeftRight = this.getSelectedItem();
		Item itemRightLeft = this.getUnselectedItem();
		
		if(itemLeftRight != null && itemRightLeft != null)
			return itemLeftRight.isMarked() || itemRightLeft.isMarked();
		
		return false;
	}

	@Override
	public Item getAdjacentItem(Slot slot) {
		// Translates a logical slot through swapped, whereas getItemAt reads the raw index.
		return items.get(slot.flip(swapped).getIndex());
	}

	@Override
	public void setPair(Item i1, Item i2) {

		if(i1 == null || i2 == null) {
			return;
		}
		
		if(i1.getId() <= i2.getId()) {
		
			this.items.set(Slot.FIRST.getIndex(), i1);
			this.items.set(Slot.SECOND.getIndex(), i2);
			swapped = false;
		}
		else {
			this.items.set(Slot.SECOND.getIndex(), i1);
			this.items.set(Slot.FIRST.getIndex(), i2);
			swapped = true;
		}
		
		// from now on, we would always have left lower than right ID.
	}

	/**
	 * Writes the raw index without consulting swapped or reordering by id.
	 */
	public void setItemAt(Slot slot, Item e) {
		
		items.set(slot.getIndex(), e);
	}

	public Item getItemAt(Slot slot) {
		return items.get(slot.getIndex());
	}

	@Override
	public Item getUnselectedItem() {
		return items.get(getUnselectedSlot().getIndex());
	}



	
	
}
