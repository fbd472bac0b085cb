/*
 * Specializes the sectioned adapter for StatisticsItem rows, with titled sections that fade their
 * rows by alpha and headers that fold or unfold when their close button is tapped. Subclasses
 * supply item views, holders and binding through createBaseView, createViewHolder and bindItem.
 * Header views, in expanded (type 1) and folded (type 2) layouts, are built and filled here. A
 * header click runs toggleSection, which flips hideItems, notifies the OnRowClickListener and
 * calls notifyDataSetChanged so that getCount and getRow recompute the rows. getItem, getWordId
 * and getAllWords expose the Description held by each StatisticsItem.
 */
package app.words.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.PositionListener;
import app.adapters.StatisticsItem;
import app.adapters.ViewHolder;
import app.flash.interlan.R;
import app.model.Description;
import app.model.Identified;
import app.filter.Slot;
import app.util.Logger2;

import com.syladex.flashcards.main.LanguageHost;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Sectioned adapter of words; section headers can be folded and unfolded
 *  with their close button.
 *
 **/
public abstract class WordsSectionAdapter <ITEM_VIEW_HOLDER> extends SectionedAdapter<StatisticsItem, WordsSectionAdapter.SectionInfo> {

  public static class SectionInfo extends Section {

    public SectionInfo(String txt, float alpha, boolean hideData,
        boolean hideHeader) {
      // hideData becomes the section's hideItems flag, so a section can start out folded.
      super(hideData, hideHeader);
      this.title = txt;
      this.alpha = alpha;
    }

    public String title;
    /**
     * The item adapters apply this opacity to rows of every section except the first.
     */
    public float alpha   = 1f;
  }

  /**
   * Header views of both layouts share this holder; title is left null for the folded layout,
   * which is why the fill methods check it.
   */
  public static class HeaderHolder {
    public TextView title;
    public TextView count;
    public ImageView closeButton;
  }

  protected PositionListener<WordsSectionAdapter> listener2;

  public WordsSectionAdapter(LanguageHost languageHost,
      OnRowClickListener listener, PositionListener<WordsSectionAdapter> listener2) {
    super(languageHost, listener);
    this.listener2 = listener2;
  }

  protected   abstract View createBaseView();
  protected abstract Object createViewHolder(View view);
  protected abstract void bindItem(ITEM_VIEW_HOLDER holder, int position);

  private void toggleSection(SectionedAdapter.Row row, View v) {
    // An expanded header (type 1) folds its section and a folded one (type 2) opens it. row keeps
    // its type from bind time, so the listener sees the old type while hideItems already holds the
    // new state.
    boolean opened = (row.type == 1);
    this.sections.get(row.sectionIndex).hideItems = opened;

    if (this.listener != null) {
      this.listener.onRowClick(self(), row);
    }
    // Without this call the ListView keeps the old row count and positions.
    this.notifyDataSetChanged();
  }

  public void onHeaderClick(SectionedAdapter.Row row, View v) {
    toggleSection(row, v);
  }

  @Override
  public View createView(int viewType)
  {
    View view = null;
    if (viewType == 0) {
      view = createBaseView();
    }
    else if (viewType == 1) {
      view = this.inflater.inflate(R.layout.item_header_words_list, null);
    } else if (viewType == 2) {
      view = this.inflater.inflate(R.layout.item_folded_header_words_list, null);
    }

    return (view);
  }

