package unnamed;

import com.zerog.util.expanders.ExpandListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Expands an archive stream (or writes a plain file) into a directory on the target machine.
 * The ExpandFile action picks one through ExpanderFactory.
 */
public interface Expander {

    /**
     * IOException reports a failed read of the stream or a failed write under dirName.
     */
    public void expand(InputStream is, String dirName, String fileName, String opcode) throws IOException;

    public void addExpandListener(ExpandListener listener);

    public void setTargetCheck(TargetCheck targetCheck);

    public boolean wantsToKnowAboutInstallerEnding();

    public void cleanUp();
}
