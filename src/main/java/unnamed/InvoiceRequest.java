package unnamed;

/** A user of the program (an operator or a waiter); a team lists its members' ids. */
public class InvoiceRequest {
    public int id;
    public String name;
    public String memberIds;

    public InvoiceRequest(int id, String name, String memberIds) {
        this.id = id;
        this.name = name;
        this.memberIds = memberIds;
    }

    @Override
    public String toString() {
        return name;
    }
}
