/*
 * Signs a Windows executable by running an external signing tool as a child process and returns
 * the tool's exit code. signExecutable resolves the certificate path, timestamp server and
 * decrypted password through build-time variable substitution. It reads the certificate's
 * signature algorithm to pick the /algo value, builds the argument array and passes it to
 * executeCommand. executeCommand waits for the process while a StreamGobbler thread copies its
 * output. signExecutableAndLaunchers records the code in CodeSignResult.lastResult, and
 * getErrorDescKey maps a code to a message resource key.
 */
package com.mirebex.ia.designer.windows.codesign;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.CodeSignCertificate;
import unnamed.CodeSignResult;
import unnamed.StringEncryptor;
import unnamed.ExecutableFile;

public class WindowsCodeSignUtil {

	private static String errorDescKey;

	public static void main(String[] args) {

	}

	/**
	 * Compares case-insensitively against four RSA signature names; for example "sha384WithRSA"
	 * yields "CALG_SHA_384", and any unmatched name returns the literal "SHA256withRSA".
	 */
	private static String getCertNativeAlgoCont(String certAlgo) {
		String algo = null;
		if (certAlgo.equalsIgnoreCase("SHA1withRSA")) {
			algo = "CALG_SHA1";
		} else if (certAlgo.equalsIgnoreCase("SHA256withRSA")) {
			algo = "CALG_SHA_256";
		} else if (certAlgo.equalsIgnoreCase("SHA384withRSA")) {
			algo = "CALG_SHA_384";
		} else if (certAlgo.equalsIgnoreCase("SHA512withRSA")) {
			algo = "CALG_SHA_512";
		}
		if (algo != null) {
			return algo;
		} else {
			return "SHA256withRSA";
		}
	}

	/**
	 * Returns 0 without running anything unless one of the listed ZGUtil Windows flags is set.
	 * Returns -1 when the substituted certificate path is null or blank. Otherwise it returns the
	 * tool's exit code.
	 */
	public static int signExecutable(WindowsCodeSign codeSign, File exeFile, String signtool, Installer installer) {
		if (ZGUtil.WIN2K || ZGUtil.WIN2K3 || ZGUtil.WIN32 || ZGUtil.WIN7 || ZGUtil.WIN8 
				|| ZGUtil.WIN10|| ZGUtil.WIN2016 || ZGUtil.WINNT || ZGUtil.WINVISTA|| ZGUtil.WINXP) {
			int result = -1;
			String certFile = BuildTimeVariableManager.getInstance().substitute(codeSign.getCertificationFileLoc());
			String timeStampURL =  BuildTimeVariableManager.getInstance().substitute(codeSign.getTimestampServer());
			String password =  BuildTimeVariableManager.getInstance().substitute((String) StringEncryptor.decryptValue(codeSign.getPassword(), installer));
			if (certFile == null || certFile.trim().length() == 0 ) {
				return result;
			} else {
				String defaultAlgo = "SHA256withRSA";
				String algo = defaultAlgo;
				String[] command = null;
				CodeSignCertificate certificate = null;
				String certFilePath = "not defined";
				String certAlgo = defaultAlgo;
				// A failure opening the certificate is swallowed, so certAlgo keeps the default
				// name and certFilePath keeps its placeholder, and the tool still runs with them.
				try {
					certificate = new CodeSignCertificate(certFile, password);
					if (certificate != null) {
						certAlgo = certificate.getSignatureAlgorithm();
						certFilePath = certificate.getCertFilePath(false, "");
					}
				} catch (Exception e) {
					
				}
				String nativeAlgo = null;
				// A null algorithm from the certificate passes the default name straight through
				// as the /algo value.
				if (certAlgo == null) {
					nativeAlgo = defaultAlgo;
				} else {
					nativeAlgo = getCertNativeAlgoCont(certAlgo);
				}
				if (!timeStampURL.trim().equals(null) && !timeStampURL.trim().equals("")) {
					command = new String[] { signtool, "/f", certFile, "/o", certFilePath, "/t", timeStampURL, "/p", password, "/algo", nativeAlgo, exeFile.getAbsolutePath() };
				} else {
					command = new String[] { signtool, "/f", certFile, "/o", certFilePath, "/p", password, "/algo", nativeAlgo, exeFile.getAbsolutePath() };
				}
				// With no reported certificate path both the /o and /t options are dropped, even
				// when a timestamp server was given.
				if(certFilePath == null) {
					command = new String[] { signtool, "/f", certFile, "/p", password, "/algo", nativeAlgo, exeFile.getAbsolutePath() };
				}
				
				WindowsCodeSignUtil sign = new WindowsCodeSignUtil();
				result = sign.executeCommand(command);
				
				// signing reported error 809: try once more
				if( result == 809 ) {
					if (!timeStampURL.trim().equals(null) && !timeStampURL.trim().equals("")) {
						command = new String[] { signtool, "/f", certFile, "/o", certFilePath, "/t", timeStampURL, "/p", password, "/algo", nativeAlgo, exeFile.getAbsolutePath() };
					} else {
						command = new String[] { signtool, "/f", certFile, "/o", certFilePath, "/p", password, "/algo", nativeAlgo, exeFile.getAbsolutePath() };
					}

					if(certFilePath == null) {
						command = new String[] { signtool, "/f", certFile, "/p", password, "/algo", nativeAlgo, exeFile.getAbsolutePath() };
					}
					result = sign.executeCommand(command);
				}
				
				return result;
			}
		} else {
			return 0;
		}

	}

	/**
	 * exec with an array starts the tool without a shell, so each element reaches it as one
	 * argument. The call blocks until the process exits. Any Throwable, such as a missing
	 * executable or an interrupted wait, is printed and becomes -1.
	 */
	public int executeCommand(String[] command) {
		int result = 0;
		try {
			Process proc = Runtime.getRuntime().exec(command);
			// Draining standard output on its own thread keeps the child from stalling on a full
			// pipe while waitFor blocks.
			new StreamGobbler(proc.getInputStream(), "OUTPUT").start();
			result = proc.waitFor();
		} catch (Throwable t) {
			t.printStackTrace();
			result = -1;
		}

		return result;

	}

	public static int signExecutableAndLaunchers(String dir, String signTool, WindowsCodeSign codeSign, Installer installer) {
		int result = 0;
		// The directory path is wrapped as an ExecutableFile and signed as a single target.
		result = signExecutable(codeSign, new ExecutableFile(new File(dir)), signTool, installer);
		CodeSignResult.lastResult=result;
		return result;
	}
	
	/**
	 * Codes 801 to 814 each get their own key; any other value, such as -1 for a missing
	 * certificate, falls back to the 809 key. The result is also left in the static errorDescKey
	 * field.
	 */
	public static String getErrorDescKey(int result){
		switch (result) {
		case 801:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.801";
			break;
		case 802:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.802";
			break;
		case 803:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.803";
			break;
		case 804:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.804";
			break;
		case 805:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.805";
			break;
		case 806:	
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.806";
			break;
		case 807:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.807";
			break;
		case 808:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.808";
			break;
		case 809:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.809";
			break;
		case 810:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.810";
			break;
		case 811:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.811";
			break;
		case 812:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.812";
			break;
		case 813:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.813";
			break;
		case 814:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.814";
			break;
		default:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.809";
			break;
		}
		
		return errorDescKey;
	}

	/**
	 * Echoes each line of the given stream to System.out until end of stream. It is a non-static
	 * inner class, so it is created from an instance, as in executeCommand.
	 */
	class StreamGobbler extends Thread {
		public InputStream is;

		public String type;

		public StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null)
					System.out.println(line);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

}
