/*
 * Transfer task carrying a list of Description items, empty unless supplied, alongside the base
 * task fields.
 */
package transfer.task

import app.backup2.BackupRequest
import app.model.Description
import app.ui.dialog.PurchaseResult2

class ListTask(resultType: PurchaseResult2,
               transferMode: BackupRequest,
               val items: List<Description> = mutableListOf(),
               tag: String? = null)
    : TransferTask(resultType, transferMode, tag) {
}
