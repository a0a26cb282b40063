/*
 * Gathers the stock operations on the database behind one shared instance: listing stores and
 * companies, building transfer lines with their stock, saving and editing transfers, printing a
 * transfer note, and reading stock cards, lot reports and count lines. Reads go through
 * QueryRunner, and writes run inside TransactionManager.inTransaction on its connection. Every
 * stock change passes through move, which adjusts or creates the card of a product, store and lot.
 * Write errors are logged and, for transfers, shown in a dialog; insertTransfer and saveCount then
 * return -1.
 */
package ro.atreides.stocks;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

import unnamed.AmountFormat;
import unnamed.AppLog;
import unnamed.Company;
import unnamed.DateFormats;
import unnamed.User;
import unnamed.Lot;
import unnamed.LotReportRow;
import unnamed.PrinterService;
import unnamed.QueryRunner;
import unnamed.StockCardEntry;
import unnamed.StockCountLine;
import unnamed.Store;
import unnamed.TransactionManager;
import unnamed.UiMessages;

import ro.atreides.utils.gui.GuiUtils;

/** The stores, their stock cards, lots, transfers and counts, in the database. */
public final class StockLogic {
    /** The kinds of transfer documents; the code of each is its position plus one. */
    public static final String[] DOCUMENT_TYPES = {"Bon de transfer", "Aviz de insotire"};
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final StockLogic instance = new StockLogic();

    public static StockLogic getInstance() {
        return instance;
    }

    public Vector<Store> getStores() {
        return QueryRunner.list("select * from gestiuni order by denumire",
                rs -> new Store(rs.getInt("id"), rs.getString("denumire"), rs.getInt("id_societate")));
    }

    public Vector<Company> getCompanies() {
        return QueryRunner.list("select * from societati order by denumire",
                rs -> new Company(rs.getInt("id"), rs.getString("denumire"), rs.getString("cui"), rs.getString("adresa")));
    }

    public static int getDocumentType(String name) {
        // indexOf gives -1 for an unknown name, so the result is then 0; 'Aviz de insotire' gives
        // 2.
        return Arrays.asList(DOCUMENT_TYPES).indexOf(name) + 1;
    }

    public static String getLotLabel(Lot lot) {
        // With no expiry date the label is just the lot code; otherwise ' exp. ' and the date in
        // DateFormats.dateFormat follow.
        return lot.code + (lot.expiryDate == null ? "" : " exp. " + DateFormats.dateFormat.format(lot.expiryDate));
    }

    /** A transfer line of the product (of the lot, when given) from the store, with its stock there. */
    public StockTransferItem newTransferItem(int productId, int storeId, Integer lotId, double quantity) {
        // The left join keeps the product row even when it has no stock card, so the sums fall
        // back to 0 and the minimum stock to -1. 'is not distinct from' with the ?::integer cast
        // lets a null lotId match cards with no lot, where '=' would match none.
        StockTransferItem item = QueryRunner.first("select p.nume, p.pret_vanzare, coalesce(sum(f.cantitate), 0),"
                + " coalesce(max(f.pret_intrare), 0), coalesce(max(f.stoc_minim), -1) from produse p left join fise_stoc f on f.id_produs = p.id"
                + " and f.id_gestiune = ? and f.id_lot is not distinct from ?::integer where p.id = ? group by p.id", rs -> {
                    StockTransferItem i = new StockTransferItem();
                    i.name = rs.getString(1);
                    i.salePrice = rs.getDouble(2);
                    i.currentStock = rs.getDouble(3);
                    i.entryPrice = rs.getDouble(4);
                    i.minStock = rs.getDouble(5);
                    return i;
                }, storeId, lotId, productId);
        // The ids and quantity are set after the query because the row holds only name, prices and
        // stock; recalculate runs once all of them are in place.
        item.productId = productId;
        item.lotId = lotId;
        item.quantity = quantity;
        item.recalculate();
        return item;
    }

