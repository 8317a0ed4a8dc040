package com.zerog.interfaces.util;

// A log the services write to, in a logging context.
public interface DebugLog {

    void setLoggingContext(String context);

    String getLoggingContext();

    void debug(String message);

    void trace(String message);

    void info(String message);

    void error(String message);

    boolean isError();

    boolean isInfo();

    boolean isTrace();

    boolean isDebug();
}
