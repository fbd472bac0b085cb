/*
 * Result of the template-database dialog: the source and target languages, each with a flag copied
 * from its list item's showFirst.
 */
package app.ui.dialog;

import app.filter.Item;

public class PairSelection {
    public Item sourceLanguage;
    public Item targetLanguage;
    public boolean sourceFlag;
    public boolean targetFlag;
}
