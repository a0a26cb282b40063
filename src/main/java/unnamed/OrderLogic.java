package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.atreides.nomenclatura.Product;
import ro.atreides.restaurant.store.cl.OrdersImpl;

/** The database work of an order screen; recalculate works on the screen's current order. */
public class OrderLogic {
    public final TransactionManager db = TransactionManager.getInstance();
    private final OrderController screen;
    /**
     * Each filter is bound twice: -1 in the first place turns that condition off. That is why
     * loadOrderItems passes productId and waiterId two times each.
     */
    private static final String LINES = "select * from comenzi_linii where id_comanda = ? and (? = -1 or id_produs = ?) and (? = -1 or id_ospatar = ?)";

    OrderLogic(OrderController screen) {
        this.screen = screen;
    }

    /** The orders statements on the current transaction. */
    public OrdersImpl ordersDao() {
        // The statements are loaded into this thread's context only when they are missing from it,
        // and are reused after that.
        DaoContext context = db.getDaoContext();
        if (db.getDao(OrdersImpl.class, context) == null) db.loadDao(OrdersImpl.class.getName(), context);
        return (OrdersImpl) db.getDao(OrdersImpl.class, context);
    }

    /** Opens this thread's transaction. */
    public void startTransaction() {
        db.getDaoContext();
    }

    /**
     * Gives the order to the client (a cancelled choice, -1, changes nothing). A loyalty client found by
     * its card (options 3, or its entry) gets its loyalty promotion too.
     */
    public void assignClient(Order order, int clientId, Object options) {
        // Any id of 0 or less returns before anything is written, not only -1.
        if (clientId <= 0) return;
        QueryRunner.update("update comenzi set id_client = ? where id = ?", clientId, order.id);
        order.idClient = clientId;
        // A ClientEntry carries its own promotion. Option 3 takes the promotion of the client's
        // latest loyalty row, the one with the highest id. Any other option leaves the promotion
        // as it is.
        Integer promotion = options instanceof ClientEntry ? Integer.valueOf(((ClientEntry) options).idPromotie)
                : Integer.valueOf(3).equals(options) ? QueryRunner.first("select id_promotie from clienti_fidelitate where id_client = ?"
                        + " order by id desc limit 1", rs -> rs.getInt(1), clientId) : null;
        if (promotion != null) {
            // applyPromotion writes the promotion and reprices the lines. The field is set
            // afterwards so the order in memory matches the row.
            applyPromotion(order, promotion);
            order.idPromotie = promotion;
        }
    }

    /** The prizes of the client's loyalty promotion reached at that total. */
    public Vector getPossiblePromotions(int clientId, double total) {
        // Only prizes whose threshold is at most the total are listed, lowest threshold first.
        return QueryRunner.list("select p.nume from premii p join clienti_fidelitate f on f.id_promotie = p.id_promotie where f.id_client = ?"
                + " and p.prag <= ? order by p.prag", rs -> rs.getString(1), clientId, total);
    }

