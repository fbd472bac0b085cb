/*
 * Runnable that binds a GuessPresenter and a Card, so running it calls showResultDelayed with that
 * card.
 */
package com.syladex.fc.game.learn.presenter;

import app.model.Card;

public final class AnswerTask implements Runnable {
    public final GuessPresenter presenter;
    public final Card word;

    public AnswerTask(GuessPresenter presenter, Card word) {
        this.presenter = presenter;
        this.word = word;
    }

    @Override
    public final void run() {
        presenter.showResultDelayed(word);
    }
}
