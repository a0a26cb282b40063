/*
 * Builds the touch screen for one table's order and keeps its view in step with the database
 * through the panel's OrderLogic. The constructor lays out four areas: the entry row, the two line
 * tables, the keypad side and the action grid. Every button except the optional auto button is
 * wrapped so that it gives the focus back after acting. Products enter through the barcode field,
 * the product combo, the main-product selector or the quick-amount button, and all of these end in
 * addProduct. addProduct inserts the line and then calls refreshView, which redraws the header and
 * flags and reloads the lines and total from the database.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;

import ro.atreides.nomenclatura.Product;
import ro.atreides.restaurant.gui.touch2.TouchMain2;
import ro.atreides.utils.gui.GuiUtils;

/** The order of a table on a touch screen: products, lines, totals and what is done to the order. */
public class OrderPanel extends BaseOrderPanel {
    protected boolean showTransferButton = true;
    protected boolean showNumarPersoaneButton = true;
    protected boolean showSchimbaOspatarButton = true;
    /** Group mode: the products added now are marked as one group. */
    protected boolean platou;
    protected JButton platouButton = new JButton();
    public final JTextField codBareField = new JTextField(14);
    public final ProductSelector produsePrincipaleSelector;
    public final Object syncObject = new Object();
    public final JButton clientButton = new JButton("Client");
    public final VirtualKeypad kp = new VirtualKeypad(false);
    /** The lines added since the table was opened. */
    public final OrderItemsTableModel preorderTm = new OrderItemsTableModel();
    private final RestaurantPanel parent;
    private final JLabel header = new JLabel();
    private final JLabel flags = new JLabel();
    private final JLabel total = new JLabel();
    private final JButton transferButton = new JButton("Transfer");
    private final JButton changeWaiterButton = new JButton("Schimba ospatar");

