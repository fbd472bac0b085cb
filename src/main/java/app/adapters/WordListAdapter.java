/*
 * Shows dictionary records, each holding a Lesson, as checkable rows with a first and a second
 * word, optional transcriptions and a say button. addRecord appends rows. bindView fills each Slot
 * with a card chosen through the record's selected flag, styles it for gender labels and attaches
 * the record and adapter to the row holder. A say-button tap goes from RecordClickListener to the
 * holder's onSayClick and then to openRecord, which hands one card to the Speakable controller.
 * setFilter supplies the filter that openRecord needs, and until it is called a tap does nothing;
 * setFilter also decides whether getView shows the say button.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.dialogs.TextFormatHelper;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;
import app.flash.interlan.R;
import app.model.Card;
import app.model.Identified;
import app.model.Lesson;
import app.setup.contract.Speakable;
import app.util.CommonUtils;

import java.util.HashMap;

public class WordListAdapter extends BaseCheckAdapter<WordListAdapter.RecordItem, WordListAdapter.RecordViewHolder> {

    private Speakable controller;
    private boolean loaded = false;
    private Item filter = null;
    private ListView listView;

    /**
     * selected is handed to Slot.flip when binding, to choose which of the lesson's cards fills
     * each slot; checked becomes the base check state.
     */
    public static class RecordItem extends CheckableItem {
    	public boolean selected;
    	public Lesson lesson;
    	
    	public RecordItem(Lesson item, boolean itemSelected, boolean checked) {
    		super(checked);
    		this.selected = itemSelected;
    		this.lesson = item;
    	}
    }
    
    static class RecordViewHolder implements ViewHolder {
        /**
         * Holds one WordViews entry for each of FIRST and SECOND, filled in bind; bindView skips
         * any slot that has no entry.
         */
        HashMap<Slot, WordViews> wordViews = new HashMap<>();

        class WordViews {
        	public WordViews(TextView word, TextView transcription) {
				this.word = word;
				this.transcription = transcription;
			}
			TextView word;
        	TextView transcription;
        }
		LinearLayout row;
        ImageView sayButton;
        View view;
        RecordItem item;
        WordListAdapter adapter;
        
   
        /**
         * Called from bindView so that a later say-button tap opens the record this row currently
         * shows, not the one it showed when the holder was made.
         */
        public void attach(WordListAdapter adapter, RecordItem record) {
        	this.item = record;
        	this.adapter = adapter;
        }
        
		/**
		 * Does nothing until attach has supplied both the adapter and the record.
		 */
		private void openCurrentRecord(View view) {
			if (adapter != null && item != null) {
				adapter.openRecord(item);
			}
		}

		public void onSayClick(View view) {
			openCurrentRecord(view);
		}

		@Override
        public void bind(View view, int viewType) {          
            this.wordViews.put(Slot.FIRST, new WordViews((TextView)view.findViewById(R.id.textview_firstword), (TextView) view.findViewById(R.id.textview_firstwordtranscription)));
            this.wordViews.put(Slot.SECOND, new WordViews((TextView)view.findViewById(R.id.textview_secondword), (TextView) view.findViewById(R.id.textview_secondwordtranscription)));
            row = (LinearLayout) view.findViewById(R.id.linearlayout_recordrow); 

            this.sayButton = (ImageView) view.findViewById(R.id.imageview_say_word);
          
            // The listener is created once per holder and reads item only when clicked, so it
            // follows each rebind.
            sayButton.setOnClickListener(new RecordClickListener(this));
            this.view = view;
        }
    }

    public WordListAdapter(Context context, ListView listView, Speakable controller) throws ClassNotFoundException {
        super(context, RecordViewHolder.class.getName(), R.layout.item_dictionaryrecord_list);
        this.listView = listView;
        this.controller = controller;
    }
    
   private boolean showSayButton = true;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	parent3 = parent;
        View view = super.getView(position, convertView, parent);
        ImageView imageViewSay = (ImageView) view.findViewById(R.id.imageview_say_word);
        // Reapplied on every getView, so a change made through setFilter appears on rows built
        // after it.
        imageViewSay.setVisibility(showSayButton ? View.VISIBLE : View.GONE);
        return view;
    }
    
    ViewGroup parent3 = null;


	@Override
    protected void bindView(int position, ViewHolder holder1) {
        RecordViewHolder holder = (RecordViewHolder) holder1;
		// Read once per bind and shared by both slots.
		boolean forceMaleLabels = AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.FORCE_MALE_LABELS);
		RecordItem record = getItem(position);

        if (record != null) {
            for (Slot slot : Slot.values()) {
                // The slot passed through flip with the record's selected flag picks which of the
                // lesson's cards fills this slot.
                Card card = record.lesson.getCardFor(slot.flip(record.selected));
                Item langType = card.getLangType();
                CharSequence formattedFirstText = TextFormatHelper.styleGenderNames(
                        card.getFirstText(),
                        card.getTags(),
                        TextFormatHelper.isNativeFieldsHidden(langType),
                        langType,
						forceMaleLabels
				);
                RecordViewHolder.WordViews views = holder.wordViews.get(slot);
                if (views != null) {
                    views.word.setText(formattedFirstText);
                    // An empty transcription is hidden with GONE; otherwise it is shown in
                    // brackets, so "abc" becomes "[abc]".
                    views.transcription.setVisibility(CommonUtils.instance.isEmpty(card.getTranscription())? View.GONE : View.VISIBLE );
                    if (!CommonUtils.instance.isEmpty(card.getTranscription())) {
                        views.transcription.setText(String.format("[%s]", card.getTranscription()));
                    }
                }
                // Runs inside the slot loop, once per slot, each time with the same adapter and
                // record.
                holder.attach(this, record);
            }
        }
    }

	public void addRecord(Lesson lesson, boolean selected, boolean checked) {
        addItem(new RecordItem(lesson, selected, checked));
    }

    public Integer getWordId(int index) {
        RecordItem record = getItem(index);
        if (record != null) {
            return record.lesson.getId();
        }
        // -1 marks a position with no record.
        return -1;
    }

    public Integer getLinkedId(int position) {
        RecordItem rec = getItem(position);
        if (rec != null) {
        	Identified desc = rec.lesson.getDescription();
        	if (desc != null) {
        		return desc.getId();
        	}
        }
        // Returns null, not -1 as getWordId does, when there is no record or the lesson has no
        // description.
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void openRecord(RecordItem record) {
        // Needs both a controller and a filter from setFilter. The filter is mapped to a Slot
        // through the lesson's Selection2, so the card on that side is passed on, with false as
        // the second argument.
        if (controller != null && filter != null) {
            Selection2 direction = record.lesson.getSelection();
            if (direction != null) {
                Slot cardSide = direction.getSlotOf(filter);
                Card card = record.lesson.getCardFor(cardSide);
                controller.onLanguageSelected(card, false);
            }
        }
    }


	public void setFilter(boolean showSayButton, Item filter) {
        this.showSayButton = showSayButton;
        this.filter = filter;
	}
}
