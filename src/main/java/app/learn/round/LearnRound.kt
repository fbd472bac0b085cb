/*
 * Builds the word list for a learning round from the records that a caller-supplied search reports
 * through a RecordListener, and can also just count them. The search gets the root group and a
 * listener. Learned records go first, records with no defined state form one group, and
 * not-learned records are grouped by their learn order. makeCurrentWordSetExt rebuilds
 * currentWords and the grouping map from scratch on each call, can shuffle inside each part,
 * appends the groups by ascending key, and then either sends an update or picks the current word.
 */
package app.learn.round

import app.filter.Slot
import app.learning.config.WordSelectionMode
import app.model.Description
import app.model.Lesson
import app.util.CommonUtils
import app.util.Logger2
import com.syladex.fc.game.learn.presenter.GameBasePresenter
import com.syladex.fc.statistic.model.WordStatistic
import java.util.Random

abstract class LearnRound : GameBasePresenter() {

    enum class WordState {
        LEARNED,
        NOT_LEARNED,
        SHOULD_BE_REPEATED,
        NOT_DEFINED

    }

    /**
     * isComplete is true only when the search reported no learned, not-learned or not-defined
     * records, as with counts 0 and 0; any count above zero makes it incomplete.
     */
    data class WordsForRound(private val learnedWords: Int, private val notCheckedWords: Int) {
        val isComplete: Boolean
            get() = learnedWords + notCheckedWords == 0

        val isIncomplete: Boolean
            get() = !isComplete
    }

    open fun countWordsForRound(
        checkedBy: WordStatistic.GameMode,
        wordSelectionMode: WordSelectionMode,
        findRecordsForLearning: (WordStatistic.GameMode, WordSelectionMode, Description, RecordListener) -> Unit
    ): LearnRound.WordsForRound {
        // The listener below captures these counters, so they include only callbacks made before
        // findRecordsForLearning returns.
        var learnedWords = 0
        var notCheckedWords = 0


        val onRecordListener = object : RecordListener {
            override fun onNotDefined(record: Lesson) {
                ++notCheckedWords
            }

            override fun onNotLearned(record: Lesson) {
                ++notCheckedWords
            }

            override fun onLearned(record: Lesson) {
                ++learnedWords
            }


        }


        Logger2.log("findNumberOfWordSetExt")

        findRecordsForLearning(
            checkedBy,
            wordSelectionMode,
            rootGroup,
            onRecordListener
        )
        return WordsForRound(
            learnedWords,
            notCheckedWords
        )
    }

    /**
     * Maps a group key to its records for the round being built; it is cleared at the start of
     * makeCurrentWordSetExt and filled by addUnordered and addByOrder.
     */
    private val recordsByOrder = mutableMapOf<Int, MutableList<Lesson>>()

    open fun makeCurrentWordSetExt(
        checkedBy: WordStatistic.GameMode,
        wordSelectionMode: WordSelectionMode = WordSelectionMode.DEFAULT,
        onWordSetIsMade: (() -> Unit)? = null,
        findRecordsForLearning: (WordStatistic.GameMode, WordSelectionMode, Description, RecordListener) -> Unit
    ) {
        Logger2.log("makeCurrentWordSet start: currentWords=$currentWords")
        currentWords.clear()
        recordsByOrder.clear()


        val onRecordListener = object : RecordListener {
            override fun onNotDefined(record: Lesson) {
                addUnordered(record)
            }

            override fun onNotLearned(record: Lesson) {
                addByOrder(record)
            }

            override fun onLearned(record: Lesson) {
                currentWords.add(record)
            }
        }



        findRecordsForLearning(checkedBy, wordSelectionMode, rootGroup, onRecordListener)


        // recordId starts past the learned records, which sit at the front of currentWords; for
        // example, 3 learned, 2 not-defined and 4 not-learned records of order 0 give recordId 3,
        // and once the groups are appended, index 3 holds the first not-defined record.
        this.recordId = currentWords.size

        if (currentWords.isEmpty() && recordsByOrder.isEmpty()) {
            resetListeners()
        }
        if (settings.isRandomWords()) {
            // Shuffling happens before the groups are appended, so records move only within the
            // learned part or within one group, never across group boundaries.
            currentWords.shuffle(Random(System.currentTimeMillis()))
            recordsByOrder.values.forEach {
                it.shuffle(Random(System.currentTimeMillis()))
            }

        }
        // grouped records are appended in ascending order of their key
        val keysByOrder = recordsByOrder.toSortedMap(Comparator { o1, o2 -> o1.compareTo(o2) })
        keysByOrder.forEach {
            currentWords.addAll(it.value)
        }
        // sendUpdate runs once recordId reaches the number of current words. Otherwise a word is
        // picked only if some group exists, which also keeps currentWords[recordId] in range.
        if (recordId >= this.wordCount) {
            sendUpdate(checkedBy)
        } else if (!CommonUtils.instance.isCollectionEmpty(currentWords) && recordsByOrder.isNotEmpty()) {
            this.currentWord = currentWords[recordId].getCardFor(Slot.SECOND.flip(swapped))
            onWordSetIsMade?.invoke()
        }
    }

    private fun addUnordered(record: Lesson) {
        if (!recordsByOrder.containsKey(UNORDERED_KEY)) {
            recordsByOrder[UNORDERED_KEY] = ArrayList()
        }
        recordsByOrder[UNORDERED_KEY]?.add(record)
    }

    private fun addByOrder(record: Lesson) {
        // an order of 0 means the record has no order of its own
        val order = if (record.state.learnStatus.order == 0) {
            DEFAULT_ORDER
        } else {
            record.state.learnStatus.order
        }
        if (!recordsByOrder.containsKey(order)) {
            recordsByOrder[order] = ArrayList()
        }
        recordsByOrder[order]?.add(record)
    }

    companion object {
        // key of the group that goes before all ordered groups
        private const val UNORDERED_KEY = -1
        private const val DEFAULT_ORDER = 50
    }
}
