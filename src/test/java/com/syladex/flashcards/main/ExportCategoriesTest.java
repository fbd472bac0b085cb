package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.backup2.BackupPaths;
import app.backup2.BackupRequest;
import app.data.transfer.ExportHandler;
import app.filter.Item;
import app.flash.interlan.R;
import app.model.Description;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.PurchaseResult2;
import transfer.task.ListTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Exporting categories from the main screen: the folder picker opens first; the chosen folder is
 * kept as the export path and the export dialog opens for the categories. A folder no documents
 * provider answers for cannot take the file, so the export ends in an error that is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportCategoriesTest {

    @Test
    public void exportAsksForAFolderThenOffersTheFileTypes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Item english = activity.getSessionData().getTypeById(1);
        Item german = activity.getSessionData().getTypeById(3);
        activity.onLanguagePairDialogResult(english, german, null, new DialogResult2());
        ShadowLooper.idleMainLooper();
        List<Integer> ids = new ArrayList<>();
        for (Description category : activity.getSession().getWords()) {
            ids.add(category.getId());
        }

        List<ListTask> results = new ArrayList<>();
        ExportHandler handler = new ExportHandler(new ActivityLanguageHost(activity), results::add);
        handler.export(ids);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // No folder chosen: nothing more happens.
        assertTrue(handler.onActivityResult(ExportHandler.REQUEST_CODE_EXPORT_FOLDER, Activity.RESULT_CANCELED, null));
        assertTrue(results.isEmpty());

        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AExports");
        assertTrue(handler.onActivityResult(ExportHandler.REQUEST_CODE_EXPORT_FOLDER, Activity.RESULT_OK,
                new Intent().setData(folder)));
        assertEquals(folder.toString(), BackupPaths.getBackupPath(BackupRequest.EXPORT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Three categories: the Excel table holds only one, so it is not offered.
        TextView lxf = dialog.findViewById(R.id.textview_save_in_syladex);
        lxf.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertEquals(PurchaseResult2.ERROR, results.get(0).getResultType());
        assertEquals(3, results.get(0).getItems().size());
        assertTrue(!dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
