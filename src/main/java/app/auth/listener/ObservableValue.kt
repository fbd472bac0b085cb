/*
 * Wraps an RxJava BehaviorSubject so the latest value is replayed to each new subscriber, while
 * also remembering the value that was current before the most recent setValue. Instances come only
 * from Factory.create, which starts the subject empty. subscribe adapts Kotlin lambdas into the
 * subject's four subscriber callbacks.
 */
package app.auth.listener

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class ObservableValue<T> private constructor(
    private val subject: BehaviorSubject<T>) {

    // value held before the last setValue call
    private var value: T?=null

    /**
     * getValue returns the previous value and peekValue the current one. Both are null before the
     * first setValue, and getValue stays null after only one call.
     */
    fun getValue(): T? = value

    fun peekValue(): T? = subject.value

    fun hasValue(): Boolean {
        return subject.hasValue()
    }

    fun setValue(newValue: T) {
        value = peekValue()
        // BehaviorSubject rejects null items, so newValue must be non-null. The previous value is
        // captured before onNext, so subscribers run after it has been updated.
        subject.onNext(newValue!!)
    }

    fun subscribe(onChange: (value: T) -> Unit): Disposable = subscribe(onChange, null)

    fun subscribe(
        onChange: (value: T) -> Unit,
        onError: ((e: Throwable) -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onSubscribe: ((disposable: Disposable) -> Unit)?=null,
    ): Disposable {
        return subject.subscribe(
            ValueConsumer(onChange),
            ErrorConsumer(onError),
            ActionRunnable(onComplete),
            ResultConsumer(onSubscribe)
        )
    }

    companion object Factory {
        fun <T> create(): ObservableValue<T> {
            val subject = BehaviorSubject.create<T>()
            return ObservableValue(subject)
        }

        /**
         * Each helper calls the given lambda with its argument, and does nothing when an optional
         * lambda is null.
         */
        @JvmStatic
        fun forwardChange(onChange: (Any?) -> Unit, value: Any?) = onChange(value)

        @JvmStatic
        fun forwardError(onError: ((Throwable) -> Unit)?, error: Throwable) { onError?.invoke(error) }

        @JvmStatic
        fun forwardComplete(onComplete: (() -> Unit)?) { onComplete?.invoke() }

        @JvmStatic
        fun forwardSubscribe(onSubscribe: ((Disposable) -> Unit)?, disposable: Disposable) { onSubscribe?.invoke(disposable) }
    }
}
