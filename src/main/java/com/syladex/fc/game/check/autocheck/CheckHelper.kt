/*
 * Holds the shared rules of the check game mode: which lessons in a category tree qualify for
 * checking, how a record's state changes on a check answer, and how a pair of learn stages maps to
 * a learning status for statistics. Every method that decides anything uses getCheckMode as its
 * single mode value. Both state-changing methods finish by calling close on the record's state,
 * whatever branch ran.
 */
package com.syladex.fc.game.check.autocheck

import app.learning.config.WordSelectionMode
import app.model.Description
import app.model.Lesson
import app.learn.round.LearnRound
import app.learn.round.RecordListener
import app.learning.status.LearningStatus
import com.syladex.fc.statistic.model.WordStatistic
import com.syladex.fc.statistic.box.BoxMoveAction

object CheckHelper {

    /**
     * Classifies by the stage before and the stage after an answer: HAVE_LEARNED staying
     * HAVE_LEARNED gives REPEATED, reaching HAVE_LEARNED from any other stage gives LEARNED, and
     * ending anywhere else gives LEARNING.
     */
    fun getStatusChange(
        previousStatus: WordStatistic.LearnStage,
        newStatus: WordStatistic.LearnStage,
    ): LearningStatus {
        val statusChange =
            if (newStatus == WordStatistic.LearnStage.HAVE_LEARNED) LearningStatus.LEARNED else LearningStatus.LEARNING
        return if (previousStatus == WordStatistic.LearnStage.HAVE_LEARNED) {
            // Повторение
            if (newStatus == WordStatistic.LearnStage.HAVE_LEARNED) LearningStatus.REPEATED else LearningStatus.LEARNING
        } else {
            // Изучение
            statusChange
        }
    }

    /**
     * Walks the category tree depth-first and reports each non-null lesson to the adder as learned
     * or not learned; lessons classified NOT_DEFINED are not reported at all.
     */
    fun findRecordsForChecking(
        checkedBy: WordStatistic.GameMode,
        wordSelectionMode: WordSelectionMode,
        category: Description,
        adder: RecordListener,
    ) {
        category.allLessons.forEach { r ->
            if (r != null) {
                // A lesson can be reported only if its exclusion mode is NORMAL and checkedBy
                // equals the check mode. For example, a done lesson already tagged with that mode
                // goes to onLearned, a done lesson without it goes to onNotLearned, and an
                // unfinished one is skipped.
                val wordState =
                    if (r.state.wordType == WordStatistic.ExclusionMode.NORMAL) {
                        if (checkedBy == getCheckMode()) {
                            when {
                                !r.state.isDone() -> LearnRound.WordState.NOT_DEFINED
                                r.state.isGameMode(checkedBy) -> LearnRound.WordState.LEARNED
                                else -> LearnRound.WordState.NOT_LEARNED
                            }
                        } else {
                            LearnRound.WordState.NOT_DEFINED
                        }
                    } else {
                        LearnRound.WordState.NOT_DEFINED
                    }

                when (wordState) {
                    LearnRound.WordState.NOT_LEARNED -> adder.onNotLearned(r)
                    LearnRound.WordState.LEARNED -> adder.onLearned(r)
                    else -> {}
                }
            }
        }
        // Only children whose visibility is NORMAL are searched, so a hidden category hides its
        // whole subtree.
        category.children.forEach {
            if (it.visibility == Description.Visibility.NORMAL) {
                findRecordsForChecking(checkedBy, wordSelectionMode, it, adder)
            }
        }
    }

    /**
     * Always returns BY_CHECK_MODE, so every check-mode comparison and tag in this object uses
     * that one value.
     */
    fun getCheckMode(): WordStatistic.GameMode {
        // Проверяем только в режиме "на проверку"
        return WordStatistic.GameMode.BY_CHECK_MODE
    }

    /**
     * Changes the learn data only when wasDone is false. A correct answer tags the record with the
     * check mode. A wrong answer clears the repeat flag, then acts on the box move type.
     */
    fun applyCheckResult(
        record: Lesson,
        isCorrect: Boolean,
        wasDone: Boolean,
    ) {
        // Данные статистики состояния изучения записи после ответа пользователю
        if (!wasDone) {
            if (isCorrect) {
                record.state.setGameMode(getCheckMode())
            } else {
                // Неверный ответ
                val move = record.state.learnStatus.type
                record.state.setRepeatFlag(false)
                // Box move types other than the three listed change nothing beyond the cleared
                // repeat flag.
                when (move) {
                    BoxMoveAction.MOVE_INTO_BOX_1 -> {
                        // Перемещаем запись в первую коробку
                        record.state.setRepeatMode(getCheckMode())
                    }
                    BoxMoveAction.MAKE_NEW_WORD -> {
                        record.state.update()
                    }
                    BoxMoveAction.MOVE_INTO_PREV_BOX -> {
                        record.state.setRepeatMode(getCheckMode())
                    }
                    else -> {}
                }
            }
        }
        // Финальное обновление записи перед переходом на следующую
        record.state.close()
    }

    /**
     * Always sets the check repeat mode. A record whose learn status is not enabled is also made
     * non-repeatable, updated, and given the first item peeked from its store's statistic factory.
     */
    fun prepareRecord(record: Lesson) {
        // Устанавливаем способ проверки
        record.state.setRepeatMode(WordStatistic.GameMode.BY_CHECK_MODE)
        // Подходит ли запись для изучения
        if (!record.state.learnStatus.isEnabled()) {
            // 1. Устанавливаем запрет на повторение
            record.state.setRepeatable(false)
            // 2. Обновляем данные
            record.state.update()
            // 3. Добавляем в набор слов
            record.state.addItem(record.store.statisticFactory.peekFirst())
        }
        record.state.close()
    }

}