    public OrderPanel(RestaurantPanel parent, TouchMain2 main, Session session, Vector tables, boolean custom, boolean dropShipping,
            String shippingInfo) {
        super();
        setLayout(new BorderLayout());
        this.parent = parent;
        // The session's user is the waiter until one is chosen, and refreshView shows this user
        // while the table has no order.
        waiter = session.user;
        // Only the first table is used, and the vector must not be empty.
        table = (Table) tables.get(0);
        Vector<Product> products = ProductCatalog.getInstance().getProducts();
        // The main selector offers the first six catalog products (the catalog sorts them by
        // name), or all of them when there are fewer; the sublist is copied into its own vector.
        produsePrincipaleSelector = new ProductSelector(new Vector<>(products.subList(0, Math.min(6, products.size()))));
        codBareField.addFocusListener(new BarcodeFocusHighlighter(this));
        codBareField.addKeyListener(new KeyLogListener(this));
        produseCombo.addFocusListener(new ProductComboFocusListener(this));
        JPanel top = new JPanel(new GridLayout(0, 1));
        JPanel entry = new JPanel();
        entry.add(new JLabel("Cod"));
        entry.add(codBareField);
        entry.add(button("C", new BarcodeClearAction(this)));
        entry.add(produseCombo);
        // A null price means the list price, and addProduct does nothing when the combo has no
        // selection.
        entry.add(button(UiMessages.adauga, e -> addProduct(this, (Product) produseCombo.getSelectedItem(), null)));
        entry.add(new JLabel("Client"));
        entry.add(clientSearch);
        ActionListener search = new ClientSelectAction(this, this);
        clientSearch.addActionListener(search);
        entry.add(button("Cauta", search));
        entry.add(button(getBackLabel(), e -> parent.showTables()));
        top.add(header);
        top.add(flags);
        top.add(entry);
        top.add(produsePrincipaleSelector);
        JTable lines = new JTable(orderTm);
        SpanProvider span = new OneSpanProvider();
        // Each change to the line model resets every row's height to 28 pixels times that row's
        // span, so merged or multi-row lines keep their height after a reload.
        orderTm.addTableModelListener(e -> {
            for (int row = 0; row < orderTm.getRowCount(); row++) lines.setRowHeight(row, 28 * span.getSpan(row));
        });
        JPanel tablesPanel = new JPanel(new GridLayout(2, 1));
        tablesPanel.add(new JScrollPane(lines));
        tablesPanel.add(new JScrollPane(new JTable(preorderTm)));
        JPanel side = new JPanel(new BorderLayout());
        side.add(kp, BorderLayout.CENTER);
        JPanel quick = new JPanel(new GridLayout(1, 0));
        quick.add(button("Produs", new ProductAddAction(this, this)));
        quick.add(button("5", new QuickAmountAction(this, this)));
        side.add(quick, BorderLayout.SOUTH);
        side.add(total, BorderLayout.NORTH);
        JPanel actions = new JPanel(new GridLayout(0, 6));
        actions.add(button("Trimite", new ConfirmOrderItemsAction(this, this)));
        // The configuration switch chooses between the two listeners for this button; the same
        // pattern applies to Promotie, Protocol and Client below.
        actions.add(button("Masa", config.licensedTable ? new TableAssignAction(this) : new AssignTableListener(this)));
        actions.add(button("Elibereaza masa", new TableReleaseAction(this)));
        actions.add(wire(transferButton, new TableTransferListener(this, this)));
        actions.add(wire(changeWaiterButton, new ChangeOperatorListener(this, this)));
        actions.add(button("Echipa", new WaiterTeamListener(this, this)));
        actions.add(button("Ospatar", new WaiterAssignAction(this, this)));
        actions.add(button("Goleste", new ClearOrderListener(this)));
        actions.add(button("Nota", new ShowOrderListener(this, this)));
        actions.add(button("Promotie", config.licensedPromotion ? new PromotionApplyAction(this) : new PromotionListener(this)));
        actions.add(button("Supra promotie", new SupraPromotionApplyAction(this)));
        actions.add(button("Protocol", config.licensedProtocol ? new ProtocolToggleAction(this) : new ProtocolToggleListener(this)));
        actions.add(button("Tips", new TipAction(this, this)));
        actions.add(button("Recalculeaza", new RecalculateAction(this)));
        actions.add(button("Reincarca", new RefreshAction(this)));
        // A positive maxLoadAmount gives the cash button the withdraw action; otherwise it gets
        // the amount listener.
        actions.add(button("Casa", AppSettings.instance().maxLoadAmount > 0 ? new LoadWithdrawAction(this, this) : new LoadAmountListener(this, this)));
        actions.add(wire(clientButton, config.licensedClient ? new ClientDialogAction(this, new PersFizicaPanelFactory(), this)
                : new ClientSelectListener(this, new AddEditPanelFactory(), this)));
        // Toggles group mode; while group mode is on, addProduct marks new lines with the note
        // "grup".
        actions.add(wire(platouButton, e -> {
            platou = !platou;
            updatePlatouButton();
        }));
        JButton auto = createAutoButton();
        // The extra button is wired with no listener, so it keeps only the listeners its subclass
        // gave it and is not wrapped to restore focus.
        if (auto != null) actions.add(wire(auto, null));
        add(top, BorderLayout.NORTH);
        add(tablesPanel, BorderLayout.CENTER);
        add(side, BorderLayout.EAST);
        add(actions, BorderLayout.SOUTH);
        updatePlatouButton();
    }

    /** The buttons hidden by a subclass stay hidden once it is built. */
    @Override
    public void addNotify() {
        // The visibility is applied here rather than in the constructor because a subclass's field
        // initializers run only after this constructor, so the flags would still hold their
        // defaults there.
        super.addNotify();
        transferButton.setVisible(showTransferButton);
        changeWaiterButton.setVisible(showSchimbaOspatarButton);
    }

    private JButton button(String text, ActionListener listener) {
        return wire(new JButton(text), listener);
    }

    /** Every action gives the focus back to the barcode field. */
    private JButton wire(JButton button, ActionListener listener) {
        // With a null listener the button gets no action at all.
        if (listener != null) button.addActionListener(new FocusRestoringListener(this, listener));
        return button;
    }

    protected void updatePlatouButton() {
        platouButton.setText(platou ? "Grup gata" : "Grup");
    }

    /** An extra button of the screen, or null. */
    protected JButton createAutoButton() {
        return null;
    }

    public String getBackLabel() {
        return "Mese";
    }

    /** Shows the table and its open order. */
    public void showTable(Table shown) {
        // The lines added since the table was opened are cleared, because they belong to the table
        // shown before.
        table = shown;
        order = logic.getOrderForTable(shown);
        preorderTm.setItems(new Vector());
        refreshView();
        // A missing askClientOnOpen setting parses as false; the client prompt runs on its own
        // thread so that showing the table is not held up.
        if (Boolean.parseBoolean(AppSettings.instance().get("askClientOnOpen"))) new ClientButtonClickThread(this).start();
    }

