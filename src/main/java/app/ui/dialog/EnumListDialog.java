/*
 * Shows a popup list of every value of an Identifiable type and reports the picked value through a
 * PickerResultListener. The constructor captures the host, anchor view, selected and initial
 * items, and reads the width ratio from a dimension resource. buildDialog, called by show, fills
 * items and their localized labels from initialItem.getValues(), inflates the layout and wires the
 * list and close button. A row tap or the close path ends in finish, which maps the row back to a
 * value, dismisses and then calls the listener. setRatio and setCancelable only take effect if
 * called before show.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.flash.interlan.R;

import app.adapters.TextArrayAdapter;
import app.learning.config.Identifiable;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.LanguageHost;

import java.util.ArrayList;
import java.util.List;

public class EnumListDialog<T extends Identifiable<T>> {
    private LanguageHost context;
    private T selectedItem;
    private T initialItem;
    /**
     * Index i holds the value whose label is row i of the adapter. buildDialog appends to it on
     * every call and nothing clears it.
     */
    private List<T> items = new ArrayList<>();
    private Dialog dialog;
    private PickerResultListener listener;

    private LinearLayout layout;
    private ListView listView;
    private ImageView closeButton;
    private boolean cancelable = true;

    /**
     * Fraction of screen width given to the root layout. The constructor replaces the 0.8 default
     * with the popupDialogSize dimension, and setRatio can replace it again before buildDialog.
     */
    private Float widthRatio = 0.8f;
    private TextArrayAdapter<String> adapter;
    private View anchorView;

    public EnumListDialog(LanguageHost context, View v, T selected, T initialItem) {
        this.context = context;
        this.selectedItem = selected;
        this.initialItem = initialItem;
        this.anchorView = v;
        this.widthRatio = CommonUtils.INSTANCE.getTypedValue(context.getActivity(), R.dimen.popupDialogSize).getFloat();
    }

    /**
     * Any row tap counts as a confirmation: finish gets the row position together with باشه.
     */
    private void onItemSelected(AdapterView a, View v, int position, long id) {
        finish(position, ResultAction.باشه);
    }

    /**
     * A null position makes finish fall back to initialItem as the reported value.
     */
    private void onCancelClicked(View v) {
        finish(null, ResultAction.لغو);
    }

    public Dialog buildDialog() {
        List<String> labels = new ArrayList<>();
        // items and labels are filled in the same getValues() order, so row i of the adapter
        // corresponds to items[i].
        for (T value : initialItem.getValues()) {
            items.add(value);
            labels.add(context.getSupport().getString(value.getDefaultId()));
        }

        dialog = new Dialog(context.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!cancelable);
        dialog.setContentView(R.layout.dialog_word_sort_type);

        // Transparent window background, so only the inflated layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        layout = (LinearLayout) this.dialog.findViewById(R.id.toast_layout_root);
        listView = (ListView) this.dialog.findViewById(R.id.listview_items);
        closeButton = (ImageView) this.dialog.findViewById(R.id.button_close);
        try {
            adapter = new TextArrayAdapter<String>(context.getActivity(), R.layout.item_popup_string, labels);
            // The selected item's id is used directly as a row index, so the highlight lands on
            // the right row only when ids equal positions in getValues() order.
            adapter.setSelectedPosition((int) selectedItem.getId());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new CategoryItemClickListener(this));
            // The close button gets a listener only when cancelable is true and the layout
            // actually contains the button.
            if (cancelable && closeButton != null) {
                closeButton.setOnClickListener(new CancelClickForwarder(this));
            }

            ViewGroup.LayoutParams layoutParams = this.layout.getLayoutParams();
            // Width is the screen width times widthRatio, truncated by the cast; for example 1080
            // px * 0.8 = 864 px.
            layoutParams.width = (int) (CommonUtils.INSTANCE.getScreenWidth(context.getActivity()) * this.widthRatio);
            this.layout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // A failure while wiring views is only logged, and the partly wired dialog is still
            // returned.
            Logger2.logError("SyladexPopupEnumListDialog::build", e);
        }
        return dialog;
    }

    /**
     * The reported item is initialInitem when position is null. Otherwise it is the first value in
     * items whose getId() equals adapter.getItemId(position), or initialItem again if none
     * matches.
     */
    protected void finish(Integer position, ResultAction result) {
        T item = initialItem;
        if (position != null) {
            int itemId = (int) adapter.getItemId(position);
            item = initialItem;
            for (T value : items) {
                if (value.getId() == itemId) {
                    item = value;
                    break;
                }
            }
        }

        EnumSelection<T> data = new EnumSelection<T>(item);
        data.selectedItem = item;
        // selectedAction replaces the باشه default with the action that actually ended the dialog.
        data.selectedAction = result;

        // The dialog is dismissed before the listener runs, so the listener is called after the
        // dismiss request. With no listener set, the result is dropped.
        dialog.dismiss();
        if (listener != null) {
            listener.onResult(dialog, data);
        }
    }

    public EnumListDialog setRatio(float ratio) {
        widthRatio = ratio;
        return this;
    }

    public EnumListDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public EnumListDialog setListener(PickerResultListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        // Each call builds a new Dialog and overwrites the dialog field, so finish acts on the
        // most recently shown one.
        Dialog dialog = this.buildDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Public bridge to the private onItemSelected, so listener objects outside this class can
     * deliver row taps.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.onItemSelected(parent, view, position, id);
    }

    /**
     * Public bridge to the private onCancelClicked for the close-button listener.
     */
    public void onCancelClick(View v) {
        this.onCancelClicked(v);
    }
}
