/*
 * Base for transfer tasks; transferMode is private, so subclasses cannot read it.
 */
package transfer.task

import app.backup2.BackupRequest
import app.ui.dialog.PurchaseResult2

open class TransferTask(val resultType: PurchaseResult2,
                        private val transferMode: BackupRequest,
                        val tag: String?) {

}
