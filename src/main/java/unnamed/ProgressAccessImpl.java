/*
 * Turns percentage and text updates into ActionStatusEvents sent to one Action. Progress is kept
 * as a fraction from 0 to 1 and only rises, and each rise is reported as the increase rather than
 * the total.
 */
package unnamed;

import com.zerog.ia.api.pub.ProgressAccess;
import com.zerog.ia.installer.Action;

public class ProgressAccessImpl implements ProgressAccess
{
    private Action action;
    private float progress = 0.0F;

    public ProgressAccessImpl(Action actionArg)
    {
        super();
        action = actionArg;
        reset();
    }

    public void reset()
    {
        progress = 0.0F;
    }

    public void setProgressPercentage(float percent)
    {
        // For example, calls with 30 and then 50 send increments of 0.3 and 0.2. A following call
        // with 40 sends nothing.
        float pendingProgress = percent / 100;

        if (pendingProgress > progress)
        {
            float oldProgress = progress;
            progress = pendingProgress;
            if (action != null)
            {
                action.processEvent(new ActionStatusEvent(action, progress - oldProgress));
            }
        }
    }

    /**
     * Status text, title and description each go out as a separate event that carries only that
     * one field.
     */
    public void setProgressStatusText(String label)
    {
        ActionStatusEvent se = new ActionStatusEvent(action);
        se.setStatusText(label);
        action.processEvent(se);
    }

    public void setProgressTitle(String title)
    {
        ActionStatusEvent se = new ActionStatusEvent(action);
        se.setTitle(title);
        action.processEvent(se);

    }

    public void setProgressDescription(String description)
    {
        ActionStatusEvent se = new ActionStatusEvent(action);
        se.setDescription(description);
        action.processEvent(se);
    }
}
