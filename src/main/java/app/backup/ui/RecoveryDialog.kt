/*
 * Shows a non-cancelable recovery dialog for synchronization backups that offers a restore or says
 * there is nothing to recover. User actions are passed to a
 * SynchronizationRecoverySettingsPresenter. The close icon calls onCancelClicked, the negative
 * button calls onDismissed, and the recovery text calls reloadItems. Views are bound in
 * onViewCreated. Then onStart clears the recovery text, sizes the window and asks the presenter to
 * refresh. Afterwards updateRecoveryButton sets the recovery text from the list of backup items.
 */
package app.backup.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.adapters.SummaryArrayAdapter
import app.backup.recovery.SynchronizationRecoverySettingsPresenter
import app.flash.interlan.R
import app.util.CommonUtils
import app.util.Localizer

class RecoveryDialog : DialogFragment() {
    private lateinit var _imageViewClose: ImageView
    private lateinit var _textViewRecovery: TextView
    private lateinit var _textViewRecoveryInfo: TextView
    private lateinit var _negativeButton: Button
    private var widthRatio :Float = 0.8f

    private fun onNegativeClick() = presenter?.onDismissed()

    private fun onCloseClick() = presenter?.onCancelClicked()

    private fun onRecoveryClick() {
        presenter?.reloadItems()
    }

    /**
     * Nullable; any click or start call made before setPresenter is dropped by the safe calls.
     */
    private var presenter: SynchronizationRecoverySettingsPresenter? = null

    fun setPresenter(presenter: SynchronizationRecoverySettingsPresenter) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_synchronization_recovery_settings, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so back press or an outside touch cannot close it; only the close icon
        // and negative button lead out through the presenter.
        dialog?.setCancelable(false)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onStart() {
        super.onStart()
        // Emptied on each start, so the recovery text stays blank until updateRecoveryButton is
        // called with the backup list.
        _textViewRecovery.text = CommonUtils.getEmptyString();
        _textViewRecoveryInfo.text = Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_synchronization_recovery_text)
        _imageViewClose.visibility = View.VISIBLE
        _imageViewClose.setOnClickListener { onCloseClick() }
        _negativeButton.setOnClickListener { onNegativeClick() }
        // Dialog width as a fraction of the screen width
        val outValue: TypedValue = CommonUtils.getTypedValue(requireActivity(), R.dimen.timePickerPopupDialogSize)
        widthRatio = outValue.float
        // Width is the ratio times the screen width in pixels, for example 0.8 × 720 = 576 px,
        // with the height wrapping the content.
        val screenWidth = (CommonUtils.getScreenWidth(requireActivity()) * widthRatio).toInt()
        dialog?.window?.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        // Requested last, after the listeners and window size are in place.
        presenter?.onRefreshRequested()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _imageViewClose = view.findViewById<ImageView>(R.id.imageview_close_button)!!
        _textViewRecovery = view.findViewById<TextView>(R.id.textview_backup_file)!!
        _textViewRecoveryInfo = view.findViewById<TextView>(R.id.textview_recovery_info)!!
        _negativeButton = view.findViewById<Button>(R.id.btNegative)!!
    }

    fun updateRecoveryButton(backupElements : List<SummaryArrayAdapter.SummaryItem>) {
        // Only whether the list is empty is read, not its items. An empty list shows the
        // nothing-to-recover text and attaches no listener here. A non-empty list shows the
        // recovery text and makes a tap call reloadItems.
        if (backupElements.isEmpty()) {
            _textViewRecovery.text = Localizer.getInstance().getString(R.string.dialog_synchronization_nothing_to_recovery_button)
        } else {
            _textViewRecovery.text = Localizer.getInstance().getString(R.string.dialog_synchronization_recovery_button)
            _textViewRecovery.setOnClickListener { onRecoveryClick() }
        }


    }

    /**
     * Static forwarders to the private handlers, callable from Java without an instance method
     * reference; the View argument is not read.
     */
    companion object {
        @JvmStatic
        fun handleCancelClick(dialog: RecoveryDialog, view: View) { dialog.onCloseClick() }

        @JvmStatic
        fun handleNegativeClick(dialog: RecoveryDialog, view: View) { dialog.onNegativeClick() }

        @JvmStatic
        fun handleRecoveryClick(dialog: RecoveryDialog, view: View) { dialog.onRecoveryClick() }
    }
}
