/*
 * Answers whether the post process always deletes a path, or already handles it.
 */
package unnamed;

public interface PostProcessPathHandler
{
	public boolean isPathDeleteAlwaysHandledByPostProcess(String path);

	
	public boolean hasPathBeenRegisteredForHandlingByPostProcess(String path);
}
