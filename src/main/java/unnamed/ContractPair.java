package unnamed;

import ro.atreides.contracte.Contract;

/**
 * Holds a contract before and after a change, together with the service that handles it.
 */
final class ContractPair {
    Contract newContract;
    ContractService service;
    Contract oldContract;

    ContractPair(ContractService service2, Contract contract1, Contract contract2) {
        service = service2;
        oldContract = contract1;
        newContract = contract2;
    }
}
