package unnamed;

/** Marks an action that may end the install and have the system restarted (Windows) when it runs. */
public interface RestartCapable {
}
