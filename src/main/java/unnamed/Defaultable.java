/*
 * Contract for objects that reset their own state to default values.
 */
package unnamed;

public interface Defaultable {
  public void setToDefaults();
}
