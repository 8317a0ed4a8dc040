/*
 * Tracks an image load through AWT image-update callbacks. It records completion, error or abort
 * in flags that callers poll with isComplete and isFailed.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Used to listen to the loading of an image.
 */

public class ImageLoadObserver implements ImageObserver
{

    private boolean complete;
    private boolean aborted;
    private boolean errored;

    public ImageLoadObserver()
    {
        complete = false;
        errored = false;
        aborted = false;
    }


    public boolean isComplete()
    {
        return complete;
    }


    public boolean isFailed()
    {
        return errored || aborted;
    }


    /**
     * Checks error, then abort, then all-bits, so flags carrying both ERROR and ALLBITS mark only
     * the error. Returning false tells AWT to stop sending updates, and true keeps them coming.
     */
    public boolean imageUpdate(Image image, int infoFlags, int x, int y, int width, int height)
    {
        if ((infoFlags & ERROR) == ERROR)
        {
            errored = true;
            return false;
        }

        if ((infoFlags & ABORT) == ABORT)
        {
            aborted = true;
            return false;
        }

        if ((infoFlags & ALLBITS) == ALLBITS)
        {
            complete = true;
            return false;
        }

        return true;
    }
}
