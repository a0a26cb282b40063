package ro.atreides.contracte;

/** Contract operations; the name is the folder of the operation's templates. */
public enum ContracteTipOperatie {
    /**
     * Renaming the constant changes the template folder it names.
     */
    ContractNou
}
