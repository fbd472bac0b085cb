/*
 * Section header data: a title plus an alpha that WordListAdapter applies to rows in every section
 * after the first.
 */
package app.tts.ui.holder;

import app.words.adapter.SectionedAdapter;

public class HeaderItem extends SectionedAdapter.Section {
    public HeaderItem(String title, float alpha, boolean collapsed, boolean folded) {
        super(collapsed, folded);
        this.title = title;
        this.alpha = alpha;
    }
    public String  title;
    public float alpha = 1.0f;
}
