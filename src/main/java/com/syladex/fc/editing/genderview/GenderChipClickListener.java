/*
 * Forwards clicks on a chip's TextView to that chip's onChipClicked, which toggles the chip.
 */
package com.syladex.fc.editing.genderview;

import android.view.View;

public final class GenderChipClickListener
	implements View.OnClickListener
{
	public final GenderChip chip;

	public GenderChipClickListener(GenderChip chip) {
		this.chip = chip;
	}
	
	  @Override
	  public final void onClick(View p0)
	  {
	    chip.onChipClicked(p0);
	  }
}
