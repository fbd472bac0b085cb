/*
 * Reads the first sheet of an .xls or .xlsx workbook with Apache POI into rows of trimmed strings
 * and keeps the first row as column names. importContent opens the stream and sends XLS files to
 * the HSSF path and other types to the XSSF path. Both paths first find the widest row, then walk
 * the existing rows, turn each cell into text through cellText and cleanText, and pad every row to
 * that width. Results go into the inherited contentLists and names collections, which both paths
 * clear first.
 */
package app.importer.xls;

import app.backup2.FileInfo;
import app.backup2.FileType;
import app.backup2.StreamHelper;
import app.importer.api.Importer;
import app.util.CommonUtils;
import app.util.Logger2;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsImporter extends ImportDocument {
    /**
     * Returns null when the row has no cell at that column; otherwise it returns the value after
     * formula evaluation, so a formula cell gives its computed result. Booleans become "true" or
     * "false", date-formatted numbers become dd/MM/yy, other numbers use Java's double form (3
     * becomes "3.0"), and strings are copied. Any other value type, or a NullPointerException
     * along the way, leaves the empty string.
     */
    private String cellText(Row row, int colIndex, FormulaEvaluator evaluator) {
        String result = "";

        try {
            Cell cell = row.getCell(colIndex);
            if(cell == null)
                return null;
            CellValue cellValue = evaluator.evaluate(cell);

            switch (cellValue.getCellType()) {
                case BOOLEAN:
                    boolean b = cellValue.getBooleanValue();
                    result = b + "";
                    break;
                case NUMERIC:
                    double d = cellValue.getNumberValue();

                    if (DateUtil.isCellDateFormatted(cell)) {
                        double dVal = cellValue.getNumberValue();


                        Date date = DateUtil.getJavaDate(dVal);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                        result = sdf.format(date);

                    } else {
                        result = d + "";
                    }

                    break;
                case STRING:
                    String s = cellValue.getStringValue();
                    result = s + "";;
                    break;
            }
        }
        catch(NullPointerException e) { }
        return result;
    }

    /**
     * Returns DONE after filling contentLists and names. It returns FILE_WRONG_OR_CORRUPTED, with
     * the error logged, when POI cannot read the workbook or any later step throws.
     */
    private Importer.ImportResult importHssf(InputStream stream) {
        contentLists.clear();

        try (HSSFWorkbook workbook = new HSSFWorkbook(stream)) {
            HSSFSheet hssfSheet = workbook.getSheetAt(0);

            Iterator<Row> rowIterator = hssfSheet.rowIterator();
            // getLastRowNum is zero-based, so adding one gives a count covering every index;
            // getRow returns null for rows that are absent, and those are skipped.
            int rows = hssfSheet.getLastRowNum() + 1;
            int cols = 0;

            for (int r = 0; r < rows; r++) {
                HSSFRow row = hssfSheet.getRow(r);
                if (row != null) {
                    // getLastCellNum is one past the last cell index, so a row ending in column E
                    // gives 5; cols ends as the largest such value, and every output row gets
                    // exactly that many entries.
                    int l = row.getLastCellNum();
                    if (l > cols) {
                        cols = l;
                    }
                }
            }
            HSSFFormulaEvaluator evaluator = workbook.getCreationHelper()
                    .createFormulaEvaluator();
            // The row iterator visits only rows that exist in the sheet, so absent rows produce no
            // entry at all, unlike absent cells, which become empty strings.
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                ArrayList<String> lst = new ArrayList<>();
                for (int c = 0; c < cols; c++) {

                    String text = "";
                    if(c < row.getFirstCellNum() && c > row.getLastCellNum())
                        lst.add(text);
                    else{
                        text = cellText(row, c, evaluator);
                        if(text != null)
                            lst.add(cleanText(text).trim());
                        else lst.add("");
                    }
                }
                // Each row holds exactly cols entries, so this keeps every row when the widest row
                // spans two or more columns and drops every row otherwise, which leaves names
                // empty.
                if(lst.size() >=2)
                    contentLists.add(lst);
            }
            names.clear();
            if(contentLists.size() > 0) {
                // The first kept row becomes the header list.
                names.addAll(contentLists.get(0));
            }
        } catch (Exception e) {
            Logger2.logError("Error Import Base form : input file xls is wrong or doesn't exist", e);
            return Importer.ImportResult.FILE_WRONG_OR_CORRUPTED;
        }
        return Importer.ImportResult.DONE;
    }
    /**
     * Same flow as importHssf, for the .xlsx format through the XSSF classes.
     */
    private Importer.ImportResult importXssf(InputStream stream) {
        contentLists.clear();

        try (XSSFWorkbook workbook = new XSSFWorkbook(stream)) {
            XSSFSheet xssfSheet = workbook.getSheetAt(0);

            Iterator<Row> rowIterator = xssfSheet.rowIterator();
            int rows = xssfSheet.getLastRowNum() + 1;
            int cols = 0;

            for (int r = 0; r < rows; r++) {
                XSSFRow row = xssfSheet.getRow(r);
                if (row != null) {
                    int l = row.getLastCellNum();
                    if (l > cols) {
                        cols = l;
                    }
                }
            }
            XSSFFormulaEvaluator evaluator = workbook.getCreationHelper()
                    .createFormulaEvaluator();
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                ArrayList<String> lst = new ArrayList<>();
                for (int c = 0; c < cols; c++) {

                    String text = "";
                    //if row don't contain cell (empty cell's missed at the end of row or in middle )
                    if(c < row.getFirstCellNum() && c > row.getLastCellNum())
                        lst.add(text);
                    else{
                        text = cellText(row, c, evaluator);
                        if(text != null)
                            lst.add(cleanText(text).trim());
                        else lst.add("");
                    }
                }
                if(lst.size() >=2 ) {
                    contentLists.add(lst);
                }
            }
            names.clear();
            if(contentLists.size() > 0) {
                names.addAll(contentLists.get(0));
            }
        } catch (Exception e) {
            Logger2.logError("Error Import Base form : input file xls is wrong or doesn't exist", e);
            return Importer.ImportResult.FILE_WRONG_OR_CORRUPTED;
        }
        return Importer.ImportResult.DONE;
    }
    private String cleanText(String value) {
        String result = value.replaceAll("\\t", " ");
        result = result.trim().replaceAll("\\f"," ");
        result = result.trim().replaceAll("\u00A0"," ");
        return result.trim();
    }
    @Override
    public Importer.ImportResult importContent(FileInfo fileInfo) throws Exception {
        Importer.ImportResult result = null;
        try (InputStream is = StreamHelper.INSTANCE.openFileInputStream(fileInfo)){
            if(is != null) {
                if (fileInfo.getFileType().equals(FileType.XLS)){
                    result = importHssf(is);
                }
                else if(!CommonUtils.instance.isBelowLollipop() && fileInfo.getFileType().equals(FileType.XLSX)){
                    result = importXssf(is);
                }
                else
                    result = importXssf(is);
            }
            else{
                Logger2.logError("XLSImporter::importContent", new Throwable("cannot import file: " + fileInfo.getUri().toString()));
            }
        }
        catch(Exception e){
            Logger2.logError("XLSImporter::importContent", e);
        }
        return result;
    }

}
