/*
 * Custom key grid that turns an Android Keyboard's key definitions into inflated FrameLayout
 * children, placed at the keys' own coordinates and scaled to the width of the game_pager layout.
 * setKeyboard resets shift and calls rebuildKeys, which re-reads the keys, applies letter case and
 * recreates every child view; shift changes run the same rebuild. A click maps its view back to a
 * KeyInfo through keyViews, then either emits text or codes to the OnKeyActionListener or toggles
 * shift. A long press can open a PopupWindow of choice buttons, and onInterceptTouchEvent tracks
 * the finger over them and emits the chosen one on release.
 */
package com.syladex.fc.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.flash.interlan.R;

import app.filter.Item;
import app.filter.LanguageCode;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class KeyboardView extends FrameLayout {
    /**
     * Pixel spacing between popup buttons, also added before the first and after the last button.
     */
    private final int horizontalGap = 3;
    private final int verticalGap = 3;
    private Activity activity;
    private Keyboard keyboard = null;
    private Item keyboardLocale = null;
    private ArrayList<Keyboard.Key> keys = new ArrayList<Keyboard.Key>();
    private HashMap<FrameLayout, KeyInfo> keyViews = new HashMap<FrameLayout, KeyInfo> ();
    private PopupWindow popupWindow = null;
    private ArrayList<PopupButton> popupButtons = new ArrayList<PopupButton> ();
    /**
     * Index of the popup button under the finger, or -1 when there is none; it is reset whenever
     * the popup closes.
     */
    private int pressedPopupIndex = -1;
    /**
     * Recomputed in buildKeyViews as pager width divided by screen width; the popup also uses it
     * for its button widths.
     */
    private float keyWidthScale = 1.0f;
    private float keyHeightScale = 1.1f;
    private KeyboardView.OnKeyActionListener actionListener = null;
    private View.OnClickListener clickListener = null;
    private View.OnLongClickListener longClickListener = null;
    /**
     * Shared scratch buffer: findKeyForView stores the touched key's screen position here, the
     * popup is placed from it, and move tracking overwrites it with each button's position.
     */
    private int[]  windowLocation = new int[2];
    private Rect   hitRect = new Rect();

    /**
     * Label keys call onKey with text and null codes; icon keys call it with null text and their
     * code array.
     */
    public interface OnKeyActionListener {
        void onKey(CharSequence text, int[] codes);
    }

    enum KeyType {
        LABEL_KEY,
        ICON_KEY;
    }

    /**
     * Per-view record. label holds the main text, popupLabel holds the secondary part of a
     * "main|secondary" label, and popupCharacters comes from the key definition.
     */
    class KeyInfo {
        Keyboard.Key  key           = null;
        CharSequence  label         = null;
        KeyType       type          = KeyType.LABEL_KEY;
        CharSequence  popupLabel    = null;
        CharSequence  popupCharacters = null;
    }

    class PopupButton {
        Button       button = null;
        CharSequence text = null;
    }

    /**
     * Both listeners are created before init, and the same two instances are attached to every key
     * view on each rebuild.
     */
    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup also writes the view's screen position into windowLocation.
                KeyInfo keyInfo = findKeyForView (v, windowLocation);
                if (keyInfo != null) {
                    if (keyInfo.type == KeyType.LABEL_KEY) {
                        emitKey(keyInfo.label, null);
                    }
                    else if (keyInfo.type == KeyType.ICON_KEY) {
                        // Shift toggles the state and rebuilds all views so that labels show the
                        // new case; no key is emitted.
                        if (keyInfo.key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                            boolean isShifted = !keyboard.isShifted();
                            setKeyboardShifter (isShifted);
                            rebuildKeys ();
                        }
                        else {
                            emitKey (null, keyInfo.key.codes);
                        }
                    }
                }
            }
        };

        longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                KeyInfo keyInfo = findKeyForView (v, windowLocation);
                // Icon keys and keys without a label do nothing here, but true is still returned.
                if (keyInfo.type != KeyType.ICON_KEY) {
                    if (keyInfo.label != null) {
                        if (keyInfo.popupCharacters != null) {
                            int popupWidth;
                            int popupHeight;
                            int buttonWidth;
                            int buttonHeight;
                            int width;
                            int height;
                            int numOfButtons;

                            popupWindow = null;
                            if (keyInfo.popupCharacters.length() > 0) {
                                // Example: key 100x100 with scale 1.0, popupCharacters "abc" and a
                                // popupLabel gives 4 buttons; width 4*100+5*3=415, popupWidth 515,
                                // horizontalMargin 50; buttonHeight 150, popupHeight 225,
                                // verticalMargin 37.
                                buttonWidth  = (int)(keyInfo.key.width * keyWidthScale);
                                buttonHeight = (int)(keyInfo.key.height * 1.5);
                                numOfButtons = keyInfo.popupCharacters.length() +
                                                   (keyInfo.popupLabel != null ? 1 : 0);
                                width  = numOfButtons * buttonWidth +
                                            (numOfButtons + 1) * horizontalGap;
                                height = buttonHeight;
                                popupWidth = width + buttonWidth;
                                popupHeight = height + (int)(height * 0.5);
                                int horizontalMargin = (popupWidth - width) / 2;
                                int verticalMargin = (popupHeight - height) / 2;

                                popupWindow = new PopupWindow(KeyboardView.this);
                                popupWindow.setWidth(popupWidth);
                                popupWindow.setHeight(popupHeight);
                                popupWindow.setFocusable(true);
                                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                FrameLayout popupLayout = (FrameLayout)inflater.inflate(R.layout.partial_keyboard_popup_window, null);

                                popupButtons.clear();
                                for (int i = 0; i < numOfButtons; i++ ) {
                                    PopupButton popupButton = new PopupButton ();

                                    popupButton.button = (Button)inflater.inflate(R.layout.partial_keyboard_popup_button, null);
                                    // When a popupLabel exists it takes button 0, so button i
                                    // shows popupCharacters[i-1].
                                    int index = i;

                                    if (keyInfo.popupLabel != null) {
                                        index--;
                                    }

                                    if (keyInfo.popupLabel != null && i == 0) {
                                        popupButton.text = keyInfo.popupLabel.toString();
                                    }
                                    else {
                                        popupButton.text = String.valueOf(keyInfo.popupCharacters.charAt(index));
                                    }

                                    popupButton.button.setText(popupButton.text);
                                    popupButtons.add(popupButton);

                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                                    // Buttons run left to right with one gap before each; with the
                                    // example numbers, button 2 starts at 50+3*3+2*100=259.
                                    params.leftMargin = horizontalMargin + (i + 1) * horizontalGap + i * buttonWidth;
                                    params.topMargin = verticalMargin;

                                    popupButton.button.setLayoutParams(params);
                                    popupLayout.addView(popupButton.button, params);
                                }

                                // Pre-pressing the popupLabel button means that lifting the finger
                                // without moving emits the secondary text.
                                if (keyInfo.popupLabel != null) {
                                    pressedPopupIndex = 0;
                                    PopupButton popupButton = popupButtons.get(pressedPopupIndex);
                                    popupButton.button.setPressed(true);
                                }

                                popupWindow.setContentView(popupLayout);
                                popupWindow.setBackgroundDrawable(null);
                                // windowLocation still holds the pressed key's screen position, so
                                // lifting y by the popup height puts the popup directly above the
                                // key.
                                popupWindow.showAtLocation(KeyboardView.this, Gravity.NO_GRAVITY, windowLocation[0], windowLocation[1] - (int)((popupWindow.getHeight())));
                            }
                        } else if(keyInfo.popupLabel != null && keyInfo.popupLabel.length() != 0) {
                            emitKey(keyInfo.popupLabel, null);
                        }
                    }
                }

                return true;
            }
        };

        init(context);
    }

    private void init(Context context) {
        activity = (Activity)context;
        ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.partial_syladex_keyboard, this);
    }

    /**
     * Every emitted key clears shift, so shift applies to a single key only.
     */
    private void emitKey (CharSequence text, int[] codes) {
        if (actionListener != null) {
            actionListener.onKey(text, codes);
        }

        resetShiftState();
    }

    /**
     * Returns null for any view that the current build did not put into keyViews.
     */
    private KeyInfo findKeyForView(View v, int[] windowLocation) {
        FrameLayout frameLayout = (FrameLayout)v;
        KeyInfo keyInfo = keyViews.get(frameLayout);
        v.getLocationOnScreen(windowLocation);
        return keyInfo;
    }

    private void resetShiftState () {
        // Views are rebuilt only when shift was actually on, which avoids a rebuild after every
        // unshifted key.
        if (keyboard.isShifted() == true) {
            setKeyboardShifter(false);
            rebuildKeys ();
        }
    }

    /**
     * Needs game_pager to exist in the activity and to be laid out already: a width of 0 makes
     * keyWidthScale 0 and collapses every key. Example: a 540 px pager on a 1080 px screen gives
     * scale 0.5, so a key 108 wide at x=216 becomes 54 wide at margin 108.
     */
    private void buildKeyViews () {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float sceenWidth = CommonUtils.instance.getScreenWidth(activity);
        FrameLayout mainLayout = (FrameLayout)activity.findViewById(R.id.game_pager);
        float keyboardWidth = mainLayout.getWidth();
        keyWidthScale =  (float)keyboardWidth /  sceenWidth;

        for (Keyboard.Key key : keys) {
            FrameLayout keyLayout;

            // code -10 marks an icon key that also shows its label
            if (key.codes[0] > 0) {
                keyLayout = (FrameLayout)inflater.inflate(R.layout.partial_keyboard_button, null);
            }
            else if (key.codes[0] == -10) {
                keyLayout = (FrameLayout)inflater.inflate(R.layout.partial_keyboard_image_text_button, null);
            }
            else {
                keyLayout = (FrameLayout)inflater.inflate(R.layout.partial_keyboard_image_button, null);
            }

            KeyInfo keyInfo = new KeyInfo();
            keyInfo.key = key;
            // Positive codes are text keys; other codes, including -10, become icon keys handled
            // through the click listener's codes path.
            if (key.codes[0] > 0) {
                keyInfo.popupCharacters = key.popupCharacters;
                keyInfo.type = KeyType.LABEL_KEY;
                TextView auxCode  = (TextView)keyLayout.findViewById(R.id.tv_aux_code);
                TextView mainCode = (TextView)keyLayout.findViewById(R.id.tv_main_code);

                // a label "main|secondary" carries a secondary character shown as the aux code
                keyInfo.label = key.label;
                String abbreviation = keyInfo.label.toString();
                // Example: label "a|b" becomes main label "a" with aux text and popupLabel "b".
                if (abbreviation.contains("|")) {
                    String[] standard2Letters = abbreviation.split("\\|");
                    if(standard2Letters.length > 1) {
                        String secondary = standard2Letters[1];
                        keyInfo.label = standard2Letters[0];
                        if(secondary.length() > 0) {
                            keyInfo.popupLabel = secondary;
                        }
                    }
                }

                if (keyInfo.popupLabel != null) {
                    auxCode.setText(keyInfo.popupLabel.toString());
                }

                mainCode.setText(keyInfo.label);
            }
            else if (key.codes[0] == -10) {
                TextView auxCode  = (TextView)keyLayout.findViewById(R.id.tv_aux_code);
                auxCode.setText(key.label);
                ImageView button = (ImageView) keyLayout.findViewById(R.id.bt_image);
                keyInfo.type = KeyType.ICON_KEY;
                button.setImageDrawable(key.icon);
            }
            else {
                ImageView button = (ImageView) keyLayout.findViewById(R.id.bt_image);
                keyInfo.type = KeyType.ICON_KEY;
                button.setImageDrawable(key.icon);
            }

            keyViews.put(keyLayout, keyInfo);
            keyLayout.setOnClickListener(clickListener);
            keyLayout.setOnLongClickListener(longClickListener);

            // Widths and x positions use the width scale, while heights and y positions use the
            // fixed height scale; floor rounds toward zero.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)Math.floor(key.width * keyWidthScale), (int)Math.floor(key.height * keyHeightScale));
            params.leftMargin = (int)Math.floor(key.x * keyWidthScale);
            params.topMargin = (int)Math.floor(key.y * keyHeightScale);
            // A key flagged as a right-edge key is stretched to the keyboard's right side, which
            // absorbs floor rounding. Example: keyboard 1000, margin 900, width 95 gives a new
            // width of 100.
            if ((key.edgeFlags & Keyboard.EDGE_RIGHT) != 0) {
                params.width = params.width + (int)(keyboardWidth - (params.leftMargin + params.width));
            }

            addView(keyLayout, params);
        }
    }

    /**
     * Changes the Key objects of the Keyboard in place, since keys holds the same references, so
     * the new case stays in the keyboard. Labels convert with keyboardLocale's Locale (or
     * LanguageCode.DEFAULT), while popup characters convert one char at a time without a locale.
     */
    private void applyShiftCase () {
        Character keyChar = null;
        boolean isShifted = keyboard.isShifted();
        Item localeInfo = keyboardLocale != null ? keyboardLocale : LanguageCode.DEFAULT;

        for (Keyboard.Key key : keys) {
            if (key.label != null) {
                if (isShifted) {
                    key.label = key.label.toString().toUpperCase(localeInfo.getLocale());
                }
                else {
                    key.label = key.label.toString().toLowerCase(localeInfo.getLocale());
                }
            }

            // Only text keys that have popup characters get them re-cased.
            if (key.codes != null && key.codes[0] > 0 && key.popupCharacters != null) {
                StringBuilder newPopupCharacters = new StringBuilder ();
                for (int i = 0; i < key.popupCharacters.length(); ++i) {
                    keyChar = new Character(key.popupCharacters.charAt(i));
                    if (isShifted) {
                        newPopupCharacters.append(Character.toUpperCase(keyChar.charValue()));
                    }
                    else {
                        newPopupCharacters.append(Character.toLowerCase(keyChar.charValue()));
                    }
                }

                key.popupCharacters = newPopupCharacters.toString();
            }
        }
    }

    /**
     * Relies on the layout defining a shift key; its icon is swapped to show the state that the
     * next rebuild displays.
     */
    private void setKeyboardShifter (boolean isShifted) {
        keyboard.setShifted(isShifted);
        Keyboard.Key shifterKey = keyboard.getKeys().get(keyboard.getShiftKeyIndex());
        shifterKey.icon = getResources().getDrawable(isShifted ? R.drawable.ic_button_shift_pressed : R.drawable.ic_button_shift);
    }

    /**
     * Old views and map entries are cleared first so stale views no longer resolve, and the case
     * is applied before building so the new views show it.
     */
    private void rebuildKeys () {
        removeAllViews();
        keys.clear();
        keyViews.clear();
        keys.addAll(keyboard.getKeys());
        applyShiftCase();
        setBackgroundColor(0x00000000);
        buildKeyViews ();
    }

    /**
     * Returns a new list of the current key views, in HashMap order.
     */
    public List<View> getButtons () {
        return keyViews != null ? new ArrayList<View>(keyViews.keySet()) : Collections.emptyList();
    }

    /**
     * Only watches touches and always returns false, so key views still receive every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean consumed = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (popupWindow != null) {
                    // The chosen text is captured before popupButtons is cleared; lifting the
                    // finger off every button emits nothing.
                    CharSequence commandString = pressedPopupIndex == -1 ? null : popupButtons.get(pressedPopupIndex).text;
                    popupWindow.dismiss();
                    popupWindow = null;
                    popupButtons.clear();
                    pressedPopupIndex = -1;

                    if (commandString != null) {
                        emitKey(commandString, null);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (popupWindow != null) {
                    // Cleared on each move so leaving all buttons drops the selection; if button
                    // rectangles overlap, the last match wins.
                    pressedPopupIndex = -1;
                    for (int i = 0; i < popupButtons.size(); i++) {
                        PopupButton popupButton = popupButtons.get(i);
                        popupButton.button.getLocationOnScreen(windowLocation);
                        hitRect.set(windowLocation[0], windowLocation[1],
                                windowLocation[0] + popupButton.button.getWidth(),
                                windowLocation[1] + popupButton.button.getHeight());

                        // Raw coordinates and getLocationOnScreen are both in screen space, so
                        // they compare directly.
                        boolean inside = hitRect.contains((int) ev.getRawX(), (int) ev.getRawY());
                        popupButton.button.setPressed(inside);

                        if (inside) {
                            pressedPopupIndex = i;
                        }
                    }
                }
                break;
        }

        return consumed;
    }

    /**
     * Always starts unshifted and rebuilds views at once; it must run before any key is touched,
     * because the listeners read keyboard.
     */
    public void setKeyboard (Keyboard keyboard, Item keyboardLocale) {
        this.keyboard = keyboard;
        this.keyboard.setShifted (false);
        this.keyboardLocale = keyboardLocale;
        rebuildKeys ();
    }

    /**
     * A null listener is allowed; emitKey then only resets shift.
     */
    public void setOnKeyboardActionListener (KeyboardView.OnKeyActionListener listener) {
        actionListener = listener;
    }
}
