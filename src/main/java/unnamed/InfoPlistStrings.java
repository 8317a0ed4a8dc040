package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes a localized Info.plist strings file with one line per set field, in the form Key =
 * "value";
 */
public class InfoPlistStrings {

	private String productName = null;
	private String shortVersion = null;
	private String getInfo = null;
	private String copyright = null;
	private String bundleId = null;

	/**
	 * The name of this application.
	 * Maps to CFBundleName
	 */
	 
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The marketing version of this application.
	 * Maps to CFBundleShortVersionString
	 */
	public void setShortVersion(String str) {
		this.shortVersion = str;
	}

	/**
	 * Description for Get Info window.
	 * Maps to CFBundleGetInfoString
	 */
	public void setGetInfoString(String str) {
		this.getInfo = str;
	}

	/**
	 * The copyright notice.
	 * Maps to NSHumanReadableCopyright
	 */
	public void setCopyright(String str) {
		this.copyright = str;
	}

	/**
	 * The unique identifier of the application (URL notation). 
	 * Maps to CFBundleIdentifier
	 */
	public void setBundleId(String str) {
		this.bundleId = str;
	}

	/**
	 * Convert and write this info.plist
	 * @param out OutputStream
	 * @throws IOException
	 */
	public void write(OutputStream out) throws IOException {

		StringBuffer buf  = new StringBuffer();
		/*
		 * Write header comment
		 */
		buf.append("/* Localized versions of Info.plist keys */");
		buf.append("\n\n");
		/*
		 * Write data
		 */

		if (productName == null) {
			throw new IllegalArgumentException();
		}
		buf.append("CFBundleName");
		buf.append(" = \"");
		buf.append(productName);
		buf.append("\";\n");

		if (shortVersion != null) {
			buf.append("CFBundleShortVersionString");
			buf.append(" = \"");
			buf.append(shortVersion);
			buf.append("\";\n");
		}

		if (getInfo != null) {
			buf.append("CFBundleGetInfoString");
			buf.append(" = \"");
			buf.append(getInfo);
			buf.append("\";\n");
		}

		if (copyright != null) {
			buf.append("NSHumanReadableCopyright");
			buf.append(" = \"");
			buf.append(copyright);
			buf.append("\";\n");
		}

		if (bundleId != null) {
			buf.append("CFBundleIdentifier");
			buf.append(" = \"");
			buf.append(bundleId);
			buf.append("\";\n");
		}

		try {
			// Every Java platform must support UTF-8, so the platform-charset fallback is not
			// expected to run.
			out.write(buf.toString().getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			out.write(buf.toString().getBytes());
		}

	}


} // end InfoPlistStrings class
