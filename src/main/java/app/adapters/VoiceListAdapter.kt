/*
 * Lists text-to-speech voices with a check-style adapter, marks one selected row, and reports a
 * tap on a row's say icon to a VoiceSelectionListener. Voices enter through addVoice, both from
 * the constructor list and from later calls. addVoice records the index returned by addItem when
 * the voice is flagged as selected. bindView compares each position with that index to choose the
 * text colour and the visibility of the marker. A click sends the position and a new ItemPair
 * built from the row's item.
 */
package app.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.flash.interlan.R
import app.tts.Value
import app.util.CommonUtils

class VoiceListAdapter(context: Context, list: List<ItemPair>?)
            : BaseCheckAdapter<VoiceListAdapter.VoiceItem, VoiceListAdapter.VoiceViewHolder>
            (context, VoiceViewHolder::class.java.name, R.layout.item_tts_voice) {
		companion object{

			private fun handleVoiceClick(
				adapter: VoiceListAdapter,
				position: Int,
				item: VoiceItem,
				v: View
			) {
				// With no listener set, the click does nothing.
				adapter.selectionListener?.onVoiceSelected(position, ItemPair(item.text, item.voice))

			}

            fun dispatchVoiceClick(adapter: VoiceListAdapter, position: Int, item: VoiceItem, v: View) {
                handleVoiceClick(adapter, position, item, v)
            }
		}

		    override fun bindView(position: Int, viewHolder: ViewHolder) {
		        val holder = viewHolder as VoiceViewHolder
		        val item: VoiceItem? = getItem(position)
		        item?.also {
		            // The initial value of -1 matches no position, so nothing is highlighted until
		            // addVoice selects a row.
		            val isSelected:Boolean=selectedPosition?.let { it2->position == it2} ?:false

		            with(holder.textView){
		                text = item.text
		                typeface = if(isSelected) selectedTypeface else normalTypeface
		                setTextColor(
		                    if(isSelected)  CommonUtils.getThemeAttrData(this@VoiceListAdapter.context, R.attr.colorForNiceDialogButtonText)
			                else  CommonUtils.getThemeAttrData(this@VoiceListAdapter.context,R.attr.colorForText)
		                )
		            }

		            with(holder.markedIcon){
		                visibility=if(isSelected) View.VISIBLE else View.INVISIBLE
		            }
		            // The listener captures this position and item, so a recycled row always
		            // reports its current binding.
		            holder.sayIcon.setOnClickListener { dispatchVoiceClick(this, position, item, it) }
		        }
		    }
			/**
			 * If several voices are added as selected, the last one wins, because each call
			 * overwrites selectedPosition.
			 */
			fun addVoice(text: CharSequence, voiceValue: Value, isSelected: Boolean){
				val pos=addItem(VoiceItem(text, voiceValue))
				if(isSelected) selectedPosition=pos
			}
			private var selectedPosition: Int? = -1

			fun setSelectionListener(listener: VoiceSelectionListener){
				this.selectionListener=listener
			}

			/**
			 * Builds an empty adapter, and voices are then added through addVoice.
			 */
			constructor(context: Context) : this(context, null)

			private var selectionListener: VoiceSelectionListener? = null
		    private  var normalTypeface: Typeface
			private  var selectedTypeface: Typeface

		interface VoiceSelectionListener{
			fun onVoiceSelected(position: Int, item: ItemPair)
	}

		    init{
		        // Both typefaces are the same, so selection shows only through colour and the
		        // marker icon.
		        normalTypeface= Typeface.create("sans-serif-light",Typeface.NORMAL)
		        selectedTypeface= Typeface.create("sans-serif-light",Typeface.NORMAL)
		        // Property initializers and this block run in textual order, so selectedPosition
		        // is already -1 here. Items are added unselected, so it stays -1.
		        list?.also {
		            it.forEach{item->addVoice(item.text,item.voice,false)}
		        }

		    }

		    /**
		     * Each voice starts unchecked in the check state of the base adapter.
		     */
		    class VoiceItem(val text: CharSequence, val voice: Value): CheckableItem(false)
			/**
			 * As a data class it compares by text and voice, not by identity.
			 */
			data class ItemPair(val text: CharSequence, val voice: Value)
		    class VoiceViewHolder: ViewHolder {
		        lateinit var textView: TextView
		        lateinit var markedIcon: ImageView
		        lateinit var sayIcon: ImageView
		        lateinit var rootView: View

		        /**
		         * The lateinit fields must be filled here before bindView reads them, or access
		         * throws.
		         */
		        override fun bind(view: View, position: Int) {
		            rootView=view
		            textView=view.findViewById(R.id.textview_string)
		            markedIcon=view.findViewById(R.id.imageview_marked)
		            sayIcon=view.findViewById(R.id.imageview_say)
		        }
		    }
		}
