package unnamed;

// Told by the PhaseDispatcher when the installer enters a phase.
public interface PhaseListener {
    /**
     * phase is one of the values listed on PhaseDispatcher.
     */
    void phaseReached(int phase);
}
