/*
 * Builds view holders for a sectioned word list and derives each row's view type. createViewHolder
 * maps 0 to WordRowViewHolder, 1 to a titled SectionHeaderHolder, 2 to an untitled one, 3 to
 * ClassicCategoryHolder and 4 to AdBannerHolder, and unknown codes to WordRowViewHolder. Rows at
 * type 0 are reclassified by their item: SelectionPresenter gives 3 and TitledWordRowItem gives 4.
 */
package app.tts.ui.holder

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.adapters.CheckableItem
import app.adapters.ClassicCategoryHolder
import app.flash.interlan.R
import app.words.adapter.SectionedAdapter

class ViewHolderFactory(private val _parentActivity: Activity) {

    private fun createAdHolder(view: View): AdBannerHolder {
        val holder = AdBannerHolder(_parentActivity)
        holder.container = view.findViewById<FrameLayout>(R.id.ad_view_container)
        return holder
    }

    private fun createWordsHolder(view: View): SectionHeaderHolder {
        val holder = SectionHeaderHolder()
        // This header has no title view, so code that uses the holder must allow titleView to be
        // null.
        holder.titleView = null
        holder.countView = view.findViewById<TextView>(R.id.textview_words_number)
        holder.iconView = view.findViewById<ImageView>(R.id.imageview_close_section)
        return holder
    }

    private fun createNameHolder(view: View): SectionHeaderHolder {
        val holder = SectionHeaderHolder()
        holder.titleView = view.findViewById<TextView>(R.id.textview_name)
        holder.countView = view.findViewById<TextView>(R.id.textview_words_number)
        holder.iconView = view.findViewById<ImageView>(R.id.imageview_close_section)
        return holder
    }

    private fun createEmptyHolder(view: View): WordRowViewHolder {
        val holder = WordRowViewHolder()
        holder.bind(view, 0)
        return holder
    }

    private fun createBaseHolder(view: View): ClassicCategoryHolder {
        val holder = ClassicCategoryHolder()
        holder.bind(view, 0)
        return holder
    }

    /**
     * Writes the derived type back into the row, while getItemViewType computes the same value
     * without changing it. Rows with a non-zero type come back unchanged.
     */
    fun normalizeItemType(itemData: SectionedAdapter<CheckableItem, HeaderItem>.Row): SectionedAdapter<CheckableItem, HeaderItem>.Row {
        if (itemData.type == 0) {
            val itemObj = itemData.item
            if (itemObj is SelectionPresenter) {
                itemData.type = 1 + 2
            } else if (itemObj is TitledWordRowItem) {
                itemData.type = 1 + 3
            }
        }
        return itemData
    }

    fun createViewHolder(view: View, viewType: Int): Any {
        return when (viewType) {
            0 -> createEmptyHolder(view)
            1 -> createNameHolder(view)
            2 -> createWordsHolder(view)
            3 -> createBaseHolder(view)
            4 -> createAdHolder(view)
            else -> createEmptyHolder(view)
        }
    }

    fun getItemViewType(itemData: SectionedAdapter<CheckableItem, HeaderItem>.Row): Int {
        var viewType = itemData.type
        if (viewType == 0) {
            val itemObj = itemData.item
            if (itemObj is SelectionPresenter) {
                return 1 + 2
            } else if (itemObj is TitledWordRowItem) {
                return 1 + 3
            }
        }
        return viewType
    }

}
