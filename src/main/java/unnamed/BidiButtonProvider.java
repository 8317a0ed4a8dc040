/*
 * Single-method callback that receives a raw List of buttons to fill or alter.
 */
package unnamed;

import java.util.List;

public interface BidiButtonProvider {
    void provideBidiButtons(List buttons);
}
