/*
 * Passes driver events from the LogerInterface contract on to the owning SerialDriver's callback
 * and to shared application state. Receipt and payment feedback, user questions and notifications
 * go to owner.callback. Date and tax-number responses update the CommandLine singleton and
 * ReceiptState. Log entries go to AppLog, tagged with the owner's ecrId. The many empty translate
 * methods drop those responses. The owner's callback must be set before any feedback or notify
 * method runs, because owner.callback is used without a null check.
 */
package unnamed;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import ro.deversoft.drivers.datecs.gen3.noarch.LogerInterface;
import ro.deversoft.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;
import ro.deversoft.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;
import ro.deversoft.drivers.datecs.gen3.noarch.commands.response.informationToHost.TaxRegistrationNumber;
import ro.deversoft.ecr.noarch.RealPaymentBean;

final class DriverListener implements LogerInterface{
	
	/**
	 * The owner is fixed at construction, but its callback and ecrId are read on every call, so a
	 * later setCallback on the owner takes effect here.
	 */
	private SerialDriver owner;
	DriverListener(SerialDriver owner){
		this.owner = owner;
	}
	@Override
    public final void translateInfoCurentReceipt(ReceiptInfo receiptInformation) {
	}

	@Override
	public final void writeXZReportTextToDisk(
			String fileContentAsISO88592String, Integer utilityNumber,
			String monthOfData) {
	}

	@Override
	public final void translateLastDocumentPrint(DocumentPrint lastDocumentPrint,
			String identifier, boolean bauduri, int speedForTest, List<RealPaymentBean> realPayments,
			boolean isAsimetric) {
		System.out.println("primit "+lastDocumentPrint.receiptNumber+" for orderkey : "+identifier);
		// Asymmetric feedback passes only the identifier. Otherwise the receipt number goes out
		// with -1 in the second and third slots, a fixed 1, and the test speed.
		if(isAsimetric){
			owner.callback.onAsymmetricFeedback(identifier);
		}else{
			owner.callback.onFeedback(lastDocumentPrint.receiptNumber, -1, -1, identifier,1,speedForTest);
		}
	}
	
	@Override
	public final void addFeedbackWithNrBon(String identifier, int paymentNumber, int amount,boolean isAsimetric,int speed,List<RealPaymentBean> realPayments, boolean simulate){
		System.out.println("primit "+paymentNumber+" for orderkey : "+identifier);
		// The branch depends on simulate rather than isAsimetric: a simulated payment is reported
		// through onAsymmetricFeedback with the identifier only, otherwise the payment number and
		// amount are forwarded.
		if(simulate){
			owner.callback.onAsymmetricFeedback(identifier);
		}else{
			owner.callback.onFeedback(paymentNumber, amount, -1, identifier,1,speed);
		}
	}
	
	
	@Override
	public final boolean addLogAndASKUser(final MessageTemplate  templateString, String... arg) {
		// roText is a MessageFormat pattern filled from arg, so pattern "Port {0} busy" with arg
		// "COM3" gives "Port COM3 busy". The user's answer from askUser is returned to the driver.
		String msg = new MessageFormat(templateString.roText).format(arg);
		AppLog.info(this,msg);
		return owner.callback.askUser(msg);
	}
	@Override
	public final String translateRaportRaspuns(Raport raportRaspuns) {
		return "";
	}
	@Override
	public final void translateSubtotal(SubtotalReport raspuns) {
	}
	@Override
	public final void translateTaxRateDruingPeriod(TaxRateReport raspuns) {
	}
	@Override
	public final void  saveNewSpeedToFile(int newSpeed) {
	}
    
	@Override
    public final void translateGetDateRaspuns(ReadingDateResponse raspuns){
    	try {
    		// Joins date and hour with a space and parses the result with the shared
    		// BaseDriver.dateFormat. Text that does not match the format is only printed, and
    		// CommandLine's date is left unchanged.
    		Date d = BaseDriver.dateFormat.parse(raspuns.getDate()+" "+raspuns.getHour());
			CommandLine.getInstance().setDate(d);
		} catch (ParseException e) {	
			e.printStackTrace();
		}
	}
	@Override
	public final void translateItemReport(ItemReport raspuns) {
	}
	@Override
	public final void translateDebitingCrediting(DebitCredit raspuns) {
	}
	@Override
    public final String translateTaxRegistrationNumber(TaxRegistrationNumber raspuns) {
    	// Strips every non-digit, so "RO 12345" becomes "12345". The digits are stored in the
    	// static ReceiptState.taxNumber and also returned.
    	String taxNumber = raspuns.getRegistrationNumber().replaceAll("[^\\d]","");
    	ReceiptState.taxNumber  = taxNumber;
		return taxNumber;
	}
	@Override
    public final void addLog(String entry){
    	  // Each entry is prefixed with "ECRID <id>" so that log lines from several drivers can be
    	  // told apart.
    	  AppLog.info(this, "ECRID "+ owner.ecrId +" "+entry);
	}
	@Override
    public final void translateCloseNonFiscalReceipt(NonFiscalClose raspuns) {
	}
	@Override
	public final void translateTotal(TotalReport raspuns) {
		
	}
	@Override
	public final void addLogFileAndScreen(String entry){
		addLog(entry);
	}
	
	@Override
	public final String getInitialLogPath(){
		return null;
	}
	

	@Override
	public final void translateClosingFiscalReceipt(FiscalClose raspuns) {
	}
	@Override
	public final void translateOpeningFiscalReceipt(FiscalOpen raspuns) {
	}
	@Override
	public final void translateOpenNonFiscalReceipt(NonFiscalOpen raspuns) {
	}
	@Override
	public final void addLogAndNotifyUser(MessageTemplate  templateString , String... arg){
		String msg = new MessageFormat(templateString.roText).format(arg);
		AppLog.info(this,msg);
		owner.callback.notifyUser(msg);
	}
	@Override
	public final void addLogAndNotifyUserNoLicenseCheck(
			MessageTemplate noLicense, String... args) {
		// Behaves the same as addLogAndNotifyUser; the no-license case gets no separate handling.
		addLogAndNotifyUser(noLicense, args);
	}
	
	@Override
	public final void translateDepartmentReport(DepartmentReport raspuns) {
	}
	
	@Override
	public final void translateDiagnostic(DiagnosticResponse diagnostic) {
	}
	
	@Override
	public final void connected(boolean ok) {
		// getInstance can yield null here; in that case the connection state is not recorded
		// anywhere.
		CommandLine cl = CommandLine.getInstance();
		if(cl != null)cl.connected = ok;
	}
	
	@Override
	public final void initializingSequenceOK() {
	}
	@Override
	public final void translateExplainErrResponse(ErrorResponse copy) {
	}
}
