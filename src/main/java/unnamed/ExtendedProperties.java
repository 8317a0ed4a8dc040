package unnamed;

import java.util.Properties;

/** The properties a merge module writes back for its parent installer (output, rollback, uninstall values). */
public class ExtendedProperties extends Properties {

    public ExtendedProperties() {
        super();
    }
}