    /** Stores the transfer and moves its stock from the source store to the destination; returns its id. */
    public int insertTransfer(int sourceId, int destinationId, Timestamp date, Vector items, String observations, String delegate,
            int documentType, boolean krl, int documentNumber, User user) {
        try {
            // The header insert and writeLines, with its stock moves, all use the connection c
            // that inTransaction supplies.
            return TransactionManager.inTransaction(c -> {
                try (PreparedStatement ps = c.prepareStatement("insert into transferuri (nr_document, id_gestiune_sursa, id_gestiune_destinatie,"
                        + " data, observatii, delegat, tip_document, krl, id_utilizator) values (?, ?, ?, ?, ?, ?, ?, ?, ?) returning id")) {
                    setHeader(ps, documentNumber, sourceId, destinationId, date, observations, delegate, documentType, krl);
                    // Placeholder 9 is the user here; in updateTransfer it is the transfer id,
                    // since setHeader binds only 1 to 8.
                    ps.setInt(9, user.id);
                    int id;
                    try (ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        id = rs.getInt(1);
                    }
                    writeLines(c, id, items, sourceId, destinationId);
                    return id;
                }
            });
        } catch (SQLException e) {
            AppLog.error(this, e);
            GuiUtils.errorDialog(null, "Transferul nu a fost salvat: " + e.getMessage(), UiMessages.nuPotContinua);
            return -1;
        }
    }

    /** Replaces the transfer's header and lines, moving back the old lines' stock and moving the new. */
    public void updateTransfer(int id, int documentNumber, int sourceId, int destinationId, Timestamp date, Vector items,
            String observations, String delegate, int documentType, boolean krl, JPanel parent) {
        // Read before the transaction starts; its lines give the quantities whose moves are undone
        // below.
        StockTransfer old = getTransfer(id);
        try {
            TransactionManager.inTransaction(c -> {
                try (PreparedStatement ps = c.prepareStatement("update transferuri set nr_document = ?, id_gestiune_sursa = ?,"
                        + " id_gestiune_destinatie = ?, data = ?, observatii = ?, delegat = ?, tip_document = ?, krl = ? where id = ?");
                     PreparedStatement delete = c.prepareStatement("delete from transferuri_linii where id_transfer = ?")) {
                    // Undo first: each old line's quantity goes back into the old source store and
                    // out of the old destination, using the old stores even when the new ones
                    // differ.
                    for (StockTransferItem item : old.items) {
                        move(c, item, old.sourceId, item.quantity);
                        move(c, item, old.destinationId, -item.quantity);
                    }
                    // Old lines are deleted before writeLines inserts the new ones and applies
                    // their moves to the new stores.
                    delete.setInt(1, id);
                    delete.executeUpdate();
                    setHeader(ps, documentNumber, sourceId, destinationId, date, observations, delegate, documentType, krl);
                    ps.setInt(9, id);
                    ps.executeUpdate();
                    // Example: an old line of 5 from A to B edited to 3 from A to C leaves A at +5
                    // then -3, B at -5 and C at +3.
                    writeLines(c, id, items, sourceId, destinationId);
                    // updateTransfer does not use this returned id.
                    return id;
                }
            });
        } catch (SQLException e) {
            AppLog.error(this, e);
            GuiUtils.errorDialog(parent, "Transferul nu a fost salvat: " + e.getMessage(), UiMessages.nuPotContinua);
        }
    }

    /**
     * Binds placeholders 1 to 8 in the column order that the insert and the update share;
     * placeholder 9 is left to the caller.
     */
    private static void setHeader(PreparedStatement ps, int documentNumber, int sourceId, int destinationId, Timestamp date,
            String observations, String delegate, int documentType, boolean krl) throws SQLException {
        ps.setInt(1, documentNumber);
        ps.setInt(2, sourceId);
        ps.setInt(3, destinationId);
        ps.setTimestamp(4, date);
        ps.setString(5, observations);
        ps.setString(6, delegate);
        ps.setInt(7, documentType);
        ps.setBoolean(8, krl);
    }

