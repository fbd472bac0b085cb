/*
 * Holds a card's root view plus the text and image views bound to each card field, and copies a
 * CardValues bundle onto them. CardAnimator and its listeners call applyValues at the apply stage,
 * and the root view is the animators' target. CardValues carries texts, arbitrary objects and a
 * bitmap keyed by the same fields.
 */
package com.syladex.fc.game.learn.animation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.fc.game.learn.controls.button.ChangeTextAnimatedButton;
import com.syladex.fc.game.learn.controls.textview.ChangeTextSizeTextView;

import java.util.EnumMap;
import java.util.Map;

public class CardBinder {
    public enum CardField {
        WORD, TRANSCRIPTION, SAMPLE, GENDER, IWORD, IRECORD, IMAGE
    }

    /**
     * Keyed by field; putTextView replaces any view already bound to that field.
     */
    public Map<CardField, TextView> textViews = new EnumMap<>(CardField.class);
    public ImageView imageView = null;
    public View view;

    public CardBinder(View view) {
        this.view = view;
    }

    public CardBinder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public CardBinder putTextView(CardField field, TextView textView) {
        this.textViews.put(field, textView);
        return this;
    }

    /**
     * Drops the bound views but keeps the root view, which the animator still targets.
     */
    public void clear() {
        textViews.clear();
        imageView = null;
    }

    /**
     * Null values do nothing. In the text path only fields present in both maps change, so a bound
     * view with no new text keeps its old text; objects and bitmap are not used here.
     */
    public void applyValues(CardValues values) {
        if (values != null) {
            // Views that render the values themselves take them whole; otherwise fill the bound text views.
            if (view instanceof ChangeTextSizeTextView) {
                ((ChangeTextSizeTextView)view).setValues(values);
            } else if (view instanceof ChangeTextAnimatedButton) {
                ((ChangeTextAnimatedButton)view).setValues(values);
            } else {
                for (CardField key : values.texts.keySet()) {
                    if (textViews.get(key) != null) {
                        textViews.get(key).setText(values.texts.get(key));
                    }
                }
            }
        }
    }

    /**
     * Fluent builder where each put or set returns this, e.g. new CardValues().putText(WORD,
     * "cat").putText(SAMPLE, "a cat").
     */
    public static class CardValues {
        public Map<CardField, CharSequence> texts = new EnumMap<>(CardField.class);
        public Map<CardField, Object> objects = new EnumMap<>(CardField.class);
        public Bitmap bitmap = null;

        public CardValues setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public CardValues putObject(CardField field, Object o) {
            this.objects.put(field, o);
            return this;
        }

        public CardValues putText(CardField field, CharSequence text) {
            this.texts.put(field, text);
            return this;
        }

        public void clear() {
            texts.clear();
            bitmap = null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Object getObject(CardField field) {
            return objects.get(field);
        }

        /**
         * Returns null for a field that was never put.
         */
        public CharSequence getText(CardField field) {
            return texts.get(field);
        }
    }
}
