/*
 * Binds category rows for choosing where to move something, and reports a tap on a row's custom
 * view to the MoveListener with the row position. ListAdapter is given ClassicCategoryHolder's
 * class name and a row layout, and each bound holder is passed to bindView. bindView first makes
 * every indicator visible, then decides by hasText. Rows without text show indicators that depend
 * on their data. Rows with text hide them all. The custom view is hidden on rows whose statistics
 * id is in currentExcludes.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.flash.interlan.R
import app.util.CommonUtils
import app.words.adapter.ItemSubtitles
import com.syladex.fc.statistic.model.WordStatistic

class CategoryMoveAdapter (parent: ListView, context: Context, private val customText: CharSequence, private val moveListener: MoveListener, private val currentExcludes: List<Int>?)
	: ListAdapter(parent, context, ClassicCategoryHolder::class.java.name, R.layout.item_classic_categories_for_moving, null) {
	companion object{
		/**
		 * Row clicks enter here. Only the adapter and position reach the listener, and the clicked
		 * view is dropped.
		 */
		fun handleMoveClick(adapter: CategoryMoveAdapter, position: Int, view: View) {
			notifyMoveRequested(adapter, position, view)
		}

		private fun notifyMoveRequested(adapter: CategoryMoveAdapter, position: Int, view: View) {
			adapter.moveListener.onMove(adapter, position)
		}
	}

	interface MoveListener {
		fun onMove(adapter: CategoryMoveAdapter, position: Int)
	}

	/**
	 * Rows are recycled, so every indicator is made visible again before the branch. Otherwise a
	 * view hidden for an earlier item would stay hidden.
	 */
	override fun bindView(position: Int, viewHolder: ViewHolder) {
		val holder=viewHolder as ClassicCategoryHolder
        val item = getItem(position)
		holder.newBase.visibility=View.VISIBLE
		holder.imageIndex.visibility=View.VISIBLE
		holder.hiddenWordsIndex.visibility=View.VISIBLE
		holder.subCategoryIndex.visibility=View.VISIBLE
		holder.categorySize.visibility=View.VISIBLE
		holder.customView?.visibility=View.VISIBLE
		holder.hiddenWordsIndex.visibility=View.VISIBLE
		holder.categoryName.text=item!!.getDisplayText()
		if (!item.hasText()) {
			// For example, an item dated after the point returned for -1 days shows the new badge,
			// and an older one does not.
			val time= CommonUtils.getDateAfterDays(-1)
			val isNew=time.before(item.getDate())
			val isImages=item.hasFlagged()
			// The !! throws if getCountFor returns null for this mode.
			val hiddenWordsNumber=item.getCountFor(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING)!!
			val hasSubCategories=item.itemCount > 0
			holder.customView?.visibility=View.VISIBLE
			// excluded categories can't be chosen as a move target
			if (null != currentExcludes) {
				val identified=item.getStatistics()
				if (null != identified && currentExcludes.contains(
						identified.id
					)
				) {
					holder.customView?.visibility=View.INVISIBLE
				}
			}
			// The new badge uses INVISIBLE so it keeps its space, while the other indicators use
			// GONE and collapse.
			holder.newBase
					.visibility=if(isNew) View.VISIBLE else View.INVISIBLE
			holder.imageIndex
					.visibility = if(isImages) View.VISIBLE else View.GONE
			holder.hiddenWordsIndex.visibility = if(hiddenWordsNumber > 0) View.VISIBLE else View.GONE
			holder.subCategoryIndex
					.visibility = if(hasSubCategories) View.VISIBLE else View.GONE
			// The lambda captures this row's position, so rebinding a recycled view replaces the
			// listener with the current position.
			holder.customView?.setOnClickListener { handleMoveClick(this, position, it) }
			// The count is written only when positive. Otherwise the hidden-words view is GONE, so
			// stale text cannot show.
			if (hiddenWordsNumber > 0){
				holder.hiddenWordsNumber.text = hiddenWordsNumber.toString()
			}
			holder.categorySize.text = ItemSubtitles.formatSubtitle(context, item)
			if (holder.customView is TextView) {
				(holder.customView as TextView).text = customText
			}
		}
		else {
			// Rows with text only hide things. No click listener is set in this branch.
			holder.newBase.visibility = View.INVISIBLE
			holder.imageIndex.visibility = View.INVISIBLE
			holder.hiddenWordsIndex.visibility = View.INVISIBLE
			holder.subCategoryIndex.visibility = View.INVISIBLE
			holder.categorySize.visibility = View.INVISIBLE
			holder.customView?.visibility = View.INVISIBLE
			holder.hiddenWordsIndex.visibility = View.INVISIBLE
		}
		holder.mainLayout.invalidate()
	}
}
