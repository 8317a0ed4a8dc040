package unnamed;

/**
 * Hears a Java VM search (VMSearcher): each directory it enters and each java executable it finds.
 */
public interface VMSearchListener {

    /**
     * Called on the searching thread, before that directory's entries are looked at.
     */
    public void directoryChanged(String currentDirPath);

    public void vmFound(String javaVMExe);
}
