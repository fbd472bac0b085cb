/*
 * Merges a cloud copy of the learning database, supplied by an importer, into the client database
 * in place. syncWithCloud indexes the top-level descriptions by UUID and sorts them into
 * client-only, common and cloud-only sets. It then inserts or deletes items using the last backup
 * date and the delete action log, and walks common categories down through their lessons and child
 * categories. Each common lesson is reconciled field by field in syncRecord, where the newer cloud
 * lastUpdate wins. Training sessions and statistics are merged last. lastBackupDate is set at the
 * start of syncWithCloud, and every private sync step reads it, so no step can run before that
 * call.
 */
package account.sync.backup

import app.importer.xls.LxfImporter
import app.model.ActionType
import app.model.Card
import app.model.DbEntity
import app.model.Description as IBase
import app.model.Lesson as IRecord
import app.model.ItemList
import app.model.ObjectActionLog
import app.model.Timestamped
import app.model.UuidHolder
import app.statistic.userstatistic.TrainingSession
import app.statistic.userstatistic.UserStatisticStore
import app.filter.Slot
import app.util.Logger2
import app.util.CommonUtils
import com.syladex.flashcards.main.LanguageHost
import com.syladex.fc.statistic.model.StatisticList
import com.syladex.fc.statistic.model.WordStatistic
import java.util.Date

/**
 * Holds per-run state: the backup cut-off date and reusable lesson index maps, which every
 * syncCategoryRecords call overwrites.
 */
