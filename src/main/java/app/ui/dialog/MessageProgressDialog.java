/*
 * Provides a titleless progress dialog with a transparent background and an optional message,
 * built through its Builder. After show, if the Builder copied in a positive delay, a
 * DismissRunnable is posted to the main looper. When it fires, autoDismiss runs the stored
 * onDismiss callback and closes the dialog. shownDialog records whether the dialog is still open,
 * so a manual dismiss before the delay makes the later run do nothing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.flash.interlan.R;
import app.util.CommonUtils;

public class MessageProgressDialog extends Dialog
{
	
	private Long delayMillis = null;
	private Runnable onDismiss = null;
	/**
	 * Non-null only between show and dismiss; the delayed auto-dismiss checks it to skip a dialog
	 * that is already closed.
	 */
	MessageProgressDialog shownDialog = null;

	public MessageProgressDialog(Context context){
		super(context);
		}
	
	/**
	 * Runs the dismiss callback and then dismisses, but only if the dialog is still shown; for
	 * example, with a 3000 ms delay and a manual dismiss at 1000 ms, nothing happens at 3000 ms.
	 */
	private void runCallbackAndDismiss(){
		if (shownDialog != null){
			if (shownDialog.onDismiss != null){
				shownDialog.onDismiss.run();
				}
			shownDialog.dismiss();
			}
		}
	
	/**
	 * Clears shownDialog before closing so that any pending auto-dismiss does nothing.
	 */
	public void dismiss(){
		shownDialog = null;
		super.dismiss();
		}
	
	/**
	 * Has an effect only once the content view holding text_Message exists, that is, after
	 * Builder.create.
	 */
	public void setMessage(CharSequence message){
		TextView tv = (TextView) this.findViewById(R.id.text_Message);
		if (tv != null){		
			tv.setVisibility(View.VISIBLE);
			tv.setText(message);
			}
		}
	
	public void show(){
		super.show();
		shownDialog = this;
		// A null or non-positive delay schedules nothing, so the dialog stays open until it is
		// dismissed some other way.
		if ((delayMillis != null) && (delayMillis > 0)) {
			new Handler(Looper.getMainLooper()).postDelayed(new DismissRunnable(this), delayMillis);	
			}
		}

	public void autoDismiss(){
		runCallbackAndDismiss();
		}

	public static class Builder 
	{
		private Context context;
		private CharSequence message = null;
		private Float alpha = 0.8F;
		private MessageProgressDialog dialog;
		private boolean cancelable= false;
		private Long delayMillis = null;
		private Runnable onDismiss = null;
		

		public Builder(Context context) {
			this.context = context;
			alpha = CommonUtils.instance.getTypedValue(context, R.dimen.popupDialogSize).getFloat();
			}

		
		public MessageProgressDialog create() 
		{
			dialog = new MessageProgressDialog (context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back presses and outside touches close this dialog only when set cancelable.
			dialog.setCancelable(cancelable);
			dialog.setContentView(R.layout.dialog_progress);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView tvMessage = (TextView) dialog.findViewById(R.id.text_Message);
			// A null or empty message sets the text view to GONE, so no blank line is left in the
			// layout.
			if (message != null){
				if ((message == null) || (message.length() <= 0)) {
					tvMessage.setVisibility(View.GONE);
					} 
				else{
					tvMessage.setVisibility(View.VISIBLE);
					tvMessage.setText(message);
					}				
				}
			else{
				tvMessage.setVisibility(View.GONE);
				}
			// Copies the delay and the dismiss callback into the dialog, where show reads them.
			dialog.delayMillis = this.delayMillis;
			dialog.onDismiss = this.onDismiss;
			return dialog;
			}		

		public Builder setMessage(CharSequence message){
			this.message = message;
			return this;
			}

		public Builder setCancelable(boolean flag){
			this.cancelable = flag;
			return this;
			}
		}

	}
