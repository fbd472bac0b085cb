package app.ui.dialog2

/**
 * Слушатель событий/результатов работы {@link LikeUsDialog}.
 * */
fun interface LikeUsListener {
    /**
     * Вызывается при получении результата от {@link LikeUsDialog}.
     * @param result результат выбора пользователя в диалоге
     * */
    fun onResult(result: LikeUsResult)
}
