/*
 * Looks up a client from the panel's search text and attaches the first match to the order, or,
 * after confirmation, creates a client and registers it with a chosen promotion. When
 * refreshOrderSalesAtClient is set, it then deletes the order's items and re-saves, under this
 * order's id, the items of every order found for the client, with amount and discount zeroed.
 * After that it saves, retotals and reloads the order. Each database step commits on success,
 * rolls back and logs on SQLException, and releases the connection in a finally block.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import ro.atreides.restaurant.store.cl.ClDaoImpl;
import ro.atreides.restaurant.store.cl.OrdersImpl;
import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

final class ClientSelectAction implements ActionListener
{
    private BaseOrderPanel owner;
    private Component component;
    
    ClientSelectAction(BaseOrderPanel owner, Component component)
    {
        super();
        this.owner = owner;
        this.component = component;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // With licensedClient off the check is skipped; with it on, a null result from
        // LicenseChecker skips only the lookup, not the refreshOrderSalesAtClient block below.
        User invoiceRequest = null;
        if (owner.config.licensedClient)
        {
            invoiceRequest = LicenseChecker.instance().check(AppContext.mainFrame, 
                    AppSettings.instance().licenseKey);
        }
        if (invoiceRequest != null || !owner.config.licensedClient)
        {
            final String clientToSearch;
            // A search text rejected by correctString returns from the whole method, so the
            // refresh block below is skipped as well.
            if (!Validators.correctString(
                    clientToSearch = owner.getClientSearchText()))
            {
                return;
            }
            final Vector clients;
            if ((clients = ClientCatalog.instance().findClients(clientToSearch)).size() > 0)
            {
                owner.refreshOrder();
                // Only the first match is used, even when several clients match the text.
                final ClientEntry client = (ClientEntry)clients.get(0);
                owner.setClient(component, client);
            }
            else
            {
                if (GuiUtils.confirmDialog(component, "Adaugam client nou", 
                        UiMessages.confirmare))
                {
                    int id;
                    // An edit dialog that yields an id of zero or less ends the action before
                    // anything is registered.
                    if ((id = new ClientEditDialog(AppContext.mainFrame, 
                            ServiceLocator.instance(), null, 
                            false, new ClientPanelFactory()).clientId) <= 0)
                    {
                        return;
                    }
                    final Vector promotions;
                    // With no promotions defined an error is shown and the action stops before
                    // registerClient, leaving the order without a client.
                    if ((promotions = ClientCatalog.instance().getPromotions()).size() <= 0)
                    {
                        GuiUtils.errorDialog(
                                component, 
                                AmountFormat.format(UiMessages.definitiCelPutinOPromotie, 
                                    new String[0]), UiMessages.nuPotContinua);
                        return;
                    }
                    final PromotionChooser promoChooser = new PromotionChooser(promotions);
                    // The first promotion's id is the default; with a non-empty list the chooser's
                    // selected id is used instead.
                    int promo = ((PromotionEntry)promotions.get(0)).id;
                    if (promotions.size() > 0)
                    {
                        promo = promoChooser.selected;
                    }
                    // The search text is passed with the new id and promotion, and the lookup
                    // repeats with that text to fetch the ClientEntry handed to setClient.
                    ClientCatalog.instance().registerClient(
                            id, promo, clientToSearch);
                    owner.refreshOrder();
                    final ClientEntry client2 = (ClientEntry)
                            ClientCatalog.instance().findClients(clientToSearch).get(0);
                    owner.setClient(component, client2);
                }
            }
        }
        // Reached whenever the method did not return above, including when the license check
        // returned null.
        if (owner.refreshOrderSalesAtClient)
        {
            if (owner.order != null)
            {
                final OrderLogic logic = owner.logic;
                final Order order = owner.order;
                try
                {
                    final OrdersImpl orders = logic.ordersDao();
                    // The delete is bound to the order id at index 1 and committed on its own,
                    // before refreshOrder and the item copy run in a separate transaction.
                    orders.deleteItemsStatement.setInt(1, order.id);
                    orders.deleteItemsStatement.execute();
                    logic.db.commit();
                }
                catch (SQLException e)
                {
                    AppLog.error(logic, e);
                    try
                    {
                        logic.db.rollback();
                    }
                    catch (SQLException e1)
                    {
                        AppLog.error(logic, e1);
                    }
                }
                finally
                {
                    logic.db.release();
                }
            }
            owner.refreshOrder();
            int idClient;
            if (owner.order != null && (idClient = owner.order.idClient) > 0)
            {
                final OrderLogic logic = owner.logic;
                final Order order = owner.order;
                try
                {
                    logic.startTransaction();
                    for (final Integer orderId : ClDaoImpl.findOrderIds(idClient, 
                            logic.db.currentSession().connection))
                    {
                        for (final Object o : logic.loadOrderItems(orderId, false, -1, 
                                new ItemFilter(), -1))
                        {
                            final OrderItem item = (OrderItem) o;
                            item.idOrder = order.id;
                            // Each item keeps its old amount in originalAmount before being
                            // zeroed, e.g. an item with amount 12.5 is saved with originalAmount
                            // 12.5, amount 0.0 and discount 0.0.
                            item.originalAmount = item.amount;
                            item.amount = 0.0;
                            item.discount = 0.0;
                            logic.saveItem(item, order.user, -1);
                        }
                    }
                    logic.db.commit();
                }
                catch (SQLException e)
                {
                    AppLog.error(logic, e);
                    try
                    {
                        logic.db.rollback();
                    }
                    catch (SQLException e1)
                    {
                        AppLog.error(logic, e1);
                    }
                }
                finally
                {
                    logic.db.release();
                }
            }
            // These three calls run even if either transaction failed, since both catch blocks
            // only log and roll back.
            owner.saveOrder();
            owner.refreshTotals();
            owner.reloadOrder(owner.order);
        }
    }
}
