package unnamed;

/** The user the installer runs as. */
public class UserInfo {

    /**
     * Answers the user.name system property, or null if it is unset.
     */
    public String getUserName() {
        return System.getProperty("user.name");
    }
}
