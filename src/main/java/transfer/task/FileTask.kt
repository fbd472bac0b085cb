/*
 * Transfer task that adds the Uri of a single file to the base TransferTask fields.
 */
package transfer.task

import android.net.Uri
import app.backup2.BackupRequest
import app.ui.dialog.PurchaseResult2

class FileTask(resultType: PurchaseResult2,
               transferMode: BackupRequest,
               val uri: Uri,
               tag: String? = null) : TransferTask(resultType, transferMode, tag)
