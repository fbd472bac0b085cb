package com.syladex.fc.game.check.autocheck

import app.model.Card
import app.backup2.PlayerPreferences
import com.syladex.fc.game.learn.presenter.RecallPresenter
import com.syladex.fc.statistic.model.WordStatistic

class CheckGameSingle : RecallPresenter() {

    /**
     * Prepares the record, then goes straight to the next step.
     */
    override fun onWordSelected(card: Card?) {
        val r = selectedRecords[0]!!
        CheckHelper.prepareRecord(r)
        finishOrContinue()
    }

    /**
     * На вход userChoice - ответ пользователя, ответ верный, если он задан
     * 1. Обновить состояние записи
     * 2. Если ответ неверный - запись отмечается как отвеченная
     * 3. Записать статистику
     * 4. [showRightAnswer]
     * 5. Перейти к следующему шагу
     *
     * @param userChoice - выбор пользователя
     */
    override fun onWordUpdated(userChoice: Card?) {
        val r = selectedRecords[0]!!
        // Any non-null card counts as correct, and null means the word was not recalled.
        val isCorrect = userChoice != null

        val session = rootGroup.store.translator.current
        // Read before the record is marked, so only the first answer in the round changes its
        // state.
        val wasAnswered = selector.containsId(r)
        val stage = r.state.learnPhase

        CheckHelper.applyCheckResult(r, isCorrect, wasAnswered);

        // A wrong answer marks the record, so later answers in this round skip the state and
        // status updates.
        if (!isCorrect) {
            selector.enqueue(r)
        }

        session.setAnswerVisible(isCorrect, rootGroup.languagePair)
        if (!wasAnswered) {
            val stage2 = r.state.learnPhase
            val status = CheckHelper.getStatusChange(stage, stage2)
            session.recordAnswer(r, status, rootGroup.languagePair)
        }

        notifyAnswerShown(r)

        finishOrContinue()
    }

    private fun finishOrContinue() {
        // Shared by selection and answering: a new round starts until all words are shown and the
        // selector reports the round finished.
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
}
