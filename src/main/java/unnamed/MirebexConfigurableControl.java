package unnamed;

import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

/**
 * A control of an input group that sets itself up from its component's and group's settings.
 */
public interface MirebexConfigurableControl {
    /**
     * data holds the control's own settings, and groupData holds those of its group.
     */
    public void initFromData(GUIComponentData data, GUIGroupData groupData);
}
