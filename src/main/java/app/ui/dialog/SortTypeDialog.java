/*
 * Shows a list of labelled Value options with the current one marked and reports the user's pick
 * through a PopupCallback. The constructor copies the options and the initial selection, and build
 * fills a VoiceListAdapter from them and sizes the window. finish dismisses the dialog and then
 * turns a row index or a cancel into a DialogResult. Adapter selection events reach onItemSelected
 * as they happen, while row clicks, the close button and a cancel end the dialog through
 * onConfirm.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapters.VoiceListAdapter;
import app.flash.interlan.R;
import app.tts.Value;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.LanguageHost;

import java.util.ArrayList;
import java.util.List;

public class SortTypeDialog {
    private PopupCallback callback;
    private Dialog dialog;

    private LinearLayout root;
    private ImageView closeButton;
    private ListView listView;
    private VoiceListAdapter adapter;
    /**
     * The dialog keeps its own list of the options, so later changes to the caller's list do not
     * affect it.
     */
    private List<NamedValue> items = new ArrayList<>();
    private LanguageHost activity;
    private View anchor;
    private Value selected = null;
    private Float widthRatio = 0.8f;
    private boolean cancelable = true;

    public SortTypeDialog(final LanguageHost activity, final View anchor, final List<NamedValue> items,  final Value initialSelection) {
        this.activity = activity;
        this.items.addAll(items);
        selected = initialSelection;
        this.anchor = anchor;
        widthRatio = CommonUtils.instance.getTypedValue(activity.getContext(), R.dimen.popupDialogSize).getFloat();
    }

    public Dialog show() {
        Dialog result = build();
        result.show();
        return result;
    }

    public SortTypeDialog setCallback(PopupCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Overrides the ratio read from resources; it takes effect only if called before build.
     */
    public SortTypeDialog setWidthRatio(float ratio) {
        widthRatio = ratio;
        return this;
    }

    public SortTypeDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Dialog build() {
        dialog = new Dialog(activity.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!cancelable);
        dialog.setContentView(R.layout.dialog_word_sort_type);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        root = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
        listView = (ListView) dialog.findViewById(R.id.listview_items);
        closeButton = (ImageView) dialog.findViewById(R.id.button_close);

        // Cancelling the dialog reports لغو with a null value through finish.
        dialog.setOnCancelListener(dialog -> SortTypeDialog.this.onDismiss(dialog));

        try {
            adapter = new VoiceListAdapter(activity.getContext());
            for (NamedValue item : items) {
                boolean isSelected = false;
                // An option is marked only when both keys are non-null and equal; with no initial
                // selection, none is marked.
                if(selected != null && selected.getKey() != null && item.value.getKey() != null)
                    isSelected = selected.getKey().equals(item.value.getKey());
                adapter.addVoice(item.label, item.value, isSelected);
            }

            adapter.setSelectionListener((key, value) -> SortTypeDialog.this.onItemChosen(key, value));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> SortTypeDialog.this.onItemClick(parent, view, position, id));
            // The close button is wired only when cancelable is true and the layout provides one.
            if(cancelable && closeButton != null) {
                closeButton.setOnClickListener(v -> onCloseClick(v));
            }
            ViewGroup.LayoutParams params = root.getLayoutParams();
            int screenWidth = CommonUtils.instance.getScreenWidth(activity.getContext());
            int newWidth = (int) (screenWidth * widthRatio);
            params.width = newWidth;
            root.setLayoutParams(params);

        } catch (Exception e) {
            Logger2.logError("SyladexTTSVoicesPopupListDialog::build", e);
        }

        return dialog;
    }

    /**
     * item is a row index into the adapter, or null for a cancel, which gives a null Value. The
     * dialog is dismissed before the callback runs, and the callback receives that dismissed
     * dialog together with the DialogResult.
     */
    protected void finish(final Integer item, ResultAction result) {
        Value voice = item == null ? null : adapter.getItem(item).getVoice();
        DialogResult dialogResult = new DialogResult(voice, result);
        dialog.dismiss();
        if(callback != null) callback.onConfirm(dialog, dialogResult);
    }

    private void onItemChosen(int key, VoiceListAdapter.ItemPair value) {
        if(callback != null) callback.onItemSelected(value.getVoice());
    }

    private void onDismiss(DialogInterface dialog) {
        finish(null, ResultAction.لغو);
    }

    /**
     * A row click closes the dialog with باشه and that row's Value.
     */
    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        finish(i, ResultAction.باشه);
    }

    private void onCloseClick(View view) {
        finish(null, ResultAction.لغو);
    }
}
