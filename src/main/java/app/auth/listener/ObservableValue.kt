package app.auth.listener

/**
 * The constructor is private, so instances come only from create().
 */
class ObservableValue<T> private constructor(
    private val subject: e.c.g.a<T>) {

    // value held before the last setValue call
    var value: T?=null
        private set
        get

    val peekValue: T
        get() = subject.j()

    fun hasValue(): Boolean {
        return subject.k()
    }

    fun setValue(newValue: T) {
        // The current value is saved into value before newValue is set, so value lags one call
        // behind peekValue.
        value = peekValue
        subject.b(newValue)
    }

    fun subscribe(
        onChange: (value: T) -> Unit,
        onError: ((e: Throwable) -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onSubscribe: ((disposable: e.c.c.a) -> Unit)?=null,
    ): e.c.c.a {
        // Callbacks passed as null are skipped, so without onError errors are dropped silently.
        return subject.e(
            { onChange(it) },
            { error -> onError?.invoke(error) },
            { onComplete?.invoke() },
            { disposable -> onSubscribe?.invoke(disposable) }
        )
    }

    companion object {
        fun <T> create(): ObservableValue<T> {
            val subject = e.c.g.a.i<T>()
            return ObservableValue(subject)
        }
    }
}
