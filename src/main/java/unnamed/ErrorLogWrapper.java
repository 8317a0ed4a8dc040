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
        ErrorLog.debug (s);
    }


    public void trace(String s)
    {
        ErrorLog.trace (s);
    }


    public void info(String s)
    {
        ErrorLog.info (s);
    }


    public void error(String s)
    {
        ErrorLog.error (s);
    }


    public boolean isError()
    {
        return ErrorLog.isError();
    }


    public boolean isInfo()
    {
        return ErrorLog.isInfo();
    }


    public boolean isTrace()
    {
        return ErrorLog.isTrace();
    }


    public boolean isDebug()
    {
        return ErrorLog.isDebug();
    }
}
