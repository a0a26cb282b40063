package unnamed;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.atreides.stocks.gui.LoturiReport;

/**
 * Writer in Excel pentru raportul de loturi
 */
public final class LoturiExcelWriter extends ExcelSheetWriter {
    /**
     * @param report raportul de loturi
     */
    public LoturiExcelWriter(LoturiReport report) {
        // Writes one lot per row in the same column order as LoturiTableModel, so both must change
        // together with LoturiReport.COLUMN_HEADERS.
        super();
        this.report = report;
    }

    /**
     * scrie un lot pe un rand in excel
     */
    @Override
    public final void writeRow(Object obj, jxl.write.WritableSheet sheet, int rowNo) {
        LotReportRow lot = (LotReportRow) obj;

        try
        {
            // col is incremented after every cell, so inserting a cell shifts all later columns.
            int col = 0;

            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.lotName));
            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.productName));
            // Quantities are written as numeric cells so they stay numeric in the sheet, unlike
            // the formatted text shown in the table.
            sheet.addCell(new jxl.write.Number(col++, rowNo, lot.initialQuantity));
            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.unit));
            sheet.addCell(new jxl.write.Label(col++, rowNo, DateFormats.dateFormat.format(lot.entryDate)));

            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.expiryDate != null
            ? DateFormats.dateFormat.format(lot.expiryDate) : "-"));

            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.supplier));
            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.storeName));
            // A document number of zero or less is shown as "-".
            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.documentNumber > 0
            ? lot.documentNumber + "" : "-"));

            sheet.addCell(new jxl.write.Label(col++, rowNo, lot.documentType));

            sheet.addCell(new jxl.write.Number(col++, rowNo, lot.remainingQuantity));
        } catch (RowsExceededException e)
        {
            AppLog.error(this, e);

        } catch (WriteException e)
        {
            AppLog.error(this, e);
        }
    }

    /**Intoarce capetele de tabel
     * @return capetele de tabel ale raportului
     */
    @Override
    public final String[] getHeaders() {
        return LoturiReport.COLUMN_HEADERS;
    }

    /**
     * intoarce numele
     *
     * @return numele raportului
     */
    @Override
    public final String getName() {
        return report.getName();
    }

    /**
     * Nu exista randuri de antet suplimentare
     *
     * @param sheet foaia
     */
    @Override
    public final int getHeaderRowCount(jxl.write.WritableSheet sheet) {
        // Zero means data rows start directly after the header row.
        return 0;
    }

    /**
     * Nu se scrie nimic la sfarsitul foii
     */
    @Override
    public final void finishSheet(jxl.write.WritableSheet sheet, int predefVisName, int periodsLayout, int rowOffset) {
    }

    private LoturiReport report;
}
