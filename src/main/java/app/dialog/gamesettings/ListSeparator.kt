/*
 * Two choices of list separator, comma or semicolon, without behavior.
 */
package app.dialog.gamesettings

enum class ListSeparator {
    CB_COMMA,
    CB_SEMICOLON
}
