package app.review.config

/**
 * Remote config keys of the review prompt, with the values used while the remote gives none.
 * Delays are in days.
 */
enum class ReviewConfigKey(val key: String, val defaultValue: Long) {
    ASK_REVIEW_ALGORITHM("ask_review_algorithm", ReviewAlgorithm.GOOGLE_REVIEW_MANAGER.id),
    ASK_REVIEW_FIRST_TIME_ACTIONS("ask_review_first_time_actions", 10L),
    ASK_REVIEW_FIRST_TIME_DELAY("ask_review_first_time_delay", 3L),
    ASK_REVIEW_FIRST_TIME_RUNS("ask_review_first_time_runs", 5L),
    ASK_REVIEW_NEXT_TIME_ACTIONS("ask_review_next_time_actions", 30L),
    ASK_REVIEW_NEXT_TIME_DELAY("ask_review_next_time_delay", 30L),
    ASK_REVIEW_NEXT_TIME_RUNS("ask_review_next_time_runs", 15L)
}
