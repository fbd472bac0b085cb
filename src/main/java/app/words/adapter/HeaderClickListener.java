/*
 * Forwards a header close-button click, with the Row captured at bind time, to
 * WordsSectionAdapter.onHeaderClick.
 */
package app.words.adapter;

import android.view.View;

public final class HeaderClickListener
    implements
      View.OnClickListener
{
  public final WordsSectionAdapter                 adapter;
  public final SectionedAdapter.Row row;

  public HeaderClickListener(WordsSectionAdapter adapter,
      SectionedAdapter.Row row)
  {
    this.adapter = adapter;
    this.row = row;
  }

  @Override
  public final void onClick(View v)
  {
    this.adapter.onHeaderClick(this.row, v);
  }
}
