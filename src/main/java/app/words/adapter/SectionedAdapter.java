/*
 * Flattens a list of sections, each holding its own list of items, into the single row sequence a
 * ListView reads through BaseAdapter. sections and itemsBySection are parallel lists grown
 * together by addSection; getCount and getRow walk them in the same order and must agree on which
 * headers and items are visible. getView asks getRow for the row type, creates a view and holder
 * through the abstract createView and createHolder only when no recycled view is supplied, and
 * then hands binding to bindView. Check state lives on the items and is read or cleared across all
 * sections, folded ones included.
 */
package app.words.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.adapters.CheckableItem;
import app.util.Localizer;

import com.syladex.flashcards.main.LanguageHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Adapter that shows items grouped into sections; each section may have
 * a header that can be folded to hide its items.
 * 
 **/
public abstract class SectionedAdapter<T extends CheckableItem, TS extends SectionedAdapter.Section> extends BaseAdapter
{
  public static class Section extends CheckableItem {
    public Section(boolean hideItems, boolean hideHeader) {
      // Field initializers run after this super call and before the rest of the body, so the
      // passed flags replace the false defaults.
      super(false);
      this.hideItems = hideItems;
      this.hideHeader = hideHeader;
    }

    public boolean hideItems  = false;
    public boolean hideHeader = false;
  }

  protected List<List<T>>  itemsBySection = new ArrayList<List<T>>();
  protected List<TS>      sections      = new ArrayList<TS>();
  protected Context       context;
  protected Localizer            settings;
  protected LayoutInflater inflater;
  protected OnRowClickListener listener;

  public interface OnRowClickListener {
    public void onRowClick(SectionedAdapter<?, ?> adapter, SectionedAdapter.Row row);
  }

  /**
   * A row's position data is computed afresh by getRow on each call. sectionInfo is set only for
   * header rows and item only for item rows.
   */
  public class Row {
    public Row(int type, int sectionIndex, int itemIndex, T item, TS sectionInfo) {
      this.type = type;
      this.sectionIndex = sectionIndex;
      this.itemIndex = itemIndex;
      this.item = item;
      this.sectionInfo = sectionInfo;
    }

    public int type; // 0 - item; 1 - expanded header; 2 - folded header
    public int sectionIndex;
    public int itemIndex;
    public T item;
    public TS sectionInfo;
  }


  public SectionedAdapter(LanguageHost languageHost,
      OnRowClickListener listener)
  {
    this.context = languageHost.getActivity();
    this.settings = languageHost.getSupport();
    this.inflater = (LayoutInflater) this.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.listener = listener;
  }

  public abstract View createView(int viewType);

  public abstract Object createHolder(View view, int viewType);

  public abstract void bindView(Object holder, int viewType,
      int position);

  public void clearAll()
  {
    this.itemsBySection.clear();
    this.sections.clear();
  }

  public boolean addItem(int section, T item)
  {
    // The item is dropped and false returned when section is not an index returned by addSection.
    if (0 <= section && section < this.sections.size())
    {
      this.itemsBySection.get(section).add(item);
      return (true);
    }
    return (false);
  }

  /**
   * 
   * @return the index of added section
   */
  public int addSection(TS section)
  {
    this.sections.add(section);
    // Adding an item list in the same step keeps itemsBySection as long as sections, which
    // getCount and getRow index in parallel.
    this.itemsBySection.add(new ArrayList<T>());
    return this.sections.size() - 1;
  }

  public void uncheckAll() {
    for (List<T> items : this.itemsBySection) {
      for (T item : items) {
        item.checked = false;
      }
    }
  }

  @Override
  public int getViewTypeCount()
  {
    // There is one view type per Row.type value, so the ListView recycles a view only into a row
    // of the same type.
    return 3;
  }

