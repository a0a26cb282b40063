/*
 * Maps enum ordinals to small case numbers: SUSPENDED gets 1 in the status table, and six contract
 * types get 1 through 6 in the type table, with every other ordinal left at 0.
 */
package unnamed;

import ro.atreides.contracte.ContractStatus;
import ro.atreides.contracte.TipContract;

// ordinal lookup tables for switches over TipContract and ContractStatus
final class ContractSwitchMaps {
    /**
     * Assigned in the static block after the status table is filled, sized to the number of
     * TipContract constants.
     */
    static final int[] TIP_CONTRACT_CASES;
    static final int[] CONTRACT_STATUS_CASES = new int[ContractStatus.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant absent at run
        // time skips only that entry and leaves it 0.
        try {
            CONTRACT_STATUS_CASES[ContractStatus.SUSPENDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        TIP_CONTRACT_CASES = new int[TipContract.values().length];
        try {
            TIP_CONTRACT_CASES[TipContract.CONDITII_GENERALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            TIP_CONTRACT_CASES[TipContract.NON_RECURENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            TIP_CONTRACT_CASES[TipContract.LISTA_PRETURI_ANUAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            TIP_CONTRACT_CASES[TipContract.FACTURARE_ANUALA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            TIP_CONTRACT_CASES[TipContract.FACTURARE_TRIMESTRIALA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            TIP_CONTRACT_CASES[TipContract.FACTURARE_LUNARA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
