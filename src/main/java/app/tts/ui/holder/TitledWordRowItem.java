/*
 * Non-selectable row item; its label must be non-empty for an ad to attach.
 */
package app.tts.ui.holder;

public class TitledWordRowItem extends WordRowItem {
    public String label;

    protected TitledWordRowItem() {
        super(false);
    }
}
