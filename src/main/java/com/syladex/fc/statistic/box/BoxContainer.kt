/*
 * Keeps an in-memory list of statistic items loaded from the "boxes" table and answers navigation
 * queries over it. open builds one item per row through the factory, and the navigation methods
 * find a box by its order value and step to the neighbouring list position. onRowChanged updates
 * the list and forwards changes to the parent.
 */
package com.syladex.fc.statistic.box

import app.model.ChangeKind
import app.db.BaseDbEntity
import com.syladex.fc.statistic.model.StatisticItem
import com.syladex.fc.statistic.model.StatisticList
import com.syladex.fc.statistic.model.StatisticsFactory

class BoxContainer : BaseDbEntity(), StatisticList {
    private val boxes = mutableListOf<StatisticItem>()

    override fun getItem(order: Int): StatisticItem? = boxes.firstOrNull { it.order == order }

    /**
     * A disabled box steps back to the item before it in list position, and a box at index 0 or
     * with an order not found (-1) is returned unchanged.
     */
    override fun previousItem(box: StatisticItem): StatisticItem {
        if (box.isEnabled()) {
            return box
        }

        val boxWithNextOrder = boxes.indexOfFirst { it.order == box.order }

        return if (boxWithNextOrder > 0) {
            boxes[boxWithNextOrder - 1]
        } else {
            box
        }
    }

    /**
     * Each added box is closed right after being stored, while boxes loaded in open are opened.
     */
    override fun addItem(box: StatisticItem) {
        boxes.add(box)
        box.close()
    }

    override fun findById(id: Int): StatisticItem? = this.boxes.firstOrNull { it.id == id }

    override fun peekFirst(): StatisticItem? = this.boxes.firstOrNull(StatisticItem::isEnabled)

    override fun open() {
        // Every column is read by the ordinal of Box.BoxColumn, so the table's column order must
        // match that enum.
        database.query(
            "boxes",
            null,
            null,
            null,
            null,
            null,
            null
        ).also { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getInt(Box.BoxColumn.ID.ordinal)
                    // The factory result becomes the box itself: it is attached by id, given this
                    // container as parent and opened, in that order, before it is stored.
                    val box = StatisticsFactory.getInstance().getItemFactory().apply {
                        attach(store, id)
                        setParent(this@BoxContainer)
                        open()
                    }

                    boxes.add(box)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
    }

    /**
     * A box that is not hidden steps to the next list position. For example, with 3 boxes and a
     * match at index 2, the check 2+1 >= 3 returns the box unchanged.
     */
    override fun nextItem(box: StatisticItem): StatisticItem {
        if (box.isHidden()) {
            return box
        }

        val boxWithNextOrder = boxes.indexOfFirst {
            it.order == box.order
        }

        return if (boxWithNextOrder == -1 || boxWithNextOrder + 1 >= boxes.size) {
            box
        } else {
            boxes[boxWithNextOrder + 1]
        }
    }

    /**
     * This only acts in auto-commit mode. Change code 8 with an id of 0 or more removes that item
     * if present and records a FIELDS change, and every change is then passed to the parent, if
     * any.
     */
    override fun onRowChanged(orm: Int, id: Int) {
        if (isAutoCommit) {
            if (orm == 8 && id > -1) {
                val findBox = boxes.firstOrNull { it.id == id }
                if (findBox != null) {
                    boxes.remove(findBox)
                }

                add(ChangeKind.FIELDS)
            }

            parent?.onRowChanged(orm, id)
        }
    }

    /**
     * Returns the live backing list, so later loads and removals show through it.
     */
    override val items: List<StatisticItem> get() = boxes

    override val size: Int get() = boxes.size

    /**
     * Gives the first hidden box in list order, not the final element, or null when no box is
     * hidden.
     */
    override val last: StatisticItem? get() = boxes.firstOrNull {
        it.isHidden()
    }

    /**
     * The argument is ignored.
     */
    override fun firstLearnedItem(box: StatisticItem): StatisticItem? = findFirstLearnedBox()

    override fun delete() = clear()

    override fun close() {
        boxes.forEach { it.close() }
    }

    /**
     * Items are deleted while the dirty flag is off and stay in the list during their own delete,
     * and the list is emptied only after the flag is set again.
     */
    override fun clear() {
        setDirty(false)

        boxes.forEach { box ->
            box.delete()
        }

        setDirty(true)

        boxes.clear()
    }

    fun findFirstLearnedBox(): StatisticItem? = boxes.firstOrNull(StatisticItem::isLearned)
}
