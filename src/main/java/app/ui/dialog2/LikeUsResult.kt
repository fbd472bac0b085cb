package app.ui.dialog2

/**
 * Результаты работы {@link LikeUsDialog}
 * */
enum class LikeUsResult {
    /**
     * SHOW_LATE is sent when the user taps the close image.
     */
    RATE, FEEDBACK, SHOW_LATE
}
