package unnamed;

// Switches fixed when the runtime is built.
public class BuildConfig {
    // phase events (pre-install, install, post-install, exit) reach the RollbackRegistry
    public static final boolean enablePhaseDispatch = true;
}
