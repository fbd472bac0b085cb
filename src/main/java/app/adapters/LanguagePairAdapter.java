/*
 * Spinner-style adapter that shows each language pair as a "selected -> unselected" line plus a
 * label line. It keeps its own list next to ArrayAdapter's storage and fills it in add. getView
 * reads rows from that list and builds a fresh view on every call.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.flash.interlan.R;

import app.filter.Selection2;
import app.filter.Slot;

import java.util.ArrayList;
import java.util.Map;

public class LanguagePairAdapter extends ArrayAdapter<LanguagePairAdapter.LanguagePair> {

    private Context context;
    /**
     * Mirror of the items passed to add; getView indexes into it.
     */
    private ArrayList<LanguagePair> items = new ArrayList<>();

    public static class LanguagePair {
        public Integer pairId;
        public Map<Slot, String> labels;
        public Selection2 pair;

        public LanguagePair(Integer pairId, Selection2 pair, Map<Slot, String> labels) {
            this.pairId = pairId;
            this.labels = labels;
            this.pair = pair;
        }
    }

    public LanguagePairAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    private String languagePairName(LanguagePair item) {
        Selection2 selection = item.pair;
        // Names A and B give A -> B.
        return (selection.getSelectedItem().getName() + " -> " + selection.getUnselectedItem().getName());
    }

    private String labelText(LanguagePair item) {
        String firstText = item.labels.get(Slot.FIRST);
        String secondText = item.labels.get(Slot.SECOND);

        // Different labels are joined, e.g. X and Y give X / Y, while equal labels show once. The
        // FIRST label must not be null.
        if (!firstText.equals(secondText)) {
            return TextUtils.concat(firstText, " / ", secondText).toString();
        }

        return firstText;
    }

    @Override
    public void add(LanguagePair item) {
        // Adds to both lists so their positions line up.
        super.add(item);
        items.add(item);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguagePair item = items.get(position);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates a new row without a parent.
        View view = vi.inflate(R.layout.item_simple_category_list, null);

        TextView languageNameText = (TextView) view.findViewById(R.id.textview_language_pair);
        TextView labelText = (TextView) view.findViewById(R.id.textview_name);

        languageNameText.setText(languagePairName(item));
        labelText.setText(labelText(item));

        return view;
    }
}
