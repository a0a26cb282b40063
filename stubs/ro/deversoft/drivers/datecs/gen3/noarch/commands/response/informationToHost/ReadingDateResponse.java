/* Stand-in for a type of the fiscal printer vendor's driver library (not served by any registry): only the members this program uses. */
package ro.deversoft.drivers.datecs.gen3.noarch.commands.response.informationToHost;

public class ReadingDateResponse {
    private final String date;
    private final String hour;

    public ReadingDateResponse(String date, String hour) {
        this.date = date;
        this.hour = hour;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }
}