  @Override
  public Object createHolder(View view, int viewType) {
    Object holder = null;
    if (viewType == 0) {
      holder = createViewHolder(view);
    }
    else if(viewType == 1) {
      HeaderHolder viewHolder = new HeaderHolder();
      viewHolder.title =  (TextView) view.findViewById(R.id.textview_name);
      viewHolder.count =  (TextView) view.findViewById(R.id.textview_words_number);
      viewHolder.closeButton = (ImageView) view.findViewById(R.id.imageview_close_section);
      holder = viewHolder;
    } else  if(viewType == 2) {
      HeaderHolder viewHolder = new HeaderHolder();
      viewHolder.count =  (TextView) view.findViewById(R.id.textview_words_number);
      viewHolder.closeButton = (ImageView) view.findViewById(R.id.imageview_close_section);
      holder = viewHolder;
    }
    return holder;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void bindView(Object holder, int viewType, int position) {
    Row row = getRow(position);
    if (viewType == 0) {
      // Item holders that are not ViewHolder instances are skipped without binding.
      if (holder instanceof ViewHolder) {
        if (row.type != 0) {
          Logger2.warn("rowType should be TYPE_ITEM");
        }
        else {
          bindItem((ITEM_VIEW_HOLDER)holder, position);
        }
      }
    }
    else if(viewType == 1 || viewType==2) {
      HeaderHolder viewHolder = (HeaderHolder)holder;
      // A new listener on each bind captures the row now shown, since the view may have been
      // recycled from another header.
      HeaderClickListener listener = new HeaderClickListener(this, row);
      viewHolder.closeButton.setOnClickListener(listener);
      if (row.type != 1 && row.type != 2) {
        // Passing a Throwable puts the stack of the mismatched bind into the log.
        Logger2.error("rowType should be TYPE_HEADER", new Throwable("rowType should be TYPE_HEADER"));
      }
      else if (viewType==1){
        fillHeader(viewHolder, position);
      }
      else {
        fillFoldedHeader(viewHolder, position);
      }
    }
  }

  public boolean addWord(int sectionIndex, Description word, Slot stats, boolean isImportant, boolean hasVariants) {
    // Wraps the word and its statistics slot in a StatisticsItem; returns false when sectionIndex
    // is out of range.
    return addItem(sectionIndex, new StatisticsItem(word, stats, isImportant, hasVariants));
  }

  public int addSection(String title, float alpha, boolean hideData, boolean hideHeader) {
    return addSection(new SectionInfo(title, alpha, hideData, hideHeader));
  }
  protected void fillFoldedHeader(HeaderHolder viewHolder, int position) {
    Row row = getRow(position);
    try
    {
      if (row.type != 2) return;

      //subtitle text
      int wordCount = this.itemsBySection.get(row.sectionIndex).size();
      viewHolder.count.setText(String.valueOf(wordCount));

      if (viewHolder.title != null)  viewHolder.title.setText(row.sectionInfo.title);

    }
    catch(Exception e) {
      Logger2.error("fillFoldedSectionHeaderHolder", e);
      return;
    }
  }

  protected void fillHeader(HeaderHolder viewHolder, int position) {
    Row row = getRow(position);
    try
    {
      if (row.type != 1) return;

      String title = this.sections.get(row.sectionIndex).title;
      int wordCount  = this.itemsBySection.get(row.sectionIndex).size();
      // The header shows the full item count of its section, whether or not those items are
      // visible.
      viewHolder.count.setText(String.valueOf(wordCount));
      if (viewHolder.title != null) viewHolder.title.setText(row.sectionInfo.title);
    }
    catch(Exception e) {
      Logger2.error("fillSectionHeaderHolder", e);
      return;
    }
  }

  /**
   * Returns -1 for header rows, where getItem yields null.
   */
  public  int getWordId(int position) {
    Identified item = getItem(position);

    if (item != null) {
      return item.getId();
    }
    return -1;
  }

  @Override
  public Description getItem(int position)
  {
    Row row = getRow(position);
    if (row.type == 0) {
      return ((StatisticsItem)row.item).getStatistics();
    }
    return null;
  }

  /**
   * Collects the Description of checked items only, in section order, folded sections included.
   */
  public List<Description> getAllWords() {
    List<Description> result = new ArrayList<Description>();
    for (StatisticsItem ci : getCheckedItems()) {
      result.add(ci.getStatistics());
    }
    return result;
  }
}
