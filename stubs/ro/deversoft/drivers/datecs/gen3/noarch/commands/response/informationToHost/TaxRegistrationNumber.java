/* Stand-in for a type of the fiscal printer vendor's driver library (not served by any registry): only the members this program uses. */
package ro.deversoft.drivers.datecs.gen3.noarch.commands.response.informationToHost;

public class TaxRegistrationNumber {
    private final String registrationNumber;

    public TaxRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }
}
