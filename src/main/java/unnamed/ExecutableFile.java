package unnamed;

import java.io.File;

/**
 * A file that is a program to run or sign.
 */
public class ExecutableFile extends File
{
    public ExecutableFile(File file)
    {
        // Only the path is taken over, so a relative path stays relative.
        super(file.getPath());
    }
}
