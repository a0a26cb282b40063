package unnamed;

/** Closes the dialog that hosts a panel. */
public interface DialogCallback {
    /**
     * ContractsPanel points this at the dialog's dispose.
     */
    void done();
}
