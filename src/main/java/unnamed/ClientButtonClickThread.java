/*
 * Thread that waits half a second and then clicks the panel's clientButton, but only if the panel
 * has no order or its order lacks a client id above zero.
 */
package unnamed;

final class ClientButtonClickThread extends Thread
{
	private OrderPanel owner;
	
	ClientButtonClickThread(OrderPanel owner) {
		super();
		this.owner = owner;
	}

    @Override
    public final void run()
    {
        try
        {
            // An interrupt only cuts the wait short; the client check below still runs.
            Thread.sleep(500L);
        }
        catch (InterruptedException ex) {}
        synchronized (owner.syncObject)
        {
            if (owner.order == null || owner.order.idClient <= 0)
            {
                owner.clientButton.doClick();
            }
        }
    }
}
