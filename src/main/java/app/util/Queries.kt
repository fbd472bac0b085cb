package app.util

/**
 * Builds pieces of SELECT text: aliased columns and left joins. Only table and column names go in
 * here; values are passed to the query as arguments.
 */
object Queries {

    @JvmField
    val instance: Queries = this

    /**
     * "table.column as alias, ": one entry of a select list, followed by a comma.
     */
    fun column(table: String, column: String, alias: String): String {
        return lastColumn(table, column, alias, false) + ", "
    }

    /**
     * The last entry of a select list: "table.column as alias" without a comma; spaced adds a
     * space after it.
     */
    fun lastColumn(table: String, column: String, alias: String, spaced: Boolean): String {
        val entry = "$table.$column as $alias"
        return if (spaced) "$entry " else entry
    }

    /**
     * " left join table alias on alias.column = otherTable.otherColumn ". With an empty alias the
     * table is joined under its own name. Rows of otherTable without a match are kept, with nulls
     * in the joined columns.
     */
    fun join(table: String, alias: String, column: String, otherTable: String, otherColumn: String): String {
        val name = if (alias.isEmpty()) table else alias
        val target = if (alias.isEmpty()) table else "$table $alias"
        return " left join $target on $name.$column = $otherTable.$otherColumn "
    }
}
