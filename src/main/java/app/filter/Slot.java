/*
 * Two logical positions mapped to list indexes 0 and 1; flip(true) exchanges them, flip(false)
 * keeps them.
 */
package app.filter;

public enum Slot {

	FIRST(0) {

		@Override
		public Slot flip(boolean flip) {
			return flip ? Slot.SECOND : Slot.FIRST;
			
		}

	},
	SECOND(1) {

		@Override
		public Slot flip(boolean flip) {
			return flip ? Slot.FIRST : Slot.SECOND;
			
		}

	};

	private int index;

	public int getInverseIndex() {
		// Index 0 maps to -1, index 1 to -2.
		return -1*(index+1);
	}

	public int getIndex() {
		return index;
	}

	public abstract Slot flip(boolean flip);

	Slot(int index) {
		this.index = index;

	}

}
