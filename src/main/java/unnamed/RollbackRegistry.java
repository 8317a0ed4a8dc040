package unnamed;

/**
 * Follows the installer's phases: from the start of the install phase (4)
 * until it is done (6) a cancel or an error has something to roll back.
 */
public class RollbackRegistry implements PhaseListener {
    public static final RollbackRegistry INSTANCE = new RollbackRegistry();

    private boolean installUnderWay = false;

    public void phaseReached(int phase) {
        // Phase 5 ends the install as 6 does. Any other phase leaves the flag unchanged.
        if (phase == 4) {
            this.installUnderWay = true;
        } else if (phase == 6 || phase == 5) {
            this.installUnderWay = false;
        }
    }

    public boolean isInstallUnderWay() {
        return this.installUnderWay;
    }
}