    /**
     * items is a raw Vector; every element must be a StockTransferItem, or the cast throws
     * ClassCastException.
     */
    private static void writeLines(Connection c, int id, Vector items, int sourceId, int destinationId) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("insert into transferuri_linii (id_transfer, id_produs, id_lot, cantitate,"
                + " pret_intrare, pret_vanzare) values (?, ?, ?, ?, ?, ?)")) {
            for (Object o : items) {
                StockTransferItem item = (StockTransferItem) o;
                ps.setInt(1, id);
                ps.setInt(2, item.productId);
                // setObject with Types.INTEGER stores SQL NULL when the line has no lot.
                ps.setObject(3, item.lotId, Types.INTEGER);
                ps.setDouble(4, item.quantity);
                ps.setDouble(5, item.entryPrice);
                ps.setDouble(6, item.salePrice);
                ps.executeUpdate();
                // Each line lowers the source store's card and raises the destination's by its
                // quantity, right after the line row is written.
                move(c, item, sourceId, -item.quantity);
                move(c, item, destinationId, item.quantity);
            }
        }
    }

    /** Adds delta to the item's stock card in the store (of its lot, or of none), making the card when missing. */
    private static void move(Connection c, StockTransferItem item, int storeId, double delta) throws SQLException {
        // Tries an existing card first; 'is not distinct from' matches the card with no lot when
        // lotId is null.
        try (PreparedStatement update = c.prepareStatement("update fise_stoc set cantitate = cantitate + ? where id_produs = ?"
                + " and id_gestiune = ? and id_lot is not distinct from ?")) {
            update.setDouble(1, delta);
            update.setInt(2, item.productId);
            update.setInt(3, storeId);
            update.setObject(4, item.lotId, Types.INTEGER);
            // A positive row count means a card was found and adjusted, so no insert follows.
            if (update.executeUpdate() > 0) return;
        }
        // With no card, a new one starts at delta itself, so taking 4 from a store that has no
        // card leaves a card at -4.
        try (PreparedStatement insert = c.prepareStatement("insert into fise_stoc (id_produs, id_gestiune, id_lot, cantitate, pret_intrare)"
                + " values (?, ?, ?, ?, ?)")) {
            insert.setInt(1, item.productId);
            insert.setInt(2, storeId);
            insert.setObject(3, item.lotId, Types.INTEGER);
            insert.setDouble(4, delta);
            insert.setDouble(5, item.entryPrice);
            insert.executeUpdate();
        }
    }

    public StockTransfer getTransfer(int id) {
        // Returns null when no transfer has this id; otherwise the header is read first, because
        // its source store is needed for the lines.
        StockTransfer transfer = QueryRunner.first("select * from transferuri where id = ?", StockLogic::readTransfer, id);
        if (transfer == null) return null;
        for (StockTransferItem line : QueryRunner.list("select * from transferuri_linii where id_transfer = ? order by id", rs -> {
            // Each line is rebuilt through newTransferItem to get its name and the current stock
            // in the source store; the prices stored on the line then replace the current ones,
            // and recalculate runs again.
            StockTransferItem i = newTransferItem(rs.getInt("id_produs"), transfer.sourceId, (Integer) rs.getObject("id_lot"),
                    rs.getDouble("cantitate"));
            i.entryPrice = rs.getDouble("pret_intrare");
            i.salePrice = rs.getDouble("pret_vanzare");
            i.recalculate();
            return i;
        }, id)) {
            transfer.items.add(line);
        }
        return transfer;
    }

    /** The transfers to the store, newest first; only the user's when userId is given. */
    public Vector<StockTransfer> getTransfers(int destinationId, Integer userId) {
        // '?::integer is null' turns the user filter off when userId is null; userId is bound
        // twice, once for that test and once for the comparison.
        return QueryRunner.list("select * from transferuri where id_gestiune_destinatie = ? and (?::integer is null or id_utilizator = ?)"
                + " order by data desc, id desc", StockLogic::readTransfer, destinationId, userId, userId);
    }

    private static StockTransfer readTransfer(ResultSet rs) throws SQLException {
        StockTransfer t = new StockTransfer();
        t.id = rs.getInt("id");
        t.documentNumber = rs.getInt("nr_document");
        t.sourceId = rs.getInt("id_gestiune_sursa");
        t.destinationId = rs.getInt("id_gestiune_destinatie");
        t.date = rs.getTimestamp("data");
        t.observations = rs.getString("observatii");
        t.delegate = rs.getString("delegat");
        t.documentType = rs.getInt("tip_document");
        t.krl = rs.getBoolean("krl");
        t.userId = rs.getInt("id_utilizator");
        return t;
    }

    /** Writes the transfer note and prints it, one copy per store. */
    public void printTransfer(Vector items, String destName, String sourceName, Date date, int number, int copies, String header) {
        // The header text leads, followed by the number, the date as day.month.year hour:minute
        // and the two store names.
        StringBuilder sb = new StringBuilder(header).append("\n\nBON DE TRANSFER INTERN nr. ").append(number).append(" / ")
                .append(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(date)).append("\nDin gestiunea: ").append(sourceName)
                .append("\nIn gestiunea: ").append(destName).append("\n\nProdus | Cantitate | Pret intrare | Cost | Incasare | Adaos\n");
        double cost = 0;
        double revenue = 0;
        for (Object o : items) {
            StockTransferItem item = (StockTransferItem) o;
            // One pipe-separated row per line; cost is read as a field, while revenue and markup
            // come from methods on the item.
            sb.append(item.name).append(" | ").append(AmountFormat.formatQuantity(item.quantity)).append(" | ")
                    .append(AmountFormat.formatAmount(item.entryPrice)).append(" | ").append(AmountFormat.formatAmount(item.cost)).append(" | ")
                    .append(AmountFormat.formatAmount(item.getRevenue())).append(" | ").append(AmountFormat.formatAmount(item.getMarkup())).append('\n');
            // The totals add each line's cost and revenue, and the total markup is their
            // difference: cost 80 and revenue 100 give 20.
            cost += item.cost;
            revenue += item.getRevenue();
        }
        sb.append("\nTotal cost: ").append(AmountFormat.formatAmount(cost)).append("  Total incasare: ").append(AmountFormat.formatAmount(revenue))
                .append("  Total adaos: ").append(AmountFormat.formatAmount(revenue - cost)).append("\n\nPredat,                Primit,\n");
        // Prints the same text copies times, passing printer_transferuri; the first failed copy
        // shows one error and stops the rest, and with copies 0 or less nothing prints.
        for (int i = 0; i < copies; i++) {
            if (!PrinterService.getInstance().printText("transfer_" + number + ".txt", sb.toString(), "printer_transferuri")) {
                GuiUtils.errorDialog(null, "Transferul " + number + " nu a fost tiparit", UiMessages.nuPotContinua);
                return;
            }
        }
    }

    /** The product's stock cards in every store, each with its lot. */
    public Vector<StockCardEntry> getStockCards(int productId) {
        // The left join keeps cards without a lot; those get a null Lot, while cards with a lot
        // get one built from its code and expiry date.
        return QueryRunner.list("select f.*, l.cod, l.data_expirare from fise_stoc f left join loturi l on l.id = f.id_lot where f.id_produs = ?"
                + " order by f.id", rs -> {
                    StockCardEntry.StockCard card = new StockCardEntry.StockCard();
                    card.id = rs.getInt("id");
                    card.storeId = rs.getInt("id_gestiune");
                    // Read as an object so that a NULL lot stays null instead of becoming 0.
                    card.lotId = (Integer) rs.getObject("id_lot");
                    card.quantity = rs.getDouble("cantitate");
                    return new StockCardEntry(card.lotId == null ? null : new Lot(card.lotId, rs.getString("cod"), rs.getTimestamp("data_expirare")), card);
                }, productId);
    }

    /** The lots in each store (all stores when storeId is null), with what remains of them. */
    public Vector<LotReportRow> getLotReport(Integer storeId) {
        // The inner join to fise_stoc means only lots with at least one stock card appear; rows
        // are grouped per lot and store, so ramas is the quantity of the lot left in that store.
        return QueryRunner.list("select l.cod, p.nume, l.cantitate_initiala, p.um, l.data_intrare, l.data_expirare, fu.denumire as furnizor,"
                + " g.denumire as gestiune, l.nr_document, l.tip_document, sum(f.cantitate) as ramas from loturi l join produse p on p.id = l.id_produs"
                + " left join furnizori fu on fu.id = l.id_furnizor join fise_stoc f on f.id_lot = l.id join gestiuni g on g.id = f.id_gestiune"
                + " where ?::integer is null or f.id_gestiune = ? group by l.id, p.id, fu.id, g.id order by l.cod, g.denumire", rs -> {
                    LotReportRow row = new LotReportRow();
                    row.lotName = rs.getString("cod");
                    row.productName = rs.getString("nume");
                    row.initialQuantity = rs.getDouble("cantitate_initiala");
                    row.unit = rs.getString("um");
                    row.entryDate = rs.getTimestamp("data_intrare");
                    row.expiryDate = rs.getTimestamp("data_expirare");
                    row.supplier = rs.getString("furnizor");
                    row.storeName = rs.getString("gestiune");
                    row.documentNumber = rs.getInt("nr_document");
                    row.documentType = rs.getString("tip_document");
                    row.remainingQuantity = rs.getDouble("ramas");
                    return row;
                }, storeId, storeId);
    }

    /** A count line per product kept in the store, with its book quantity. */
    public Vector<StockCountLine> getCountLines(int storeId) {
        // Sums the product's cards across all its lots in the store to get the book quantity, and
        // takes the highest entry price as the count price.
        return QueryRunner.list("select p.id, p.nume, p.um, sum(f.cantitate), max(f.pret_intrare) from fise_stoc f join produse p on p.id = f.id_produs"
                + " where f.id_gestiune = ? group by p.id order by p.nume", rs -> {
                    StockCountLine line = new StockCountLine();
                    // stockId is set to the product id, since rows here are per product, not per
                    // card.
                    line.stockId = line.productId = rs.getInt(1);
                    line.storeId = storeId;
                    line.name = rs.getString(2);
                    line.unit = rs.getString(3);
                    line.bookQuantity = rs.getDouble(4);
                    line.price = rs.getDouble(5);
                    line.recalculate();
                    return line;
                }, storeId);
    }

    /** Saves the count of the store with its counted lines; returns the count's id, or -1. */
    public int saveCount(int storeId, Vector<StockCountLine> lines, User user) {
        try {
            return TransactionManager.inTransaction(c -> {
                try (PreparedStatement count = c.prepareStatement("insert into inventare (id_gestiune, id_utilizator) values (?, ?) returning id");
                     PreparedStatement line = c.prepareStatement("insert into inventare_linii (id_inventar, id_produs, cant_scriptica, cant_faptica,"
                             + " pret) values (?, ?, ?, ?, ?)")) {
                    count.setInt(1, storeId);
                    count.setInt(2, user.id);
                    int id;
                    try (ResultSet rs = count.executeQuery()) {
                        rs.next();
                        id = rs.getInt(1);
                    }
                    for (StockCountLine l : lines) {
                        // Only lines marked modified are saved, so a count with no modified line
                        // stores just its header.
                        if (!l.modified) continue;
                        line.setInt(1, id);
                        line.setInt(2, l.productId);
                        line.setDouble(3, l.bookQuantity);
                        line.setDouble(4, l.countedQuantity);
                        line.setDouble(5, l.price);
                        line.executeUpdate();
                    }
                    return id;
                }
            });
        } catch (SQLException e) {
            AppLog.error(this, e);
            // -1 means no count id came back; unlike the transfer methods, no dialog is shown
            // here.
            return -1;
        }
    }
}
