/*
 * Transfer task with an optional Uri, a second tag and an action handler typed to UriTask itself.
 */
package transfer.task

import android.net.Uri
import app.backup2.BackupRequest
import app.data.transfer.ActionHandler
import app.ui.dialog.PurchaseResult2

class UriTask(resultType: PurchaseResult2,
              transferMode: BackupRequest,
              private val uri: Uri? = null,
              private val tag2: String? = null,
              private val parentAction: ActionHandler<UriTask>,
              tag: String? = null)
    : TransferTask(resultType, transferMode, tag) {

    /**
     * Exposes tag2 read-only, kept separate from the inherited tag passed to TransferTask.
     */
    val label: String?
        get() = tag2
}
