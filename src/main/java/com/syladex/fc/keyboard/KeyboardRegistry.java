/*
 * Maps Item keys to Keyboard objects built from layout resource ids, and lets every key that
 * registers the same id share one Keyboard. The register method fills the lookups. setKeyboards
 * then picks a current and an alternate keyboard by key, and swapKeyboards toggles between the
 * two. getCurrentKey does a reverse lookup to find a key for whichever keyboard is current.
 */
package com.syladex.fc.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import app.filter.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class KeyboardRegistry {
    private Context context                               = null;
    private HashMap<Item, Keyboard> keyToKeyboard         = new HashMap<Item, Keyboard>();
    private HashMap<Keyboard, ArrayList<Item>> keyboardToKeys = new HashMap<Keyboard, ArrayList<Item>> ();
    private HashMap<Integer, Keyboard> idToKeyboard         = new HashMap<Integer, Keyboard>();
    private TreeMap<Integer, Keyboard> orderedKeyboards   = new TreeMap<Integer, Keyboard>();
    private Keyboard currentKeyboard                      = null;
    private Keyboard otherKeyboard                        = null;

    public KeyboardRegistry (Context context) {
        this.context = context;
    }

    /**
     * Only the first registration of an id builds the Keyboard and stores it under its order;
     * later calls with the same id reuse that keyboard and ignore their order value.
     */
    public void register (Item key, int id, int order) {
        Keyboard keyboard = null;

        if (!idToKeyboard.containsKey(id)) {
            keyboard = new Keyboard(context, id);
            idToKeyboard.put(id, keyboard);
            ArrayList<Item> keys = new ArrayList<Item>();
            keyboardToKeys.put(keyboard, keys);
            keyToKeyboard.put(key, keyboard);
            orderedKeyboards.put(order, keyboard);
        }
        else {
            keyboard = idToKeyboard.get(id);
        }

        // Each call appends the key to its keyboard's list, so registering the same key twice
        // leaves a duplicate entry there.
        ArrayList<Item> keys = keyboardToKeys.get(keyboard);
        keys.add(key);
        keyToKeyboard.put(key, keyboard);
    }

    public Keyboard getCurrentKeyboard () {
        return currentKeyboard;
    }

    public Item getCurrentKey () {
        // Keys are scanned in HashMap order, so when several keys share the current keyboard any
        // one of them may be returned; null comes back when none matches or no keyboard is
        // current.
        for (Item key : keyToKeyboard.keySet()) {
            if (keyToKeyboard.get(key) == currentKeyboard) {
                return key;
            }
        }

        return null;
    }

    /**
     * Does nothing until both keyboards are set. Otherwise two calls restore the original pair.
     */
    public Keyboard swapKeyboards () {
        if (currentKeyboard != null && otherKeyboard != null) {
            Keyboard tmp = currentKeyboard;
            currentKeyboard = otherKeyboard;
            otherKeyboard = tmp;
        }

        return currentKeyboard;
    }

    /**
     * A key that was never registered maps to null, and swapKeyboards does nothing while either
     * keyboard is null.
     */
    public void setKeyboards (Item currentKey, Item otherKey) {
        currentKeyboard = keyToKeyboard.get(currentKey);
        otherKeyboard = keyToKeyboard.get(otherKey);
    }
}
