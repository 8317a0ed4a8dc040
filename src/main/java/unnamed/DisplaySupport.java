package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public class DisplaySupport {

    /**
     * Null until the first call, then fixed for the life of the VM.
     */
    private static Boolean fontAndColorSupported = null;

    // Fonts and colours are only used where AWT has a display and can build a font.
    public static synchronized boolean isFontAndColorSupported() {
        if (fontAndColorSupported == null) {
            boolean supported;
            try {
                supported = !GraphicsEnvironment.isHeadless()
                        && new Font("Dialog", Font.PLAIN, 12).getFamily() != null;
            } catch (Throwable t) {
                supported = false;
            }
            fontAndColorSupported = Boolean.valueOf(supported);
        }
        return fontAndColorSupported.booleanValue();
    }
}
