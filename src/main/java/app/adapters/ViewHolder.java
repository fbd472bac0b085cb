/*
 * Row holder contract: the base adapter calls bind once per inflated row so the holder can find
 * the row's child views.
 */
package app.adapters;

import android.view.View;

public interface ViewHolder {
    public void bind(View root, int position);
}
