package unnamed;

/*
 * The UUID generator's saved state (clock sequence, node, timestamp); also the lock of the generator.
 */
public class UuidState {
    private short clockSeq;
    /**
     * Six bytes, the size of a UUID node. getNode and setNode hand over this array itself, so
     * changes by a caller change the state.
     */
    private byte[] node = new byte[6];
    private long timestamp;

    public short getClockSeq() {
        return this.clockSeq;
    }

    public void setClockSeq(short clockSeq) {
        this.clockSeq = clockSeq;
    }

    public byte[] getNode() {
        return this.node;
    }

    public void setNode(byte[] node) {
        this.node = node;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
