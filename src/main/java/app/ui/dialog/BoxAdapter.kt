/*
 * Fills a ListView with one row per BoxItem, showing the box's order, its delay in days with a
 * plural-aware tail label, and its progress. getView inflates a row once and keeps a ViewHolder in
 * the view's tag, so recycled rows are only rebound to the new position. A tap on a row's edit
 * text goes through the holder to the listener set by setItemListener, carrying the holder's
 * current position.
 */
package app.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.flash.interlan.R
import app.util.Localizer

class BoxAdapter(private val context: Context, list: List<BoxItem>) : ArrayAdapter<BoxItem>(context, 0, list) {

    /**
     * Copy of the incoming list that the holders index by position. It holds the same BoxItem
     * objects, so changes to their boxes show after notifyDataSetChanged.
     */
    private val boxes: MutableList<BoxItem> = ArrayList(list)
    /**
     * Handed to each holder when it is created, so it must be set before rows are first inflated,
     * or those holders keep null.
     */
    private var itemListener: ItemSelectListener? = null

    fun setItemListener(listener: ItemSelectListener) {
        itemListener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rootView = convertView
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_space_repetition_box, parent, false)
            // The holder's constructor binds the row at once, so only recycled rows need the
            // explicit bind below.
            val holder = ViewHolder(rootView, boxes, position, itemListener)
            rootView.tag = holder
        } else {
            (rootView.tag as ViewHolder).bind(position)
        }
        return rootView!!
    }

    interface ItemSelectListener {
        fun onItemSelected(position: Int)
    }

    /**
     * bind updates position each time, so a click reports the row the view now shows, not the row
     * it was inflated for.
     */
    class ViewHolder(private val rootView: View, private val boxList: List<BoxItem>, private var position: Int, private val listener: ItemSelectListener?) {
        private val layout: ConstraintLayout? = rootView.findViewById(R.id.constraintlayout_main)
        private val boxNumberText: TextView? = rootView.findViewById(R.id.textview_box_number)
        private val delayDaysText: TextView? = rootView.findViewById(R.id.edittext_delay_days)
        private val progressText: TextView? = rootView.findViewById(R.id.edittext_progress)
        private val delayDaysTailText: TextView? = rootView.findViewById(R.id.textview_delay_days_tail)
        private val editText: TextView? = rootView.findViewById(R.id.textview_edit_text)

        init {
            this.editText?.setOnClickListener { onEditClicked(it) }
            bind(position)
        }

        private fun onEditClicked(view: View) {
            listener?.onItemSelected(position)
        }

        fun bind(position: Int) {
            this.position = position
            val item = boxList[position]
            if (item != null) {
                boxNumberText?.text = item.box.order.toString()
                delayDaysText?.text = item.delayDays.toString()
                progressText?.text = item.progress.toString()
                delayDaysTailText?.text = Localizer.getInstance().getQuantityString(R.plurals.item_space_repetition_repeat_in_tail_label, item.delayDays)
            }
        }
    }
}
