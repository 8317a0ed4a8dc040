package unnamed;

/*
 * Sent when a piece starts writing itself into the build archive.
 */
public class ZipStartEvent extends StartEvent {

    public ZipStartEvent(Object source) {
        // Only passes the source on and carries no data of its own.
        super(source);
    }
}
