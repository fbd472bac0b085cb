package com.syladex.fc.catalog

/**
 * Held by MainApplication; nothing in the app reads it yet.
 */
class BillingCatalog
