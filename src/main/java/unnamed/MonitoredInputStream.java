/*
 * Wraps a stream and counts the bytes it hands out. When report is set and an operator is given,
 * each read that yields data passes the running count and the expected size to the operator's
 * resourceProgress.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a resource and, when asked to, tells its operator after each read how far it has come.
 */
public class MonitoredInputStream extends FilterInputStream {

    private final ResourceOperator operator;
    private final long size;
    private final boolean report;
    private long count = 0;

    public MonitoredInputStream(ResourceOperator operator, InputStream in, long size, boolean report) {
        super(in);
        this.operator = operator;
        this.size = size;
        this.report = report;
    }

    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            advance(1);
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // Only positive counts advance: -1 at end of stream and 0 for a zero-length request leave
        // the total as it is.
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    private void advance(long n) {
        this.count += n;
        if (this.report && this.operator != null) {
            this.operator.resourceProgress(this.count, this.size);
        }
    }
}
