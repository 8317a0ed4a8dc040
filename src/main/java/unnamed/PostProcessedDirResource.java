/*
 * Describes a directory as a component resource of type "post_processed_dir", tied to the
 * InstallComponent passed in. Its name is the last element of the path and its arguments are
 * always "true". Cancel rollback is always enabled, and the resource is uninstallable unless
 * setUninstallable(false) is called.
 */
package unnamed;

import com.zerog.ia.installer.InstallComponent;

import java.io.File;

public class PostProcessedDirResource implements ComponentResource {

	private String path = "";
	private InstallComponent component;
	private boolean uninstallable = true;


	public PostProcessedDirResource(String mainFilePath, InstallComponent comp) {
		this.path = mainFilePath;
		this.component = comp;
	}

	public String getResourceName() {
		return new File(this.path).getName();
	}

	public String getResourceType() {
		return "post_processed_dir";
	}

	public String getResourcePath() {
		return this.path;
	}

	public String getResourceArguments() {
		return "true";
	}

	public ResourceComponent getResourceComponent() {
		return this.component;
	}

	public boolean isResourceUninstallable() {
		return this.uninstallable;
	}
	
	public void setUninstallable(boolean to){
		this.uninstallable = to;
	}

	public boolean getRollbackEnabledCancel() {
		return true;
	}

}
