package unnamed;

/** A user of the program (an operator or a waiter); a team lists its members' ids. */
public class User {
    public int id;
    public String name;
    public String memberIds;
    /** The codes of the user's rights, comma separated. */
    public String rights;

    public User(int id, String name, String memberIds, String rights) {
        this.id = id;
        this.name = name;
        this.memberIds = memberIds;
        // Null rights become empty, so hasRight never throws.
        this.rights = rights == null ? "" : rights;
    }

    public boolean hasRight(String code) {
        // The commas match whole codes only: code "1" does not match rights "10,2".
        return ("," + rights + ",").contains("," + code + ",");
    }

    @Override
    public String toString() {
        return name;
    }
}
