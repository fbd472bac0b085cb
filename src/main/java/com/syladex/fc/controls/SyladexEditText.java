/*
 * A text field composite wrapping an EditText with paste, clear and speak buttons and a spacer
 * view. Their visibility follows three things: the allowed actions set, whether the field has
 * text, and whether the clipboard holds plain text. A TextWatcher forwards edits to an
 * EventsListener and can highlight unbracketed text for the configured language, raising a warning
 * event only when that state flips. A clipboard listener is registered in init, re-registered once
 * on attach and removed on detach. Focus and editor actions from the inner EditText are handled
 * here first and then forwarded to the listeners set on this view.
 */
package com.syladex.fc.controls;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.filter.Item;
import app.filter.Selection2;
import app.resources.StyleableIds;
import app.setup.contract.Callback;
import app.dialogs.TextHelper;
import app.util.CommonUtils;
import app.util.Logger2;
import app.flash.interlan.R;

import java.util.HashSet;
import java.util.Set;

public class SyladexEditText extends RelativeLayout {

    /**
     * The buttons that visibleActions can allow; PASTE and CLEAR are allowed from init, and SAY
     * only after addVisibleAction.
     */
    public enum Action {
        PASTE,
        CLEAR,
        SAY
    }

    private ConstraintLayout mainLayout;
    private EditText editText;
    private ImageView pasteButton;
    private View indentView;
    private ImageView clearButton;
    private LinearLayout sayButton;

    /**
     * Master switch for the buttons; when false, updateIconVisibility hides them all regardless of
     * visibleActions.
     */
    private boolean iconsVisible = true;
    private boolean highlightCirillic = false;

    /**
     * Stored here instead of on this layout, because focus events come from the inner EditText and
     * are forwarded after internal handling.
     */
    private View.OnFocusChangeListener focusListener;
    private TextView.OnEditorActionListener editorActionListener;

    private Context context;
    private ClipboardManager clipboard;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    private Item language = null;
    private Selection2 languagePair = null;

    private EventsListener eventsListener = null;

    private Callback speakListener = null;

    private Set<Action> visibleActions = new HashSet<>();

    /**
     * Last warning state reported to eventsListener, kept so that only changes are reported.
     */
    private boolean warningShown = false;


