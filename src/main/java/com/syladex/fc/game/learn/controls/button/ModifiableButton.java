/*
 * An AppCompatButton that owns a TextSizeHelper created in both constructors. setHelperIndex and
 * setModifierSP pass their values straight to the helper's adjustTextSize and setScaleStep.
 */
package com.syladex.fc.game.learn.controls.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.syladex.fc.game.learn.view.TextSizeHelper;

public class ModifiableButton extends AppCompatButton {
    private TextSizeHelper helper;

    public ModifiableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }
    public void setHelperIndex(final int helperIndex) {
        helper.adjustTextSize(helperIndex);
    }
    /**
     * Both constructors call this, so helper is set before either setter can run on a constructed
     * button.
     */
    void initHelper() {
        helper = new TextSizeHelper(this);
    }
    public ModifiableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }
    public void setModifierSP(final int paramSP) {
        this.helper.setScaleStep(paramSP);
    }

}
