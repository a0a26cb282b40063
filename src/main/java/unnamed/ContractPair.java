/*
 * Holds a contract before and after a change together with the ContractService to use for it, as
 * three plain fields set in the constructor.
 */
package unnamed;

import ro.atreides.contracte.Contract;

final class ContractPair {
    Contract newContract;
    ContractService service;
    Contract oldContract;

    ContractPair(ContractService service, Contract oldContract, Contract newContract) {
        this.service = service;
        this.oldContract = oldContract;
        this.newContract = newContract;
    }
}
