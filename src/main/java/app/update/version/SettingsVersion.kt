package app.update.version

/**
 * App version codes at which the stored settings changed; CURRENT is the manifest's versionCode.
 */
enum class SettingsVersion(val code: Int) {
    BASE(1),
    VERSION_UPDATE_GAME_IN_REPEAT_MODE(100),
    SECOND_WAVE(110),
    SAF_SUPPORT(120),
    SUBSCRIPTION(130),
    LEITNER_SYSTEM(140),
    YANDEX_DICTIONARY(150),
    GOOGLE_DRIVE(160),
    CURRENT(170),
    FALLBACK(170)
}
