package app.ui.dialog2

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.CommonUtils
import app.flash.interlan.R

/**
 * Класс для работы с диалогом «Like us».
 *
 * <p> Объект имеет свой {@link LikeUsListener}, через который с помощью колбэка {@link LikeUsListener#onResult(LikeUsResult)}
 * возвращает в программу выбранный пользователем {@link LikeUsResult результат}.
 *
 * <p> Ширина диалога задаётся коэффициентом из ресурса R.dimen.popupLikeUsDialogSize
 * (начальное значение 0.85).
 * */
class LikeUsDialog(private val parent: Activity, private val listener: LikeUsListener) {
    /**
     * init always overwrites 0.85 with the resource value. Only setSizeFactor changes it later.
     */
    private var sizeFactor: Float = 0.85f
    private lateinit var dialog: Dialog

    private lateinit var closeImage: ImageView
    private lateinit var likeUsImage: ImageView
    private lateinit var likeUsImageButton: ImageView
    private lateinit var writeLetterImage: ImageView

    init {
        sizeFactor = CommonUtils.instance.getTypedValue(parent, R.dimen.popupLikeUsDialogSize).float
    }

    /** Обработчик нажатия на кнопку закрытия */
    private fun onShowLateClick(view: View) {
        notifyAndDismiss(LikeUsResult.SHOW_LATE)
    }

    /** Обработчик нажатия на кнопку «like» */
    private fun onRateClick(view: View) {
        notifyAndDismiss(LikeUsResult.RATE)
    }

    /** Обработчик нажатия на изображение «like» */
    private fun onRateLikeClick(view: View) {
        notifyAndDismiss(LikeUsResult.RATE)
    }

    /** Обработчик нажатия на кнопку письма */
    private fun onFeedbackClick(view: View) {
        notifyAndDismiss(LikeUsResult.FEEDBACK)
    }

    /** Выполняет вызов колбэка {@link LikeUsListener#onResult(LikeUsResult)} с переданным параметром и закрывает диалог */
    private fun notifyAndDismiss(result: LikeUsResult) {
        // The listener runs while the dialog is still showing, and dismissal comes after it.
        listener.onResult(result)
        dialog.dismiss()
    }

    /** Создает диалог с переданными параметрами, устанавливает все слушатели событий в соответствующие View объекты */
    fun createDialog(): Dialog {
        // Each call builds a new Dialog and replaces the field. notifyAndDismiss then closes only
        // the newest one.
        dialog = Dialog(parent)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps do nothing. The dialog closes only through the images, so every
        // close reports a result.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_like_us)
        // A transparent window shows only the layout's own drawing, not the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        closeImage = dialog.findViewById(R.id.imageview_close)
        likeUsImage = dialog.findViewById(R.id.imageview_like)
        likeUsImageButton = dialog.findViewById(R.id.imageview_like_image)
        writeLetterImage = dialog.findViewById(R.id.imageview_letter)

        closeImage.setOnClickListener {
            onShowLateClick(it)
        }
        likeUsImage.setOnClickListener {
            onRateClick(it)
        }
        likeUsImageButton.setOnClickListener {
            onRateLikeClick(it)
        }
        writeLetterImage.setOnClickListener {
            onFeedbackClick(it)
        }

        dialog.findViewById<LinearLayout>(R.id.toast_layout_root)?.let {
            val params = it.layoutParams
            // For example, a 1080 px screen times 0.85 gives 918 px. toInt drops the fraction.
            params.width = (CommonUtils.instance.getScreenWidth(parent) * sizeFactor).toInt()
            it.layoutParams = params
        }
        return dialog
    }

    /** Устанавливает коэффициент ширины диалога */
    fun setSizeFactor(factor: Float): LikeUsDialog {
        sizeFactor = factor
        return this
    }

    /** Создает диалог с переданными параметрами, устанавливает все слушатели событий в соответствующие View объекты и отображает его */
    fun show(): Dialog {
        val createdDialog = createDialog()
        createdDialog.show()
        return createdDialog
    }
}
