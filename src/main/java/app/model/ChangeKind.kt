package app.model

/**
 * What of an entity changed and still has to be saved.
 */
enum class ChangeKind {
    FIELDS,
    STATISTIC
}
