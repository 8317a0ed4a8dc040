package unnamed;

import com.zerog.util.DebugOutputConfig;

import java.io.IOException;

/**
 * The first step of the runtime's start: the standard streams are captured
 * (see DebugOutputConfig) before anything is written to them.
 */
public class StartupHelper {
    private static StartupHelper instance;

    /**
     * Synchronized so that threads starting together share one instance.
     */
    public static synchronized StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public void prepare() {
        try {
            // This must run before anything writes to the standard streams, or that output escapes
            // the capture.
            DebugOutputConfig.captureStandardStreams();
        } catch (IOException e) {
            // the run goes on with the streams it has
            DebugOutputConfig.originalSTDERR.println("Could not capture stderr/stdout: " + e.getMessage());
        }
    }
}
