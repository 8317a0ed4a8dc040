package unnamed;

/*
 * The bytes written so far of a file an action installs, for its FileProgressListeners.
 */
public class ByteEvent extends InstallEvent {
    /**
     * A running total for the file, zero until the action first sets it.
     */
    private long bytesDone = 0L;

    public ByteEvent(Object source) {
        super(source);
    }

    public long getBytesDone() {
        return this.bytesDone;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }
}
