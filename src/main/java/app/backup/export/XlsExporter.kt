/*
 * Exports a category tree to an XLSX workbook in two passes. collectCategoryWords walks the tree
 * and records, for each slot, which columns have non-empty text on at least one card.
 * writeCategory then writes rows recursively: a bold heading row for each nested category and one
 * row per lesson, with cells for the FIRST slot's columns followed by the SECOND slot's. Both
 * passes share the instance fields, so collection must run before writing.
 */
package app.backup.export

import app.backup2.StreamHelper
import app.filter.Gender
import app.filter.Slot
import app.importer.api.ImportHandler
import app.model.Card
import app.model.Description
import app.util.CommonUtils
import app.util.Logger2
import androidx.documentfile.provider.DocumentFile
import java.io.FileNotFoundException
import java.io.IOException
import java.util.TreeMap
import java.util.TreeSet
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

class XlsExporter : BackupExportBase() {

  enum class Column {
    WORD,
    TRANSC,
    GENDER,
    SAMPLE
  }

  /**
   * Holds the columns per slot that have any non-empty value; TreeSet keeps enum order, so each
   * column lands in the same position on every row.
   */
  private val wordsByLanguage: MutableMap<Slot, MutableSet<Column>> = HashMap()
  /**
   * Rebuilt for every slot of every row; maps a column to the cell just created for it.
   */
  private val cellsByColumn: MutableMap<Column, Cell> = TreeMap()
  private var boldStyle: CellStyle? = null

  /**
   * Adds each column whose text on this card is non-empty; words must not be null.
   */
  private fun collectWords(card: Card, words: MutableSet<Column>?) {
    for (column in Column.values()) {
      if (!CommonUtils.instance.isEmpty(getColumnText(card, column))) {
        words!!.add(column)
      }
    }
  }

  private fun createBoldStyle(workbook: Workbook): CellStyle {
    val style = workbook.createCellStyle()
    val font = workbook.createFont()
    font.fontName = if (CommonUtils.instance.isBelowLollipop()) "Calibri" else "Arial"
    font.bold = true
    style.setFont(font)
    return style
  }

  private fun collectCategoryWords(category: Description, level: Int) {
    // Only the top-level call resets the sets, so child categories add to the same sets.
    if (level == 0) {
      wordsByLanguage.clear()
      wordsByLanguage[Slot.FIRST] = TreeSet<Column>()
      wordsByLanguage[Slot.SECOND] = TreeSet<Column>()
    }

    val lessonCount = category.lessonCount
    for (index in 0..lessonCount - 1) {
      val lesson = category.getLessonAt(index)
      val firstWord = lesson.getCardFor(firstGrouping)
      val secondWord = lesson.getCardFor(secondGrouping)
      collectWords(firstWord, wordsByLanguage[Slot.FIRST])
      collectWords(secondWord, wordsByLanguage[Slot.SECOND])
    }
    for (child in category.children) {
      collectCategoryWords(child!!, level + 1)
    }
  }

  /**
   * Returns the number of rows written starting at rowIndex, children included, so the caller can
   * place the next sibling; a level-1 category with 2 lessons and no children returns 3.
   */
  private fun writeCategory(category: Description, sheet: Sheet, rowIndex: Int, level: Int): Int {
    var extraRows = 0
    // The top-level category gets no heading row, so its lessons start at rowIndex.
    if (level > 0) {
      extraRows += 1
      val row = sheet.createRow(rowIndex)
      var indent = CommonUtils.instance.getEmptyString()
      // One asterisk per level, so level 2 gives "**".
      for (i in 0..level - 1) {
        indent += "*"
      }
      var column = 0
      // The column counter carries across slots: if FIRST has WORD and SAMPLE and SECOND has WORD,
      // FIRST uses cells 0 and 1 and SECOND uses cell 2.
      for (slot in Slot.values()) {
        cellsByColumn.clear()
        val words = wordsByLanguage[slot]
        if (words != null) {
          for (word in words) {
            cellsByColumn[word] = row.createCell(column++)
          }
        }
        val heading = indent + category.getLangName(slot)
        val languageWords = wordsByLanguage[slot]
        if (languageWords != null) {
          for (word in languageWords) {
            // The heading goes only into the WORD cell, so a slot with no WORD text anywhere gets
            // no heading text.
            if (word == Column.WORD) {
              val cell = cellsByColumn[word]!!
              cell.setCellValue(heading)
              cell.cellStyle = boldStyle
            }
          }
        }
      }
    }

    val lessonCount = category.lessonCount
    for (index in 0..lessonCount - 1) {
      val lesson = category.getLessonAt(index)
      val row = sheet.createRow(rowIndex + extraRows)
      extraRows += 1
      var column = 0
      for (slot in Slot.values()) {
        cellsByColumn.clear()
        val words = wordsByLanguage[slot]
        if (words != null) {
          for (word in words) {
            cellsByColumn[word] = row.createCell(column++)
          }
        }

        val card = lesson.getCardFor(if (slot == Slot.FIRST) firstGrouping else secondGrouping)
        val languageWords = wordsByLanguage[slot]
        if (languageWords != null) {
          for (word in languageWords) {
            val text = getColumnText(card, word)
            // Null text is written as an empty string so every created cell gets a value.
            val value = text ?: CommonUtils.instance.getEmptyString()
            cellsByColumn[word]!!.setCellValue(value)
          }
        }
      }
    }

    for (child in category.children) {
      // Each child starts right after the rows written so far, and its count is added.
      extraRows += writeCategory(child, sheet, rowIndex + extraRows, level + 1)
    }
    return extraRows
  }

  private fun getColumnText(card: Card, column: Column): String? {
    return when (column) {
      Column.WORD -> card.firstText
      Column.TRANSC -> card.transcription
      Column.SAMPLE -> card.sample
      Column.GENDER -> Gender.getGenderText(card.tags, true)
    }
  }

  override fun createImporter(file: DocumentFile): ImportHandler.ImportStatus {
    try {
      // Create a workbook/sheet
      val workbook = XSSFWorkbook()
      boldStyle = createBoldStyle(workbook)
      cellsByColumn.clear()

      // Only the first category is exported
      val category = items[0]
      val sheet = workbook.createSheet()

      collectCategoryWords(category, 0)
      // The top-level row count is not needed.
      writeCategory(category, sheet, 0, 0)

      // Write output
      val out = StreamHelper.openDocumentOutputStream(file)
      // A null stream is reported as a generic failure.
      if (out == null) {
        Logger2.logError("XLSExporter::export", Throwable("cannot create output stream by path ${file.uri.path}"))
        return ImportHandler.ImportStatus.SOMETHING_GOES_WRONG
      }
      // use closes the stream even if write throws.
      out.use { workbook.write(it) }
    } catch (ex: FileNotFoundException) {
      Logger2.logError("XLSExporter::export", ex)
      return ImportHandler.ImportStatus.FILE_PERMISSION
    } catch (ex: IOException) {
      Logger2.logError("XLSExporter::export", ex)
      return ImportHandler.ImportStatus.FILE_WRONG
    } catch (ex: Exception) {
      Logger2.logError("XLSExporter::export", ex)
      return ImportHandler.ImportStatus.SOMETHING_GOES_WRONG
    }

    return ImportHandler.ImportStatus.DONE
  }
}
