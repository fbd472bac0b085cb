package com.syladex.fc.game.check.autocheck

import app.model.Lesson
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.PairPresenter
import com.syladex.fc.statistic.model.WordStatistic

/**
 * Проверка слов подбором пар
 */
class CheckGameMulti : PairPresenter() {

    /**
     * Two cards match when they belong to the same lesson. Nothing happens until both sides are
     * chosen.
     */
    override fun checkPair() {
        val wordA = firstSelected
        val wordB = secondSelected
        if (wordA == null || wordB == null) return
        val rLeft = wordA.parent as Lesson
        val rRight = wordB.parent as Lesson
        var answer: Boolean
        answer = rLeft.id == rRight.id
        // Данные статистики состояния изучения записи после ответа пользователю
        val session = rootGroup.store.translator.current
        // Only the left record's state and statistics change, even on a mismatch.
        val stage = rLeft.state.learnPhase
        if (answer) {
            // A mismatch only commits, with none of the box moves done in
            // CheckHelper.applyCheckResult.
            rLeft.state.setGameMode(statisticMode)
        }
        rLeft.state.close()
        // Запись ответа в статистику
        session.setAnswerVisible(answer, rootGroup.languagePair)
        // Запись статуса изучения в статистику
        val stage2 = rLeft.state.learnPhase
        val status = CheckHelper.getStatusChange(stage, stage2)
        // Every attempt, including repeated mismatches, is recorded as a status change, since
        // there is no answered check here.
        session.recordAnswer(rLeft, status, rootGroup.languagePair)

        // Показываем ответ
        if (answer) {
            updateView()
            requestRefresh(checkAnswer(rLeft, true))
        } else {
            showWrongPair()
        }

        notifyAnswerChecked(null)
        notifyAnswerShown(null)
    }

    /**
     * Unlike the other check games, this does not reset the selector.
     */
    override fun prepareWordSet() {
        makeCurrentWordSetExt(
            statisticMode,
            findRecordsForLearning = CheckHelper::findRecordsForChecking
        )
    }

    override fun getStatisticMode(): WordStatistic.GameMode {
        return CheckHelper.getCheckMode()
    }

    /**
     * Добавляет правельные пары в [matchedRecords] и вызывает обновление
     */
    override fun onDelayedStep() {
        // Expects the matched pair to still be selected, and counts the left card's lesson as
        // matched.
        getSelectionView().finishAllGroups()
        // Удаляем ЛЕВОЕ слово и обновляем список
        matchedRecords.add(firstSelected!!.parent as Lesson)
        view.swapWords(firstSelected, secondSelected)
        secondSelected = null
        firstSelected = null
        // Все пары найдены
        if (matchedRecords.size == selectedRecords.size) {
            if (recordId < wordCount) {
                // Готовим набор слов
                prepareRound()
                // Задержка перед выводом на экран первого слова
                scheduleNextRound()
            } else {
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
            }
        }
    }
}
