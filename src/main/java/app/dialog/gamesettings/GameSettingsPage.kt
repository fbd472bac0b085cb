package app.dialog.gamesettings

/**
 * create() must run before load() or apply(). Implementations bind their views in create(), and
 * reading them earlier throws.
 */
interface GameSettingsPage {
    /**
     * @param res - результат работы диалога (OK, CANCEL)
     */

    fun apply(res: DialogFactory.Choice)

    /**
     * Загружаем данные из настроек в поля диалогового окна.
     */
    fun load()

    /**
     * Настраивает страницу настроек (например, создание адапторов).
     */
    fun create()
}
