/*
 * The base of a fiscal printer connection: a subclass opens the port and fills the streams. close
 * does nothing unless it is overridden.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import ro.deversoft.drivers.datecs.gen3.noarch.LogerInterface;

/** A connection to a fiscal printer: openPort fills the two streams. */
public abstract class BaseDriver {
    public static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    protected PersistentList productList;
    protected LogerInterface logger;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    public abstract boolean openPort();

    public void close() {
    }

    /**
     * The class name is the default description.
     */
    public String getDescription() {
        return getClass().getName();
    }
}
