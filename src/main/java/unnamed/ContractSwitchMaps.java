package unnamed;

import ro.atreides.contracte.ContractStatus;
import ro.atreides.contracte.TipContract;

// ordinal lookup tables for switches over TipContract and ContractStatus
final class ContractSwitchMaps {
    static final int[] $SwitchMap$ro$atreides$contracte$TipContract;
    static final int[] $SwitchMap$ro$atreides$contracte$ContractStatus = new int[ContractStatus.values().length];

    static {
        // A missing enum constant is skipped so the remaining entries are still filled.
        try {
            $SwitchMap$ro$atreides$contracte$ContractStatus[ContractStatus.SUSPENDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$ro$atreides$contracte$TipContract = new int[TipContract.values().length];
        try {
            $SwitchMap$ro$atreides$contracte$TipContract[TipContract.CONDITII_GENERALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ro$atreides$contracte$TipContract[TipContract.NON_RECURENT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$ro$atreides$contracte$TipContract[TipContract.LISTA_PRETURI_ANUAL.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$ro$atreides$contracte$TipContract[TipContract.FACTURARE_ANUALA.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$ro$atreides$contracte$TipContract[TipContract.FACTURARE_TRIMESTRIALA.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$ro$atreides$contracte$TipContract[TipContract.FACTURARE_LUNARA.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
