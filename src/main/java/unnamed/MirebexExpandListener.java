package unnamed;

import com.zerog.util.expanders.ExpandListener;

/*
 * An expand listener that needs no progress or log events: an action that records what it
 * expands itself (the uninstaller's copies of the launcher resources).
 */
public interface MirebexExpandListener extends ExpandListener {

    /**
     * Reports bytes written while expanding.
     */
    public void bytesWritten(ExpanderEvent expanderEvent);

    /**
     * Reports each expanded file's path and whether it was an injector, an overwrite or a library.
     */
    public void writeFilePathToInstallerLog(String path, boolean isInjector, boolean isOverwrite, boolean isLibrary,
            boolean isHavingOverwirteOptionalInstallRelatedSetting);
}
