package unnamed;

/** The source an expander is asked about (ExpandToDisk.isSupported takes any). */
public interface ExpandSource {
}
