/*
 * Shows a dialog that writes the selected word descriptions, or a full backup, to a file in a
 * user-chosen document tree, in either XLSX or LXF format. Callers configure it with
 * setSelectedIds, setFilter and setListener, then call show, which runs create to build the views
 * and resolve the ids into descriptions. A format button leads to export, which picks the matching
 * handler from exporters, feeds it the language data, creates the target file and maps the
 * handler's status to a result. Each finished outcome, whether success, error or cancel, is first
 * sent to the listener as a ListTask, and then the dialog is dismissed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.flash.interlan.R;

import com.syladex.fc.controls.SyladexEditText;
import com.syladex.flashcards.main.LanguageHost;

import app.backup2.BackupFiles;
import app.backup2.BackupRequest;
import app.backup2.ExportTarget;
import app.backup2.FileType;
import app.backup.export.BackupExporter;
import app.backup.export.XlsExporter;
import app.importer.api.ImportFactory;
import app.importer.api.ImportHandler;
import app.filter.Slot;
import app.model.DataStore;
import app.model.Description;
import app.util.CommonUtils;
import app.util.Localizer;
import transfer.task.ListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportWordsDialog
{
	/**
	 * Fraction of the screen width the dialog takes; the constructor replaces the 0.8 default with
	 * the popupDialogSize dimension.
	 */
	private Float widthRatio = 0.8F;
	private Dialog dialog;
	private Localizer resources;
	private LanguageHost host;
	private ImageView closeButton;
	private SyladexEditText fileNameInput;
	/**
	 * Passed through Slot.flip when binding the two slots for export; nothing in this class
	 * changes it from false.
	 */
	private boolean flag = false;
	private TextView excelButton, syladexButton;
	/**
	 * Target location set through setFilter; createRequest reads its URI, so it must be set before
	 * a format is chosen.
	 */
	private ExportTarget filter = null;
	private List<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Descriptions looked up from selectedIds during create, in the same order; this list is also
	 * the payload of each ListTask sent to the listener.
	 */
	private List<Description> selectedItems = new ArrayList<Description>();
	private DataStore selectedLanguage = null;
	/**
	 * Holds one handler per file type and is filled in create, so export can only find a handler
	 * after create has run.
	 */
	private HashMap<FileType, ImportHandler> exporters = new HashMap<FileType, ImportHandler>();
	private ExportResultCallback listener;
	/**
	 * EXPORT or BACKUP; decides which handler calls export makes, whether the Excel button shows
	 * and how the default file name is chosen.
	 */
	private BackupRequest mode;
	
	public ExportWordsDialog(LanguageHost host, BackupRequest mode){
		super();
		this.host = host;
		this.mode = mode;
		widthRatio = CommonUtils.instance.getTypedValue(host.getActivity(), R.dimen.popupDialogSize).getFloat();
		}

	/**
	 * Resolves the tree folder behind the filter's URI and creates a uniquely named file there,
	 * using the type's MIME type and extension and the text of the file-name field; returns null
	 * when the folder cannot be resolved.
	 */
	private DocumentFile createRequest(FileType type) {
        DocumentFile target = null;
        BackupFiles provider = BackupFiles.instance;
        DocumentFile dest = provider.getTreeDocumentFile(filter.getUri(), host.getActivity());
        if (null != dest) {
            CharSequence name = fileNameInput.getText();
            target = provider.createUniqueFile(dest, type.getMimeType(), name.toString(), type.getFileExt());
			}
        return target;
		}

	
	/**
	 * Reports the outcome with an empty message, then closes the dialog.
	 */
	private void finish(PurchaseResult2 purchase){
		notifyResult(purchase, "");
		dialog.dismiss();
		}

	private void finishWithMessage(PurchaseResult2 purchase, String message){
		notifyResult(purchase, message);
		dialog.dismiss();
		}
	
	/**
	 * Builds a ListTask from the outcome, mode, selected descriptions and message, and hands it to
	 * the listener if one is set; the finish methods call this before dismiss, so the listener
	 * runs while the dialog is still shown.
	 */
	private void notifyResult(PurchaseResult2 purchase, String message){
		if (this.listener != null){
			ListTask task = new ListTask(purchase, mode, selectedItems, message);
			this.listener.onResult(task);
			}
		}
	
	private void onCancel(View view){
		cancelWithResult();
		}

	private void onExportXlsx(View view){
		export(FileType.XLSX);
		}

	private void onExportLxf(View view){
		export(FileType.LXF);
		}

	private void cancelWithResult(){
		this.finish(PurchaseResult2.لغو);
		}

	/**
	 * Runs one export or import for the chosen type. Once a handler is found, the dialog is always
	 * closed with a result, including when a step throws.
	 */
	private void export(FileType ft){
		try {
			ImportHandler importer = exporters.get(ft);
			if (importer != null) {
				importer.showItem(host.getLanguageOptions());
				// Only export mode passes the selected descriptions, the categories-and-progress
				// scope and the slot binding; backup mode sends only the language options.
				if (this.mode == BackupRequest.EXPORT) {
					importer.showCategories(selectedItems);
					importer.setScope(ImportHandler.ImportScope.CATEGORIES_AND_PROGRESS);
					importer.bind(Slot.FIRST.flip(flag), Slot.SECOND.flip(flag));
					}
				// Stays NOT_ALL_PARAMETERS_SETTED unless a handler call replaces it, so an
				// unresolved folder in export mode, or a handler that is not an ImportFactory
				// outside export mode, ends as an error.
				ImportHandler.ImportStatus status = ImportHandler.ImportStatus.NOT_ALL_PARAMETERS_SETTED;
				if (this.mode == BackupRequest.EXPORT) {
					DocumentFile req = createRequest(ft);
					if (null != req) {
						status = importer.createImporter(req);
						}
					} else {
					// Outside export mode only ImportFactory handlers are driven, through
					// importerFor, and the request is passed even when createRequest returned
					// null.
					if (importer instanceof ImportFactory){
						ImportFactory ps = (ImportFactory) importer;
						DocumentFile req = createRequest(ft);
						status = ps.importerFor(req);
						}
	                }
				// FILE_PERMISSION and FILE_WRONG map to localized error texts,
				// NOT_ALL_PARAMETERS_SETTED maps to a fixed English text, and any other status
				// counts as success.
				if (status == ImportHandler.ImportStatus.FILE_PERMISSION) {
					finishWithMessage(PurchaseResult2.ERROR, this.resources.getString(R.string.dialog_export_file_permission));
					}
				else if (status == ImportHandler.ImportStatus.FILE_WRONG) {
					this.finishWithMessage(PurchaseResult2.ERROR, this.resources.getString(R.string.dialog_export_file_wrong));
					}
				else if (status == ImportHandler.ImportStatus.NOT_ALL_PARAMETERS_SETTED) {
					this.finishWithMessage(PurchaseResult2.ERROR, "Please ask developers to fix that error. Thank you!");
					}
				else {
					finish(PurchaseResult2.باشه);
					}
				}
			}
	
		 catch (final Exception e) {
			// Any exception from the steps above is reported as ERROR with the exception's own
			// message, which can be null.
			finishWithMessage(PurchaseResult2.ERROR, e.getMessage());
			}		
		}
	
	
	/**
	 * Builds the dialog views and must run before any button click: it wires the three buttons,
	 * registers both format handlers, resolves selectedIds into selectedItems, and sets the
	 * initial file name and width.
	 */
	public Dialog create() {
		dialog = new Dialog (this.host.getActivity());
		resources = this.host.getSupport();
		if (host == null) return null;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_export_words);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.closeButton = (ImageView)dialog.findViewById(R.id.imageview_close);
		this.excelButton = (TextView)dialog.findViewById(R.id.textview_save_in_excel);
		this.syladexButton = (TextView)dialog.findViewById(R.id.textview_save_in_syladex);
		this.closeButton.setOnClickListener(new ExportCancelClickListener(this));
		this.excelButton.setOnClickListener(new ExportXlsxClickListener(this));
		this.syladexButton.setOnClickListener(new ExportLxfClickListener(this));
		
		this.exporters.put(FileType.LXF, new BackupExporter());
		this.exporters.put(FileType.XLSX, new XlsExporter());
		
		// With several ids in export mode the Excel button is set INVISIBLE, which hides it but
		// keeps its space in the layout; a single id, or backup mode, leaves it shown.
		if ((this.selectedIds.size() > 1) && (mode == BackupRequest.EXPORT)){
			this.excelButton.setVisibility(View.INVISIBLE);
			}
		this.selectedLanguage = this.host.getLanguageOptions();
		// Cleared first so that repeated create calls, one per show, do not pile up descriptions.
		this.selectedItems.clear();
		for(int curId : this.selectedIds){
			this.selectedItems.add(this.selectedLanguage.findDescription(curId));
			}
		this.host.getLanguagePair();
		this.fileNameInput = (SyladexEditText) dialog.findViewById(R.id.tvFileName);
		// Backup files default to Backup_ followed by the formatted current date; otherwise the
		// first selected description's first-slot language name is used, so at least one id must
		// be set.
		if (this.mode == BackupRequest.BACKUP) {
			String name = "Backup_" + CommonUtils.instance.formatDateForFile(CommonUtils.instance.getCurrentDate());
			this.fileNameInput.setText(name);
			} 
		else {
			this.fileNameInput.setText(this.selectedItems.get(0).getLangName(Slot.FIRST));
			}
		LinearLayout root = (LinearLayout)dialog.findViewById(R.id.toast_layout_root);
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		// Width is the screen width times widthRatio, truncated; for example, a 1080-pixel screen
		// at 0.8 gives 864 pixels.
		lp.width = (int)((float)CommonUtils.instance.getScreenWidth(this.host.getActivity()) * this.widthRatio);
		root.setLayoutParams(lp);
		return dialog;
		}
	
	/**
	 * Replaces the id list rather than appending to it; the change takes effect at the next
	 * create.
	 */
	public ExportWordsDialog setSelectedIds(List<Integer> ids){
		this.selectedIds.clear();
		this.selectedIds.addAll(ids);
		return this;
		}
	
	public ExportWordsDialog setListener(ExportResultCallback listener){
		this.listener = listener;
		return this;
		}
	
	public ExportWordsDialog setFilter(ExportTarget filter) {
		this.filter = filter;
		return this;	
		}
	
	/**
	 * Builds a fresh Dialog through create on every call, then shows it.
	 */
	public Dialog show(){
		Dialog dlg = create();
		dlg.show();
		return dlg;
		}
	
	public void onCancelClick(View view){
		onCancel(view);
		}
	
	public void onXlsxClick(View view){
		onExportXlsx(view);
		}
	
	public void onLxfClick(View view){
		onExportLxf(view);
		}
	}
