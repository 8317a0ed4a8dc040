/*
 * Decides, for each merge-module file, whether to install it through the i5/OS service or through
 * the ordinary Subinstaller path. When the service reports a remote install, installOnSystem makes
 * a temporary IFS directory and copies the module and the installer jar into it. It then starts a
 * progress server pointed at a local directory and the remote one, and may show a progress dialog
 * fed by that server. Finally it runs the module silently in a remote Java job named JOB_NAME, and
 * disconnects the server and disposes of the dialog whether the job succeeds or throws.
 */
package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.events.iseries.SystemiMMProgressListener;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.iseries.util.RemoteJavaCallService;
import com.zerog.ia.installer.iseries.util.SystemiMMProgressServer;
import com.zerog.ui.gui.SystemiProgressBarDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.Frame;
import java.io.File;

import unnamed.DebugLog;

/**
 * A merge module installed on the i5/OS system. From another machine the module and the
 * installer's jar are put on the system's IFS and the module is run there in a Java job
 * (RemoteJavaCallService); its perDone.txt is fetched back for the progress (SystemiMMProgressServer),
 * shown in a SystemiProgressBarDialog. On the system itself it runs as any merge module.
 */
public class SystemiProcessSubinstaller extends Subinstaller implements OS400Action, SystemiMMProgressListener {

	/**
	 * Job name given to the remote Java call that runs the merge module.
	 */
	public static final String JOB_NAME = "IASUBINST";

	public void installMergeModuleFile(File file) {
		try {
			i5OSService i5 = i5OSServiceFactory.newInstance();
			// Any exception from creating the service or from the remote install is logged, and
			// the module is then skipped without falling back to the local path.
			if (i5.isInstallRemote()) {
				installOnSystem(i5, file);
				return;
			}
		} catch (Exception e) {
			DebugLog.error("SystemiProcessSubinstaller: cannot install " + file + " on the i5/OS system", e);
			return;
		}
		// Reached only when the service is created and reports that the install is not remote.
		super.installMergeModuleFile(file);
	}

	private void installOnSystem(i5OSService i5, File module) throws Exception {
		// The directory is named after a fresh IFS temp file and created under the installer's
		// i5/OS temp path.
		String ifsDir = i5.createIFSFile(i5.getIATempPath() + "/" + i5.createIFSTempFile().getName());
		String installerName = getInstaller().getInstallerInfoData().getInstallerName() + ".jar";
		// The installer jar is taken from the JVM's working directory under the installer's name,
		// for example "setup.jar".
		File installerJar = new File(System.getProperty("user.dir"), installerName);
		i5.moveModule2Host(i5.geti5(), module, ifsDir + "/" + module.getName(), true);
		i5.moveModule2Host(i5.geti5(), installerJar, ifsDir + "/" + installerName, true);

		// The local end of the progress server uses the installer's temp directory.
		String localDir = InstallPiece.variableFacade.substitute("$INSTALLER_TEMP_DIR$");
		SystemiMMProgressServer progressServer = new SystemiMMProgressServer();
		progressServer.setPath(localDir);
		progressServer.setRemotePath(i5, ifsDir);
		// This subinstaller listens to the server before any remote work starts, so it misses no
		// progress events.
		progressServer.addProgressListener(this);
		SystemiProgressBarDialog dialog = null;
		if (shouldShowProgressDialog()) {
			dialog = new SystemiProgressBarDialog((Frame) AAMgr.getInstance().getAAFrame(),
					InstallPiece.variableFacade.substitute("$PRODUCT_NAME$"), IAResourceBundle.getValue("Indeterminate.mergemodule"), this);
			final SystemiProgressBarDialog shown = dialog;
			// The dialog's listener moves the dialog's bar with each percentage and closes the
			// dialog when the server disconnects.
			progressServer.addProgressListener(new SystemiMMProgressListener() {
				public void setPercentDone(int percentDone) {
					shown.setValue(percentDone);
				}

				public void disconnected() {
					shown.dispose();
				}
			});
			dialog.show();
		}
		// Started before the remote job, so progress reported from the job's first moments is
		// caught.
		progressServer.startProgressServer();
		try {
			// The classpath joins the two copied jars with a colon, for example
			// "/tmp/x/mod.jar:/tmp/x/setup.jar".
			String classpath = ifsDir + "/" + module.getName() + ":" + ifsDir + "/" + installerName;
			// The remote job gets the IFS directory as ZG_MERGE_PROGRESS_PORT, the same directory
			// the progress server was given as its remote path.
			new RemoteJavaCallService().setParametersAndExec(new String[] { "java", classpath, "install", "-i", "silent",
					"-DZG_MERGE_PROGRESS_PORT=" + ifsDir }, localDir, ifsDir, JOB_NAME);
		} finally {
			// Cleanup is in finally, so a failed remote call never leaves the server connected or
			// the dialog open before the exception reaches installMergeModuleFile.
			progressServer.disconnect();
			if (dialog != null) {
				dialog.dispose();
			}
		}
	}
}
