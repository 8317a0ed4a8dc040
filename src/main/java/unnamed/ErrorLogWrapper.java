/*
 * Adapts the DebugLog interface to the static unnamed.DebugLog class. Every log call and every
 * level query is forwarded unchanged, so output and enabled levels are shared by all wrappers.
 * Each instance also keeps its own context string, which starts as "ErrWrapper" and which callers
 * may set and read.
 */
package unnamed;

import com.zerog.interfaces.util.DebugLog;

/**
 * A wrapper around our error log class.
 */

public class ErrorLogWrapper implements DebugLog
{

    private String loggingContext;

    public ErrorLogWrapper()
    {
        loggingContext = "ErrWrapper";
    }


    public void setLoggingContext(String ctx)
    {
        loggingContext = ctx;
    }


    public String getLoggingContext()
    {
        return loggingContext;
    }


    public void debug(String s)
    {
        unnamed.DebugLog.debug (s);
    }


    public void trace(String s)
    {
        unnamed.DebugLog.trace (s);
    }


    public void info(String s)
    {
        unnamed.DebugLog.info (s);
    }


    public void error(String s)
    {
        unnamed.DebugLog.error (s);
    }


    public boolean isError()
    {
        return unnamed.DebugLog.isError();
    }


    public boolean isInfo()
    {
        return unnamed.DebugLog.isInfo();
    }


    public boolean isTrace()
    {
        return unnamed.DebugLog.isTrace();
    }


    public boolean isDebug()
    {
        return unnamed.DebugLog.isDebug();
    }
}
