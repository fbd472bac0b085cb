package app.ui.dialog2

/**
 * Слушатель событий/результатов работы {@link RateUsDialog}.
 * */
fun interface RateUsListener {
    /**
     * Вызывается при получении результата от {@link RateUsDialog}.
     * @param result результат выбора пользователя в диалоге
     * */
    fun onResult(result: RateUsResult)
}
