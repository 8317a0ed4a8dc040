/*
 * Holds a timestamp, a six-byte node and a clock sequence, the parts a time-based UUID is built
 * from.
 */
package unnamed;

import com.zerog.registry.UUID;

public class UuidComponents
{

    private long timestamp;
    /**
     * Always six bytes: the constructor allocates six zeros, and setNode rejects any other length
     * with IllegalArgumentException. getNode returns this array itself, so a caller's changes show
     * here.
     */
    private byte node[];
    private short clockSeq;

    public UuidComponents()
    {
        node = new byte[6];
    }

    public byte[] getNode()
    {
        return node;
    }

    public void setNode(byte abyte0[])
    {
        checkNodeLength(abyte0);
        node = abyte0;
    }

    private static void checkNodeLength(byte abyte0[])
    {
        if(abyte0.length != 6)
            throw new IllegalArgumentException();
        else
            return;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long l)
    {
        timestamp = l;
    }

    public short getClockSeq()
    {
        return clockSeq;
    }

    public void setClockSeq(short word0)
    {
        clockSeq = word0;
    }

    public boolean equals(Object obj)
    {
        if(obj != null && (obj instanceof UUID))
            return ((UUID)obj).equals(toString());
        else
            return false;
    }
}