    /** Inserts the line into its order (item.idOrder), on this thread's transaction. */
    public void saveItem(OrderItem item, User user, int table) throws SQLException {
        try (PreparedStatement ps = db.currentSession().connection.prepareStatement("insert into comenzi_linii (id_comanda, id_produs,"
                + " denumire, cantitate, pret, original_amount, discount, amount, id_ospatar, nota) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            // The values follow the column list above, and JDBC parameters count from 1, hence i +
            // 1. With no user the waiter is written as null.
            Object[] values = {item.idOrder, item.productId, item.name, item.quantity, item.price, item.originalAmount, item.discount,
                item.amount, user == null ? null : user.id, item.note};
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    /** A new order of the table, taken by the waiter; the table becomes occupied. */
    Order createOrder(Table table, User waiter) {
        // "returning *" gives back the new row, so the order carries its generated id and column
        // defaults. The order records both the waiter and the logged-in user.
        Order order = QueryRunner.first("insert into comenzi (id_masa, id_ospatar, id_utilizator) values (?, ?, ?) returning *", Order::new,
                table.id, waiter.id, Session.current().user.id);
        QueryRunner.update("update mese set ocupata = true where id = ?", table.id);
        order.user = Session.current().user;
        return order;
    }

    Order loadOrder(int id) {
        return QueryRunner.first("select * from comenzi where id = ?", Order::new, id);
    }

    /** The open order of the table, or null. */
    public Order getOrderForTable(Table table) {
        // When the table has more than one open order, the newest one is taken.
        return QueryRunner.first("select * from comenzi where id_masa = ? and not inchisa order by id desc limit 1", Order::new, table.id);
    }

    public void assignTable(Order order, Table table) {
        // With no order, only the table is marked occupied.
        if (order != null) QueryRunner.update("update comenzi set id_masa = ? where id = ?", table.id, order.id);
        QueryRunner.update("update mese set ocupata = true where id = ?", table.id);
    }

    /** Frees the table and closes its order; the screen then holds no order of the table. */
    public void releaseTable(Order order, Table table) {
        QueryRunner.update("update mese set ocupata = false where id = ?", table.id);
        if (order != null) QueryRunner.update("update comenzi set inchisa = true where id = ?", order.id);
        // This compares references, so the screen's order is dropped only when it is this very
        // object.
        if (screen.order == order) screen.order = null;
    }

    /** Gives the order to the waiter; no waiter chosen (id 0 or less) changes nothing. */
    public void setWaiter(int waiterId, Order order) {
        if (waiterId > 0) QueryRunner.update("update comenzi set id_ospatar = ? where id = ?", waiterId, order.id);
    }

    public void clearOrder(Order order) {
        QueryRunner.update("delete from comenzi_linii where id_comanda = ?", order.id);
    }

    /** The order's lines (of one product, of one waiter, or all: -1); cumulate merges equal lines. */
    public Vector loadOrderItems(int orderId, boolean cumulate, int productId, ItemFilter filter, int waiterId) {
        // Lines equal in product, name, price and note are summed into one row that keeps the
        // lowest id. Rows therefore stay in the order they were first added. Lines with different
        // notes, for example "grup" and "", stay separate.
        String sql = cumulate ? "select min(id) as id, id_comanda, id_produs, denumire, sum(cantitate) as cantitate, pret,"
                + " sum(original_amount) as original_amount, sum(discount) as discount, sum(amount) as amount, nota from (" + LINES
                + ") l group by id_comanda, id_produs, denumire, pret, nota order by min(id)" : LINES + " order by id";
        return QueryRunner.list(sql, OrderLogic::readItem, orderId, productId, productId, waiterId, waiterId);
    }

    private static OrderItem readItem(ResultSet rs) throws SQLException {
        OrderItem item = new OrderItem();
        item.id = rs.getInt("id");
        item.idOrder = rs.getInt("id_comanda");
        item.productId = rs.getInt("id_produs");
        item.name = rs.getString("denumire");
        item.quantity = rs.getDouble("cantitate");
        item.price = rs.getDouble("pret");
        item.originalAmount = rs.getDouble("original_amount");
        item.discount = rs.getDouble("discount");
        item.amount = rs.getDouble("amount");
        item.note = rs.getString("nota");
        return item;
    }

    /** A line of the product: quantity 1 at the price given, or at its list price. */
    OrderItem newItem(Product product, Double price) {
        OrderItem item = new OrderItem();
        item.productId = product.getId();
        item.name = product.getName();
        item.quantity = 1;
        // A price that is given, even 0, wins over the list price.
        item.price = price != null ? price : QueryRunner.first("select pret_vanzare from produse where id = ?", rs -> rs.getDouble(1), product.getId());
        item.amount = item.quantity * item.price;
        return item;
    }

    /**
     * Adds the line to the order at the amount given (its original amount is quantity x price), then
     * applies the order's promotions.
     */
    public void addItem(Order order, OrderItem item, User waiter, String note, double amount, Table table, Object extra, boolean flag) {
        // original_amount is always quantity x price, while amount is the one passed in. reprice
        // then rewrites amount from original_amount on every line it touches.
        QueryRunner.update("insert into comenzi_linii (id_comanda, id_produs, denumire, cantitate, pret, original_amount, amount, id_ospatar,"
                + " id_masa, nota) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", order.id, item.productId, item.name, item.quantity, item.price,
                item.quantity * item.price, amount, waiter.id, table.id, note);
        reprice(order.id);
    }

    public double getTotalAmount(Order order, int productId) {
        Double total = QueryRunner.first("select coalesce(sum(amount), 0) from comenzi_linii where id_comanda = ? and (? = -1 or id_produs = ?)",
                rs -> rs.getDouble(1), order.id, productId, productId);
        // Rounded to 2 decimals. An order without matching lines gives 0 through coalesce.
        return MoneyMath.round(total, 2);
    }

    public void applyPromotion(Order order, int promoId) {
        QueryRunner.update("update comenzi set id_promotie = ? where id = ?", promoId, order.id);
        reprice(order.id);
    }

    /** Prices the screen's order again with its promotion and over-promotion. */
    public void recalculate() {
        if (screen.order != null) reprice(screen.order.id);
    }

    /**
     * Discounts the lines (but tips) by the promotion, then by the over-promotion. Lines at 0 with no
     * discount (earlier sales copied at 0) stay at 0.
     */
    private static void reprice(int orderId) {
        // The two percentages compound rather than add. For 10% and 20%: 1 - 0.9 x 0.8 = 28%, so a
        // line of 50.00 gets 14.00 off and costs 36.00. A missing promotion counts as 0%. The
        // ::numeric cast is needed because PostgreSQL rounds to a number of decimals only numeric
        // values.
        String discount = "round((l.original_amount * (1 - (1 - coalesce(p.procent, 0) / 100) * (1 - coalesce(s.procent, 0) / 100)))::numeric, 2)";
        // Tips lines and lines at 0 with no discount are skipped. "is distinct from" keeps lines
        // with a null note in the update.
        QueryRunner.update("update comenzi_linii l set discount = " + discount + ", amount = round((l.original_amount - " + discount
                + ")::numeric, 2) from comenzi c left join promotii p on p.id = c.id_promotie left join promotii s on s.id = c.id_supra_promotie"
                + " where c.id = l.id_comanda and c.id = ? and l.nota is distinct from 'tips' and not (l.amount = 0 and l.discount = 0)", orderId);
    }

    public void setProtocol(Order order, boolean protocol) {
        QueryRunner.update("update comenzi set protocol = ? where id = ?", protocol, order.id);
    }

    public void updateDetails(Order order) {
        QueryRunner.update("update comenzi set detalii = ? where id = ?", order.detalii, order.id);
    }

    /**
     * Cash into (positive) or out of (negative) the fiscal register: recorded, and handed to the fiscal
     * printer driver as an "I;" bon in its folder.
     */
    public void applyLoad(double amount) {
        // The cash movement is recorded first, and its id names the file, so each bon file name is
        // unique.
        int id = QueryRunner.first("insert into miscari_casa (suma, id_utilizator) values (?, ?) returning id", rs -> rs.getInt(1), amount,
                Session.current().user.id);
        Path folder = Paths.get(FileUtils.getAppDir()).resolve(AppSettings.instance().ecrBonFolder);
        String name = "casa_" + id;
        try {
            Files.createDirectories(folder);
            // The file gets its final name only after it is fully written, so the folder never
            // shows a half-written bon under that name.
            Files.write(folder.resolve("." + name), ("I;" + AmountFormat.formatAmount(amount) + "\n").getBytes());
            Files.move(folder.resolve("." + name), folder.resolve(name));
        } catch (IOException e) {
            // A failed file is only logged; the movement row stays recorded.
            AppLog.error(this, e);
        }
    }

    /** The lines of the order of "id_order_key" as invoice rows, each marked with its order. */
    public Vector getBills(Hashtable filter, boolean cumulate, int copies) {
        Vector rows = new Vector();
        for (Object o : loadOrderItems((Integer) filter.get("id_order_key"), cumulate, -1, new ItemFilter(), -1)) {
            OrderItem item = (OrderItem) o;
            InvoiceRow row = new InvoiceRow();
            row.quantity = item.quantity;
            row.lineTotal = item.amount;
            row.name = item.name;
            row.productId = item.productId;
            row.description = "Comanda " + item.idOrder;
            row.kind = item.idOrder;
            rows.add(row);
        }
        return rows;
    }

    /** The tips of the order; -1 when no tips product is set, -2 when its code is no product. */
    public double calculateTips(Order order) {
        Product tips = tipsProduct();
        // A code that is not all digits also gives null from tipsProduct, so it is reported as -2.
        if (tips == null) return AppSettings.instance().tipsProductCode == null || AppSettings.instance().tipsProductCode.isEmpty() ? -1 : -2;
        return getTotalAmount(order, tips.getId());
    }

    private static Product tipsProduct() {
        String code = AppSettings.instance().tipsProductCode;
        // Only codes made of digits are looked up; anything else gives null.
        return code == null || !code.matches("\\d+") ? null : ProductCatalog.getInstance().getProductByInternalCode(Integer.parseInt(code));
    }

    /** Replaces the order's tips by one tips line of that amount. */
    public void setTips(Order order, double amount, Object extra) {
        Product tips = tipsProduct();
        // Deleting first keeps at most one tips line per order. The note 'tips' keeps reprice from
        // discounting that line.
        QueryRunner.update("delete from comenzi_linii where id_comanda = ? and id_produs = ?", order.id, tips.getId());
        QueryRunner.update("insert into comenzi_linii (id_comanda, id_produs, denumire, cantitate, pret, original_amount, amount, id_ospatar,"
                + " id_masa, nota) values (?, ?, ?, 1, ?, ?, ?, ?, ?, 'tips')", order.id, tips.getId(), tips.getName(), amount, amount, amount,
                order.waiterId, order.tableId);
    }
}
