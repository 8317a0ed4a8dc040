package unnamed;

import java.util.Comparator;

/*
 * Orders the uninstall entries (registry lines) of one uninstall service, for services whose
 * uninstall sort type asks for their own order.
 */
public interface SortComparator extends Comparator {
}
