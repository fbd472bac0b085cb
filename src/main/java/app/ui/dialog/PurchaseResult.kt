package app.ui.dialog

import app.core.billing.model.ProductId

/**
 * sku is null only when the one-argument constructor is used.
 */
class PurchaseResult {
    val result: ConfirmChoice
    val sku: ProductId?

    constructor(result: ConfirmChoice) {
        this.result = result
        this.sku = null
    }

    constructor(result: ConfirmChoice, sku: ProductId) {
        this.result = result
        this.sku = sku
    }
}
