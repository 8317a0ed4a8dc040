/*
 * Registers an installed product with the system RPM database and removes that registration on
 * uninstall. register builds a package from the spec file with rpmbuild, or with rpm when running
 * rpmbuild fails, finds the written .rpm path in the build output, then installs it with rpm -Uv
 * --replacefiles --nodeps. Failures are collected into one IAStatus instead of being thrown.
 * uninstall runs rpm -e --justdb, which drops only the database entry, and adds its status to the
 * shared IAStatusLog. The remaining UninstallService methods return fixed values.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.CertifiedBourneExecPU;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.SortComparator;
import unnamed.DebugLog;
import unnamed.TextUtil;

public class RPMRegisterer implements UninstallService {

  static
  {
     // Runs when the class is loaded, registering it under the display name "RPM Registerer".
     ClassInfoManager.register(RPMRegisterer.class, "RPM Registerer", null);
  }
  
  public static IAStatus register(RPMSpec spec) {
    String rpmPath = "";
    IAStatus returnStatus = new IAStatus(spec, 95);

    try {
      String wroteLine = buildRpm(spec);
      // An empty or null build reply adds a status entry, but processing continues.
      if (wroteLine == null || wroteLine.equals("")) {
        returnStatus.appendStatus("There was a problem creating the RPM package. "+
                                  "You may not be running as root or may not have installed RPM Builder correctly.", 97);
      }

      // first, look for wrote:
      rpmPath = extractWroteRpmPath(wroteLine);
      // Falls back to any line naming a .rpm file when no "Wrote: " line was found.
      if (rpmPath == null || rpmPath.trim().equals("")) {
        // next, try to find where the rpm package was built out
        rpmPath = extractRpmFileName(wroteLine);
      }
    } catch (Exception ex) {
      // A null reply makes the StringTokenizer constructor throw NullPointerException, which ends
      // up here with rpmPath still "".
      System.err.println("RPM Error: " + ex);
      returnStatus.appendStatus(ex.toString(), 97);
    }

    try {
      // Runs even after a failed build or extraction, with rpmPath left as "" when nothing was
      // found. Its failure is only recorded in the status.
      updateRpmDatabase(spec, rpmPath);
    } catch (Exception ex) {
      System.err.println("RPM Error (updating rpm database): " + ex);
      returnStatus.appendStatus(ex.toString(), 97);
    }

    noOp();
    return returnStatus;
  }


	private static String extractWroteRpmPath(String wroteLine) {
		StringTokenizer tokenizer = new StringTokenizer(wroteLine, "\n");
		Vector tokens = new Vector();
		while (tokenizer.hasMoreTokens()) {
			tokens.addElement(tokenizer.nextToken());
		}

		String wrotePath = "";
		String linePattern = "Wrote: ";
		// Lines are scanned from last to first, so the last "Wrote: " line wins. For example,
		// "Wrote: /usr/src/RPMS/i386/app-1.0-1.i386.rpm" yields everything after "Wrote: ".
		for (int i=tokens.size()-1; i>=0; --i) {
			String thisToken = (String) tokens.elementAt(i);
			if (thisToken == null || "".equals(thisToken.trim())) continue;

			int index = thisToken.indexOf(linePattern);
			if (index != -1)
			{  
				wrotePath = thisToken.substring(index+linePattern.length());
				break;
			}
		}
		return wrotePath;
	}


	private static String extractRpmFileName(String wroteLine) {
		StringTokenizer tokenizer = new StringTokenizer(wroteLine, "\n");
		Vector tokens = new Vector();
		while (tokenizer.hasMoreTokens()) {
			tokens.addElement(tokenizer.nextToken());
		}

		String wrotePath = "";
		for (int i=tokens.size()-1; i>=0; --i) {
			String thisToken = (String) tokens.elementAt(i);
			if (thisToken == null || "".equals(thisToken.trim())) continue;

			int index = thisToken.indexOf(".rpm");
			if (index != -1) {
				int sep = thisToken.lastIndexOf(": ", index);
				// The path starts after the last ": " before ".rpm", or after the last space if
				// there is none, and runs to the end of the line. For example, "Checking:
				// /tmp/app.rpm" gives sep 8 and start 10. A line with neither separator starts at
				// 0.
				int start = sep != -1 ? sep + 2 : thisToken.lastIndexOf(' ', index) + 1;
				wrotePath = thisToken.substring(start).trim();
				break;
			}
		}
		return wrotePath;
	}


  private static String buildRpm(RPMSpec spec) throws Exception {
    String rpmReply = null;

    String prog = "rpmbuild";
    try {
      // Probes for rpmbuild. If running it throws, the build below uses plain rpm instead.
      String command[] = new String[]{prog, "--help"};

      execCommand(command);
    } catch (Throwable t) {
      System.err.println("There was a problem creating the RPM package. "+
                          "You may not be running as root or may not have installed RPM Builder correctly. "+
                          "error: "+t);

      prog = "rpm";
    }

    try {
      // -ba builds both binary and source packages from the spec file.
      String command[] = new String[]{prog, "-ba", spec.getSpecFilePath()};   // make virtual package

      System.err.println("MAKING VIRTUAL PACKAGE: "+prog+" -ba"+spec.getSpecFilePath());


      rpmReply = execCommand(command);
    } catch ( Throwable t) {
      System.err.println("There was a problem creating the RPM package. You may not be running as root or may not have installed RPM Builder correctly. error: "+t);
    }

    // Null when the build command threw.
    return rpmReply;
  }


  public static String getRPMVersion() {
    String rpmReply = null;
    try {
      // Null when running rpm --version throws.
      rpmReply = execCommand(new String[] {"rpm", "--version"});
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return rpmReply;
  }

  private static String execCommand(String[] command) throws IOException {
    long begin = 0l, end=0l;
    if (DebugLog.isEnabled()) {
      System.err.println("Started executing command "+command);
      begin = System.currentTimeMillis();
    }

    // Standard output of the command is collected in memory and returned as a string.
    CertifiedBourneExecPU fork = (CertifiedBourneExecPU) CertifiedBourneExecPU.getInstance(command);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    fork.setStdoutOutputStream(baos);
    fork.setWait(true);
    fork.execute();

    if (DebugLog.isEnabled()) {
      end = System.currentTimeMillis();
      System.err.println("Execution Finished. Took "+(end-begin)+" ms. to execute");
    }
    // The bytes are decoded with the platform default charset.
    return baos.toString();
  }

  private static void updateRpmDatabase(RPMSpec spec, String rpmFilePath) throws Exception {
    long begin = 0l, end=0l;
    if (DebugLog.isEnabled()) {
      System.err.println("Started executing command : rpm -Uv --replacefiles --nodeps "+rpmFilePath);
      begin = System.currentTimeMillis();
    }
    
    // --replacefiles lets the package take over files owned by other packages, and --nodeps skips
    // dependency checks.
    String command[] = new String[]{"rpm", "-Uv", "--replacefiles", "--nodeps", rpmFilePath};

    System.err.println("UPDATING RPM DATABASE: rpm -Uv --replacefiles --nodeps "+rpmFilePath);
    ZGUtil.execCommandLine(command, true, "RPM reg: ", true, false);
    
    if (DebugLog.isEnabled()) {
      end = System.currentTimeMillis();
      System.err.println("Execution Finished. Took "+(end-begin)+" ms. to execute");
    }
  }
  
  private static void noOp() {
  }


  // UninstallService methods


  public int getUninstallSequenceNum()
  {
    return 6500;
  }




  public int getUninstallSortType()
  {
    return 0;
  }




  public long getEstimatedTimeToUninstall(String filePath)
  {
    return 1L;
  }



  public SortComparator createSortComparisonObject()
  {
    return null;
  }



  public String getUninstallFilePath(String filePath)
  {
    return null;
  }



  public String[] uninstall(String filePath)
  {
    String[] nothing = new String[0];
    IAStatus uninstallStatus = new IAStatus(this, 95);
    try
    {
      // --justdb removes only the database record for filePath and leaves installed files in
      // place.
      ZGUtil.execCommandLine(new String[]{"rpm", "-e", "--justdb", filePath}, true, "RPM reg: ", true, false);
    } catch (Exception e)
    {
      System.err.println(" RPMRegisterer> Error: "+e);
      uninstallStatus.appendStatus(e.toString(), 97);
    }
			String actionString = IAResourceBundle.getValue("InstallRPMPackage.visualname.self.uninstall");
			// The localized action label is fitted to 26 columns before the path is appended.
			actionString = TextUtil.fitToWidth(actionString, 26);
    uninstallStatus.setActionDescription(actionString+filePath);
    IAStatusLog.getInstance().addStatus(uninstallStatus);
    // An empty array is always returned, whether or not rpm succeeded.
    return nothing;
  }



  public String getUnableToUninstallMessage()
  {
    return null;
  }



  public String getUninstallDisplayName(String n)
  {
    return null;
  }



	public void setInstaller(Installer installer) {
	}
}
