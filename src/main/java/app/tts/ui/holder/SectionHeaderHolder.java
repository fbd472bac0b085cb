/*
 * View references for a section header row; countView receives the section's item count.
 */
package app.tts.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

class SectionHeaderHolder {
    public ImageView iconView;
    public TextView countView;
    public TextView titleView;
}
