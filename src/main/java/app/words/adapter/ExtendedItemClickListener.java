/*
 * Click handler for an extended word row's progress bar: it keeps the holder and position from
 * bind time and hands them to ExtendedWordsAdapter.onItemClick.
 */
package app.words.adapter;

import android.view.View;

import app.adapters.ExtendedCategoryHolder;

public final class ExtendedItemClickListener
    implements
      View.OnClickListener
{
  public final ExtendedWordsAdapter adapter;

  public final ExtendedCategoryHolder holder;

  public final ExtendedWordsAdapter owner;

  public final int position;

  public ExtendedItemClickListener(ExtendedWordsAdapter owner,
      ExtendedCategoryHolder holder, ExtendedWordsAdapter adapter,
      int position)
  {
    // The field adapter takes the first argument and owner the third; ExtendedWordsAdapter passes
    // itself for both.
    this.adapter = owner;
    this.holder = holder;
    this.owner = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v)
  {
    this.adapter.onItemClick(this.holder, this.owner, this.position, v);
  }
}
