/*
 * Shows reminder entries as list rows, each with a time slider, a close button and weekday
 * toggles. getView inflates a row once and keeps its ViewHolder in the view tag; recycled rows are
 * rebound to the new position, then refresh repaints background, time text and day cells. Edits
 * write straight into each item's TimeSlotGroup, so the caller's list is changed in place. Removal
 * is left to the PositionListener, which receives the position of the row whose close button was
 * pressed.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.flash.interlan.R;
import app.util.CommonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NotificationAdapter extends ArrayAdapter<ReminderItem> {
    private Context context;
    /**
     * Shared with every ViewHolder, which reads its row's item from it by position.
     */
    List<ReminderItem> items;
    private PositionListener listener = null;

    interface PositionListener {
        public void onPositionSelected(int position);
    }

    public NotificationAdapter(Context context, List<ReminderItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Call before rows are built: each ViewHolder copies the listener once in its constructor, so
     * later calls do not reach rows that already exist.
     */
    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        boolean refresh = false;
        // A null convertView means there is no row to recycle; otherwise the holder stored in the
        // tag is pointed at this position before refresh runs.
        if (convertView == null) {
            refresh = true;
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.bind(position);
        }

        if (refresh) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_notifications, parent, false);
            holder = new ViewHolder(convertView, items, position, listener);
            convertView.setTag(holder);
        }
        holder.refresh();
        return convertView;
    }

    /**
     * Caches a row's views and the position it shows; every handler reads the item through that
     * position, so bind retargets them without attaching new slider or close listeners.
     */
    static class ViewHolder {
        private View itemView;
        private Context context;
        private ConstraintLayout mainLayout;
        private TextView timeText;
        private SeekBar timeSeekBar;
        private ImageView closeButton;
        private int position;
        private List<ReminderItem> items;
        private PositionListener listener = null;
        /**
         * Keyed by the index from CommonUtils.toWeekOrderedDay; the same key selects the label in
         * the weekday-name map and, through fromCalendarDay, the day number kept in the reminder.
         */
        private Map<Integer, TextView> textViews = new HashMap<>();


        public ViewHolder(View itemView, List<ReminderItem> items, int position, PositionListener listener) {
            this.items = items;
            this.itemView = itemView;
            this.context = this.itemView.getContext();
            this.position = position;
            this.listener = listener;
            this.mainLayout = this.itemView.findViewById(R.id.constraintlayout_main);
            this.timeText = this.itemView.findViewById(R.id.textview_time);
            this.closeButton = this.itemView.findViewById(R.id.imageview_close_button);
            this.timeSeekBar = this.itemView.findViewById(R.id.seekbar_time);

            final CommonUtils utils = CommonUtils.INSTANCE;
            textViews.put(utils.toWeekOrderedDay(Calendar.MONDAY), itemView.findViewById(R.id.textview_one));
            textViews.put(utils.toWeekOrderedDay(Calendar.TUESDAY), itemView.findViewById(R.id.textview_two));
            textViews.put(utils.toWeekOrderedDay(Calendar.WEDNESDAY), itemView.findViewById(R.id.textview_three));
            textViews.put(utils.toWeekOrderedDay(Calendar.THURSDAY), itemView.findViewById(R.id.textview_four));
            textViews.put(utils.toWeekOrderedDay(Calendar.FRIDAY), itemView.findViewById(R.id.textview_five));
            textViews.put(utils.toWeekOrderedDay(Calendar.SATURDAY), itemView.findViewById(R.id.textview_six));
            textViews.put(utils.toWeekOrderedDay(Calendar.SUNDAY), itemView.findViewById(R.id.textview_seven));

            this.closeButton.setOnClickListener(v -> ViewHolder.this.notifyClosed(v));
            this.timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress counts 5-minute steps starting at 06:00.
                    int adjustedProgress = progress + 72;
                    // Worked example: progress 18 gives 90, hour 90 / 12 = 7, minute (90 - 84) * 5
                    // = 30, so 07:30; progress 0 is 06:00.
                    int hour = adjustedProgress / 12;
                    int minute = (adjustedProgress - hour * 12) * 5;
                    // Also fires when the constructor or bind changes progress in code, so the
                    // item's time is rewritten with minutes cut to a 5-minute step, e.g. 07:32
                    // becomes 07:30.
                    currentItem().reminder.setTime(hour, minute);
                    updateTimeText(hour, minute);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Inverse of the slider mapping: 07:30 gives 7 * 12 + 30 / 5 - 72 = 18; integer
            // division drops minutes below a 5-minute step.
            this.timeSeekBar.setProgress(currentItem().reminder.hour * 12 + currentItem().reminder.minute / 5 - 72);
        }

        private void styleDayButton(TextView textView, boolean selected) {
            CommonUtils utils = CommonUtils.INSTANCE;
            if (selected) {
                textView.setBackground(utils.getThemeDrawable(context, R.attr.notification_day_selected_button_style_ref));
                final int color = utils.getThemeAttrData(context, R.attr.colorForNiceDialogCaptionText);
                textView.setTextColor(color);
            } else {
                textView.setBackground(utils.getThemeDrawable(context, R.attr.notification_day_button_style_ref));
                final int color = utils.getThemeAttrData(context, R.attr.colorForDisabledText);
                textView.setTextColor(color);
            }
        }

        /**
         * Looks the item up on every call, so once bind changes position all handlers act on the
         * new row's item.
         */
        private ReminderItem currentItem() {
            return items.get(position);
        }

        private void notifyClosed(View item) {
            // Without a listener the close click does nothing; the row is never removed here.
            if (this.listener != null) {
                listener.onPositionSelected(position);
            }
        }

        /**
         * Flips the day's membership in the reminder and restyles the cell to match; a day already
         * present is removed.
         */
        private void toggleDay(int day, TextView textView, View view) {
            if (currentItem().reminder.containsDay(day)) {
                this.styleDayButton(textView, false);
                currentItem().reminder.removeDay(day);
            } else {
                this.styleDayButton(textView, true);
                currentItem().reminder.addDay(day);
            }
        }

        private void updateTimeText(int newHour, int newMinutes) {
            // Zero-pads both parts, e.g. hour 7 and minute 5 give 07:05.
            this.timeText.setText(String.format("%02d:%02d", newHour, newMinutes));
        }


        /**
         * Only updates position and slider; getView calls refresh afterwards to repaint the rest
         * of the row.
         */
        public void bind(int position) {
            this.position = position;
            this.timeSeekBar.setProgress(currentItem().reminder.hour * 12 + currentItem().reminder.minute / 5 - 72);
        }

        public void bindTextViews(Map<Integer, String> map) {
            // Restyles each cell from the reminder's days, sets its label and replaces its click
            // listener, so a recycled row gets day listeners for its new item.
            for (int cellDay : textViews.keySet()) {
                final int dayNumber = CommonUtils.INSTANCE.fromCalendarDay(cellDay);
                final TextView cellView = textViews.get(cellDay);
                final boolean selected = this.currentItem().reminder.containsDay(dayNumber);
                styleDayButton(cellView, selected);
                textViews.get(cellDay).setText(map.get(cellDay));
                textViews.get(cellDay).setOnClickListener(new CellClickListener(this, dayNumber, cellView));
            }
        }

        public void refresh() {
            // Alternates row colours by position parity, e.g. position 3 takes the odd colour.
            int backgroundAttr = this.position % 2 == 0 ? R.attr.colorNotificationBackgroundEven : R.attr.colorNotificationBackgroundOdd;
            mainLayout.setBackgroundColor(CommonUtils.INSTANCE.getThemeAttrData(context, backgroundAttr));
            timeText.setText(String.format("%02d:%02d", currentItem().reminder.hour, currentItem().reminder.minute));
            final CommonUtils utils = CommonUtils.INSTANCE;
            final Map<Integer, String> map = utils.getOrderedWeekdayNames(true);
            bindTextViews(map);
        }

        public void onCloseClick(View view) {
            this.notifyClosed(view);
        }

        public void onDayClick(int item, TextView textView, View view) {
            this.toggleDay(item, textView, view);
        }
    }
}
