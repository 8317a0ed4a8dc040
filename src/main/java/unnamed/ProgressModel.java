/*
 * A bounded range model that runs from 0 to 100 and starts at 0 with no extent.
 */
package unnamed;

import javax.swing.DefaultBoundedRangeModel;

public class ProgressModel extends DefaultBoundedRangeModel {

    public ProgressModel() {
        super(0, 0, 0, 100);
    }
}
