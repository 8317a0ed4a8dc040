/*
 * Gives scripts a fixed product code, the string "uninstaller".
 */
package unnamed;

import com.zerog.ia.script.ScriptEnvironment;

public class UninstallerScriptEnvironment implements ScriptEnvironment
{
    @Override
    public String getProductCode()
    {
        return "uninstaller";
    }
}
