/*
 * Callback that reports each parsed pair by its number, together with a nullable item.
 */
package com.syladex.fc.importing.listener

import app.filter.Item

interface ImportListener {
    fun onPairParsed(pairNumber: Int, item: Item?)
}
