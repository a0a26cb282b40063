/*
 * Checks three rules directly, without a database: the last billing day of a month, how lists
 * become SQL text, and the JSON for no items.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import ro.atreides.contracte.ContractStatus;
import ro.atreides.contracte.db.ContracteDao;

/** The rules the contracts rest on. */
class ContractRulesTest {
    @Test
    void billingDayIsAtMostThe28th() {
        // Calendar months count from 0, so this is 28 February, which is accepted, while 29
        // January is refused.
        assertTrue(ContractService.isDayValidForInvoicing(new GregorianCalendar(2026, 1, 28).getTime()));
        assertFalse(ContractService.isDayValidForInvoicing(new GregorianCalendar(2026, 0, 29).getTime()));
    }

    @Test
    void sqlListsUseCodesAndQuoteText() {
        // Statuses become their codes, text is quoted with doubled single quotes, and an empty
        // list gives (NULL).
        assertEquals("(4, 1)", TextUtils.toSqlList(Arrays.asList(ContractStatus.SUSPENDED, ContractStatus.WARM)));
        assertEquals("(7, 'O''Brien')", TextUtils.toSqlList(Arrays.asList(7, "O'Brien")));
        assertEquals("(NULL)", TextUtils.toSqlList(new Vector()));
    }

    @Test
    void noBillableItemsIsAnEmptyJsonArray() {
        assertEquals("[]", ContracteDao.serializeBillableItems(null));
    }
}
