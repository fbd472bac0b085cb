/*
 * Holds the shared options of a dialog builder. Fluent setters store flags, texts, styles and
 * result listeners in protected fields, and a subclass reads them when its create2 builds the
 * Dialog. show runs create2 and then shows the result, so every setter has to be called before
 * show. The width ratio starts from a dimension resource, and two helpers pick a sans-serif family
 * from the condensed and light flags for subclasses to apply to their views.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import app.flash.interlan.R
import app.util.CommonUtils

/**
 * TT is the type of result passed to the ResultListener set for the positive or negative button.
 */
abstract class DialogBase<TT>(parent: Context) {
    val context: Context = parent
    protected var cancelable: Boolean = false
        private set
    protected var checkBoxEnabled: Boolean = false
        private set
    protected var checkBoxText: CharSequence = "I accept"
        private set
    protected var expanded: Boolean = false
        private set
    protected var allCaps: Boolean = true
        private set
    protected var smallText: Boolean = false
        private set
    protected var condensedFont: Boolean = false
        private set
    protected var lightFont: Boolean = false
        private set
    protected var closeButtonVisible: Boolean = false
        private set
    protected var positiveButtonVisible: Boolean = true
        private set
    protected var negativeButtonVisible: Boolean = false
        private set
    protected var positiveButtonText: CharSequence? = null
        private set
    protected var negativeButtonText: CharSequence? = null
        private set
    protected var positiveButtonStyle: Int = 0
        private set
    protected var negativeButtonStyle: Int = 0
        private set
    protected var positiveListener: ResultListener<TT>? = null
        private set
    protected var negativeListener: ResultListener<TT>? = null
        private set
    /**
     * The 0.8 default is replaced in init by the popupDialogSize dimension.
     * SpaceRepetitionBoxDialog multiplies the screen width by this ratio.
     */
    protected var widthRatio: Float? = 0.8f
        private set

    init {
        widthRatio = CommonUtils.instance.getTypedValue(context, R.dimen.popupDialogSize).float
    }

    /**
     * These setters return DialogBase<TT>, so subclass-only setters such as a title must come
     * earlier in a chain.
     */
    open fun setCancelable(cancelable: Boolean): DialogBase<TT> {
        this.cancelable = cancelable
        return this
    }

    fun setNegativeListener(onOkClicklistener: ResultListener<TT>): DialogBase<TT> {
        this.negativeListener = onOkClicklistener
        return this
    }

    fun setPositiveListener(onOkClicklistener: ResultListener<TT>): DialogBase<TT> {
        this.positiveListener = onOkClicklistener
        return this
    }

    /**
     * Wraps the lambda in a ResultListener and installs it as the positive listener, replacing any
     * listener set by setPositiveListener.
     */
    fun setPositiveAction(listener: (dialog: Dialog, result: TT) -> Unit): DialogBase<TT> {
        this.setPositiveListener(object : ResultListener<TT> {
            override fun onResult(dialog: Dialog, result: TT) {
                listener.invoke(dialog, result)
            }
        })
        return this
    }

    fun setPositiveButtonStyle(style: Int): DialogBase<TT> {
        this.positiveButtonStyle = style
        return this
    }

    /**
     * Setting a text also makes the button visible; setNegativeButtonText does the same for the
     * negative button.
     */
    fun setPositiveButtonText(positiveButtonText: CharSequence): DialogBase<TT> {
        this.positiveButtonText = positiveButtonText
        this.positiveButtonVisible = true
        return this
    }

    fun setWidthRatio(widthRatio: Float): DialogBase<TT> {
        this.widthRatio = widthRatio
        return this
    }

    fun show(): Dialog {
        val createDialog = create2()
        createDialog.show()
        return createDialog
    }

    fun setSmallText(smallText: Boolean): DialogBase<TT> {
        this.smallText = smallText
        return this
    }

    abstract fun create2(): Dialog

    fun setExpanded(expanded: Boolean): DialogBase<TT> {
        this.expanded = expanded
        return this
    }

    /**
     * Setting a text turns the checkbox on, and no setter turns it off again.
     */
    fun setCheckBoxText(checkBoxName: CharSequence): DialogBase<TT> {
        this.checkBoxEnabled = true
        this.checkBoxText = checkBoxName
        return this
    }

    fun setCondensedFont(condensedFont: Boolean): DialogBase<TT> {
        this.condensedFont = condensedFont
        return this
    }

    fun setLightFont(lightFont: Boolean): DialogBase<TT> {
        this.lightFont = lightFont
        return this
    }

    fun setAllCaps(allCaps: Boolean): DialogBase<TT> {
        this.allCaps = allCaps
        return this
    }

    fun enableNegativeButton(): DialogBase<TT> {
        this.negativeButtonVisible = true
        return this
    }

    fun setNegativeButtonText(negativeButtonText: CharSequence): DialogBase<TT> {
        this.negativeButtonText = negativeButtonText
        this.negativeButtonVisible = true
        return this
    }

    /**
     * The family is "sans-serif", with "-condensed" added when condensedFont is set and "-light"
     * added after that when lightFont is set. For example, both flags give
     * "sans-serif-condensed-light". The given typeface's style is kept.
     */
    protected fun createStyledTypeface(typeface: Typeface): Typeface {
        var str = "sans-serif"
        if (this.condensedFont) {
            str = "sans-serif-condensed"
        }
        return Typeface.create(if (this.lightFont) "$str-light" else str, typeface.style)
    }

    /**
     * Makes the same family choice, but the style comes from the argument, such as a stored button
     * style.
     */
    protected fun createStyledTypefaceWithStyle(typeface: Typeface, style: Int): Typeface {
        var str = "sans-serif"
        if (this.condensedFont) {
            str = "sans-serif-condensed"
        }
        return Typeface.create(if (this.lightFont) "$str-light" else str, style)
    }

    interface ResultListener<TT> {
        fun onResult(dialog: Dialog, result: TT)
    }
}
