package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/*
 * Sent when a piece has finished writing itself into the build archive.
 */
public class ZipEndEvent extends EndEvent {

    /**
     * Only passes the source on and carries no data of its own.
     */
    public ZipEndEvent(Object source) {
        super(source);
    }
}