    public SyladexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyladexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads attrIdSet72: 2 is text color, 1 is text style, 3 is font family, 0 is text size, and 4
     * is the icon switch. When style or family is present, the final typeface combines family
     * (default sans-serif-light) with style (default 0, normal). For example, only a family
     * attribute gives that family in normal style.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet72);

        if (ta.hasValue(2)) {
            int color = ta.getColor(2, context.getResources().getColor(android.R.color.primary_text_light));
            editText.setTextColor(color);
        }

        int style = 0;
        if (ta.hasValue(1)) {
            style = ta.getInt(1, Typeface.NORMAL);
            Typeface tf = Typeface.create("sans-serif-light", style);
            editText.setTypeface(tf);
        }

        String family = "sans-serif-light";
        if (ta.hasValue(3)) {
            family = ta.getString(3);
        }

        if (ta.hasValue(1) || ta.hasValue(3)) {
            Typeface tf = Typeface.create(family, style);
            editText.setTypeface(tf);
        }

        if (ta.hasValue(0)) {
            int defSize = CommonUtils.instance.getDimensionPixelSize(context, R.dimen.textSizeForItem);
            int size = ta.getDimensionPixelSize(0, defSize);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        if (ta.hasValue(4)) {
            this.iconsVisible = ta.getBoolean(4, true);
        }

        ta.recycle();
    }

    /**
     * PASTE shows when allowed and the clipboard has text; CLEAR and SAY show when allowed and the
     * field is non-empty. The spacer shows only when both the clipboard and the field have text.
     */
    private void updateIconVisibility(Editable s) {
        if (this.iconsVisible) {
            this.pasteButton.setVisibility(visibilityOf(Action.PASTE, this.clipboardEmpty()));
            this.clearButton.setVisibility(visibilityOf(Action.CLEAR, s.length() == 0));
            this.sayButton.setVisibility(visibilityOf(Action.SAY, s.length() == 0));

            boolean indentShown = !this.clipboardEmpty() && (s.length() != 0);
            this.indentView.setVisibility(indentShown ? View.VISIBLE : View.GONE);
        } else {
            this.pasteButton.setVisibility(View.GONE);
            this.indentView.setVisibility(View.GONE);
            this.clearButton.setVisibility(View.GONE);
            this.sayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first clip item's text only when the primary clip is described as plain text and
     * that text is non-empty; otherwise, or on an exception, it returns null.
     */
    private String getClipboardText() {
        try {
            if (this.clipboard != null) {
                ClipDescription des = this.clipboard.getPrimaryClipDescription();

                if (des != null && des.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData data = this.clipboard.getPrimaryClip();
                    if (data != null) {
                        int itemCount = data.getItemCount();
                        if (itemCount > 0) {
                            ClipData.Item item = data.getItemAt(0);
                            CharSequence seq0 = item.getText();
                            if (seq0 != null && seq0.length() > 0) {
                                return seq0.toString();
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            Logger2.getLogger().error("getClipboardText: ", e);
        }

        return null;
    }

    /**
     * Reports only transitions: two warnings in a row fire one onWarningChanged(true). Without a
     * listener, warningShown is not updated, so a listener set later still receives the first
     * change.
     */
    private void notifyWarning(boolean warning) {
        if (this.eventsListener != null) {
            if (warning && !this.warningShown) {
                this.warningShown = true;
                this.eventsListener.onWarningChanged(true);
            } else if (!warning && this.warningShown) {
                this.warningShown = false;
                this.eventsListener.onWarningChanged(false);
            }
        }
    }

    /**
     * Visible only when the action is in visibleActions and its content condition is not empty.
     */
    private int visibilityOf(Action action, boolean empty) {
        boolean visible = this.visibleActions.contains(action) && !empty;
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Wires the inflated children, reads the XML attributes, registers the clipboard listener and
     * the text, focus and editor listeners, then starts with paste, spacer and clear hidden. An
     * exception is logged, and fields not yet assigned stay null.
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.partial_edit_text, this);

            this.visibleActions.add(Action.PASTE);
            this.visibleActions.add(Action.CLEAR);

            this.context = context;
            this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            this.mainLayout = findViewById(R.id.relativelayout_main);
            this.editText = findViewById(R.id.edittext_field);
            this.pasteButton = findViewById(R.id.imageview_paste);

            this.indentView = findViewById(R.id.view_indent);
            this.clearButton = findViewById(R.id.imageview_clear);
            this.sayButton = findViewById(R.id.linearlayout_say);

            applyAttributes(context, attrs);

            this.clipChangedListener = new EditTextClipChangedListener(this);
            this.clipboard.addPrimaryClipChangedListener(this.clipChangedListener);

            this.editText.setOnFocusChangeListener(new EditTextFocusChangeListener(this));
            this.editText.setOnEditorActionListener(new EditTextEditorActionListener(this));
            this.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing here
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Forwarded before any highlighting, so the listener sees the text before
                    // highlight spans are added.
                    if (eventsListener != null) {
                        eventsListener.onTextChanged2(charSequence);
                    }

                    Editable editable = editText.getText();
                    boolean warning = false;

                    // Highlighting needs the flag and a language. The other item of the pair, or
                    // null without a pair, goes to shouldSkipCheck, and only a true result lets
                    // unbracketed text be highlighted in place.
                    if (highlightCirillic && language != null) {
                        Item theSame = (languagePair != null) ? languagePair.getOtherItem(language) : null;

                        if (TextHelper.shouldSkipCheck(language, theSame)) {
                            if (TextHelper.hasUnbracketed(editable, true)) {
                                int bgColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorForWarningBackground);
                                TextHelper.highlightUnbracketed(editable, bgColor, true);
                                warning = true;
                            }
                        }
                    }

                    // Called on every change, so text that no longer has matches clears a shown
                    // warning.
                    notifyWarning(warning);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (eventsListener != null) {
                        eventsListener.afterTextChanged(editable);
                    }

                    // Runs after each edit so clear and speak appear or hide as the field becomes
                    // non-empty or empty.
                    updateIconVisibility(editable);
                }
            });
            this.pasteButton.setOnClickListener(new EditTextActionClickListener(this));
            this.clearButton.setOnClickListener(new EditTextOptionClickListener(this));
            this.sayButton.setOnClickListener(new EditTextClickListener(this));

            this.pasteButton.setVisibility(View.GONE);
            this.indentView.setVisibility(View.GONE);
            this.clearButton.setVisibility(View.GONE);

        } catch (Exception e) {
            Logger2.error("SyladexEditText::init", e);
        }
    }

    private boolean clipboardEmpty() {
        return (getClipboardText() == null);
    }

    /**
     * Removing before adding keeps a single registration even though init already registered the
     * same listener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.clipboard != null && this.clipChangedListener != null) {
            this.clipboard.removePrimaryClipChangedListener(this.clipChangedListener);
            this.clipboard.addPrimaryClipChangedListener(this.clipChangedListener);
        }
    }

    /**
     * Unregistering here means a detached view no longer receives clipboard changes until it is
     * attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.clipboard != null && this.clipChangedListener != null) {
            this.clipboard.removePrimaryClipChangedListener(this.clipChangedListener);
        }
        super.onDetachedFromWindow();
    }

    public void reloadIcons() { refreshIcons(); }

    private void refreshIcons() {
        updateIconVisibility(this.editText.getText());
    }

    // Entry points for the listener classes
    public void onFocusChange(View v, boolean hasFocus) { applyFocusState(v, hasFocus); }
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) { return dispatchEditorAction(view, actionId, event); }
    public void onPasteClick(View view) { pasteFromClipboard(view); }
    public void onClearClick(View view) { clearText(view); }
    public void onSpeakClick(View view) { speak(view); }

    /**
     * Gaining focus refreshes the buttons and switches their backgrounds to the focused drawable.
     * Losing focus restores the normal drawable and reports the text through onFocusLost. Either
     * way, the listener from setOnFocusChangeListener is called last.
     */
    private void applyFocusState(View v, boolean hasFocus) {
        if (hasFocus) {
            updateIconVisibility(this.editText.getText());

            this.pasteButton.setBackgroundResource(R.drawable.nice_edit_focused);
            this.indentView.setBackgroundResource(R.drawable.nice_edit_focused);
            this.clearButton.setBackgroundResource(R.drawable.nice_edit_focused);
        } else {
            this.pasteButton.setBackgroundResource(R.drawable.nice_edit_normal);
            this.indentView.setBackgroundResource(R.drawable.nice_edit_normal);
            this.clearButton.setBackgroundResource(R.drawable.nice_edit_normal);

            if (this.eventsListener != null) {
                this.eventsListener.onFocusLost(this.editText.getText());
            }
        }

        if (this.focusListener != null) {
            this.focusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Returns false when no listener is set, which tells the EditText the action was not consumed.
     */
    private boolean dispatchEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;

        if (this.editorActionListener != null) {
            result = this.editorActionListener.onEditorAction(view, actionId, event);
        }

        return result;
    }

    /**
     * Replaces the current selection with the first clip item's text. Negative selection ends are
     * clamped to 0, and min/max handle a backward selection: a selection from 5 to 2 replaces the
     * range 2..5, and equal ends insert at the cursor.
     */
    private void pasteFromClipboard(View view) {
        ClipData data = this.clipboard.getPrimaryClip();
        ClipData.Item item = data.getItemAt(0);

        CharSequence seq0 = item.getText();
        if (seq0 != null && seq0.length() > 0) {
            int selStart = Math.max(this.editText.getSelectionStart(), 0);
            int selEnd = Math.max(this.editText.getSelectionEnd(), 0);

            this.editText.getText().replace(
                    Math.min(selStart, selEnd),
                    Math.max(selStart, selEnd),
                    seq0,
                    0,
                    seq0.length()
            );

            this.updateIconVisibility(this.editText.getText());

            this.requestEditFocus();

            // The clipboard is emptied once its text has been pasted
            ClipData dataEmpty = ClipData.newPlainText("", "");
            this.clipboard.setPrimaryClip(dataEmpty);
        }
    }

    private void clearText(View view) {
        // Setting empty text runs the TextWatcher, which hides clear and speak and clears any
        // shown warning.
        this.editText.setText("");
        this.requestEditFocus();
    }

    /**
     * Delegates speaking entirely to the Callback; with none set, the click does nothing.
     */
    private void speak(View view) {
        if (this.speakListener != null) {
            this.speakListener.onDone();
        }
    }

    /**
     * Posted so the cursor moves after pending text changes. The text is re-read when the post
     * runs, since it may have changed in between.
     */
    public void moveCursorToEnd() {
        String text = this.editText.getText().toString();
        if (!CommonUtils.instance.isEmpty(text)) {

            this.editText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String current = editText.getText().toString();
                        editText.setSelection(current.length());
                    } catch (Exception e) {
                        Logger2.error("moveCursorToTheEnd", e);
                    }
                }
            });
        }
    }

    public EditText getEditTextControl() {
        return this.editText;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return this.editorActionListener;
    }

    public Editable getText() {
        return this.editText.getText();
    }

    // === PUBLIC API ===

    public void addVisibleAction(Action action) {
        this.visibleActions.add(action);
        this.updateIconVisibility(this.editText.getText());
    }

    public void requestEditFocus() {
        this.editText.requestFocus();
    }

    public void removeVisibleAction(Action action) {
        this.visibleActions.remove(action);
        this.updateIconVisibility(this.editText.getText());
    }

    public void setHighlightingCirillicChars(boolean hightlight) {
        this.highlightCirillic = hightlight;
    }

    public void setHint(CharSequence hint) {
        this.editText.setHint(hint);
    }

    public void setIconsVisibility(boolean value) {
        this.iconsVisible = value;
        this.updateIconVisibility(this.editText.getText());
    }

    public void setImeOptions(int options) {
        this.editText.setImeOptions(options);
    }

    public void setLanguage(Item language) {
        this.language = language;
    }

    public void setLanguagePair(Selection2 languagePair) {
        this.languagePair = languagePair;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        this.editorActionListener = l;
    }

    public void setOnEventsListener(EventsListener l) {
        this.eventsListener = l;
    }

    /**
     * Overrides the View method so the listener receives the inner EditText's focus changes, via
     * applyFocusState, instead of being attached to this layout.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.focusListener = l;
    }

    public void setRawInputType(int type) {
        this.editText.setRawInputType(type);
    }

    public void setSelection(int pos) {
        this.editText.setSelection(pos);
    }

    public void setSpeakListener(Callback listener) {
        this.speakListener = listener;
    }

    public void setText(CharSequence text) {
        this.editText.setText(text);
    }

    // === NESTED INTERFACES AND CLASSES ===

    public interface EventsListener {
        /**
         * Called from onTextChanged for each change, before the warning check.
         */
        void onTextChanged2(CharSequence charSequence);
        /**
         * Called after each change, just before the button visibility is refreshed.
         */
        void afterTextChanged(Editable editable);

        /**
         * Receives only changes of the warning state, never repeats of the same state.
         */
        void onWarningChanged(boolean visible);

        /**
         * Called with the field's current text whenever the inner EditText loses focus.
         */
        void onFocusLost(CharSequence text);
    }
}
