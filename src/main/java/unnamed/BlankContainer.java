/*
 * Adds nothing to java.awt.Container; every behavior is inherited unchanged.
 */
package unnamed;

import java.awt.Container;

public class BlankContainer extends Container {
}
