/*
 * Drives sales to a cash register. sellLoop takes each queued bon and sells its products one by
 * one through sellProduct. It then stores the bon's status with the receipt and Z numbers and
 * flushes the receipt log to SalesLog. Each exchange with the device goes through a cached lock
 * message (obtainLock, clearLock, releaseLock), which sellProduct reads before and after sending
 * so it can confirm the sale by a changed key and total. verifyTotal runs before and after each
 * bon to clear a leftover total by selling the test item, and it is where a cancel request drops
 * the current bon.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import ro.atreides.ecr.datecs.nativeImpl.Bon;
import ro.atreides.utils.gui.GuiUtils;

public final class BonSeller extends EcrBase implements EcrControl {
    /**
     * Last lock message from the device, reused by obtainLock until clearLock or releaseLock sets
     * it back to null.
     */
    private EcrMessage currentLock;
    /**
     * Passed to verifyTotal after each bon; while true, the test item is sold after every bon even
     * when the device reports no total.
     */
    private boolean forcedTotal = true;
    /**
     * Set by requestCancel and consumed by the next verifyTotal, which resets it and throws
     * EcrCancelledException.
     */
    private boolean cancelRequested = false;

    public BonSeller(Vector lines, int ecrNumber, Vector<ProductItem> items, boolean strictMode, ConfigSource config) {
        super(lines, ecrNumber, items, strictMode, config);
    }

    @Override
    public final void requestCancel() {
        cancelRequested = true;
    }

    @Override
    public final void setForcedTotal(boolean forcedTotal) {
        this.forcedTotal = forcedTotal;
    }

    /**
     * Called before each device step; it returns true only so it can sit in expressions, and
     * otherwise throws when the base class's open flag is false.
     */
    private boolean ensureOpen() throws EcrClosedException {
        if (open) return true;
        else throw new EcrClosedException();
    }

    /**
     * Receipt and Z numbers from the most recent lock message read in sellProduct; markBon writes
     * them onto the bon.
     */
    private int casaBon = 0;
    private int casaZ = 0;

    /**
     * Completes the bon in the queue, writes its status and numbers onto it as text (-1 for
     * skipped bons), then stores and records it. A bon can pass through here more than once, and
     * the last call's values are the ones stored last.
     */
    private void markBon(BonStatus status, Bon bon, int casaBon, int casaZ) {
        bonQueue.complete(bon);
        bon.setCasaExplain(status);
        bon.setCasaBon(String.valueOf(casaBon));
        bon.setCasaZ(String.valueOf(casaZ));
        bonStore.store(bon);
        recordBon(status, bon, casaBon, casaZ);
    }

    @Override
    protected final void sellLoop() {
        AppLog.debug(this, "ECR " + ecrNumber + " : STARTING TO SELL");
        SalesLog.begin(ecrNumber);
        Date date;
        while (true) {
            try {
                while (true) {
                    Bon bon = bonQueue.next();
                    // A positive skip count from the command line consumes one queued bon per pass
                    // without touching the device and stores it with both numbers set to -1.
                    if (CommandLine.skipCount > 0) {
                        CommandLine.skipCount--;
                        markBon(BonStatus.BON_SKIPPED_BECAUSE_CMDLINE_PARAM, bon, -1, -1);
                        System.out.println("Skipping bon!");
                        continue;
                    }
                    // Taken before the sale, so the sales log entry carries the moment selling
                    // began.
                    date = new Date();
                    sellBon(bon);
                    // The bon is stored again with the numbers read after the sale, keeping the status
                    // the sale gave it; a bon the sale left without one is stored as it was queued.
                    markBon(bon.getCasaExplain() != null ? bon.getCasaExplain() : BonStatus.BON_IN_QUEUE_WHEN_DRIVER_STARTED, bon, casaBon, casaZ);
                    // The receipt log text gathered during the sale goes to SalesLog and the
                    // buffer is emptied, so each entry holds only one bon's log.
                    ReceiptLog log = this.receiptLog;
                    String s = log.buffer.toString();
                    log.buffer.delete(0, log.buffer.length());
                    SalesLog.record(s, log.zNumber, log.bonNumber, date, log.device);
                }
            } catch (EcrClosedException e) {
                AppLog.debug(this, ">>>>>>>>>>>>>>>>>>>>>>>>> ECR " + this.ecrNumber + " : CLOSED <<<<<<<<<<<<<<<<<<<<<<<<<");
                shutdown();
                return;
            } catch (EcrCancelledException e) {}
        }
    }

    /**
     * Sells one bon: clears any leftover total, checks the license, sends each product and handles
     * sellProduct's outcome codes, then checks the total again. A null bon is only logged.
     */
    private void sellBon(Bon bon) throws EcrClosedException, EcrCancelledException {
        ReceiptLog receiptLog;
        if (bon == null) {
            this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>  ECR " + ecrNumber + " : BON == NULL <<<<<<<<<<<<<<<<<<<<");
        } else {
            this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  ECR " + ecrNumber + " :BON START <<<<<<<<<<<<<<<<<<<<<<<<<<");
            this.receiptLog.append(this, bon.getSource());
            // Drops any cached lock so the pre-sale total check reads a fresh message from the
            // device.
            releaseLock();
            this.receiptLog.append(this, "\n");
            this.receiptLog.append(this, "TOTAL CHECK BEFORE SELL");
            // Not forced, so the test item is sold only if the device still reports a total open
            // from before.
            verifyTotal(false);
            LicenseState license;
            receiptLog = this.receiptLog;
            // A license that was never loaded counts as valid; only a loaded, invalid license
            // blocks the sale.
            boolean flag = (license = this.license).loaded ? license.valid : true;
            if (!flag) {
                this.receiptLog.append(this, " ECR " + ecrNumber + " :HAVE NO LICENSE");
                // Without a license the bon's products are not sold; the no-license item and the
                // test item are sent instead, and sellLoop marks the bon afterwards.
                sellProduct(ProtocolCodec.noLicenseItem());
                sellProduct(ProtocolCodec.testItem());
                return;
            }
            Vector<ProductItem> soldProducts = new Vector<>();
            boolean isAtLeastOneWritten = false;
            try {
                Vector<ProductItem> products = bon.getProducts();
                for (int i = 0; i < products.size(); i++) {
                    ProductItem product = products.get(i);
                    // The bon is stored as sold normally before its last product is sent, using
                    // the numbers from the previous product. For a one-product bon, those are
                    // whatever casaBon and casaZ held from the previous bon.
                    if (i + 1 == products.size()) {
                        markBon(BonStatus.BON_SELLED_NORMALLY, bon, casaBon, casaZ);
                    }
                    int result;
                    // for each product
                    if ((result = sellProduct(product)) == 0) {
                        // Only products that returned code 0 go into soldProducts, the list a
                        // later cancel reverses.
                        isAtLeastOneWritten = true;
                        soldProducts.add(product);
                        continue;
                    }

                    receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>>  NOT SUCCESS  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                    // Codes 1 and 2 mean no lock message came from the device; both end the bon as
                    // a closed register.
                    if (result == 1) { // NOT_LOCKED;
                        receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>> CLOSED BEFORE SELL <<<<<<<<<<<<<<<<<<<<<<<");
                        throw new EcrClosedException();
                    }
                    if (result == 2) {
                        receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>> CLOSED BEFORE CONFIRM <<<<<<<<<<<<<<<<<<<<<<");
                        throw new EcrClosedException();
                    }
                    // Code 3 means the user chose to cancel; already sold products are reversed
                    // and the method returns without the after-sale total check.
                    if (result == 3) {
                        receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>> ANULARE BON <<<<<<<<<<<<<<<<<<<<<<<<<<");
                        cancelBon(soldProducts);
                        return;
                    }
                    // Code 4 means the user chose to skip this product; it stays out of
                    // soldProducts and the loop goes on.
                    if (result == 4) {
                        receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>> IGNORED PRODUCT <<<<<<<<<<<<<<<<<<<<<<<<<<");
                    }
                }
            } catch (EcrClosedException e) {
                // Also catches an EcrClosedException thrown by ensureOpen inside sellProduct. The
                // bon is stored with the F status only if some product reached the device, and the
                // exception still goes up to sellLoop.
                if (isAtLeastOneWritten) {
                    markBon(BonStatus.BON_CLOSED_COMMAND_F, bon, casaBon, casaZ);
                }
                throw e;
            }
            this.receiptLog.append(this, "\n");
            this.receiptLog.append(this, "TOTAL CHECK AFTER SELL");
            // Whether this check is forced depends on setForcedTotal.
            verifyTotal(this.forcedTotal);
            releaseLock();
        }
    }

    /**
     * Reverses the products already sold by selling storno lines built from them with the
     * configured price decimals. The first line that gets no lock (code 1 or 2) stops the
     * reversal. The test item, which verifyTotal also uses to clear a leftover total, is sold at
     * the end either way.
     */
    private void cancelBon(Vector<ProductItem> sold) throws EcrClosedException {
        this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>>>> ANULATING BON <<<<<<<<<<<<<<<<<<<<<<<<<");
        releaseLock();
        Vector<ProductItem> stornoLines = ProtocolCodec.buildProductLines(sold, config.priceDecimals);
        for (int i = 0; i < stornoLines.size(); i++) {
            int result;
            if ((result = sellProduct(stornoLines.get(i))) == 2 || result == 1) {
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> ANULARE NU A REUSIT <<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> SCOT TOTALUL SI GATA <<<<<<<<<<<<<<<<<<<<<<<<<<<");
                break;
            }
        }
        releaseLock();
        sellProduct(ProtocolCodec.testItem());
    }

    /**
     * Sends one item and confirms it, returning 0 for success, 1 for no lock before sending, 2 for
     * no lock when confirming, 3 to cancel the bon or 4 to ignore the product. The send phase
     * reads a lock message, keeps its key and total, and sends the raw message up to 8 times per
     * attempt. The confirm phase reads a new lock message and counts the item as sold only if the
     * key changed and, for products, the total changed too.
     */
    private int sellProduct(ProductItem item) throws EcrClosedException {
        int SUCCESS = 0;
        int NOT_LOCKED = 1;
        int NOT_CONFIRMED = 2;
        int CANCEL_BON = 3;
        int IGNORE_PRODUCT = 4;
        this.receiptLog.append(this, "\n");
        this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>>  ECR " +ecrNumber +" : SELLING START <<<<<<<<<<<<<<<<<<<<<<<<");
        this.receiptLog.append(this, ">>>>>>>>>>> PRODUCT: " + item.source + " <<<<<<<<<");
        // Counts failed confirm messages across all retries of this item and is never reset.
        // Failures 1 to 10 resell the item, while the 11th and every later one go straight to the
        // dialog.
        int errorCounter = 0;
        EcrMessage msg;
        // Device total read just before the last send, compared with the total read after
        // confirming.
        double previousTotal = 0.0D;
        while (true) {
            // Key of the first lock message in this pass; it is reset to null each time the item
            // is sold again.
            String key = null;
            // Once attempts reaches 0 the flow falls through to confirming even if no send got a
            // code 0. The key comparison after that decides the outcome.
            int attempts = 3;
            // send data until we will get code [0] or number of retries exceed
            while (true) {
                ensureOpen();
                if (attempts <= 0) {
                    break;
                }
                if ((msg = obtainLock()) == null) {
                    return NOT_LOCKED;
                }
                // An error message clears the lock and the loop tries again without decreasing
                // attempts, so repeated errors do not use up the three attempts.
                if (msg.failed) {
                    this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> THIS IS ERROR MESSAGE(B or F) <<<<<<<<<<<<<<<<<<<<<<<<");
                    this.receiptLog.append(this, ">>>>> " + msg);
                    clearLock();
                    continue;
                }
                receiptLog.zNumber = msg.zReportNumber;
                receiptLog.bonNumber = msg.receiptNumber;
                casaBon = msg.receiptNumber;
                casaZ = msg.zReportNumber;

                previousTotal = msg.total;

                String key2 = buildKey(msg);
                // A key that changes between attempts means the device moved on after an earlier
                // send, so the item is taken as sold rather than sent twice.
                if (key == null) {
                    key = key2;
                } else if (!key.equals(key2)) {
                    this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>>>> DUBLARE DETECTATA <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                    return SUCCESS;
                }
                this.receiptLog.append(this, msg.toString());
                // send product
                boolean success = false;
                // Up to 8 sends per attempt, each waiting 100 for an answer, and the first reply
                // with result code 0 ends the send phase. With 3 attempts that is at most 24
                // sends, with a 3 second pause after each attempt that got no 0.
                for (int i = 0; i < 8; i++) {
                    this.receiptLog.append(this, ">> retry index = " +i);
                    send(item.rawMessage);
                    msg = waitForMessage(100);
                    this.receiptLog.append(this, msg.toString());
                    if (msg.resultCode == 0) {
                        success = true;
                        break;
                    }
                }
                if (success) {
                    break;
                }
                // The lock is dropped so the next attempt reads a new message and compares its key
                // with the first one.
                clearLock();
                attempts--;
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException ignored) {}
            }
            this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> SELLED, CONFIRMING... <<<<<<<<<<<<<<<<<<<<<<<<");
            // releaseLock and clearLock both leave no cached message, so obtainLock below asks the
            // device for a fresh one.
            releaseLock();
            // entering CONFIRM state
            clearLock();
            if ((msg = obtainLock()) == null) {
                return NOT_CONFIRMED;
            }
            if (msg.failed) {
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> CONFIRM: THIS IS ERROR MESSAGE(B or F) <<<<<<<<<<<<<<<<<<<<<<<<");
                this.receiptLog.append(this, ">>>>> " + msg);
                errorCounter++;
                if (errorCounter <= 10) {
                    // sell the product again
                    continue;
                }
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> NUMBER OF ERROR ATTEMPTS REACHED THE LIMIT, SHOWING ERROR DIALOG <<<<<<<<<<<<<<<<<");
                // Setting key to this message's key makes it equal to key2 below, which forces the
                // confirm-failed path and the dialog.
                key = buildKey(msg);
            }
            String key2 = buildKey(msg);
            boolean hasEqualTotals = false;
            // For products the total must move. Example: the total is 10.0 both before and after,
            // and price 2.5 times quantity 2 gives a cost of 5.0, which is above 0.0001, so the
            // sale counts as failed even if the key changed. A total of -1 means the device sends
            // none, and the check is skipped.
            if (item.itemType == ItemType.PRODUCT) {
                double total = msg.total;
                this.receiptLog.append(this, "AVEM UN PRODUCT : OLD TOTAL : " + previousTotal + " NEW TOTAL : " + total);
                if (total == previousTotal) {
                    if (previousTotal == -1D) {
                        this.receiptLog.append(this, "CASA DE MARCAT FOAAARTE VECHE . NU AM CAMP DE TOTAL !! ");
                    } else {
                        double qty = item.quantity;
                        double price = item.price;
                        double cost = price * qty;
                        this.receiptLog.append(this, "PRODUCT PRICE " + price + " qty : " + qty + " value : " + cost);
                        if (cost <= 0.0001D) {
                            this.receiptLog.append(this, "PRODUCT VALUE IS ZERO. OK !!");
                        } else {
                            // total has not changed while printing product
                            this.receiptLog.append(this, "TOTAL IS WRONG !! ");
                            hasEqualTotals = true;
                        }
                    }
                }
            }
            // The item is sold only when the key differs from the one read before sending and the
            // total check did not flag it.
            if (!key.equals(key2) && !hasEqualTotals) {
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> CONFIRMED <<<<<<<<<<<<<<<<<<<<<<<<<<<");
                return SUCCESS;
            }
            this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>> CONFIRM FAILED <<<<<<<<<<<<<<<<<<<<<<<<<");
            clearLock();
            AppLog.debug(this, "ECR INTERFACE: PRODUCT PRINT FAILED");
            // Answer 1 cancels the bon and 2 ignores the product. Any other value restarts the
            // outer loop and sells the item again with a fresh key and three attempts.
            switch (listener.showMessage(item.getDescription())) {
                case 1:
                    AppLog.debug(this, "ECR INTERFACE: user choose ANULARE BON");
                    return CANCEL_BON;
                case 2:
                    AppLog.debug(this, "ECR INTERFACE: user choose IGNORE PRODUCT");
                    return IGNORE_PRODUCT;
                default:
                    AppLog.debug(this, "ECR INTERFACE: user choose RETRY PRODUCT");
            }
        }
    }

    /**
     * Clears a total left open on the device by selling the test item, when forced or when the
     * lock message reports a total. A pending cancel request is acted on here, before the message
     * is used.
     */
    private void verifyTotal(boolean forced) throws EcrClosedException, EcrCancelledException {
        this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> VERIFYING TOTAL START <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        while (true) {
            EcrMessage msg = obtainLock();
            if (cancelRequested) {
                cancelRequested = false;
                throw new EcrCancelledException();
            }
            if (msg.failed) {
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> THIS IS ERROR MESSAGE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                // An error message drops the cached lock and the loop asks again.
                releaseLock();
                continue;
            }
            if (msg != null) {
                if (forced) {
                    String s = ">>>>>>>>> FORCED TOTAL FOR: " +msg.describe();
                    AppLog.debug(this, s);
                    this.receiptLog.append(this, s);
                } else {
                    String s = ">>>>>>>>> GETTING TOTAL FROM THIS: " +msg.describe();
                    AppLog.debug(this, s);
                    this.receiptLog.append(this, s);
                }
                if (forced || msg.hasTotal()) {
                    this.receiptLog.append(this, ">>>>> FOUND LEFT TOTAL, CLEARING IT UP");
                    int productResult = sellProduct(ProtocolCodec.testItem());
                    // The lock used by the test sale is dropped so the next step reads a new
                    // message.
                    clearLock();
                    this.receiptLog.append(this, ">>>>> CLEAR RESULT = " +productResult);
                } else {
                    this.receiptLog.append(this, ">>>>> TOTAL IS ZERO, DOING NOTHING");
                }
                this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>> VERIFYING TOTAL END <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                return;
            }
            clearLock();
        }
    }

    /**
     * Returns the cached lock message if there is one; otherwise it reads one from the device and
     * caches it, so several steps share one message until clearLock or releaseLock.
     */
    private EcrMessage obtainLock() throws EcrClosedException {
        EcrMessage result;
        if (this.currentLock != null) {
            this.receiptLog.append(this, ">>>>>>>>>>>>>>>>>>>>>>>> USING LAST LOCK <<<<<<<<<<<<<<<<<<<<<<");
            result = this.currentLock;
        } else {
            result = acquireLock();
            this.currentLock = result;
        }
        return result;
    }

    private void clearLock() {
        this.receiptLog.append(this, ">>>>>> Clearing current lock");
        this.currentLock = null;
    }

    /**
     * Waits until the device sends a valid message for which isLicenseMessage is true, requesting
     * the lock and acknowledging each valid reply. Other valid replies with result code 1 get a
     * release, and the wait goes on. Each try lasts at most 10000 ms from its start; on timeout it
     * logs, tries reconnect(false) and starts over, or throws EcrClosedException if that returns
     * false.
     */
    private EcrMessage acquireLock() throws EcrClosedException {
        while (true) {
            try {
                this.receiptLog.append(this, "Acquiring lock");
                long currentTimeMillis = System.currentTimeMillis();
                while (true) {
                    ensureOpen();
                    if (System.currentTimeMillis() - currentTimeMillis >= 10000L) {
                        throw new EcrTimeoutException();
                    }
                    // drop anything still waiting in the input before requesting the lock
                    if (this.inputBuffer != null && this.inputBuffer.available() > 0) {
                        this.inputBuffer.clear();
                    }
                    setPhase(LockPhase.REQUEST);
                    EcrMessage msg;
                    if ((msg = waitForMessage(150)).isValid()) {
                        setPhase(LockPhase.ACKNOWLEDGE);
                        if (!msg.isLicenseMessage()) {
                            if (msg.resultCode == 0x01) {
                                releaseLock();
                            }
                        } else {
                            LicenseState license = this.license;
                            String licenseId = msg.licenseId;
                            // A message with a license id re-checks the license against each
                            // stored key and stops at the first match; without an id, the previous
                            // validity stays.
                            if (licenseId != null) {
                                license.valid = false;
                                for (int i = 0; i < license.licenseKeys.size() && !license.valid; i++) {
                                    if (GuiUtils.isLicensed(licenseId, (String) license.licenseKeys.get(i))) {
                                        license.valid = true;
                                    }
                                }
                            }
                            return msg;
                        }
                    }
                }
            } catch (EcrTimeoutException e) {
                this.receiptLog.logError(this, e);
                if (!reconnect(false))
                    throw new EcrClosedException();
            }
        }
    }

    /**
     * Joins the Z number, receipt number and header with underscores; sellProduct treats a change
     * in this key as proof the device registered the sent item.
     */
    private static String buildKey(EcrMessage msg) {
        return msg.zReportNumber + "_" + msg.receiptNumber + "_" + msg.header;
    }

    /**
     * Drops the cached lock and sets the RELEASE phase, so the next obtainLock reads from the
     * device again.
     */
    private void releaseLock() throws EcrClosedException {
        this.receiptLog.append(this, "Releasing lock");
        clearLock();
        setPhase(LockPhase.RELEASE);
    }

}
