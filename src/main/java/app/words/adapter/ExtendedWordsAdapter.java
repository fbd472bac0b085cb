/*
 * Binds StatisticsItem rows into ExtendedCategoryHolder views using the extended item layout, and
 * sends taps on each row's progress bar to the position listener. WordsSectionAdapter creates
 * views through createBaseView and createViewHolder and calls bindItem on every display. Each bind
 * attaches a new ExtendedItemClickListener; its click runs onItemClick and then handleClick.
 * handleClick forwards to listener2 only if the progress bar was not put in disable mode during
 * the last bind, that is, if the category has words in NORMAL exclusion mode.
 */
package app.words.adapter;

import android.view.View;

import app.adapters.ExtendedCategoryHolder;
import app.adapters.PositionListener;
import app.adapters.StatisticsItem;
import app.flash.interlan.R;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.LanguageHost;
import com.syladex.fc.statistic.model.WordStatistic;

public class ExtendedWordsAdapter
    extends
      WordsSectionAdapter<ExtendedCategoryHolder>
{

  public ExtendedWordsAdapter(LanguageHost languageHost,
      OnRowClickListener listener,
      PositionListener<WordsSectionAdapter> listener2)
  {
    super(languageHost, listener, listener2);
  }

  @Override
  protected void bindItem(ExtendedCategoryHolder viewHolder, int position) {
    Row row = getRow(position);
    try {
      // Only item rows are filled here; header types 1 and 2 are handled by WordsSectionAdapter.
      if (row.type != 0)
        return;

      StatisticsItem ci = row.item ;

      viewHolder.categoryName.setText(ci.getDisplayText());
      Integer total = ci.getTotal();
      viewHolder.progressBar.setProgress(total);
      viewHolder.progressBar.setWordStatistics(ci.getCountOf(WordStatistic.LearnStage.NEW_WORDS), ci.getCountOf(WordStatistic.LearnStage.GAME_LEARNING), ci.getCountOf(WordStatistic.LearnStage.LEITNER_LEARNING), ci.getCountOf(WordStatistic.LearnStage.HAVE_LEARNED));
      viewHolder.progressBar.setLeitnerNeedToLearnWord(ci.getCount());
      
      // Zero words in NORMAL mode makes the row disabled; handleClick then drops its clicks.
      boolean disableMode =  ci.getCountFor(WordStatistic.ExclusionMode.NORMAL).intValue() == 0; 
      viewHolder.progressBar.setDisableMode(disableMode);
      // The listener is replaced on each bind so a recycled view reports the position it now
      // shows, not the one it was created for.
      viewHolder.progressBar.setOnClickListener(new ExtendedItemClickListener(this, viewHolder, this, position));

      //new base icon
      boolean isNew = CommonUtils.instance.getDateAfterDays(-1)
          .before(ci.getDate());
      boolean haveItemsWithImage = ci.hasFlagged();
      boolean haveSubCategory = ci.getItemCount() > 0;
      
      int hiddenWords = ci.getCountFor(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING).intValue();
      
      // The new-base badge uses INVISIBLE to keep its space in the layout; the other indicators
      // use GONE and free it.
      viewHolder.newBase.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
      viewHolder.imageIndex.setVisibility(haveItemsWithImage ? View.VISIBLE : View.GONE);
      viewHolder.subCategoryIndex.setVisibility(haveSubCategory ? View.VISIBLE : View.GONE);
      viewHolder.hiddenWordsIndex.setVisibility(hiddenWords > 0 ?  View.VISIBLE : View.GONE);
      if (hiddenWords > 0) {
        viewHolder.hiddenWordsNumber.setText(String.valueOf(hiddenWords));
      }
      
      viewHolder.categorySize.setText(ItemSubtitles.formatSubtitle(
          getContext(), ci));
      
      // Sections after the first are faded by their alpha and lose the progress bar. The else
      // branch resets both, because a recycled view may come from a faded row.
      if (row.sectionIndex > 0) {
        viewHolder.progressBar.setVisibility(View.INVISIBLE);
        if (viewHolder.mainLayout != null) 
          viewHolder.mainLayout.setAlpha(this.sections.get(row.sectionIndex).alpha);
      }
      else {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        if (viewHolder.mainLayout != null) 
          viewHolder.mainLayout.setAlpha(1f);
      }
    }
    catch (Exception e)
    {
      // Binding stops at the first failure and the holder keeps the values set so far; the
      // exception is only logged.
      Logger2.error("fillViewHolder", e);
      return;
    }

  }

  @Override
  protected View createBaseView() {
    return (this.inflater.inflate(R.layout.item_extended_base, null));
  }

  @Override
  protected Object createViewHolder(View view) {
    ExtendedCategoryHolder viewHolder = new ExtendedCategoryHolder ();
    // The holder becomes the view's tag in SectionedAdapter.getView.
    viewHolder.bind(view, 0);
    return (viewHolder);
  }

  private void handleClick(
      ExtendedCategoryHolder holder, ExtendedWordsAdapter owner, int position,
      View view) {
    // The progress bar is read through the holder's accessor; its disable mode comes from the last
    // bindItem call.
    if (!holder.getProgressBar().getDisableMode() && this.listener2 != null) {
       this.listener2.onItemAction(owner, position);
    }
  }

  public void onItemClick(
      ExtendedCategoryHolder holder, ExtendedWordsAdapter owner, int position,
      View view)
  {
    handleClick(holder, owner, position, view);
  }

}
