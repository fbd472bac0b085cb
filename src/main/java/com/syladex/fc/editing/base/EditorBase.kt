/*
 * Base for editor actions: each subclass implements process for an EditorPanel and gets the host,
 * a Localizer and the host's Application.
 */
package com.syladex.fc.editing.base

import android.app.Application
import app.util.Localizer
import com.syladex.fc.editing.EditorPanel
import com.syladex.flashcards.main.LanguageHost
import java.util.concurrent.atomic.AtomicBoolean

abstract class EditorBase(
    protected val activityWrapper: LanguageHost,
) {
    val running: AtomicBoolean = AtomicBoolean(false)
    protected val localizer: Localizer = Localizer.getInstance()

    /**
     * Looked up through the host activity on every read, not stored.
     */
    protected val application: Application
        get() = activityWrapper.activity.application

    abstract fun process(txt: EditorPanel)
}
