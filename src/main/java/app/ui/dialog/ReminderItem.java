/*
 * Wraps one TimeSlotGroup as a list row; the adapter edits it in place.
 */
package app.ui.dialog;

import com.syladex.fc.reminders.TimeSlotGroup;

class ReminderItem {
    TimeSlotGroup reminder;

    ReminderItem(TimeSlotGroup group) {
        this.reminder = group;
    }

}
