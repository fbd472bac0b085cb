/*
 * Shows the round-end dialogs of a learning game through CustomDialog and reports the user's
 * choice through a BooleanCallback. Each dialog uses the same next-round layout, with a width
 * factor read from a dimension resource. Two of them are single-button notices whose button
 * reports true, and the third offers two buttons that map to true or false. Message text and
 * button labels come from Localizer, and each dialog is built and shown in one builder chain on
 * the host activity.
 */
package app.learn.dialog

import android.app.Dialog
import android.view.View
import app.flash.interlan.R
import app.setup.contract.BooleanCallback
import app.ui.dialog.CustomDialog
import app.util.CommonUtils
import app.util.Localizer
import com.syladex.fc.game.learn.view.LearnBaseView

abstract class RoundDialog(viewResId: Int) : LearnBaseView(viewResId) {

    /**
     * Tells the user that every word has been learned; todayWords picks the today-only message
     * over the all-words message, while the image is the same in both cases.
     */
    override fun setCallback(listener: BooleanCallback, todayWords: Boolean) {

        val localizer = Localizer.getInstance()
        val dialogText = localizer.getString(
            if (todayWords) {
                R.string.dialog_message_all_words_today_have_been_learned
            } else {
                R.string.dialog_message_all_words_have_been_learned
            }
        )

        CustomDialog.Builder(this.hostActivity)
            .setWidthFactor(CommonUtils.instance.getTypedValue(this.hostActivity, R.dimen.roundGameDialogSize).float)
            .setLayoutRes(R.layout.dialog_next_round)


            .setListener(object : CustomDialog.OnButtonClickListener {
                // Only button_positive is registered as a click id, so the id is not checked and
                // every click reports true.
                override fun onButtonClick(dialog: Dialog, id: Int) {
                    listener.onResult(true)
                }
            })
            .addClickId(R.id.button_positive)
            .setImageResource(R.id.imageview_picture, R.drawable.learned_all_words_in_category)
            .setVisibility(R.id.button_negative, View.GONE)
            .setText(R.id.button_positive, localizer.getString(R.string.dialog_ok_button))
            .setText(R.id.textview_message, dialogText)
            .build().show()
    }

    /**
     * Tells the user that all of today's repetitions are done, with its own image; like
     * setCallback, it always reports true.
     */
    override fun addCallback(listener: BooleanCallback) {

        val localizer = Localizer.getInstance()
        val dialogText = localizer.getString(R.string.dialog_message_all_words_today_have_been_repeated)


        CustomDialog.Builder(this.hostActivity)
            .setWidthFactor(CommonUtils.instance.getTypedValue(this.hostActivity, R.dimen.roundGameDialogSize).float)
            .setLayoutRes(R.layout.dialog_next_round)


            .setListener(object : CustomDialog.OnButtonClickListener {
                override fun onButtonClick(dialog: Dialog, id: Int) {
                    listener.onResult(true)
                }
            })
            .addClickId(R.id.button_positive)
            .setImageResource(R.id.imageview_picture, R.drawable.learned_all_words_for_today)
            .setVisibility(R.id.button_negative, View.GONE)
            .setText(R.id.button_positive, localizer.getString(R.string.dialog_ok_button))
            .setText(R.id.textview_message, dialogText)
            .build().show()
    }

    override fun removeCallback(listener: BooleanCallback) {
        // Unlike the other two methods, this one builds and shows the dialog inside runOnUiThread
        // on the host activity, so the dialog work is posted to the main thread.
        host.activity.runOnUiThread {
            val localizer = Localizer.getInstance()
            val dialogText = localizer.getString(R.string.dialog_message_nextround)

            CustomDialog.Builder(this.hostActivity)
                .setWidthFactor(CommonUtils.instance.getTypedValue(this.hostActivity, R.dimen.roundGameDialogSize).float)
                .setLayoutRes(R.layout.dialog_next_round)


                .setListener(object : CustomDialog.OnButtonClickListener {
                    override fun onButtonClick(dialog: Dialog, id: Int) {
                        // Both buttons are registered as click ids below; the negative button,
                        // labelled to start again, reports true, and the positive button, labelled
                        // to stop, reports false; any other id reports nothing.
                        if (id == R.id.button_negative) {
                            listener.onResult(true)
                        } else if (id == R.id.button_positive) {
                            listener.onResult(false)
                        }
                    }
                })
                .addClickId(R.id.button_positive)
                .addClickId(R.id.button_negative)
                .setImageResource(R.id.imageview_picture, R.drawable.want_to_learn_words_again)
                .setText(
                    R.id.button_negative,
                    localizer.getString(R.string.dialog_button_startagain)
                )
                .setText(R.id.button_positive, localizer.getString(R.string.dialog_button_stop))
                .setText(
                    R.id.textview_message,
                    dialogText
                )
                .build().show()
        }
    }


}
