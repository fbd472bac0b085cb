/*
 * Shows a list of reminder time slots that the user can add to, remove from, and then accept or
 * close. setSelected groups the incoming times into TimeSlotGroup objects and must run before
 * build, which wraps each group in a ReminderItem for the NotificationAdapter. The selected set
 * and the items list are edited together so they stay in step. Accepting sends the times of every
 * remaining group through the callback, closing sends an empty set, and adding past the loader's
 * limit starts a purchase instead.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.billing.ProductId;
import app.dialogs.ServiceProvider;
import app.flash.interlan.R;
import app.util.CommonUtils;

import com.syladex.flashcards.main.ActivityHost;
import com.syladex.fc.reminders.TimeOfDay;
import com.syladex.fc.reminders.TimeSlotGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SelectNotificationsDialog {
    private ActivityHost activity = null;
    private Dialog dialog;
    private ListView listView;
    /**
     * Fraction of the screen width the dialog takes; the constructor replaces the 0.8 default with
     * a dimension resource.
     */
    private Float widthRatio = 0.8f;
    private NotificationAdapter adapter;
    private ChoiceCallback callback = null;
    private Set<TimeSlotGroup> selected = null;
    private List<ReminderItem> items;

    public SelectNotificationsDialog(ActivityHost activity) {
        this.activity = activity;
        widthRatio = CommonUtils.instance.getTypedValue(activity.getContext(), R.dimen.timePickerPopupDialogSize).getFloat();
    }

    public Dialog build() {
        dialog = new Dialog(activity.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so it ends only through accept,
        // close or a completed purchase.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_notifications);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        int screenWidth = CommonUtils.instance.getScreenWidth(activity.getContext());
        // With a 1080-pixel screen and a ratio of 0.8, the layout becomes 864 pixels wide.
        int newWidth = (int) (screenWidth * widthRatio);
        params.width = newWidth;
        root.setLayoutParams(params);


        Button acceptButton = (Button) dialog.findViewById(R.id.button_accept);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.imageview_close_button);
        listView = (ListView) dialog.findViewById(R.id.listview_reminders);

        TextView addButton = (TextView) dialog.findViewById(R.id.textview_add_button);

        acceptButton.setOnClickListener(v -> onAcceptClick(v));
        closeButton.setOnClickListener(v->onCloseClick(v));

        // Convert TimeSlotGroups to ReminderItems
        items = new ArrayList<>();
        for (TimeSlotGroup group : selected) {
            items.add(new ReminderItem(group));
        }

        adapter = new NotificationAdapter(activity.getContext(), items);
        adapter.setListener(position -> onItemRemove(position));
        listView.setAdapter(adapter);

        addButton.setOnClickListener(v -> onAddClick(v));
        return dialog;
    }

    /**
     * For باشه the TreeSet collects the times of every remaining group, ordered by TimeOfDay and
     * without duplicates; for any other result it stays empty. With no callback set nothing is
     * reported, but the dialog is still dismissed.
     */
    protected void finish(BuyResult result) {
        if(callback != null) {
            Set<TimeOfDay> times = new TreeSet<>();
            if(result == BuyResult.باشه) {
                for(TimeSlotGroup g : selected) times.addAll(g.times);
            }
            ReminderRequest reminderRequest = new ReminderRequest(result, times);
            callback.onResult(reminderRequest);
        }
        dialog.dismiss();
    }

    /**
     * Reports NEED_TO_BUY with the bought product in place of times; callback is used without a
     * check, so setCallback must have been called first.
     */
    protected void finishWithPurchase(ProductId productId) {
        ReminderRequest reminderRequest = new ReminderRequest(BuyResult.NEED_TO_BUY, productId);
        callback.onResult(reminderRequest);
        dialog.dismiss();
    }

    private void onAddClicked() {
        // The limit check counts the rows now shown; within the limit, a default group is appended
        // to both collections and the list scrolls to the new last row.
        if (ServiceProvider.INSTANCE.getLoader().isWithinLimit(adapter.items.size())) {
            TimeSlotGroup group = TimeSlotGroup.createDefault();
            selected.add(group);
            items.add(new ReminderItem(group));
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        }
        else {
            // Over the limit a purchase is requested; on completion the dialog closes and the
            // product is reported, while a failed purchase leaves the dialog open and unchanged.
            ServiceProvider.INSTANCE.getLoader().requestPurchase(new TalreRix.PurchaseListener() {

                @Override
                public void onPurchaseCompleted(ProductId productId) {
                    SelectNotificationsDialog.this.dialog.dismiss();
                    finishWithPurchase(productId);
                }

                @Override
                public void onPurchaseFailed(ProductId productId) {

                }
            });
        }
    }

    private void removeItem(int position) {
        // The group is matched by identity, not equals, so only the exact object shown at that
        // position leaves the set, even when another group compares equal.
        TimeSlotGroup group = items.get(position).reminder;
        Iterator<TimeSlotGroup> it = selected.iterator();
        while(it.hasNext())
            if(it.next() == group)
            {
                it.remove();
                break;
            }
        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    public SelectNotificationsDialog setCallback(ChoiceCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Replaces the working set with the groups built from times; call it before build.
     */
    public SelectNotificationsDialog setSelected(Set<TimeOfDay> times) {
        selected = TimeSlotGroup.groupIntoSlots(times);
        return this;
    }

    private void onAcceptClick(View view)  {
        finish(BuyResult.باشه);
    }

    private void onCloseClick(View view){
        finish(BuyResult.لغو);
    }

    private void onItemRemove(int position) {
        removeItem(position);
    }

    private void onAddClick(View view) {
        onAddClicked();
    }

}
