package unnamed;

import java.util.Vector;

import ro.atreides.utils.gui.GuiUtils;

/** Asks for a promotion until one is chosen; selected is its id. */
public class PromotionChooser {
    public int selected;

    public PromotionChooser(Vector promotions) {
        Object chosen;
        // A null result shows the dialog again; every item must be a PromotionEntry or the cast
        // fails.
        do {
            chosen = GuiUtils.getItemChooserDialog(promotions, 3, false);
        } while (chosen == null);
        selected = ((PromotionEntry) chosen).id;
    }
}