    /** Adds a line of the product to the order (price null = list price); true when added. */
    public boolean addProduct(Component source, Product product, Double price) {
        if (product == null) return false;
        // The order must exist before the line is inserted, because addItem uses order.id.
        ensureOrder();
        OrderItem item = logic.newItem(product, price);
        // The item's amount is quantity 1 times its price, so a list price of 12.5 is stored as
        // 12.5, and addItem then reprices the order; with a 10% promotion the stored discount
        // becomes 1.25 and the amount 11.25.
        logic.addItem(order, item, waiter, platou ? "grup" : "", item.amount, table, null, false);
        // The pending table holds the item as built, so it shows the amount from before the
        // promotion, while orderTm is reloaded with the repriced lines.
        preorderTm.getItems().add(item);
        preorderTm.fireTableDataChanged();
        refreshView();
        return true;
    }

    /** Enter in the barcode field adds the product of that barcode or internal code. */
    public void handleKeyCode(int code) {
        // Only Enter acts, and other keys leave the field as it is.
        if (code != KeyEvent.VK_ENTER) return;
        String text = codBareField.getText().trim();
        Product product = ProductCatalog.getInstance().getProductByBarcode(text);
        // The internal-code lookup is tried only for 1 to 9 digits, so parseInt cannot overflow an
        // int.
        if (product == null && text.matches("\\d{1,9}")) product = ProductCatalog.getInstance().getProductByInternalCode(Integer.parseInt(text));
        if (product != null) addProduct(this, product, null);
        else if (!text.isEmpty()) GuiUtils.errorDialog(this, "Nu am gasit produsul " + text, UiMessages.nuPotContinua);
        // The field is emptied after every Enter, whether the product was found or not.
        codBareField.setText("");
    }

    /** Sells the main product pressed (else the one in the list) at that amount. */
    public void handleQuickAmount(double amount, Component source) {
        Product product = produsePrincipaleSelector.getSelected();
        // The amount becomes the price of a quantity-1 line; when neither the selector nor the
        // combo has a product, nothing is added.
        addProduct(source, product != null ? product : (Product) produseCombo.getSelectedItem(), amount);
    }

    @Override
    public void refreshTotals() {
        // Product id -1 takes every product, waiterFilter restricts the lines to one waiter, and
        // cumulateSales merges equal lines.
        orderTm.setItems(order == null ? new Vector() : logic.loadOrderItems(order.id, cumulateSales, -1, new ItemFilter(), waiterFilter));
        // The total is the database sum of line amounts, rounded to two decimals, so it includes
        // tips lines.
        total.setText("Total: " + AmountFormat.formatAmount(order == null ? 0 : logic.getTotalAmount(order, -1)));
    }

    @Override
    public void reloadOrder(Order shown) {
        // The order is read again by id so that promotion, protocol and client changes made in the
        // database show; the order passed in must not be null.
        order = logic.loadOrder(shown.id);
        refreshView();
    }

    @Override
    public void refreshView() {
        // An open order names its own waiter, read through InvoiceService, rather than the panel's
        // waiter.
        User server = order == null ? waiter : InvoiceService.getInstance().getWaiter(order.waiterId);
        header.setText(table + (order == null ? "" : " | Comanda " + order.id + " | Ospatar " + server)
                + (transferSource == null ? "" : " | Transfer din " + transferSource));
        // Flags and buttons are drawn first, then refreshTotals reloads the lines and total from
        // the database.
        updateOrderFlags();
        updateButtons();
        refreshTotals();
    }

    @Override
    public void updateOrderFlags() {
        // A single space stands in for the flags when there is no order; otherwise the line shows
        // both promotion ids, and protocol, printed and details only when they are set.
        flags.setText(order == null ? " " : "Promotie " + order.idPromotie + " | Supra promotie " + order.idSupraPromotie
                + (order.protocol ? " | PROTOCOL" : "") + (order.isPrinted() ? " | LA PLATA" : "") + (order.detalii == null ? "" : " | " + order.detalii));
    }

    @Override
    public void updateButtons() {
        // A client id of 0 or less means no client, so the button keeps its plain label.
        clientButton.setText(order == null || order.idClient <= 0 ? "Client" : "Client " + EntityCache.getInstance().get(EntityType.CLIENT, order.idClient));
    }

    @Override
    public void refreshTables() {
        parent.refreshTables();
    }

    @Override
    public void showTableWaiter(Table shownTable, User shownWaiter, Order shownOrder) {
        // After a waiter change, the order is reloaded and the parent's table overview is redrawn.
        reloadOrder(shownOrder);
        parent.refreshTables();
    }
}
