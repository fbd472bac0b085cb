/*
 * Holds the state the presenter and the view share: the import settings, the target store, the
 * derived pairs and categories, and the observable values used to signal between them.
 */
package com.syladex.fc.importing.model

import app.auth.listener.ObservableValue
import app.model.DataStore
import app.model.Description
import app.backup2.FileInfo
import app.filter.Selection2

class ImportModel {
    /**
     * Both lateinit fields must be set before a parse, or reading them throws.
     */
    lateinit var entireDataBase: DataStore
    var importDb: Boolean = false
    val languagePairs: MutableList<Selection2> = ArrayList()
    var categories: MutableList<Description> = ArrayList()
        private set
    lateinit var mFileInformation: FileInfo
    val messageText: ObservableValue<CharSequence?> = ObservableValue.Factory.create<CharSequence?>()
    val showProgress: ObservableValue<Boolean> = ObservableValue.Factory.create<Boolean>()
    val importDone: ObservableValue<Boolean> = ObservableValue.Factory.create<Boolean>()
    val closeDialog: ObservableValue<Boolean?> = ObservableValue.Factory.create<Boolean?>()
}
