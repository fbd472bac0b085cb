/*
 * Runs a BackgroundWork off the main thread with AsyncTask and shows a non-cancelable
 * MessageProgressDialog while it runs. onPreExecute builds the dialog and either shows it at once
 * or, when a delay is given, posts a main-looper check that shows it only if the task is still
 * running. doInBackground turns the work's success or failure into true or false. onPostExecute
 * passes that value to onResult and then clears running and dismisses the dialog. running and the
 * dialog are guarded by one lock shared by all instances.
 */
package app.dialogs2;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.flash.interlan.R;

import app.ui.dialog.MessageProgressDialog;
import app.util.Localizer;
import app.util.Logger2;

public class ProgressTask extends AsyncTask<Void, Void, Boolean> {
	public static interface BackgroundWork {
		public void doWork() throws Exception;
		public void onResult(Boolean result);
	}
	
	private final BackgroundWork work;
	private final Context context;
	private final Localizer messageSource;
	private final Integer messageResId;
	/**
	 * Static, so every ProgressTask instance synchronizes on this same object.
	 */
	private static final Object lock = new Object();
	private Dialog dialog;
	private boolean running = false;
	
	private Long delayMillis;
	
	public ProgressTask(BackgroundWork work, Context context) {
		// The null resolves to the Long-delay constructor, so the dialog is shown immediately and
		// has no message.
		this(work, context, null);
	}
	
	public ProgressTask(BackgroundWork work, Context context, Localizer messageSource, Integer messageResId) {
		this(work, context, messageSource, messageResId, null);
	}
	
	public ProgressTask(BackgroundWork work, Context context, Localizer messageSource, Integer messageResId, Long delay) {
		this.work = work;
		this.context = context;
		this.messageSource = messageSource;
		this.messageResId = messageResId;
		this.delayMillis = delay;
	}
	
	public ProgressTask(BackgroundWork work, Context context, Long delay) {
		this.work = work;
		this.context = context;
		this.messageSource = null;
		// -1 is only read when a messageSource is present, and this constructor leaves it null.
		this.messageResId = -1;
		this.delayMillis = delay;
	}
	
	private void dismissDialog() {
		try {
			// Failures from dismiss are logged rather than thrown.
			dialog.dismiss();
		} catch (Exception ex) {
			Logger2.getInstance().error(ex.getMessage(), ex);
		}
	}
	
	private void showDialog() {
		try {
			dialog.show();
		} catch (Exception error){
			Logger2.getInstance().error(error.getMessage(), error);
		}	
	}
	
	@Override
	protected Boolean doInBackground(Void... arg) {
		// Any exception from doWork turns into false. onResult never receives the exception
		// itself.
		Boolean result = false;
		try {
			work.doWork();
			result = true;
		} catch (Exception error) {
			error.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// onResult runs before running is cleared and the dialog dismissed, so the dialog is still
		// on screen while onResult runs.
		work.onResult(result);
		synchronized (lock) {
			running = false;
			dismissDialog();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MessageProgressDialog.Builder dialogBuilder = new MessageProgressDialog.Builder(context);
		if (messageSource != null) {
			// A null messageResId falls back to progressdialog_updating_baselist.
			int messageId = this.messageResId != null? this.messageResId : R.string.progressdialog_updating_baselist;
			dialogBuilder = dialogBuilder.setMessage(messageSource.getString(messageId));
		} else {
			dialogBuilder = dialogBuilder.setMessage(null).setCancelable(false);
		}
		dialog = dialogBuilder.create();
		// Forces non-cancelable in every branch, including the one with a message.
		dialog.setCancelable(false);
		running = true;
		
		if (delayMillis != null) {
			// show the dialog only if the task is still running after the delay
		 	Handler mainHandler = new Handler(Looper.getMainLooper());
		 	mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						// Skips when the work has already finished or the dialog is already up;
						// since onPostExecute clears running under the same lock, work that ends
						// before the delay never shows a dialog.
						if (!running || dialog.isShowing()) {
							return;
						}
						showDialog();
					}
				}
			}, delayMillis);
		} else {
			showDialog();
		}
	}
}
