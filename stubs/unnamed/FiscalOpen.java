/* Stand-in for a type of the fiscal printer vendor's driver library (not served by any registry): only the members this program uses. */
package unnamed;

public class FiscalOpen {
}
