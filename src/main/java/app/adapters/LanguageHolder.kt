/*
 * Holds the views of a language row after bind looks them up. Each field is nullable, is readable
 * from outside and can only be set here. Callers must use safe calls, and a field stays null if
 * its id is absent from the layout.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.flash.interlan.R

class LanguageHolder  : ViewHolder {
        var constraintLayout: ConstraintLayout? = null
                private set
        var originNameText: TextView? = null
                private set
        var nameText: TextView? = null
                private set
        var defaultCategoryIcon: ImageView? = null
                private set
        var ttsIcon: ImageView? = null
                private set
        private var rootView: View? = null

        override fun bind(view: View, position: Int) {
            constraintLayout = view.findViewById(R.id.constraintlayout_main)
            originNameText =view.findViewById(R.id.tvLangOriginName)
            nameText = view.findViewById(R.id.tvLangName)
            defaultCategoryIcon = view.findViewById(R.id.ivDefaultCategory)
            ttsIcon = view.findViewById(R.id.imageview_tts_support)
            rootView = view
        }
    }
