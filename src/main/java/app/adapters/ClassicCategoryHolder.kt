/*
 * Looks up the views of a classic category row once, in bind, and keeps them for
 * CategoryMoveAdapter.bindView to set text and visibility. Most fields are lateinit, so reading
 * one before bind runs throws UninitializedPropertyAccessException. customView is nullable and
 * only this class can set it, so callers reach it with safe calls. This allows a layout with no
 * R.id.view_custom. rootView and hintImage are stored but not read by any code in this class.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.flash.interlan.R
import com.syladex.fc.controls.ClassicBasesProgressBar

class ClassicCategoryHolder : ViewHolder {
		lateinit var mainLayout: LinearLayout
		lateinit var categoryName: TextView
		lateinit var progressBar: ClassicBasesProgressBar
		lateinit var newBase: View
		lateinit var hiddenWordsIndex: LinearLayout
		lateinit var hiddenWordsNumber: TextView

		lateinit var subCategoryIndex: View
		lateinit var imageIndex: View
		lateinit var categorySize:TextView
		var customView: View? = null
                private set
		private var rootView: View? = null
        private var hintImage: ImageView? = null

		/**
		 * Every lookup runs against the same row view. A missing id would leave a lateinit field
		 * holding null from findViewById.
		 */
		public override fun bind(view: View, position: Int) {
			mainLayout = view.findViewById(R.id.linearlayout_main)
			categoryName = view.findViewById(R.id.textview_category_name)
		    progressBar = view.findViewById(R.id.progressbar_classic)
			rootView = view
			hiddenWordsIndex = view.findViewById(R.id.linearlayout_hidden_words)
			hiddenWordsNumber = view.findViewById(R.id.textview_number_of_hidden_words)
			newBase = view.findViewById(R.id.imageview_new_category_index)
	    	subCategoryIndex = view.findViewById(R.id.imageview_subfolder_index)
	    	imageIndex = view.findViewById(R.id.imageview_image_index)
	    	categorySize = view.findViewById(R.id.textview_word_number)
	    	customView= view.findViewById(R.id.view_custom)
			hintImage = view.findViewById(R.id.imageview_hint)
		}

}
