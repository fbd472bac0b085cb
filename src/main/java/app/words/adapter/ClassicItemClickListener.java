/*
 * Click handler for a classic word row's progress bar: it keeps the holder and position from bind
 * time and hands them to ClassicWordsAdapter.onItemClick.
 */
package app.words.adapter;

import android.view.View;

import app.adapters.ClassicCategoryHolder;

public final class ClassicItemClickListener
    implements
      View.OnClickListener
{
  public final ClassicWordsAdapter  adapter;

  public final ClassicCategoryHolder       holder;

  public final ClassicWordsAdapter  owner;

  public final int                           position;

  public ClassicItemClickListener(ClassicWordsAdapter owner,
      ClassicCategoryHolder holder, ClassicWordsAdapter adapter,
      int position)
  {
    // The field adapter takes the first argument and owner the third; ClassicWordsAdapter passes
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
