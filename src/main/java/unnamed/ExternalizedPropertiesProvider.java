/*
 * Declares one method that returns an implementer's externalized properties as a string array.
 */
package unnamed;

public interface ExternalizedPropertiesProvider {

    String[] getExternalizedProperties();
}
