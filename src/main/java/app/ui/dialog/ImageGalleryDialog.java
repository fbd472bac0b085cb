/*
 * Shows a three-column grid of images given as byte arrays, lets the user search for more and
 * reports the chosen index to a GalleryResultListener. A search term comes either from the edit
 * field's next action or from the direction button asking WordVariants for its next word. The
 * search engine answers through a callback that rebuilds the grid on the UI thread with a new
 * adapter. Picking a cell or tapping close goes through dismissWith, which dismisses, runs the
 * onDismissed hook and then notifies the listener. setImages must precede show, since buildDialog
 * hands that list to the first adapter.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageGalleryAdapter;
import app.flash.interlan.R;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.fc.controls.SyladexEditText;
import com.syladex.fc.editing.filter.WordVariants;
import com.syladex.fc.editing.ImagePickerController.ImageSearchListener;
import com.syladex.fc.editing.ImagePickerController.ImagesCallback;
import com.syladex.flashcards.main.LanguageHost;

import java.util.List;

public class ImageGalleryDialog {

	private LanguageHost activity = null;
	/**
	 * Used only for the first adapter; search results replace the adapter without updating this
	 * field.
	 */
	private List<byte[]> images = null;
	private GalleryResultListener listener = null;
	private RecyclerView recyclerView;
	private Dialog dialog;
	private GridLayoutManager layoutManager;
	private ImageGalleryAdapter adapter;
	/**
	 * Fraction of screen width for the content area; for example, 0.95 of 1080 pixels gives 1026.
	 */
	private Float widthRatio = 0.95F;
	private ImageSearchListener searchEngine = null;
	private ImageView closeButton = null;
	private ImageView directionButton = null;
	private SyladexEditText searchEdit = null;
	/**
	 * Source of search words: pickWord fills the field, nextWord feeds the direction button, and
	 * typed text is stored as the CUSTOM word.
	 */
	private WordVariants editingModel = null;

	public ImageGalleryDialog(LanguageHost activity, WordVariants model) {
		this.activity = activity;
		editingModel = model;
	}

	public ImageGalleryDialog setImages(List<byte[]> images) {
		this.images = images;

		return this;
	}
	
	public ImageGalleryDialog setSearchEngine(ImageSearchListener search) {
		this.searchEngine = search;

		return this;
	}

	public ImageGalleryDialog setListener(GalleryResultListener listener) {
		this.listener = listener;

		return this;
	}

	public Dialog show() {
		final Dialog dialog = buildDialog();
		dialog.show();

		return dialog;
	}

	public Dialog buildDialog() {
		dialog = new Dialog(activity.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_image_gallery);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);

		recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview_images);
		closeButton = (ImageView)dialog.findViewById(R.id.imageview_close);
		directionButton = (ImageView)dialog.findViewById(R.id.imageview_change_direction);
		searchEdit = dialog.findViewById(R.id.edittext_search);
		searchEdit.setImeOptions(1);
		searchEdit.setRawInputType(1);
		// Prefilled with the model's current word, with the cursor placed after it.
		searchEdit.setText(editingModel.pickWord());
		searchEdit.moveCursorToEnd();
		// Replaces the earlier IME option; onSearchAction reacts only to IME_ACTION_NEXT, so the
		// two must change together.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		searchEdit.setRawInputType(1);
		searchEdit.setOnEditorActionListener(this::onSearchAction);

		try {
			layoutManager = new GridLayoutManager(activity.getActivity(), 3);
			recyclerView.setLayoutManager(layoutManager);
			// adapterListener is a field initialised at construction, so it is already set when
			// this runs.
			adapter = new ImageGalleryAdapter(dialog.getContext(), images, this.adapterListener);
			recyclerView.setAdapter(adapter);
			// Intercept returns false and the other callbacks are empty, so touches pass straight
			// to the grid items.
			recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

				@Override
				public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
					return false;
				}

				@Override
				public void onTouchEvent(RecyclerView rv, MotionEvent e) {

				}
				@Override
				public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
				}
			});
			
			closeButton.setOnClickListener(this::onCancelClick);
			directionButton.setOnClickListener(this::onSearchClick);
			
			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			params.width = (int) (CommonUtils.INSTANCE.getScreenWidth(activity.getActivity()) * widthRatio);
			contentLayout.setLayoutParams(params);

		} catch (Exception e) {
			Logger2.error("SyladexImageGalleryDialog::build", e);
		}

		return dialog;
	}
	
	private void onCancelClick(View b) {
		cancel(b);
	}
	
	private void onSearchClick(View b) {
		runSearch(b);
	}
	
	private void onItemChosen(Integer index) {
		choose(index);
	}
	
	/**
	 * Only IME_ACTION_NEXT with non-empty text acts: it stores the text as the CUSTOM word,
	 * selects it, hides the keyboard and starts a search. Returning false leaves the action
	 * unconsumed, so the default IME handling still runs.
	 */
	private boolean onSearchAction(TextView view, int actionId, KeyEvent e) {
		String searchString = view.getText().toString();
		if(actionId == EditorInfo.IME_ACTION_NEXT) {
			if(CommonUtils.INSTANCE.isNotEmpty(searchString)) {
				editingModel.setWord(WordVariants.IndexType.CUSTOM, searchString);
				editingModel.selectIndex(WordVariants.IndexType.CUSTOM);
				CommonUtils.INSTANCE.hideKeyboard(activity.getActivity(), searchEdit);
				if(searchEngine == null) {
					return false;
				}
		        // The callback may arrive on another thread, so view updates are posted through
		        // runOnUiThread.
		        searchEngine.searchImagesFor(searchString,new ImagesCallback(){

					@Override
					public void onImagesReady(List<byte[]> modelList) {
						activity.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								buildGallery(modelList);
							}
						});
					}
					
					// Swaps in a new adapter instead of updating the old one, then refreshes the
					// field from the model.
					private void buildGallery(List<byte[]> modelList) {
						adapter = new ImageGalleryAdapter(dialog.getContext(), modelList, adapterListener);
						recyclerView.setAdapter(adapter);
				        searchEdit.setText(editingModel.pickWord());
				        searchEdit.moveCursorToEnd();
				        CommonUtils.INSTANCE.runGc();
					}
			       });
			}

		}
		
		
		return false;
	}
	
	/**
	 * Order matters: dismiss first, then the onDismissed hook, then the listener, so subclasses
	 * react before the caller does.
	 */
	protected void dismissWith(ButtonResult result, int index) {
		DialogResult5 dialogResult = new DialogResult5(index);
		dialogResult.result = result;

		dialog.dismiss();

		onDismissed();

		if (listener != null) {
			listener.onResult(dialog, dialogResult);
		}
	}

	/**
	 * Empty hook for subclasses; it runs after dismiss and before the listener.
	 */
	protected void onDismissed() {
	}
	
	private void cancel(View b) {
		// Cancel reports index -1 with the second outcome.
		dismissWith(ButtonResult.لغو, -1);
	}
	
	private void runSearch(View b) {
		// A null word or a missing search engine means no search starts.
		String searchString =  editingModel.nextWord();
		
		if(searchEngine != null && searchString != null) {
	        searchEngine.searchImagesFor(searchString,new ImagesCallback(){

				@Override
				public void onImagesReady(List<byte[]> modelList) {
					activity.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							buildGallery(modelList);
						}
					});
				}
				
				private void buildGallery(List<byte[]> modelList) {
					adapter = new ImageGalleryAdapter(dialog.getContext(), modelList, adapterListener);
					recyclerView.setAdapter(adapter);
			        searchEdit.setText(editingModel.pickWord());
			        searchEdit.moveCursorToEnd();
			        CommonUtils.INSTANCE.runGc();
				}
		       });
		}
	}
	
	/**
	 * A null index is dropped and the dialog stays open.
	 */
	private void choose(Integer index) {
		if(index != null) {
			dismissWith(ButtonResult.باشه, index);
		}
	}
	
	/**
	 * One listener reused by every adapter this dialog creates, routing picks to choose.
	 */
	private final ImageGalleryAdapter.ItemSelectListener adapterListener = (index) -> onItemChosen(index);

}
