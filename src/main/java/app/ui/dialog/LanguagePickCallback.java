/*
 * Callback that receives the picked row position and its language Item.
 */
package app.ui.dialog;

import app.filter.Item;

interface LanguagePickCallback {
    void onLanguagePicked(int position, Item language);
}