  /**
   * Example: section A with 3 items and a shown header, section B with 2 items, a shown header and
   * hideItems set, and an empty section C give 1+3 + 1 + 0 = 5 rows. An empty section has no
   * header row.
   */
  public int getCount() {  
    int total = 0;
    for (int i = 0; i < this.itemsBySection.size(); i++) {
      if (!this.sections.get(i).hideItems) {
        total += this.itemsBySection.get(i).size();
      }  
      if (!this.sections.get(i).hideHeader) {
        total += (this.itemsBySection.get(i).size() > 0 ? 1 : 0);
      }
    }   
    return (total);
  }   

  @Override
  public Object getItem(int position)
  {
    Row row = getRow(position);
    if (row.type == 0)
      return (row.item);
    return (this.sections.get(row.sectionIndex));
  }

  @Override
  public long getItemId(int position)
  {
    // The position doubles as the id, so ids shift whenever sections fold or items are added.
    return (position);
  }

  @Override
  public int getItemViewType(int position)
  {
    Row row = getRow(position);
    return row.type;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View resultView = null;
    Object holder = null;
    int rowType = getRow(position).type;

    if (convertView == null)
    {
      resultView = createView(rowType);
      holder = createHolder(resultView, rowType);
      resultView.setTag(holder);
    }
    else
    {
      // The tag holds the holder created together with this view, and getItemViewType ensures the
      // recycled view has the same row type.
      holder = convertView.getTag();
      resultView = convertView;
    }

    bindView(holder, rowType, position);

    return (resultView);
  }

  Context getContext() {
    return (this.context);
  }

  protected T getItemAt(int nSection, int nItem) {
    if (0 <= nSection && nSection < this.itemsBySection.size())
    {
      List<T> section = this.itemsBySection.get(nSection);
      if (0 <= nItem && nItem < section.size())
      {
        return (section.get(nItem));
      }
    }
    return null;
  }

  /**
   * Subtracts each visible section's rows from nPos until it falls inside one section. Using the
   * getCount example, position 4 passes A (4 - 3 items - 1 header = 0) and lands on B's header,
   * which is type 2 because B is folded. Position 2 gives item index 1 in A, since A's header
   * takes offset 0.
   */
  public Row getRow(int nRowIndex) { //  0 - item; 1 - expanded header; 2 - folded header
    int nPos = nRowIndex;

    for (int i = 0; i < this.itemsBySection.size(); i++) {
      List<T> section = this.itemsBySection.get(i);
      if (!section.isEmpty()) {
        if (nPos == 0 && !this.sections.get(i).hideHeader) {
          // header of this section
          int rowType = 1;
          if (this.sections.get(i).hideItems) {
            rowType = 2;
          }
          return new Row(rowType, i, -1, null, this.sections.get(i));
        }
        if (!this.sections.get(i).hideItems) {
          // With a shown header the items sit at offsets 1..size, and without one at 0..size-1;
          // adding 1 for a hidden header lets a single comparison cover both cases.
          if (nPos + (this.sections.get(i).hideHeader ? 1 : 0) <= section.size()) {
            int itemIndex = (this.sections.get(i).hideHeader ? nPos : nPos - 1);
            return new Row(0, i, itemIndex, getItemAt(i, itemIndex), null);
          } else {
            nPos -= section.size();
          }
        }
        // skip the header row of this section as well
        if (!this.sections.get(i).hideHeader) {
          nPos--;
        }
      }
    }
    // Positions past the end yield an item row with section and item index -1 and no item.
    return (new Row(0, -1, -1, null, null));
  }

  public int countChecked() {
    int result = 0;
    for (List<T> items : this.itemsBySection) {
      for (T item : items) {
        if (item.checked) result++;
      }
    }  
    return result;
  }
  public List<T> getCheckedItems() {
    List<T> result = new ArrayList<T>();
    for (List<T> items : this.itemsBySection) {
      for (T item : items) {
        if (item.checked) result.add(item);
      }
    }  
    return result;
  }

  public void setChecked(int position, boolean checked) {
    Row row = getRow(position);
    // Header rows carry no item, so this call leaves them unchanged.
    if (row != null && row.item != null) row.item.checked = checked;
  }

  /**
   * Gives subclasses the adapter reference to pass to OnRowClickListener.
   */
  SectionedAdapter<T, TS> self() {
    return (this);
  }
}
