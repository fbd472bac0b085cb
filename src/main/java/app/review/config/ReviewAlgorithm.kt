package app.review.config

/**
 * Ids are compared with the remote ASK_REVIEW_ALGORITHM value, so each must stay unique.
 */
enum class ReviewAlgorithm (val id: Long) {
    /** old review algorithm */
    OLD_ONE(1L),
    /** new review algorithm, official ReviewManager method */
    GOOGLE_REVIEW_MANAGER(2L)
}
