/*
 * Holds the backup-restore selection and gives access to app services. entireDataBase and
 * googleAccount are looked up from MainApplication on every read. dataHelper builds one
 * BackupManager on first use, from the data store current at that moment, and keeps it.
 * googleAccount is null when no account is signed in.
 */
package app.backup.settings

import app.adapters.SummaryArrayAdapter
import app.backup.BackupManager
import app.model.DataStore
import app.model.ObjectActionLog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.syladex.flashcards.main.MainApplication

class SynchronizationRecoveryModel {

    private var selectedItem: SummaryArrayAdapter.SummaryItem? = null
    private val dataHelperLazy: Lazy<BackupManager> = lazy { BackupManager(entireDataBase) }

    val entireDataBase: DataStore
        get() = MainApplication.getInstance().preferences.dataStore

    val googleAccount: GoogleSignInAccount?
        get() = GoogleSignIn.getLastSignedInAccount(MainApplication.getInstance())

    val dataHelper: BackupManager
        get() = dataHelperLazy.value

    val objectActionLogger: ObjectActionLog
        get() = entireDataBase.timer

    fun getSelectedItem(): SummaryArrayAdapter.SummaryItem? {
        return selectedItem
    }

    fun setSelectedItem(summaryItem: SummaryArrayAdapter.SummaryItem?) {
        selectedItem = summaryItem
    }
}
