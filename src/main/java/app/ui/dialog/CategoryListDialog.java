/*
 * Shows a non-cancelable popup listing categories of the current language pair and reports the
 * picked category's id to a DialogCreatedCallback. buildDialog creates the adapter and fills it
 * through showRoot. Row clicks then either finish at once or, in navigation mode, descend through
 * enterCategory and climb back through a leading ".." row. The categories list, parentCategory and
 * the adapter rows are kept in step, so a row position minus the optional ".." row indexes
 * categories. Exclusions and width must be set before buildDialog, which reads them.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapters.CategoryMoveAdapter;
import app.dialogs.SortHelper;
import app.filter.Selection2;
import app.filter.Slot;
import app.flash.interlan.R;
import app.learning.config.CategorySortingType;
import app.model.Description;
import app.util.CommonUtils;
import app.util.Logger2;
import com.syladex.flashcards.main.LanguageHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryListDialog {

	private LanguageHost activity;
	private Dialog dialog = null;
	/**
	 * Overwritten in the constructor by the popupDialogSize resource, so 0.8 lasts only until
	 * then; a later setWidthRatio call wins.
	 */
	private Float widthRatio = 0.8F;
	private DialogCreatedCallback listener = null;
	private ListView listView = null;
	private ImageView closeButton = null;
	private CategoryMoveAdapter adapter = null;
	private CategoryScope categoryFilter = CategoryScope.ALL_CATEGORIES;
	/**
	 * Mirrors the adapter rows, leaving out any ".." row, and is refilled in place by
	 * reloadCategories, so indexes computed from clicks refer to it.
	 */
	private List<Description> categories = new ArrayList<Description>();
	/**
	 * Null means the root level is listed; otherwise its children are.
	 */
	private Description parentCategory = null;
	private boolean navigationMode = false;
	/**
	 * This same list object goes to the adapter in buildDialog; setExcludedIds refills it in place
	 * instead of swapping the reference.
	 */
	private List<Integer> excludedIds = new ArrayList<Integer>();
	private CharSequence title = CommonUtils.INSTANCE.getEmptyString();

	public CategoryListDialog(final LanguageHost activity, final CategoryScope categoryFilter, final CharSequence title) {
		this.activity = activity;
		this.categoryFilter = categoryFilter;
		this.title = title;
		excludedIds.clear();
		widthRatio = CommonUtils.INSTANCE.getTypedValue(activity.getActivity(), app.flash.interlan.R.dimen.popupDialogSize).getFloat();
	}

	/**
	 * Rebuilds categories from the full catalog, keeping only root entries whose first and second
	 * languages both belong to the active pair; returns false when none match.
	 */
	private boolean loadRootCategories() {
		final Selection2 filter = activity.getLanguagePair();
		final List<Description> catalog = activity.getLanguageOptions().getDescriptions();
		categories.clear();
		for(Description category : catalog) {
			if(category.isRoot() && filter.containsBoth(category.getLanguage(Slot.FIRST), category.getLanguage(Slot.SECOND))) {
				categories.add(category);
			}
		}
		return categories.size() > 0;
	}

	/**
	 * Requires parentCategory to be non-null; copies its children unsorted and leaves ordering to
	 * the caller.
	 */
	private boolean loadChildCategories() {
		categories.clear();
		categories.addAll(parentCategory.getChildren());

		return categories.size() > 0;
	}

	public CategoryListDialog setExcludedIds(List<Integer> ids) {
		excludedIds.clear();
		excludedIds.addAll(ids);

		return this;
	}

	public Dialog show() {
		final Dialog dialog = buildDialog();
		dialog.show();
		
		return dialog;
	}
	
	public CategoryListDialog setNavigationMode(boolean navigation) {
		navigationMode = navigation;
		return this;
	}

	/**
	 * Creates a fresh Dialog on each call and stores it in the field finish dismisses, so finish
	 * acts on the most recently built one.
	 */
	public Dialog buildDialog() {
		dialog = new Dialog(this.activity.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps don't close it; within this class, dismissal happens only
		// in finish.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_list_of_categories);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
		listView = (ListView) dialog.findViewById(R.id.listview_categories);
		closeButton = (ImageView)dialog.findViewById(R.id.button_close);
		try {
			// The adapter must exist before showRoot, which clears and refills it.
			adapter = new CategoryMoveAdapter(this.listView, dialog.getContext(), title, new CategoryListMoveListener(this), excludedIds);
			showRoot();
			listView.setAdapter(this.adapter);
			listView.setOnItemClickListener(new CategoryListItemClickListener(this));
			closeButton.setOnClickListener(new CategoryListCancelClickListener(this));
			ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) contentLayout.getLayoutParams();
			// Example: a 1080-pixel-wide screen at ratio 0.8 gives an 864-pixel content area.
			params.width = (int) (CommonUtils.INSTANCE.getScreenWidth(activity.getActivity()) * widthRatio);
			contentLayout.setLayoutParams(params);
		} catch (Exception e) {
			Logger2.error("SyladexListOfCategories::build", e);
		}
		return dialog;
	}

	private void cancelSelection(View button) {
		finish(DialogButton2.لغو, null);
	}
	
	/**
	 * Navigation mode moves between levels and never finishes; otherwise a click ends the dialog
	 * with that row's category, but only while a listener is set.
	 */
	private void handleItemClick(AdapterView<?> parent, View v, int p, long id) {
		if(navigationMode) {
			listView.clearChoices();
			int position = p;
			// Row 0 is the ".." entry added by enterCategory; it goes to the parent's parent, or
			// back to root when that is not a Description.
			if(adapter.hasMessageItem()) {
				if(position == 0) {
					if(parentCategory != null) {
						if(parentCategory.getParent() instanceof Description) {
							enterCategory((Description)parentCategory.getParent());
						}else {
							showRoot();
						}
						return;
					}
				}
				// Shift past the ".." row: row 3 maps to categories index 2.
				position--;
			}
			
			final Description category = categories.get(position);
			enterCategory(category);
		}else {
			if(listener != null) {
				final Description category = categories.get(p);
				finish(DialogButton2.باشه, category);
			}
		}
	}
	
	private void enterCategory(Description category){
		// Categories without children are ignored, so clicking one in navigation mode changes
		// nothing.
		if(category.getChildren().size() > 0) {
			parentCategory = category;
			reloadCategories();
			// newest first
			Collections.sort(categories, (first, second) -> second.getCreationDate().compareTo(first.getCreationDate()));
			adapter.clear();
			// Added first so it occupies row 0, which handleItemClick and selectRow offset for.
			adapter.addMessage("..");
			for(Description c : categories) {
				adapter.addStatistic(c, Slot.FIRST.flip(activity.getLanguagePair().isSwapped()), false, false);
			}
			listView.clearChoices();
			adapter.notifyDataSetChanged();
		}
		
	}

	
	/**
	 * A null category maps to id -1; the dialog is dismissed before the callback runs.
	 */
	protected void finish(DialogButton2 status, Description category) {
		final CategoryResult result = new CategoryResult(category != null? category.getId() : -1);
		result.status = status;

		dialog.dismiss();

		if (listener != null) {
			listener.onDialog(dialog, result);
		}
	}

	public CategoryListDialog setWidthRatio(float width) {
		this.widthRatio = width;
		
		return this;
	}
	
	public CategoryListDialog setListener(DialogCreatedCallback listener) {
		this.listener = listener;

		return this;
	}
	
	/**
	 * Every row here finishes with the first status; with the ".." row present, row 1 picks
	 * categories index 0.
	 */
	private void selectRow(CategoryMoveAdapter adapter, int position) {
		int p = position;
		if(this.adapter.hasMessageItem()) {
			p--;
		}
		final Description category = categories.get(p);
		finish(DialogButton2.باشه, category);

	}
	
	/**
	 * Loads the children of parentCategory when it is set, else the filtered roots; true means at
	 * least one entry.
	 */
	public boolean reloadCategories() {
		if(parentCategory != null) {
			return loadChildCategories();
		} else {
			return loadRootCategories();
		}
	}
	
	/**
	 * Resets to the root level, sorted alphabetically ascending according to the pair's swap
	 * state, with no ".." row added.
	 */
	private void showRoot() {
		parentCategory = null;
		reloadCategories();
		adapter.clear();
		SortHelper.Companion.sortCategories(categories, CategorySortingType.ALPHABET_ASCENDING, activity.getLanguagePair().isSwapped());
		for(Description c : categories) {
			adapter.addStatistic(c, Slot.FIRST.flip(activity.getLanguagePair().isSwapped()), false, false);
		}
		listView.clearChoices();
		adapter.notifyDataSetChanged();
	}
	
/**
 * These three public methods expose the private handlers so code outside the class can drive row
 * picks, item clicks and cancel.
 */
public void onRowClick(CategoryMoveAdapter adapter, int row) {
	selectRow(adapter, row);
}

public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
	handleItemClick(parent, v, p, id);
} 

public void onCancelClick(View b) {
	cancelSelection(b);
}

}
