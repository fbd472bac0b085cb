/*
 * Checked exception for the app, built with or without a message.
 */
package com.syladex.fc.exception;

public class FlashCardsException extends Exception {

    private static final long serialVersionUID = -1955042438288695276L;

    public FlashCardsException() {
        super();
    }

    public FlashCardsException(String msg) {
        super(msg);
    }

}
