/*
 * Replaces each {i} marker with the i-th argument's text, with null arguments becoming the empty
 * string.
 */
package unnamed;

/** Puts arguments into a message in place of its {0}, {1}... markers (no other MessageFormat syntax). */
public class MessageFormatter {

    public static String format(String message, Object[] args) {
        if (message == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(message);
        for (int i = 0; args != null && i < args.length; i++) {
            String marker = "{" + i + "}";
            String value = args[i] == null ? "" : args[i].toString();
            int at = sb.toString().indexOf(marker);
            while (at != -1) {
                sb.replace(at, at + marker.length(), value);
                // Searching from after the inserted value keeps a value that holds its own marker
                // from looping, but a later argument's marker inside an earlier value is still
                // replaced.
                at = sb.toString().indexOf(marker, at + value.length());
            }
        }
        return sb.toString();
    }
}
