/*
 * Declares an empty type with no methods, usable only as a marker.
 */
package unnamed;

public interface EncryptionStatus
{
}
