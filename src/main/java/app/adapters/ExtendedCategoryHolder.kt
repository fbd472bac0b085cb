/*
 * Caches the views of an extended category row in bind, using an ExtendedBasesProgressBar in place
 * of the classic bar. It has no custom view and no hint image. The lateinit fields must be filled
 * by bind before an adapter reads them, or access throws. rootView is stored privately and not
 * read by any code in this class.
 */
package app.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.flash.interlan.R
import com.syladex.fc.controls.ExtendedBasesProgressBar

class ExtendedCategoryHolder  : ViewHolder {
	    lateinit var mainLayout: LinearLayout
		lateinit var categoryName: TextView
		lateinit var progressBar: ExtendedBasesProgressBar
		lateinit var newBase: View
		lateinit var hiddenWordsIndex: LinearLayout
		lateinit var hiddenWordsNumber: TextView
		lateinit var subCategoryIndex:View
	    lateinit var imageIndex: View
		lateinit var categorySize:TextView
		private var rootView: View? = null


		/**
		 * Called with the inflated row. Each field is looked up from that view, so the same holder
		 * always points at one row's widgets.
		 */
		override fun bind(view: View, position: Int) {
			mainLayout = view.findViewById(R.id.linearlayout_main)
			categoryName = view.findViewById(R.id.textview_category_name)
			progressBar = view.findViewById(R.id.progressbar_extended)
			rootView = view
			hiddenWordsIndex = view.findViewById(R.id.linearlayout_hidden_words)
			hiddenWordsNumber = view.findViewById(R.id.textview_number_of_hidden_words)
			newBase = view.findViewById(R.id.imageview_new_category_index)
	    	subCategoryIndex = view.findViewById(R.id.imageview_subfolder_index)
	    	imageIndex = view.findViewById(R.id.imageview_image_index)
	    	categorySize = view.findViewById(R.id.textview_word_number)
		}

}
