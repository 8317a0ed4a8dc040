package unnamed;

import java.util.EventObject;

/** Sent by an expander as it writes a file: the bytes written so far. */
public class ExpanderEvent extends EventObject {
    private long bytesWritten;

    public ExpanderEvent(Object source, long bytesWritten) {
        super(source);
        // Bytes written so far for the file, not an increment since the last event.
        this.bytesWritten = bytesWritten;
    }

    public long getBytesWritten() {
        return this.bytesWritten;
    }
}
