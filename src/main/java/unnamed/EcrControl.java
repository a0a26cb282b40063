/*
 * Controls for a cash register driver. BonSeller implements requestCancel, which the next total
 * check turns into a cancel, and setForcedTotal, which makes the after-sale check always sell the
 * test item.
 */
package unnamed;

import java.util.Vector;

public interface EcrControl {
    void shutdown();

    Vector<ProductItem> getItems();

    void setForcedTotal(boolean forcedTotal);

    void setLines(Vector<String> lines);

    void setStrictMode(boolean strictMode);

    void reset();

    double readAmount(String text, int index, String source);

    void setListener(EcrListener listener);

    void requestCancel();

    void showMessage(String message);

    void flush();

    String formatText(String text);

    void addItem(ProductItem item);
}