class DatabaseSyncer(
  private val _parent: LanguageHost,
  private val _objectActionLogger: ObjectActionLog
) {

  /**
   * Read by collectChanges and by the per-field merges as the cut-off between items known to the
   * last backup and newer local items; reading it before syncWithCloud assigns it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var lastBackupDate: Date

  /**
   * Applied to cloud-only categories before they are added to the client database.
   */
  private fun cloneCategory(categoryFrom: IBase): IBase {
    return categoryFrom.loadAll(IBase::class.java, true)
  }

  /**
   * Applied to cloud-only lessons before addLesson attaches them to the client category.
   */
  private fun cloneRecord(recordFrom: IRecord): IRecord {
    return recordFrom.loadAll(IRecord::class.java, true)
  }

  private fun cloneSubCategory(subCategoryFrom: IBase): IBase {
    return subCategoryFrom.loadAll(IBase::class.java, true)
  }

  /**
   * Lesson maps keyed by UUID string for the category being processed; syncCategoryRecords clears
   * and refills them on each call, so their contents only hold for that call.
   */
  private val clientRecords: MutableMap<String, IRecord> = LinkedHashMap()
  private val cloudRecords: MutableMap<String, IRecord> = LinkedHashMap()
  private val recordsToInsert: MutableList<IRecord> = ArrayList()
  private val recordsToDelete: MutableList<IRecord> = ArrayList()

  /**
   * Builds a UUID-string index in list order; with duplicate UUIDs the later item replaces the
   * earlier one. An item that is not a UuidHolder raises ClassCastException, which reaches the
   * catch in syncWithCloud.
   */
  private fun <T> indexByUuid(
    items: List<T>,
    index: MutableMap<String, T>
  ) where T : DbEntity, T : Timestamped {
    index.clear()
    items.forEach { index[(it as UuidHolder).uuid.toString()] = it }
  }

  /**
   * Example: client keys {a,b} and cloud keys {b,c} give clientOnly {a}, common {b} and cloudOnly
   * {c}; common always holds the client's object, and callers look up the cloud object by key.
   */
  private fun <T> splitByPresence(
    clientMap: Map<String, T>,
    cloudMap: Map<String, T>,
    clientOnly: MutableMap<String, T>,
    common: MutableMap<String, T>,
    cloudOnly: MutableMap<String, T>
  ) where T : DbEntity, T : Timestamped {
    clientOnly.clear()
    common.clear()
    cloudOnly.clear()
    for (key in clientMap.keys) {
      if (cloudMap.containsKey(key)) {
        common[key] = clientMap.getValue(key)
      } else {
        clientOnly[key] = clientMap.getValue(key)
      }
    }
    for (key in cloudMap.keys) {
      if (!clientMap.containsKey(key)) {
        cloudOnly[key] = cloudMap.getValue(key)
      }
    }
  }

  // Client-only items created up to the given date are deleted; cloud-only items not logged as deleted are inserted
  private fun <T> collectChanges(
    date: Date,
    actionLog: ObjectActionLog,
    clientOnly: Map<String, T>,
    cloudOnly: Map<String, T>,
    toInsert: MutableList<T>,
    toDelete: MutableList<T>
  ) where T : DbEntity, T : Timestamped {
    // Both output lists are cleared first, so callers get only this call's result.
    toInsert.clear()
    toDelete.clear()
    for (key in clientOnly.keys) {
      val item = clientOnly[key]
      // Uses "not after", so a creation time equal to the cut-off also counts. Example: with a
      // backup at 10:00, a client-only item created at 09:00 is deleted, but one created at 11:00
      // is kept as a local addition.
      if (item != null && !item.creationDate.after(date)) {
        toDelete.add(item)
      }
    }
    for ((key, value) in cloudOnly) {
      // The key is the UUID string, so a cloud-only item whose deletion was logged on the client
      // is not imported again.
      if (actionLog.containsUuidString(ActionType.DELETE, key)) {
        continue
      }
      toInsert.add(value)
    }
  }

  /**
   * Copies time, type and progress from each cloud statistic onto the client statistic with the
   * same order, closing each client item after it is updated.
   */
  private fun copyStatistics(
    clientStatistics: StatisticList?,
    cloudStatistics: StatisticList?
  ) {

    // Both lists must exist and have equal item counts; when both are null the sizes compare
    // equal, so the explicit null checks are what stop that case.
    if (clientStatistics?.items?.size != cloudStatistics?.items?.size || clientStatistics == null || cloudStatistics == null) {
      return
    }

    clientStatistics.items.forEach { statisticClientObj ->
      val statisticCloudObj = cloudStatistics.getItem(statisticClientObj.order)

      statisticCloudObj?.also {

        if (statisticClientObj.time != it.time) {
          statisticClientObj.setDuration(it.time)
        }

        if (statisticClientObj.type != it.type) {
          statisticClientObj.type = it.type
        }

        if (statisticClientObj.progress != it.progress) {
          statisticClientObj.setCount(it.progress)
        }

        statisticClientObj.close()
      }

    }
  }

  /**
   * Lessons are merged before child categories for each common category.
   */
  private fun syncCategoryTree(
    clientCategory: IBase?,
    cloudCategory: IBase?
  ) {
    syncCategoryRecords(clientCategory, cloudCategory)
    syncSubCategories(clientCategory, cloudCategory)
  }

  private val clientOnlyRecords: MutableMap<String, IRecord> = LinkedHashMap()
  private val commonRecords: MutableMap<String, IRecord> = LinkedHashMap()
  private val cloudOnlyRecords: MutableMap<String, IRecord> = LinkedHashMap()

  /**
   * Diffs the lessons of one category pair, inserts cloned cloud-only lessons, deletes stale
   * client-only lessons, then merges every common lesson with syncRecord.
   */
  private fun syncCategoryRecords(
    clientCategory: IBase?,
    cloudCategory: IBase?
  ) {
    if (clientCategory == null || cloudCategory == null) {
      return
    }
    val clientRecordsList = clientCategory.allLessons
    val cloudRecordsList = cloudCategory.allLessons
    clientRecords.clear()
    cloudRecords.clear()
    recordsToInsert.clear()
    recordsToDelete.clear()
    indexByUuid(clientRecordsList, clientRecords)
    indexByUuid(cloudRecordsList, cloudRecords)
    clientOnlyRecords.clear()
    commonRecords.clear()
    cloudOnlyRecords.clear()
    splitByPresence(clientRecords, cloudRecords, clientOnlyRecords, commonRecords, cloudOnlyRecords)
    collectChanges(lastBackupDate, _objectActionLogger, clientOnlyRecords, cloudOnlyRecords, recordsToInsert, recordsToDelete)

    val clientCategoryAllRecords = clientCategory
    // The category is set active before lessons are added or deleted under it.
    clientCategoryAllRecords.setActive(true)

    // save runs once after all inserts, and only when there was something to insert.
    if (!CommonUtils.isCollectionEmpty(recordsToInsert)) {
      for (toInsert in recordsToInsert) {
        val newRecord = cloneRecord(toInsert)
        clientCategoryAllRecords.addLesson(newRecord)
      }
      clientCategoryAllRecords.save()
    }
    if (!CommonUtils.isCollectionEmpty(recordsToDelete)) {
      for (toDelete in recordsToDelete) {
        toDelete.delete()
      }
    }
    clientCategoryAllRecords.isActive

    // The lesson maps are looked up again by key; both should be present because commonRecords
    // came from the same two indexes.
    if (!CommonUtils.isMapEmpty(commonRecords)) {
      for (uuid in commonRecords.keys) {
        val clientRecord = clientRecords[uuid]
        val cloudRecord = cloudRecords[uuid]
        if (clientRecord != null && cloudRecord != null) {
          syncRecord(clientRecord, cloudRecord)
        }
      }
    }
    // Called after each category merge, whether or not anything changed.
    clientCategoryAllRecords.onRowChanged(1, -1)
  }

  /**
   * Works like syncCategoryRecords but for child categories, and recurses into every common child.
   */
  private fun syncSubCategories(
    clientCategory: IBase?,
    cloudCategory: IBase?
  ) {
    if (clientCategory == null || cloudCategory == null) {
      return
    }
    val clientChildren = clientCategory.children
    val cloudChildren = cloudCategory.children
    // Uses locals rather than shared fields because this method calls itself inside the loop
    // below, and a nested call would otherwise clear maps the outer loop is still iterating.
    val clientCategoryChildren: MutableMap<String, IBase> = LinkedHashMap()
    val cloudCategoryChildren: MutableMap<String, IBase> = LinkedHashMap()
    val categoriesToInsert: MutableList<IBase> = ArrayList()
    val categoriesToDelete: MutableList<IBase> = ArrayList()
    indexByUuid(clientChildren, clientCategoryChildren)
    indexByUuid(cloudChildren, cloudCategoryChildren)
    val clientOnlyCategories: MutableMap<String, IBase> = LinkedHashMap()
    val commonCategories: MutableMap<String, IBase> = LinkedHashMap()
    val cloudOnlyCategories: MutableMap<String, IBase> = LinkedHashMap()
    splitByPresence(clientCategoryChildren, cloudCategoryChildren, clientOnlyCategories, commonCategories, cloudOnlyCategories)
    collectChanges(lastBackupDate, _objectActionLogger, clientOnlyCategories, cloudOnlyCategories, categoriesToInsert, categoriesToDelete)

    if (!CommonUtils.isCollectionEmpty(categoriesToInsert)) {
      for (subCategory in categoriesToInsert) {
        val newCategory = cloneSubCategory(subCategory)
        clientCategory.addChild(newCategory)
      }
      clientCategory.save()
    }
    if (!CommonUtils.isCollectionEmpty(categoriesToDelete)) {
      for (subCategory in categoriesToDelete) {
        subCategory.delete()
      }
    }

    if (!CommonUtils.isMapEmpty(commonCategories)) {
      for (uuid in commonCategories.keys) {
        val clientSubCategory = clientCategoryChildren[uuid]
        val cloudSubCategory = cloudCategoryChildren[uuid]
        if (clientSubCategory != null && cloudSubCategory != null) {
          // syncCategoryRecords finishes with the shared lesson maps before returning, so calling
          // it here leaves this loop's local maps untouched.
          syncCategoryRecords(clientSubCategory, cloudSubCategory)
          syncSubCategories(clientSubCategory, cloudSubCategory)
        }
      }
    }
    clientCategory.onRowChanged(1, -1)
  }

  private fun syncRecord(
    clientRecord: IRecord,
    cloudRecord: IRecord
  ) {
    // The comparison is strict, so equal timestamps leave the client values in place.
    val isCloudRecordUpdatedAfter = clientRecord.lastUpdate.before(cloudRecord.lastUpdate)
    clientRecord.setActive(true)
    // State and slots are merged before the timestamps are overwritten below, because every merge
    // step depends on the flag computed from the original client timestamp.
    syncRecordState(clientRecord, cloudRecord)
    // Each Slot value gets its own card merge.
    Slot.values().forEach {
      syncRecordField(clientRecord, cloudRecord, it, isCloudRecordUpdatedAfter)
    }
    syncRecordExtra(clientRecord, cloudRecord, isCloudRecordUpdatedAfter)

    if (isCloudRecordUpdatedAfter) {
      // The cloud timestamps are copied only when the cloud lesson won, so the next comparison
      // treats the pair as equal.
      clientRecord.lastUpdate = cloudRecord.lastUpdate
      clientRecord.creationDate = cloudRecord.creationDate
      clientRecord.close()
    }
    clientRecord.isActive
  }

  /**
   * Reconciles the optional ItemList of a lesson pair in four cases: both missing, only on cloud,
   * only on client, or present on both.
   */
  private fun syncRecordExtra(
    clientRecord: IRecord,
    cloudRecord: IRecord,
    isCloudRecordUpdatedAfter: Boolean
  ) {
    var clientItemList = clientRecord.itemList
    var cloudItemList = cloudRecord.itemList

    if (clientItemList == null && cloudItemList == null) {
      return
    }

    if (clientItemList == null && cloudItemList != null) {
      // The cloud list is adopted unless the client logged its UUID as deleted.
      if (!_objectActionLogger.containsUuid(ActionType.DELETE, cloudItemList.uuid)) {
        clientRecord.itemList = cloudItemList.loadAll(ItemList::class.java, true)
        clientRecord.close()
      }
      return
    }

    if (clientItemList != null && cloudItemList == null) {
      val id1Date = clientItemList.creationDate
      // A client list missing from the cloud is removed only if it was created strictly before the
      // last backup; a newer local list is kept.
      if (id1Date.before(lastBackupDate)) {
        clientRecord.itemList.delete()
        clientRecord.close()
      }
      return
    }

    // Same list identity: when the cloud lesson is newer, the cloud list replaces the client one,
    // and a selected client list is deleted first.
    if (CommonUtils.uuidEquals(clientItemList?.uuid, cloudItemList?.uuid)) {
      if (isCloudRecordUpdatedAfter) {
        if (clientRecord.isSelected) {
          clientRecord.itemList.delete()
          clientRecord.close()
        }
        clientRecord.itemList = cloudItemList.loadAll(ItemList::class.java, true)
        clientRecord.close()
      }
      return
    }

    // The lists have different UUIDs: the cloud list replaces the client one only when the cloud
    // lesson is newer.
    if (isCloudRecordUpdatedAfter) {
      if (clientRecord.isSelected) {
        clientRecord.itemList.delete()
        clientRecord.close()
      }
      clientRecord.itemList = cloudItemList.loadAll(ItemList::class.java, true)
      clientRecord.close()
    }
  }

  /**
   * Compares the state objects by their own timestamps, not by the lesson's
   * isCloudRecordUpdatedAfter flag.
   */
  private fun syncRecordState(
    clientRecord: IRecord,
    cloudRecord: IRecord
  ) {
    val id1 = clientRecord.state
    val id2 = cloudRecord.state
    val isStateModifiedAfterUpdate = id1.lastUpdate.before(id2.lastUpdate)
    // With different identities, the cloud state replaces the client one only if the client state
    // dates from before the last backup; a newer local state is kept as is.
    if (!CommonUtils.uuidEquals(id1.uuid, id2.uuid)) {
      val id1Date = id1.creationDate
      if (id1Date.before(lastBackupDate)) {
        clientRecord.updateState(id2.loadAll(WordStatistic::class.java, true))
        clientRecord.close()
      }
      return
    }
    if (isStateModifiedAfterUpdate) {
      id1.copyFrom(id2)
      id1.close()
      return
    }
  }

  /**
   * Merges the card in one slot of a lesson pair.
   */
  private fun syncRecordField(
    clientRecord: IRecord,
    cloudRecord: IRecord,
    slot: Slot,
    isCloudRecordUpdatedAfter: Boolean
  ) {
    val id1 = clientRecord.getCardFor(slot)
    val id2 = cloudRecord.getCardFor(slot)
    if (!CommonUtils.uuidEquals(id1.uuid, id2.uuid)) {
      val id1Date = id1.creationDate
      // A client card from before the last backup is deleted and replaced by the cloud card.
      if (id1Date.before(lastBackupDate)) {
        clientRecord.getCardFor(slot).delete()
        clientRecord.setCardFor(slot, id2.loadAll(Card::class.java, true))
        clientRecord.getCardFor(slot).close()
        clientRecord.close()
        return
      }
      // A newer client card with another UUID takes the cloud content and UUID only if the cloud
      // lesson is newer and the cards do not match, so both sides end up with the same identity.
      if (isCloudRecordUpdatedAfter && !id1.matches(id2)) {
        id1.copyFrom(id2)
        id1.uuid = id2.uuid
        id1.close()
      }
      return
    }
    if (isCloudRecordUpdatedAfter && !id1.matches(id2)) {
      id1.copyFrom(id2)
      id1.close()
      return
    }
  }

  /**
   * Session stores are keyed by elapsedTime and then label. Example: client {100:{a}} and cloud
   * sessions (100,a),(100,b),(200,c) copy a, add b and add c.
   */
  private fun syncUserStatistics(userStatistic: UserStatisticStore, cloudUserItems: List<TrainingSession>) {
    if (!CommonUtils.isNotEmptyCollection(cloudUserItems)) {
      return
    }

    val userStatisticItems = userStatistic.items
    val userStatisticKeys = userStatisticItems.keys

    // session time, then device label
    val cloudUserItemsMapped = LinkedHashMap<Long, MutableMap<String, TrainingSession>>()

    for (cloudUserItem in cloudUserItems) {
      // When the cloud has the same elapsedTime and label twice, the later session replaces the
      // earlier one.
      val cloudUserItemById = cloudUserItemsMapped.getOrPut(cloudUserItem.elapsedTime) { mutableMapOf() }
      cloudUserItemById[cloudUserItem.label] = cloudUserItem
    }

    // session time
    val cloudUserItemsMappedKeys = cloudUserItemsMapped.keys

    val commonUserIds = mutableSetOf<Long>().also { it.addAll(userStatisticKeys) }
    val cloudUserIds = mutableSetOf<Long>().also { it.addAll(cloudUserItemsMappedKeys) }

    // commonUserIds holds keys found on both sides, and cloudUserIds holds keys found only on the
    // cloud.
    commonUserIds.retainAll(cloudUserItemsMappedKeys)
    cloudUserIds.removeAll(userStatisticKeys)

    commonUserIds.forEach { commonUserId ->
      val commonUserStatisticById = userStatisticItems[commonUserId]
      val commonCloudUserItemById = cloudUserItemsMapped[commonUserId]

      if (commonUserStatisticById == null || commonCloudUserItemById == null) {
        return@forEach
      }

      val userIdDeviceIds = hashSetOf<String>().also { it.addAll(commonUserStatisticById.keys) }
      val cloudDeviceIds = hashSetOf<String>().also { it.addAll(commonCloudUserItemById.keys) }

      // userIdDeviceIds becomes the labels on both sides, which are updated in place;
      // cloudDeviceIds becomes the cloud-only labels, which are added.
      userIdDeviceIds.retainAll(commonCloudUserItemById.keys)
      cloudDeviceIds.removeAll(commonUserStatisticById.keys)

      userIdDeviceIds.forEach { userIdDeviceId ->
        val userStatisticByUuid = commonUserStatisticById[userIdDeviceId] ?: return@forEach
        val cloudUserStatisticByUuid = commonCloudUserItemById[userIdDeviceId]
        userStatisticByUuid.copyFrom(cloudUserStatisticByUuid)
      }

      cloudDeviceIds.forEach { cloudDeviceId ->
        val cloudUserStatisticByUuid = commonCloudUserItemById[cloudDeviceId] ?: return@forEach
        val tmpUserStatistic = cloudUserStatisticByUuid.loadAll(TrainingSession::class.java, true)
        userStatistic.addItem(tmpUserStatistic).also {
          tmpUserStatistic.close()
        }
      }
    }

    // Keys found only on the cloud bring in all their sessions.
    cloudUserIds.forEach { cloudUserId ->
      val cloudUserStatisticById = cloudUserItemsMapped.get(cloudUserId) ?: return@forEach
      cloudUserStatisticById.values.forEach { cloudUserStatisticByUuid ->
        val tmpUserStatistic = cloudUserStatisticByUuid.loadAll(TrainingSession::class.java, true)
        userStatistic.addItem(tmpUserStatistic).also {
          tmpUserStatistic.close()
        }
      }
    }
  }

  /**
   * Returns true when the merge completes or there is nothing to merge, and false when any step
   * throws.
   */
  fun syncWithCloud(
    importer: LxfImporter?,
    lastBackupDateIncome: Date,
  ): Boolean {
    val entireDatabase = _parent.languageOptions
    // Assigned before the null check, so lastBackupDate is set on every path.
    this.lastBackupDate = lastBackupDateIncome
    if (importer == null) {
      // With no importer there is nothing to merge; the timer is started and the call succeeds.
      entireDatabase.timer.start()
      return true
    }
    try {
      // The timer is stopped for the whole merge, and the finally block starts it again whether
      // the merge succeeds or throws.
      entireDatabase.timer.stop()
      val clientDescriptions = entireDatabase.descriptions
      val cloudDescriptions = importer.documents
      val categoriesToInsert: MutableList<IBase> = ArrayList()
      val categoriesToDelete: MutableList<IBase> = ArrayList()
      val clientCategories: MutableMap<String, IBase> = LinkedHashMap()
      val cloudCategories: MutableMap<String, IBase> = LinkedHashMap()
      indexByUuid(clientDescriptions, clientCategories)
      indexByUuid(cloudDescriptions, cloudCategories)

      val clientOnlyCategories: MutableMap<String, IBase> = LinkedHashMap()
      val commonCategories: MutableMap<String, IBase> = LinkedHashMap()
      val cloudOnlyCategories: MutableMap<String, IBase> = LinkedHashMap()
      splitByPresence(clientCategories, cloudCategories, clientOnlyCategories, commonCategories, cloudOnlyCategories)
      collectChanges(lastBackupDate, _objectActionLogger, clientOnlyCategories, cloudOnlyCategories, categoriesToInsert, categoriesToDelete)

      if (!CommonUtils.isCollectionEmpty(categoriesToInsert)) {
        for (newCategory in categoriesToInsert) {
          entireDatabase.addDescription(cloneCategory(newCategory))
        }
        // close runs once after all added descriptions, and only if any were added.
        entireDatabase.close()
      }
      if (!CommonUtils.isCollectionEmpty(categoriesToDelete)) {
        for (category in categoriesToDelete) {
          category.delete()
        }
      }
      if (!CommonUtils.isMapEmpty(commonCategories)) {
        for (categoryUuid in commonCategories.keys) {
          val category = clientCategories[categoryUuid]
          val categoryFromSync = cloudCategories[categoryUuid]
          // Common top-level categories are merged recursively, lessons first and then children.
          this.syncCategoryTree(category, categoryFromSync)
        }
      }

      // translator provides the client's training-session store that is merged with the importer's
      // learned words.
      val userStatistic = entireDatabase.translator
      val userStatistics = importer.learnedWords
      this.syncUserStatistics(userStatistic, userStatistics)
      this.copyStatistics(entireDatabase.statisticFactory, importer.statistics)

      return true
    } catch (e: Exception) {
      // The exception is logged and reported as false; changes already applied before the failure
      // are not undone here.
      Logger2.log("updateCurrentDbAfterSync", e)
      return false
    } finally {
      entireDatabase.timer.start()
    }
  }

}
