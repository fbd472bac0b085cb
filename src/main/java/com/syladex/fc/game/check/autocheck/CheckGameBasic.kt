package com.syladex.fc.game.check.autocheck

import app.model.Card
import app.model.Lesson
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.GuessPresenter
import com.syladex.fc.statistic.model.WordStatistic

/**
 *  Проверка слов по одной записи: выбор пользователя сравнивается
 *  с верным словом записи, после чего обновляются состояние записи и статистика.
 */
class CheckGameBasic : GuessPresenter() {
    /**
     * Prepares the single selected record, then moves straight to the next step.
     */
    override fun onWordSelected(card: Card?) {
        val r = selectedRecords[0]!!
        CheckHelper.prepareRecord(r)
        onDelayedStep()
    }

    /**
     * На вход userChoice - выбор пользователя
     * 1. Сравнить выбор с верным словом записи
     * 2. Обновить состояние записи и записать статистику
     * 3. [showRightAnswer]
     * 4. Если ответ верный:
     *      [onCorrectAnswer] и обновление списка
     * 5. Если ответ неверный:
     *      [onWrongAnswer] и запись отмечается как отвеченная
     *
     * @param userChoice - выбор пользователя
     */
    override fun onWordUpdated(userChoice: Card?) {
        val r = selectedRecords[0]!!
        // The answer is correct only when the choice equals the record's second word.
        val isCorrect = getSecondWordOf(r) == userChoice
        val session = rootGroup.store.translator.current
        // Read before applyCheckResult, so a repeat answer within the round changes neither the
        // state nor the recorded status.
        val wasDone = selector.containsId(r)
        // This is the phase before the answer. It is compared with the phase after it to get the
        // status change.
        val stage = r.state.learnPhase
        CheckHelper.applyCheckResult(r, isCorrect, wasDone)
        session.setAnswerVisible(isCorrect, rootGroup.languagePair)
        // Answer visibility is recorded on every attempt, but a status change only on the first.
        if (!wasDone) {
            val stage2 = r.state.learnPhase
            val status = CheckHelper.getStatusChange(stage, stage2)
            session.recordAnswer(r, status, rootGroup.languagePair)
        }
        notifyAnswerShown(r)
        if (isCorrect) {
            onCorrectAnswer(userChoice!!)
            // A correct answer may drop the record from the list. A wrong one stays in the list,
            // marked answered, so later attempts don't count.
            val deleteIt = checkAnswer(userChoice.parent as Lesson, true)
            requestRefresh(deleteIt)
        } else {
            onWrongAnswer(userChoice!!)
            selector.enqueue(r)
        }
    }

    override fun prepareWordSet() {
        // Clears the answered marks so every record counts again in the new set.
        selector.clear()
        makeCurrentWordSetExt(
            statisticMode,
            findRecordsForLearning = CheckHelper::findRecordsForChecking
        )
    }

    override fun getStatisticMode(): WordStatistic.GameMode {
        return CheckHelper.getCheckMode()
    }

    override fun onDelayedStep() {
        // A new round starts until all words are shown and the selector reports the round
        // finished. After that, the tree is recounted to decide between asking to continue and
        // showing the summary.
        if (recordId >= wordCount && selector.isEmpty()) {
            // Есть ли еще слова для изучения?
            val weight =
                countWordsForRound(
                    statisticMode,
                    PlayerPreferences.getWordSelectionMode(),
                    CheckHelper::findRecordsForChecking
                )
            if (weight.isIncomplete) {
                // Отсылаем запрос на продолжение игры
                sendUpdate(statisticMode)
            } else {
                // Новых слов больше нет
                openSummary()
            }
        } else {
            // Готовим новый набор слов
            prepareRound()
            // Задержка перед выводом на экран первого слова
            scheduleNextRound()
        }
    }
}
