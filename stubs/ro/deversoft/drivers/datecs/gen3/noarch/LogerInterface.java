/* Stand-in for a type of the fiscal printer vendor's driver library (not served by any registry): only the members this program uses. */
package ro.deversoft.drivers.datecs.gen3.noarch;

import java.util.List;

import ro.deversoft.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;
import ro.deversoft.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;
import ro.deversoft.drivers.datecs.gen3.noarch.commands.response.informationToHost.TaxRegistrationNumber;
import ro.deversoft.ecr.noarch.RealPaymentBean;
import unnamed.DebitCredit;
import unnamed.DepartmentReport;
import unnamed.DiagnosticResponse;
import unnamed.DocumentPrint;
import unnamed.ErrorResponse;
import unnamed.FiscalClose;
import unnamed.FiscalOpen;
import unnamed.ItemReport;
import unnamed.MessageTemplate;
import unnamed.NonFiscalClose;
import unnamed.NonFiscalOpen;
import unnamed.ReceiptInfo;
import unnamed.SubtotalReport;
import unnamed.TaxRateReport;
import unnamed.TotalReport;

/** What the driver library reports to the program. */
public interface LogerInterface {
    void translateInfoCurentReceipt(ReceiptInfo receiptInformation);

    void writeXZReportTextToDisk(String text, Integer utilityNumber, String monthOfData);

    void translateLastDocumentPrint(DocumentPrint lastDocumentPrint, String identifier, boolean bauduri, int speedForTest,
            List<RealPaymentBean> reallPayments, boolean isAsimetric);

    void addFeedbackWithNrBon(String identifier, int paymentNumber, int amount, boolean isAsimetric, int speed,
            List<RealPaymentBean> realPayments, boolean simulate);

    boolean addLogAndASKUser(MessageTemplate template, String... arg);

    String translateRaportRaspuns(Raport raport);

    void translateSubtotal(SubtotalReport raspuns);

    void translateTaxRateDruingPeriod(TaxRateReport raspuns);

    void saveNewSpeedToFile(int newSpeed);

    void translateGetDateRaspuns(ReadingDateResponse raspuns);

    void translateItemReport(ItemReport raspuns);

    void translateDebitingCrediting(DebitCredit raspuns);

    String translateTaxRegistrationNumber(TaxRegistrationNumber raspuns);

    void addLog(String entry);

    void translateCloseNonFiscalReceipt(NonFiscalClose raspuns);

    void translateTotal(TotalReport raspuns);

    void addLogFileAndScreen(String entry);

    String getInitialLogPath();

    void translateClosingFiscalReceipt(FiscalClose raspuns);

    void translateOpeningFiscalReceipt(FiscalOpen raspuns);

    void translateOpenNonFiscalReceipt(NonFiscalOpen raspuns);

    void addLogAndNotifyUser(MessageTemplate template, String... arg);

    void addLogAndNotifyUserNoLicenseCheck(MessageTemplate noLicense, String... args);

    void translateDepartmentReport(DepartmentReport raspuns);

    void translateDiagnostic(DiagnosticResponse diagnostic);

    void connected(boolean ok);

    void initializingSequenceOK();

    void translateExplainErrResponse(ErrorResponse error);
}
