package unnamed;

/*
 * Base of the install listeners that override only some of the hooks (start, during, end); the
 * others do nothing (InstallListener's defaults).
 */
public abstract class InstallEventAdapter implements InstallListener {
}
