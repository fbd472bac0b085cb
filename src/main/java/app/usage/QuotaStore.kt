/*
 * Usage quota contract: load, record uses, read the remaining allowance, then save.
 */
package app.usage

interface QuotaStore {
    fun load()
    fun recordUse(amountUsed: Int)
    val remaining: Int
    fun save()
}
