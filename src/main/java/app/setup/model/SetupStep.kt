/*
 * Onboarding steps; presenters load their language lists when stepFlow reaches their step.
 */
package app.setup.model

enum class SetupStep {
    NativeLanguage,
    LearningLanguage,
    AppDefinition,
    CreateCategories,
    LearnWithGames,
    AutoPlayer
}
