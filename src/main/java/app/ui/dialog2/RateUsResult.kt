package app.ui.dialog2

/**
 * Результаты работы {@link RateUsDialog}
 * */
enum class RateUsResult {
    /**
     * ALREADY_RATED comes only from RateUsDialog's already-rated text.
     */
    RATE, FEEDBACK, SHOW_LATE, ALREADY_RATED
}
