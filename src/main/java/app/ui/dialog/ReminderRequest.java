/*
 * Carries a BuyResult kind plus either a set of TimeOfDay reminders or a ProductId; each
 * constructor fills one of them and leaves the other null.
 */
package app.ui.dialog;

import com.syladex.fc.reminders.TimeOfDay;

import app.billing.ProductId;

import java.util.Set;

public class ReminderRequest {
    public BuyResult kind;
    public Set<TimeOfDay> reminders;
    public ProductId reminderData = null;

    public ReminderRequest(BuyResult kind, Set<TimeOfDay> reminders) {
        this.kind = kind;
        this.reminders = reminders;
    }

    public ReminderRequest(BuyResult kind, ProductId productId) {
        this.kind = kind;
        this.reminderData = productId;
    }
}
