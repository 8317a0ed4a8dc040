// A stand-in for ISMP's localized string resolver (InstallShield MultiPlatform, which no registry serves).
// Only resolve(bundle, key, args), which I5FileFolder calls for its error messages.
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

    // The text of key in the resource bundle, its {0}, {1}... filled from args. Without the bundle or
    // the key (ISMP's bundles are not here), the key itself followed by the arguments.
    public static String resolve(String bundle, String key, String[] args) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
        } catch (MissingResourceException e) {
            StringBuffer text = new StringBuffer(key);
            for (int i = 0; args != null && i < args.length; i++) {
                text.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            return text.toString();
        }
    }
}
