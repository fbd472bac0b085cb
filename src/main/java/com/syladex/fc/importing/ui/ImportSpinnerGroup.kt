/*
 * Lets the user pick a column for each card field from four spinners that share one list of column
 * labels. The constructor finds the spinners and gives each CardField its own adapter. It then
 * sets each spinner's starting entry: the given position for WORD and the first entry for the
 * others.
 */
package com.syladex.fc.importing.ui

import android.app.Activity
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import app.adapters.TextArrayAdapter
import app.flash.interlan.R
import com.syladex.fc.importing.types.CardField

class ImportSpinnerGroup(
    activity: Activity, parentView: View, languageIdViewId: Int, wordSpinnerId:Int,
    transcSpinnerId:Int, genderSpinnerId:Int, sampleSpinnerId:Int,
    columns: List<CharSequence>, selectedWordPosition: Int
) {

    private val languageIdView: TextView = parentView.findViewById(languageIdViewId)
    val spinners = mutableMapOf<CardField, Spinner>()
    val adapters = mutableMapOf<CardField, TextArrayAdapter<CharSequence>>()
    init {
        spinners[CardField.WORD] = parentView.findViewById<Spinner>(wordSpinnerId)
        spinners[CardField.TRANSC] = parentView.findViewById<Spinner>(transcSpinnerId)
        spinners[CardField.GENDER] = parentView.findViewById<Spinner>(genderSpinnerId)
        spinners[CardField.SAMPLE] = parentView.findViewById<Spinner>(sampleSpinnerId)

        CardField.values().forEach {
            adapters[it] = TextArrayAdapter(activity,R.layout.item_import_popup_string, columns)
        }

        CardField.values().forEach {
            spinners[it]!!.adapter = adapters[it]
            var position = if (it == CardField.WORD) selectedWordPosition else 0

            // Clamp the initial selection to the adapter's range
            val count = adapters[it]!!.count
            // Positions past the end are moved to the last entry. For example, with 3 columns a
            // requested 5 becomes 2, and with no columns it stays 0.
            if (position >= count) {
                position = if (count > 0) count - 1 else 0
            }
            spinners[it]!!.setSelection(position)
        }
    }



    fun getSelectedId(field: CardField): Int {
        // Returns the adapter's item id for the current selection, narrowed from Long to Int.
        return spinners[field]!!.selectedItemId.toInt()
    }

    fun setLanguageName(langName: String) {
        languageIdView.text = langName
    }

}
