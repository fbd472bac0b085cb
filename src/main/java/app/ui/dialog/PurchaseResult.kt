/*
 * Holds a DialogResult7 outcome with an optional ProductId; the one-argument constructor leaves
 * sku null.
 */
package app.ui.dialog

import app.billing.ProductId

class PurchaseResult {
    val result: DialogResult7
    val sku: ProductId?

    constructor(result: DialogResult7) {
        this.result = result
        this.sku = null
    }

    constructor(result: DialogResult7, sku: ProductId) {
        this.result = result
        this.sku = sku
    }
}
