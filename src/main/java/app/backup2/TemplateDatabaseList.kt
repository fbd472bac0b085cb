/*
 * Copies template categories from a TemplateDatabase into a DataStore for a chosen language pair.
 * loadTemplateDatabase must run first, because getListOfLanguages dereferences templateDatabase
 * with !! and addTemplateCategories skips the merge while it is null. Every merged category tree
 * is stamped with one creation and update date before it is added.
 */
package app.backup2

import android.content.Context
import android.database.sqlite.SQLiteException
import android.util.SparseArray
import app.db.TemplateDatabase
import app.db.WorkDatabaseHelper
import app.filter.Item
import app.filter.Slot
import app.model.DataStore
import app.model.Description
import app.util.CommonUtils
import app.util.Logger2
import java.util.Date

class TemplateDatabaseList {
    private var assetHelper: WorkDatabaseHelper? = null
    private var templateDatabase: TemplateDatabase? = null

    /**
     * Reloads the template database on every call before returning its languages, and throws if
     * the database was never set.
     */
    fun getListOfLanguages(): SparseArray<Item?> {
        templateDatabase!!.load()
        return templateDatabase!!.languages
    }

    fun loadTemplateDatabase(context: Context) {
        if (assetHelper == null) {
            Logger2.debug("---> TemplateDatabaseList::get")
            templateDatabase = TemplateDatabase(context)
            checkNotNull(templateDatabase).load()
        }
    }

    /**
     * Returns false after an SQLiteException, which is logged.
     */
    fun addTemplateCategories(listBases: DataStore, firstLang: Item, secondLang: Item): Boolean {
        // The store is closed in finally even when adding a category throws. If templateDatabase
        // is null nothing is merged and true is still returned.
        try {
            if (listBases.database == null) {
                listBases.database = assetHelper!!.writableDatabase
            }
            listBases.open()
            try {
                templateDatabase?.load()
                // Taken once, so every category, lesson and card added in this call shares the
                // same timestamp.
                val currentDate = CommonUtils.getCurrentDate()
                templateDatabase?.mergeLanguages(firstLang.id, secondLang.id)?.forEach {
                    setCategoryDates(it, currentDate)
                    listBases.addDescription(it)
                }
            } finally {
                listBases.close()
            }
        } catch (e: SQLiteException) {
            Logger2.error(e.message, e)
            return false
        }

        return true
    }

    /**
     * Recursively sets both dates on the category, each lesson, its state, its item list when
     * present and the cards of both slots. It then does the same for every child category.
     */
    fun setCategoryDates(category: Description, date: Date) {
        category.creationDate = date
        category.lastUpdate = date
        for (lesson in category.allLessons) {
            lesson.creationDate = date
            lesson.lastUpdate = date
            lesson.state.creationDate = date
            lesson.state.lastUpdate = date
            if (lesson.itemList != null) {
                lesson.itemList!!.creationDate = date
            }
            if (lesson.itemList != null) {
                lesson.itemList!!.lastUpdate = date
            }
            lesson.getCardFor(Slot.FIRST).creationDate = date
            lesson.getCardFor(Slot.FIRST).lastUpdate = date
            lesson.getCardFor(Slot.SECOND).creationDate = date
            lesson.getCardFor(Slot.SECOND).lastUpdate = date
        }
        for (subCategory in category.children) {
            setCategoryDates(subCategory, date)
        }
    }
}
