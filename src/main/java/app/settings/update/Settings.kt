package app.settings.update

import com.syladex.fc.statistic.model.ExerciseType

/**
 * Preference keys of versions before the second wave; their values now live in the game options.
 */
enum class Settings(val fullName: String, val exerciseType: ExerciseType = ExerciseType.NONE) {
    RANDOM_WORDS("gameOptionRandomWords"),
    WINDOW_SIZE("gameOptionWindowSize"),
    LEARN_IT("gameOptionLearnIt", ExerciseType.LEARN_IT),
    CHECK_IT("gameOptionCheckIt", ExerciseType.CHECK_IT),
    PAIR_IT("gameOptionPairIt", ExerciseType.PAIR_IT),
    TYPE_IT("gameOptionTypeIt", ExerciseType.TYPE_IT),
    SELECT_IT("gameOptionSelectIt", ExerciseType.SELECT_IT)
}
