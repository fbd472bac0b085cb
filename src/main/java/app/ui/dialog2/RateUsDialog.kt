package app.ui.dialog2

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import app.flash.interlan.R

/**
 * Класс для работы с повторным диалогом «Like us» (с вариантом «уже оценено»).
 *
 * <p> Объект имеет свой {@link RateUsListener}, через который с помощью колбэка {@link RateUsListener#onResult(RateUsResult)}
 * возвращает в программу выбранный пользователем {@link RateUsResult результат}.
 *
 * <p> Ширина диалога задаётся коэффициентом из ресурса R.dimen.popupLikeUsDialogSize
 * (начальное значение 0.85).
 * */
class RateUsDialog(private val parent: Activity, private val listener: RateUsListener) {
    /**
     * init replaces this default with the value of R.dimen.popupLikeUsDialogSize.
     */
    private var sizeFactor: Float = 0.85f
    private lateinit var dialog: Dialog

    private lateinit var closeImage: ImageView
    private lateinit var likeUsImage: ImageView
    private lateinit var likeUsImageButton: ImageView
    private lateinit var writeLetterImage: ImageView
    /**
     * This view exists only in this dialog and gives the extra ALREADY_RATED result.
     */
    private lateinit var alreadyRatedText: TextView

    init {
        sizeFactor = CommonUtils.instance.getTypedValue(parent, R.dimen.popupLikeUsDialogSize).float
    }

    /** Обработчик нажатия на кнопку закрытия */
    private fun onShowLateClick(view: View) {
        notifyAndDismiss(RateUsResult.SHOW_LATE)
    }

    /** Обработчик нажатия на надпись «уже оценено» */
    private fun onAlreadyRatedClick(view: View) {
        notifyAndDismiss(RateUsResult.ALREADY_RATED)
    }

    /** Обработчик нажатия на кнопку «like» */
    private fun onRateClick(view: View) {
        notifyAndDismiss(RateUsResult.RATE)
    }

    /** Обработчик нажатия на изображение «like» */
    private fun onRateLikeClick(view: View) {
        notifyAndDismiss(RateUsResult.RATE)
    }

    /** Обработчик нажатия на кнопку письма */
    private fun onFeedbackClick(view: View) {
        notifyAndDismiss(RateUsResult.FEEDBACK)
    }

    /** Выполняет вызов колбэка {@link RateUsListener#onResult(RateUsResult)} с переданным параметром и закрывает диалог */
    private fun notifyAndDismiss(result: RateUsResult) {
        // The listener is called before dismiss, so it runs while this dialog is still on screen.
        listener.onResult(result)
        dialog.dismiss()
    }

    /** Создает диалог с переданными параметрами, устанавливает все слушатели событий в соответствующие View объекты */
    fun createDialog():Dialog {
        // Every call makes a new Dialog and overwrites the field, so earlier instances are not
        // closed by notifyAndDismiss.
        dialog = Dialog(parent)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled, so it only closes through a tap that sends a
        // RateUsResult.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_like_us_second_try)
        // With a transparent background only the layout itself is visible, without the usual
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        closeImage = dialog.findViewById(R.id.imageview_close)
        likeUsImage = dialog.findViewById(R.id.imageview_like)
        likeUsImageButton = dialog.findViewById(R.id.imageview_like_image)
        writeLetterImage = dialog.findViewById(R.id.imageview_letter)
        alreadyRatedText = dialog.findViewById(R.id.textview_already_rated)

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
        // The text view reports ALREADY_RATED, unlike the image taps.
        alreadyRatedText.setOnClickListener {
            onAlreadyRatedClick(it)
        }

        dialog.findViewById<LinearLayout>(R.id.toast_layout_root)?.let {
            val params = it.layoutParams
            // The width is screen width times sizeFactor, truncated. For example, 720 px × 0.85 =
            // 612 px.
            params.width = (CommonUtils.instance.getScreenWidth(parent) * sizeFactor).toInt()
            it.layoutParams = params
        }
        return dialog
    }

    /** Создает диалог с переданными параметрами, устанавливает все слушатели событий в соответствующие View объекты и отображает его */
    fun show():Dialog {
        val createdDialog = createDialog()
        createdDialog.show()
        return createdDialog
    }
}
