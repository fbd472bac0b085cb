package shared.core.main.game.state;

/**
 * State of a type-it card: waiting for the typed answer, showing a wrong answer, or showing the
 * answer after the user gave up.
 */
public enum AnswerState {
    waited,
    wrong_answer,
    surrender
}
