package unnamed;

/** The bon in progress was cancelled from outside (EcrControl.requestCancel). */
public class EcrCancelledException extends Exception {
}
