/*
 * Holds the views of a word row, split into one ColumnViewHolder per Slot, so WordListAdapter can
 * fill both columns in a single loop. bind must run before the adapter fills the row, because it
 * populates columnHolders and wordRowLayout from the inflated layout. Only the first column has a
 * box label, index icon and learned-progress bar; the second column keeps those as null, and the
 * adapter reads them from the first column only.
 */
package app.tts.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.flash.interlan.R;

import app.adapters.ViewHolder;
import app.filter.Slot;

import java.util.HashMap;

public class WordRowViewHolder implements ViewHolder {
    HashMap<Slot, ColumnViewHolder> columnHolders = new HashMap<>();
    LinearLayout wordRowLayout;
    View rowView;

    /**
     * Views for one column; any of them may be null, because findViewById returns null for an id
     * that is missing from the layout.
     */
    static class ColumnViewHolder {
        LinearLayout container;
        TextView boxView;
        TextView wordView;
        TextView transcriptionView;
        TextView sampleView;
        ImageView indexIcon;
        ProgressBar learnedProgress;
        ImageView sayIcon;

        public ColumnViewHolder(LinearLayout container, TextView box, TextView word,
                                TextView transcription, TextView sample,
                                ImageView indexIcon, ProgressBar learned, ImageView say
        ) {
            this.container = container;
            this.boxView = box;
            this.wordView = word;
            this.transcriptionView = transcription;
            this.sampleView = sample;
            this.indexIcon = indexIcon;
            this.learnedProgress = learned;
            this.sayIcon = say;
        }
    }

    @Override
    public void bind(View view, int position) {
        columnHolders.put(Slot.FIRST, new ColumnViewHolder(
                view.findViewById(R.id.linearlayout_word),
                view.findViewById(R.id.textview_box),
                view.findViewById(R.id.tvWord),
                view.findViewById(R.id.tvTranscription_1),
                view.findViewById(R.id.textview_sample_1),
                view.findViewById(R.id.imageview_image_index),
                view.findViewById(R.id.progressbar_learned),
                view.findViewById(R.id.imageview_say_word_first_row)
        ));
        columnHolders.put(Slot.SECOND, new ColumnViewHolder(
                view.findViewById(R.id.linearlayout_translation),
                null,
                view.findViewById(R.id.tvTranslate),
                view.findViewById(R.id.tvTranscription_2),
                view.findViewById(R.id.textview_sample_2),
                null, null,
                view.findViewById(R.id.imageview_say_word_second_row)
        ));
        // fillWordRow pads this layout when a column shows a transcription or a sample.
        wordRowLayout = view.findViewById(R.id.wordrow);
        rowView = view;
    }
}
