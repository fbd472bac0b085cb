/*
 * EditText whose text size is managed by a TextSizeHelper built in the constructor; applyTextSize
 * and setModifierSP forward to that helper.
 */
package com.syladex.fc.game.learn.controls.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syladex.fc.game.learn.view.TextSizeHelper;

public class ModifierEditText extends EditText {

    private TextSizeHelper sizeHelper;

    public ModifierEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSizeHelper();
    }

    public void applyTextSize(int spPixels){
        sizeHelper.adjustTextSize(spPixels);
    }

    /**
     * Runs from the constructor, so the helper exists before either public method can be called.
     */
    void initSizeHelper(){
        sizeHelper = new TextSizeHelper(this);
    }

    public void setModifierSP(int step){
        sizeHelper.setScaleStep(step);
    }

}
