/*
 * Shows a non-cancelable account settings dialog for synchronization backup. It shows the
 * signed-in Google account email and the used storage space or an error. It offers close, accept,
 * disconnect-account and clear-data actions. Every click goes to the AccountSettingsPresenter
 * given to setPresenter, and is dropped if none is set. Views are bound in onViewCreated. Then
 * onStart resets them to a loading state, sizes the window and calls presenter.onViewStarted. The
 * presenter fills the dialog through showAccount, showUsedSpace or showUsedSpaceError, which must
 * only run after onViewCreated because the lateinit view fields are unset before that.
 */
package app.backup.ui

import android.graphics.Color
import android.graphics.Typeface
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.backup.recovery.AccountSettingsPresenter
import app.flash.interlan.R
import app.util.CommonUtils
import app.util.Localizer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class AccountSettingsDialog : DialogFragment() {
    private lateinit var _imageViewClose: ImageView
    private lateinit var _textViewIntroText: TextView
    private lateinit var _acceptButton: Button
    private lateinit var _textViewAccountName : TextView
    private lateinit var _textViewDisconnectAccount : TextView
    private lateinit var _textViewClearData : TextView
    private lateinit var _textViewUsedSpace : TextView
    private lateinit var _progressBarLoading : ProgressBar
    /**
     * Fraction of the screen width used for the dialog; 0.8 is only the initial value, and onStart
     * replaces it with the float read from the dimen resource.
     */
    private var widthRatio: Float = 0.8f
    /**
     * Nullable, so clicks and lifecycle calls that arrive before setPresenter are silently dropped
     * by the safe calls.
     */
    private var presenter: AccountSettingsPresenter? = null

    private fun onCloseClick() = presenter?.onCloseClicked()
    private fun onAcceptClick() = presenter?.onAcceptClicked()
    private fun onDisconnectClick() = presenter?.onDisconnectClicked()
    private fun onClearDataClick() = presenter?.onClearDataClicked()

    fun showUsedSpaceError(){
        // Replaces the spinner with an error message; the clear-data action stays hidden as
        // onStart left it.
        _progressBarLoading.visibility = View.GONE
        _textViewUsedSpace.visibility = View.VISIBLE;
        _textViewUsedSpace.text = Localizer.getInstance().getString(R.string.dialog_synchronization_account_error_getting_used_space)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_synchronization_account_settings, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so a back press or outside touch does not dismiss it; closing has to go
        // through the close icon and the presenter.
        dialog?.setCancelable(false)
        // A transparent window background means the default dialog frame background is not drawn
        // behind the inflated layout.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onPause() {
        super.onPause()
        presenter?.onViewPaused()
    }

    override fun onStart() {
        super.onStart()
        _textViewIntroText.text = Localizer.getInstance().getStringFromHtml<Any>(R.string.dialog_synchronization_account_text)
        // Each start resets to the loading state, so no earlier account data is shown until the
        // presenter calls showAccount; the disconnect action stays hidden until an account is
        // shown.
        _textViewAccountName.text = CommonUtils.getEmptyString()
        _textViewDisconnectAccount.visibility = View.GONE
        _imageViewClose.visibility = View.VISIBLE
        _imageViewClose.setOnClickListener { onCloseClick() }
        _acceptButton.setOnClickListener { onAcceptClick() }
        _textViewDisconnectAccount.setOnClickListener { onDisconnectClick() }
        _textViewClearData.setOnClickListener { onClearDataClick() }

        // Dialog width as a fraction of the screen width
        val outValue: TypedValue = CommonUtils.getTypedValue(requireActivity(), R.dimen.timePickerPopupDialogSize)
        widthRatio = outValue.float
        // Example: a ratio of 0.8 on a 1080 px wide screen gives a window 864 px wide, while the
        // height wraps the content.
        val screenWidth = (CommonUtils.getScreenWidth(requireActivity()) * widthRatio).toInt()
        dialog?.window?.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        _progressBarLoading.visibility = View.VISIBLE
        _textViewUsedSpace.visibility = View.GONE
        _textViewClearData.visibility = View.GONE
        // Called last, after the views are reset, so whatever the presenter shows from here is not
        // overwritten by the reset above.
        presenter?.onViewStarted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! assertions fail at once if the layout lacks one of these ids; note that
        // _acceptButton is bound to the btNegative id.
        _imageViewClose = view.findViewById<ImageView>(R.id.imageview_close_button)!!
        _textViewAccountName = view.findViewById<TextView>(R.id.textview_account_name)!!
        _textViewIntroText = view.findViewById<TextView>(R.id.textview_text_info)!!
        _textViewUsedSpace = view.findViewById<TextView>(R.id.textview_used_space)!!
        _progressBarLoading = view.findViewById<ProgressBar>(R.id.progress_bar_loading)!!
        _textViewDisconnectAccount = view.findViewById<TextView>(R.id.textview_disconnect_account)!!;
        _textViewClearData = view.findViewById<TextView>(R.id.textview_clear_used_space)!!
        _acceptButton = view.findViewById<Button>(R.id.btNegative)!!;
    }

    fun setPresenter(presenter:AccountSettingsPresenter){
        this.presenter = presenter
    }

    fun showAccount(account: GoogleSignInAccount?) {
        // A null account changes nothing, leaving the name empty and the disconnect action hidden
        // as onStart set them.
        account?.let {
            _textViewDisconnectAccount.visibility = View.VISIBLE
            _textViewAccountName.visibility = View.VISIBLE
            _textViewAccountName.text = it.email
        }
    }

    fun showUsedSpace(usedSpaceStr: String) {
        _progressBarLoading.visibility = View.GONE
        _textViewUsedSpace.visibility = View.VISIBLE
        _textViewClearData.visibility = View.VISIBLE
        // Bold style and the larger size are applied on every call; the bold style is applied to
        // the view's current typeface.
        _textViewUsedSpace.setTypeface(_textViewUsedSpace.getTypeface(), Typeface.BOLD);
        _textViewUsedSpace.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.textSizeForSuperItem).toFloat())
        // The tilde marks the size as approximate, so "12 MB" is shown as "~12 MB".
        _textViewUsedSpace.text ="~" + usedSpaceStr
    }

    /**
     * Static forwarders to the private click handlers, callable as plain static methods from Java;
     * the View argument is not read.
     */
    companion object {
        @JvmStatic
        fun handleCloseClick(dialog: AccountSettingsDialog, view: View) { dialog.onCloseClick() }

        @JvmStatic
        fun handleAcceptClick(dialog: AccountSettingsDialog, view: View) { dialog.onAcceptClick() }

        @JvmStatic
        fun handleDisconnectClick(dialog: AccountSettingsDialog, view: View) { dialog.onDisconnectClick() }

        @JvmStatic
        fun handleClearDataClick(dialog: AccountSettingsDialog, view: View) { dialog.onClearDataClick() }
    }
}
