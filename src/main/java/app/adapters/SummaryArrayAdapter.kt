/*
 * An ArrayAdapter that shows a name and a summary for each SummaryItem and marks at most one row
 * with an icon. getView inflates a row only when no recycled view is given, and stores a
 * SummaryViewHolder in the view's tag. Recycled rows reuse that holder instead of calling
 * findViewById again. The marker is reset to hidden on every bind, then shown only for the row
 * equal to selectedPosition.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.flash.interlan.R

class SummaryArrayAdapter<T: SummaryArrayAdapter.SummaryItem>(
	private val _context: Context, private val layoutResId: Int,
	data: List<T>) : ArrayAdapter<T>(_context,layoutResId, data) {
    private var defaultLayoutResId: Int = layoutResId
    /**
     * null means no row shows the marker.
     */
    private var selectedPosition: Int? = null
	/**
	 * payload is carried through unchanged and is never read by getView.
	 */
	open class SummaryItem(val itemText: String, val summary: String, val payload: Any?)

	/**
	 * This only stores the value, and visible rows change when getView next runs for them.
	 */
	fun setSelectedPosition(position: Int?){
		selectedPosition=position
	}

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        val view: View = if(null==convertView){
            // The context must be an Activity, or this cast throws ClassCastException.
            val mInflater = (_context as Activity).layoutInflater
            mInflater.inflate(layoutResId, parent, false)
        }
        else{
            convertView
        }

            with(view) {
                // A fresh view has no holder yet, so one is built and saved in the tag. A recycled
                // view is expected to carry one from an earlier call.
                val viewHolder: SummaryViewHolder = if(null==convertView){
                    val viewHolder = SummaryViewHolder().apply {
                        nameView = this@with.findViewById(R.id.textview_name)
                        summaryView = this@with.findViewById(R.id.textview_summary)
                        markedIcon = this@with.findViewById(R.id.imageview_marked)
                    }
                    this.tag = viewHolder
                    viewHolder
                }
                else{
                    this.tag as SummaryViewHolder
                }
                (getItem(position) as SummaryItem).also {
                    viewHolder.apply {
                        nameView?.text = it.itemText
                        summaryView?.text = it.summary
                        markedIcon?.apply{
                            // Hidden first because the view may be recycled from the selected row.
                            // For example, with selectedPosition 2, only position 2 becomes
                            // visible.
                            visibility = View.INVISIBLE
                            selectedPosition?.also { selectedPosition -> if(selectedPosition==position) visibility = View.VISIBLE }
                        }
                    }
                }
        }

        return view
    }

		class SummaryViewHolder  {
			var nameView: TextView? = null
			var summaryView: TextView? = null
            var markedIcon:ImageView? = null
		}
}
