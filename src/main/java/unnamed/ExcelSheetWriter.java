package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/** Writes rows to an .xls sheet: extra title rows, the column headers, a row per item, a footer. */
public abstract class ExcelSheetWriter {
    /** The most data rows a sheet holds below its headers. */
    static final int MAX_ROWS = 65000;

    /**
     * Writes one item at rowNo; the first item goes on the row just below the headers.
     */
    public abstract void writeRow(Object row, WritableSheet sheet, int rowNo);

    public abstract String[] getHeaders();

    public abstract String getName();

    /** Writes the title rows above the headers and returns how many. */
    public abstract int getHeaderRowCount(WritableSheet sheet);

    /**
     * rowOffset is the first free row after the data. With 2 title rows and 10 items, the headers
     * go on row 2, the data on rows 3 to 12, and the footer starts at 13.
     */
    public abstract void finishSheet(WritableSheet sheet, int columns, int rows, int rowOffset);

    public void write(Vector rows, File file) throws IOException, WriteException {
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        // Excel does not allow [ ] : * ? / \ in a sheet name, so each of them becomes a space.
        WritableSheet sheet = workbook.createSheet(getName().replaceAll("[\\[\\]:*?/\\\\]", " "), 0);
        int first = getHeaderRowCount(sheet);
        String[] headers = getHeaders();
        WritableCellFormat bold = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
        for (int col = 0; col < headers.length; col++) {
            sheet.addCell(new Label(col, first, headers[col], bold));
            // Columns are at least 12 characters wide. For example, "Cantitate" (9 characters)
            // gives 12, and a 15-character header gives 17.
            sheet.setColumnView(col, Math.max(12, headers[col].length() + 2));
        }
        // Items past MAX_ROWS are dropped without notice, and the footer counts only the rows that
        // were written.
        int count = Math.min(rows.size(), MAX_ROWS);
        for (int i = 0; i < count; i++) writeRow(rows.get(i), sheet, first + 1 + i);
        finishSheet(sheet, headers.length, count, first + 1 + count);
        workbook.write();
        workbook.close();
    }

    /** Asks where to save and writes there; null when the user gives up. */
    public File exportWithChooser(Component parent, Vector rows) throws IOException, WriteException {
        JFileChooser chooser = new JFileChooser();
        // The suggested name is not cleaned, unlike the sheet name.
        chooser.setSelectedFile(new File(getName() + ".xls"));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        write(rows, chooser.getSelectedFile());
        return chooser.getSelectedFile();
    }
}
