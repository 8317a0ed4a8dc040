/*
 * Callback that decides whether the file at a path may be overwritten.
 */
package unnamed;

public interface OverwritePrompt
{
	public boolean shouldOverwrite(String path, boolean needNewerMessage);
}
