// A stand-in for ISMP's URL stream handler factory (InstallShield MultiPlatform, which no registry serves).
// It adds no protocol of its own: returning null lets java.net.URL use the JDK's handlers for every protocol.
package com.installshield.boot.streamhandler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class ISMPURLStreamHandlerFactory implements URLStreamHandlerFactory {

    public URLStreamHandler createURLStreamHandler(String protocol) {
        return null;
    }
}
