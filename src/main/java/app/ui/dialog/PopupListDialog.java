/*
 * Shows a list popup around any BaseAdapter, optionally anchored below a view, with optional
 * inflated top and bottom layouts. Builder-style setters store options that buildDialog reads when
 * it creates the window, so they must be called before show or buildDialog; show then positions
 * the window under the anchor. List rows, registered bottom-layout buttons and the close button
 * all end in a PopupSelection handed to the PopupSelectionListener, dismissing first when
 * dismissOnSelect is set. Row picks carry a position and view, button picks an itemId, and cancel
 * a position of -1.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.flash.interlan.R;
import app.util.CommonUtils;
import app.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PopupListDialog<T extends BaseAdapter> {

	private View anchor = null;
	private PopupSelectionListener listener;
	private Dialog dialog;
	private Float widthRatio = 0.8F;
	private ListView listView;
	private T adapter;
	/**
	 * Held weakly so this object doesn't keep the context alive; each use calls get() again.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * When false and an anchor is set, the content width follows the anchor's width instead of the
	 * screen ratio.
	 */
	private boolean matchWidth = true;
	/**
	 * Also sets cancelability in buildDialog: while the close button is shown, back presses and
	 * outside taps don't dismiss.
	 */
	private boolean showCloseButton = true;
	private float dimAmount = 0.8F;
	private ImageView closeButton;
	private boolean dismissOnSelect = true;
	/**
	 * Combined with TOP in applyPosition and used only when an anchor is set.
	 */
	private int gravity = Gravity.CENTER_HORIZONTAL;
	private LinearLayout contentLayout;
	private boolean showDividers = true;
	private Integer bottomLayoutRes = null;
	private Integer topLayoutRes = null;
	/**
	 * Bottom-layout buttons keyed by view id; adding the same id again replaces the entry.
	 */
	private Map<Integer,PopupItem> items = new HashMap<Integer, PopupListDialog.PopupItem>();
	/**
	 * Text overrides keyed by TextView id, applied to the top layout and, when buttons are
	 * registered, to the bottom layout.
	 */
	private Map<Integer,CharSequence> texts= new HashMap<Integer, CharSequence>();

	public PopupListDialog(Context context, T adapter) {
		this.contextRef = new WeakReference<Context>(context);
		this.anchor = null;
		this.adapter = adapter;
		// Replaces the 0.8 default with the popupDialogSize resource; a later setWidthRatio call
		// wins.
		this.widthRatio = CommonUtils.INSTANCE.getTypedValue(contextRef.get(), app.flash.interlan.R.dimen.popupDialogSize).getFloat();
	}

	public Dialog show() {
		final Dialog dialog = buildDialog();

		applyPosition(dialog);

		dialog.show();

		return dialog;
	}

	private void applyPosition(final Dialog dialog) {
        if(this.anchor != null ) {
        	Window window = dialog.getWindow();
        	WindowManager.LayoutParams wlp = window.getAttributes();
        	wlp.gravity = gravity | Gravity.TOP;
        	// Places the popup just under the anchor: anchor bottom minus status bar height, plus
        	// 10 dp; for example, a bottom of 300 and a status bar of 60 give 240 plus the gap.
        	wlp.y = CommonUtils.INSTANCE.getViewBounds(this.anchor).bottom - CommonUtils.INSTANCE.getStatusBarHeight(contextRef.get())+CommonUtils.INSTANCE.dpToPx(10);
        	window.setAttributes(wlp);
        }
	}

	public Dialog buildDialog() {
		dialog = new Dialog(contextRef.get());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!showCloseButton);
        dialog.getWindow().setDimAmount(dimAmount);
		dialog.setContentView(R.layout.dialog_popup_list);
		final ListView listView = (ListView) dialog.findViewById(R.id.listview_items);
		// Both calls are needed to remove the divider line and its reserved height.
		if(!this.showDividers) {
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		contentLayout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
		if(topLayoutRes != null) {
			final LinearLayout insertPoint = (LinearLayout) dialog.findViewById(R.id.linearlayout_top_insert_point);
			final LinearLayout listLayout = (LinearLayout) dialog.findViewById(R.id.linearlayout_list);
			insertPoint.setVisibility(View.VISIBLE);
			View topLayout = dialog.getLayoutInflater().inflate(topLayoutRes, null);
			insertPoint.addView(topLayout);
			for(Integer id : texts.keySet()) {
				TextView text = topLayout.findViewById(id);
				if(text != null) {
					text.setText(texts.get(id));
				}
			}
		}

		final View v = (View) dialog.findViewById(R.id.view_empty);
		if(anchor != null) {
			v.setVisibility(View.GONE);
		}

		if(bottomLayoutRes != null) {
			final LinearLayout insertPoint = (LinearLayout) dialog.findViewById(R.id.linearlayout_insert_point);
			final LinearLayout listLayout = (LinearLayout) dialog.findViewById(R.id.linearlayout_list);
			
			// With a bottom layout, tapping the content root closes the dialog without notifying
			// the listener.
			contentLayout.setOnClickListener(this::onCloseClick);
			
			insertPoint.setVisibility(View.VISIBLE);
			View buttonLayout = dialog.getLayoutInflater().inflate(bottomLayoutRes, null);
			// Registered ids missing from the layout are skipped; found views get their text
			// (TextView only, non-empty) and a click handler that reports the id.
			if(CommonUtils.INSTANCE.isNotEmptyMap(this.items)) {
				for(PopupItem item : this.items.values()) {
					View v1 = buttonLayout.findViewById(item.id);
					if(v1 != null) {
						item.view = v1;
						if(CommonUtils.INSTANCE.isNotEmpty(item.text)) {
							if(item.view instanceof TextView) {
								((TextView)item.view).setText(item.text);
							}
						}
						v1.setOnClickListener(view -> onButtonItemClick(item, view));
					}
				}
				// These overrides are applied only inside this branch, that is, when at least one
				// button is registered.
				for(Integer id : texts.keySet()) {
					TextView text = buttonLayout.findViewById(id);
					if(text != null) {
						text.setText(texts.get(id));
					}
				}
			}
			insertPoint.addView(buttonLayout);
		}

		this.listView = (ListView) dialog.findViewById(R.id.listview_items);
		closeButton = (ImageView)dialog.findViewById(R.id.button_close);

		try {
			// Errors below are logged; the dialog is still returned.
			listView.setAdapter(this.adapter);
			listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
			if(showCloseButton && closeButton != null) {
				closeButton.setOnClickListener(this::onCancelClick);
			}

			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			// A 1080-pixel screen at ratio 0.8 gives 864 pixels; an anchor 500 pixels wide
			// replaces that when matchWidth is false.
			params.width = (int) (CommonUtils.INSTANCE.getScreenWidth(contextRef.get()) * widthRatio);

			if(!matchWidth) {
				if(this.anchor != null) {
					int width = measureWidth(anchor);
					if(width > 0) {
						params.width = width;
					}
				}
			}
			contentLayout.setLayoutParams(params);

		} catch (Exception e) {
			Logger2.error("SyladexPopupListDialog::build", e);
		}

		return dialog;
	}
	
	private void dismissDialog(View b) {
		this.dialog.dismiss();
	}
	
	private void handleListItemClick(AdapterView<?> parent, View v, int p, long id) {
		notifyViewSelected(p, v, ResultAction.باشه);
	}

	private void notifyViewSelected(int position, View view, ResultAction status) {
		PopupSelection selection = new PopupSelection();
		selection.position = position;
		// Maps by constant name, so the ResultAction passed needs a same-named PurchaseResult2
		// constant, or valueOf throws IllegalArgumentException.
		selection.code = PurchaseResult2.valueOf(status.name());
		selection.view = view;
		// With dismissOnSelect false the dialog stays open even on cancel, leaving closing to the
		// listener.
		if(dismissOnSelect) {
			this.dialog.dismiss();
		}
        if(this.listener != null) {
        	listener.onResult(selection);
        }
	}

	/**
	 * Returns 0 for a null view; buildDialog ignores non-positive results and keeps the
	 * screen-ratio width.
	 */
	private int measureWidth(View view) {
		int width = 0;
	    if(view != null) {
	    	Rect rect = CommonUtils.INSTANCE.getViewBounds(view);
	    	width = rect.width();
	    }
	    return width;
	}
	
	public PopupListDialog setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}
	
	public PopupListDialog setAnchor(View anchor) {
		this.anchor = anchor;
		return this;
	}
	
	public PopupListDialog setDimAmount(float dimAmount) {
		this.dimAmount = dimAmount;
		return this;
	}
	
	public PopupListDialog setShowDividers(boolean showDividers) {
		this.showDividers = showDividers;
		return this;
	}
	
	public PopupListDialog setBottomLayout(int resId) {
		this.bottomLayoutRes = resId;
		return this;
	}
	
	public PopupListDialog setShowCloseButton(boolean show) {
		this.showCloseButton = show;
		return this;
	}
	
	public PopupListDialog setDismissOnSelect(boolean dismiss) {
		this.dismissOnSelect = dismiss;
		return this;
	}
	
	public PopupListDialog setListener(PopupSelectionListener listener) {
		this.listener = listener;

		return this;
	}
	
	public PopupListDialog setText(int key, CharSequence text) {
		this.texts.put(key, text);
		
		return this;
	}

	private void onItemClick(PopupItem item, View b) {
		notifyIndexSelected(item.id);
	}

	/**
	 * Button picks use position -1 and a null view and report the first code; list picks leave
	 * itemId at its default 0.
	 */
	private void notifyIndexSelected(int itemId) {
		PopupSelection selection = new PopupSelection();
		selection.position = -1;
		selection.code = PurchaseResult2.باشه;
		selection.itemId = itemId;
		selection.view = null;
		if(dismissOnSelect) {
			this.dialog.dismiss();
		}
        if(this.listener != null) {
        	listener.onResult(selection);
        }

	}
	
	/**
	 * Button registration record; view is filled in when the bottom layout is inflated.
	 */
	static class PopupItem {
		public String text = null;
		public Integer id = null;
		public View view = null;
		
		public PopupItem(Integer id, String text, View view) {
			super();
			this.text = text;
			this.id = id;
			this.view = view;
		}
	}
	
	/**
	 * Registers a bottom-layout view id as a button; text stays null, so the layout's own label is
	 * kept.
	 */
	public PopupListDialog addButton(int resId) {
		this.items.put(resId, new PopupItem(resId, null, null));
		return this;
	}
	public PopupListDialog setWidthRatio(float width) {
		this.widthRatio = width;
		
		return this;
	}
	
	/**
	 * Tap on the content root: dismisses without a listener callback.
	 */
	public void onCloseClick(View b) {
		dismissDialog(b);
	}
	
	public void onButtonItemClick(PopupItem item, View b) {
		onItemClick(item, b);
	}
	
	/**
	 * Two onItemClick overloads exist: this one takes list clicks, the private one takes button
	 * clicks.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
		handleListItemClick(parent, v, p, id);
	} 
	
	public void onCancelClick(View b) {
		cancelSelection(b);
	}

	/**
	 * Cancel reports position -1, no view and the second ResultAction.
	 */
	private void cancelSelection(View view) {
		notifyViewSelected(-1, null, ResultAction.لغو);
	}

}
