/*
 * Exposes a vendor's name, UUID, web address and contact email.
 */
package unnamed;

import com.zerog.registry.UUID;

public interface VendorInfo {
	String getVendorName();
	UUID getVendorID();
	String getVendorURL();
	String getEmail();
}
