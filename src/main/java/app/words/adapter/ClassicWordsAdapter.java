/*
 * Binds StatisticsItem rows into ClassicCategoryHolder views for the classic layout and routes
 * taps on each row's progress bar to the position listener. WordsSectionAdapter calls
 * createBaseView and createViewHolder when a new item view is needed, and bindItem each time a row
 * is shown. bindItem attaches a fresh ClassicItemClickListener, whose onClick goes through
 * onItemClick to handleClick. handleClick reads the disable flag that bindItem stored on the
 * progress bar, so a click reaches listener2 only when the bound category has at least one word in
 * NORMAL exclusion mode.
 */
package app.words.adapter;

import android.view.View;

import app.adapters.ClassicCategoryHolder;
import app.adapters.PositionListener;
import app.adapters.StatisticsItem;
import app.flash.interlan.R;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.LanguageHost;
import com.syladex.fc.statistic.model.WordStatistic;

public class ClassicWordsAdapter extends WordsSectionAdapter<ClassicCategoryHolder> {

  public ClassicWordsAdapter(LanguageHost languageHost,
      OnRowClickListener listener, PositionListener<WordsSectionAdapter> listener2)
  {
    super(languageHost, listener, listener2);
  }

  @Override
  protected void bindItem(ClassicCategoryHolder holder, int position) {
    Row row = getRow(position);
    try {
      // Header rows (type 1 or 2) are bound by WordsSectionAdapter; only item rows fill this
      // holder.
      if (row.type != 0)
        return;
      
      StatisticsItem ci = row.item;

      holder.categoryName.setText(ci.getDisplayText());
      Integer total = ci.getTotal();
      holder.progressBar.setProgress(total);
      holder.progressBar.setWordStatistics(ci.getCountOf(WordStatistic.LearnStage.NEW_WORDS), ci.getCountOf(WordStatistic.LearnStage.GAME_LEARNING), ci.getCountOf(WordStatistic.LearnStage.LEITNER_LEARNING), ci.getCountOf(WordStatistic.LearnStage.HAVE_LEARNED));
      holder.progressBar.setLeitnerNeedToLearnWord(ci.getCount());
      
      // A category with no words in NORMAL mode, for example one whose words are all excluded from
      // learning, is drawn disabled, and handleClick ignores its clicks.
      boolean disableMode =  ci.getCountFor(WordStatistic.ExclusionMode.NORMAL).intValue() == 0; 
      holder.progressBar.setDisableMode(disableMode);
      // A new listener is set on every bind because a recycled view would otherwise keep the
      // position of the row it showed before.
      holder.progressBar.setOnClickListener(new ClassicItemClickListener(this, holder, this, position));
      //new base icon
      boolean isNew = CommonUtils.instance.getDateAfterDays(-1)
          .before(ci.getDate());
      boolean haveItemsWithImage = ci.hasFlagged();
      boolean haveSubCategory = ci.getItemCount() > 0;
      
      int hiddenWords = ci.getCountFor(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING).intValue();
      
      // INVISIBLE keeps the badge's space so the row layout does not shift, while the other
      // indicators collapse with GONE.
      holder.newBase.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
      holder.imageIndex.setVisibility(haveItemsWithImage ? View.VISIBLE : View.GONE);
      holder.subCategoryIndex.setVisibility(haveSubCategory ? View.VISIBLE : View.GONE);
      holder.hiddenWordsIndex.setVisibility(hiddenWords > 0 ?  View.VISIBLE : View.GONE);
      if (hiddenWords > 0) {
        holder.hiddenWordsNumber.setText(String.valueOf(hiddenWords));
      }
      
      holder.categorySize.setText(ItemSubtitles.formatSubtitle(
          getContext(), ci));
      
      // Rows outside the first section hide the progress bar and take their section's alpha. The
      // else branch restores both because the view may be recycled from such a row.
      if (row.sectionIndex > 0) {
        holder.progressBar.setVisibility(View.INVISIBLE);
        if (holder.mainLayout != null) 
          holder.mainLayout.setAlpha(this.sections.get(row.sectionIndex).alpha);
      }
      else {
        holder.progressBar.setVisibility(View.VISIBLE);
        if (holder.mainLayout != null) 
          holder.mainLayout.setAlpha(1f);
      }
    }
    catch (Exception e)
    {
      // The holder keeps whatever was set before the failure; the error is only logged.
      Logger2.error("fillViewHolder", e);
      return;
    }

  }

  @Override
  protected View createBaseView() {
    return (this.inflater.inflate(R.layout.item_classic_base, null));
  }

  @Override
  protected Object createViewHolder(View view) {
    ClassicCategoryHolder viewHolder = new ClassicCategoryHolder();
    // SectionedAdapter.getView stores the returned holder as the view's tag for reuse.
    viewHolder.bind(view, 0);
    return (viewHolder);
  }

  private void handleClick(
      ClassicCategoryHolder holder, ClassicWordsAdapter owner, int position,
      View view) {
    if (!holder.progressBar.getDisableMode() && this.listener2 != null) {
      this.listener2.onItemAction(owner, position);
    }    
  }
  public void onItemClick(
      ClassicCategoryHolder holder, ClassicWordsAdapter owner, int position,
      View view)
  {
    handleClick(holder, owner, position, view);
  }
}
