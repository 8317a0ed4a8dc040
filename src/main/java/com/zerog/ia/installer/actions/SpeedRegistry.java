package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.SpeedRegistryData;
import com.zerog.ia.script.ScriptObject;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.BuildErrorReporter;
import unnamed.FeatureFlags;
import unnamed.RegistryEntryMaker;
import unnamed.TextUtil;
import unnamed.PlatformFile;

public class SpeedRegistry extends Action implements ResourceUser, OSHostable
{
	public static long featureKey = FeatureFlags.SPEED_REGISTRY_FLAG;
	private Vector propertyList = null;
	private String comment = "";
	private String resourceName = "";
	private String rawResourcePath = "";
	private int uninstallOptions = 1;
	public boolean useFile = true;
	private boolean target64BitReg = false;
	private boolean overrideInstallerRegView = false;
	
	/**
	 * Constant string used to indicate key only (no value specified).
	 */
	public static final String KEY_ONLY_CONST = "KEY_ONLY";

	public static final String TAG = IAResourceBundle.getValue("Designer.Action.SpeedRegistryEntry.visualName") + ": ";

	public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.SpeedRegistryEntry.registryEntries") + ": ";

	public static final String NULL_STR = "";

	public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.commentBracket");

	public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.SpeedRegistryEntry.visualName");

	// flag to indicate if we are looking at very long binary registry values
	public boolean longEntryFlag = false;

	// delimiter used for separating fields in .txt file
	private String delimiter = "%";

	/**
	 * Register this class with the class registration system.
	 */
	static
	{
		ClassInfoManager.register(SpeedRegistry.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/MakeRegEntry.png");
	}

	/**
	 * Returns the names of the properties of this class that are serialized.
	 */
	public static String[] getSerializableProperties()
	{
		return new String[] {
				"resourceName", 
				"resourcePath", 
				"useFile", 
				"comment",
				"propertyList", 
				"uninstallOptions",
				"overrideInstallerRegView",
				"target64BitReg"};
	}

	public String getComment()
	{
		return this.comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getResourceName()
	{
		return resourceName;
	}

	public void setResourceName(String name)
	{
		this.resourceName = name;
	}

	public void setSourceName(String name)
	{
		setResourceName(name);
	}

	public void setTarget64BitReg(boolean target64BitReg) {
		this.target64BitReg = target64BitReg;
	}
	
	public boolean getTarget64BitReg() {
		return target64BitReg;
	}
	
	public void setOverrideInstallerRegView(boolean overrideInstallerRegView) {
		this.overrideInstallerRegView = overrideInstallerRegView;
	}
	
	public boolean getOverrideInstallerRegView() {
		return overrideInstallerRegView;
	}
	
	public String getRawResourcePath()
	{
		return rawResourcePath;
	}

	public String getResourcePath()
	{
		return InstallPiece.pathManager.restorePath(rawResourcePath);
	}

	public void setSourcePath(String path)
	{
		setResourcePath(path);
	}

	public void setResourcePath(String path)
	{
		rawResourcePath = InstallPiece.pathManager.createPathBasedOnAccessPath(path);
	}

	public int getUninstallOptions()
	{
		return uninstallOptions;
	}

	/**
	* set the desired options to be taken upon uninstall
	*/
	public void setUninstallOptions(int uninstallOptions)
	{
		this.uninstallOptions = uninstallOptions;
	}

	public void setUseFile(boolean a)
	{
		useFile = a;
	}

	public boolean getUseFile()
	{
		return useFile;
	}

	/**
	* get a copy of the property list that this action makes/removes
	*/
	public Vector getPropertyList()
	{           
		if (propertyList != null)
			return (Vector)propertyList.clone();
		else
			return null;
	}

	/**
	* set the list of the property list that this action makes/removes
	*/
	public void setPropertyList(Vector m)
	{
		if (m != null)
			propertyList = (Vector)m.clone();
		else 
			propertyList = null;
	}

	@Override
	public void setLifecycleState(int state)
	{
		super.setLifecycleState(state);
		if (propertyList != null)
        {
            Enumeration _enum = propertyList.elements();
            while (_enum.hasMoreElements())
            {
                ScriptObject obj = (ScriptObject)_enum.nextElement();
                if (state == 0)
                {
                    obj.resetReferenceID();
                }
                else
                {
                    obj.releaseReferenceID();
                }
            }
        }
	}
	
	@Override
	public String getVisualNameSelf()
	{
		String tag;
		if (java.beans.Beans.isDesignTime())
		{
			tag = TAG;
		}
		else
		{
			tag = INSTALL_TAG;
		}
		if ( ( getComment()!=null)&&(!getComment().trim().equals("")) )
		{
			return tag + getComment();
		}
		else
		{
			return tag + NONE_YET;
		}
	}

	@Override
	public boolean isInInvalidState()
	{
		return ((useFile && ((getResourceName() == null) || (getResourceName().trim().equals("")))) || (!useFile && ((propertyList == null) || (propertyList.size() == 0))));
	}


	@Override
	public String getLogDescription()
	{
		return TextUtil.fitToWidth(IAResourceBundle.getValue("Installer.installLog.speedRegistry.description"), 26) + getComment();
	}

	@Override
	public IAStatus installSelf() throws Exception
	{
		IAStatus ianswer = new IAStatus(this, 95);
		Vector _propertyList = null;
		SpeedRegistryData _data = null;
		if (!getUseFile())
		{
			_propertyList = getPropertyList();
		}
		else if (getResourceName().endsWith(".reg"))
		{
			_propertyList = handleDotRegFile(getResourcePath(), getResourceName());
		}
		else
		{
			_propertyList = handleDotTxtFile(getResourcePath(), getResourceName());
		}
		if (_propertyList==null)
		{
			ianswer.appendStatus(IAResourceBundle.getValue("Installlog.SpeedRegistry.NoRegistryEntry"), 97);
			System.err.println("SpeedRegistry: No Registry Entries were specified");
			return ianswer;
		}

		// order the propertyList
		sortEntries(_propertyList, 0, _propertyList.size() - 1);

		String _status = null;
		for (int i = 0; i < _propertyList.size(); i++)
		{
			_data = (SpeedRegistryData)(_propertyList.elementAt(i));
			String _dataType = _data.getDataType();
			int _type = 0;

			if (_dataType != null)
			{
				if (_dataType.equals("STRING") || _dataType.equals("STRING"))
				{
					_type = 0;
				}
				else if (_dataType.equals("DWORD") || _dataType.equals("DWORD") || _dataType.equals("INTEGER"))
				{
					_type = 1;
				}
				else if (_dataType.equals("BINARY") || _dataType.equals("BINARY") || _dataType.equals("BYTE"))
				{
					_type = 2;
				}
				else
				{
					System.err.println("SpeedRegistry: Unrecognized DataType, " + _dataType + ", treating as String");
				}
			}

			RegistryEntryMaker _makeRegEntry = null;
			if (!getResourceName().endsWith(".zgr"))
			{
				_makeRegEntry = new RegistryEntryMaker(_data.getKeyPath(), _data.getValueName(), _type, _data.getData(), getUninstallOptions(), false);
			}
			else
			{
				_makeRegEntry = new RegistryEntryMaker(_data.getKeyPath(), _data.getValueName(), _type, _data.getData(), getUninstallOptions(), true);
			}

			if (overrideInstallerRegView) {
				if (target64BitReg) {
					RegistryEntryMaker.setRegistryView(256);
				} else {
					RegistryEntryMaker.setRegistryView(512);
				}
			} else {
				RegistryEntryMaker.setRegistryView(-1);
			}
			
			_status = "";
			try
			{
				_status = _makeRegEntry.install(getInstallComponent());
			}
			catch(Exception e)
			{
				System.err.println("MakeRegEntry: error making registry entry");
				_status ="";
			}

			/*
				Based on the value of _status gained from the registry manipulation,
				we will set the ianswer to an appropriate status.
			*/
			if (!_status.equals(""))
			{
				ianswer.appendStatus(_status, 97);
				ianswer.setRemedialText("This action has failed.  To ensure full functionality for this application, please edit your registry to include the following entry: Key: " + _data.getKeyPath() + ", Value Name: " + _data.getValueName() + ", Value Data: " + _data.getData());
			}
		}
		return ianswer;
	} //end of method installSelf()


	/**
	 * Sort the entries to be added to the registry in place (quicksort),
	 * using the ordering given by SpeedRegistryData.compareTo().
	 * @param entries A vector containing SpeedRegistryData objects.
	 * @param start first index of the range to sort
	 * @param stop last index of the range to sort
	 */
	private void sortEntries(Vector entries, int start, int stop)
	{
		if (start >= stop) return;

		SpeedRegistryData p = (SpeedRegistryData)entries.elementAt(start);
		SpeedRegistryData tempData = null;

		int lowerIndex = start;
		int upperIndex = stop;

		while (lowerIndex < upperIndex)
		{
			while (lowerIndex <= stop && (((SpeedRegistryData)entries.elementAt(lowerIndex)).compareTo(p) <= 0))
			{
				lowerIndex++;
			}

			while ((upperIndex >= start) && (((SpeedRegistryData)entries.elementAt(upperIndex)).compareTo(p) > 0))
			{
				upperIndex--;
			}

			if (lowerIndex < upperIndex)
			{
				tempData = (SpeedRegistryData)entries.elementAt(lowerIndex);
				entries.setElementAt(entries.elementAt(upperIndex), lowerIndex);
				entries.setElementAt(tempData, upperIndex);
			}
		}

		lowerIndex = upperIndex;

		tempData = (SpeedRegistryData)entries.elementAt(start);
		entries.setElementAt(entries.elementAt(lowerIndex), start);
		entries.setElementAt(tempData, lowerIndex);

		sortEntries(entries, start,lowerIndex - 1);
		sortEntries(entries, lowerIndex + 1, stop);
	}

	public Vector handleDotRegFile(String oldTopicDir, String zgrName)
	{
		Vector entries = new Vector();
		try
		{
			Vector lines = readLines(oldTopicDir, zgrName);

			//for every line in the vector of lines
			for (int i = 0; i < lines.size(); i++)
			{
				//Look for the start of a registry key
				String key = (String)lines.elementAt(i);
				if (key.startsWith("[HKEY"))
				{
					key = key.substring(1, key.length() - 1);
					int lineIndex = i + 1;

					if (lineIndex < lines.size())
					{
						if (!((String)lines.elementAt(lineIndex)).startsWith("[HKEY"))
						{
							//Then find the key value pairs
							do
							{
								//Check for the next key while parsing the KV pairs
								if (((String)lines.elementAt(lineIndex)).startsWith("[HKEY"))
								{
									break;
								}
								String[] entry = parseRegLine((String)lines.elementAt(lineIndex));

								//long binary values are split onto multiple lines.
								//We will need to collect the value data into one index
								if (entry != null && entry[3] == "BINARY" && longEntryFlag)
								{
									int k = 1;
									int listIndex = lineIndex;
									do
									{
										String tempStr = (listIndex + k < lines.size()) ? ((String)lines.elementAt(listIndex + k)).trim() : "";

										// if the first 2 characters are part of a hex string, ie. "00," "3E," "5F,", or...
										// if a line ends with a '\', then keep going
										if (tempStr.length() > 2 ? (tempStr.charAt(2) == ',' || (tempStr.charAt(2) == ',' && (tempStr.indexOf("\\") != -1))) : tempStr.length() > 0 && ((String)lines.elementAt(listIndex + k - 1)).trim().endsWith("\\"))
										{
											entry[4] = entry[4] + tempStr;
											lineIndex++;
										}
										else
										{
											longEntryFlag = false;
										}
										k++;
									} while (longEntryFlag);

									// strip dangling '\',' ', so hex will read correctly
									entry[4] = ZGUtil.stripChar(entry[4], '\\');
									entry[4] = ZGUtil.stripChar(entry[4], ' ');
								}
								if (entry != null)
								{
									entry[0] = key;
									SpeedRegistryData data = new SpeedRegistryData();
									data.setKeyPath(entry[0]);
									data.setValueName(entry[2]);
									data.setDataType(entry[3]);
									data.setData(entry[4]);
									entries.addElement(data);
								}
								lineIndex++;
							} while (lineIndex <= lines.size() - 1);
						}
						else
						{
							SpeedRegistryData data = new SpeedRegistryData();
							data.setKeyPath(key);
							data.setValueName(KEY_ONLY_CONST);
							data.setDataType("");
							data.setData("");
							entries.addElement(data);
						}

						/*If the last line from a .reg file has a key pattern (and no KV pairs)
						then it is added here as a key only entry */
						if (((String)lines.lastElement()).startsWith("[HKEY"))
						{
							SpeedRegistryData data = new SpeedRegistryData();
							data.setKeyPath((((String)lines.lastElement()).substring(1, ((String)lines.lastElement()).length() - 1)));
							data.setValueName(KEY_ONLY_CONST);
							data.setDataType("");
							data.setData("");
							entries.addElement(data);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return entries;
	}


	private Vector readLines(String oldTopicDir, String zgrName) throws IOException
	{
		BufferedReader zgrFile = null;

		if (!java.beans.Beans.isDesignTime())
		{
			InputStream assStream = null;
			assStream = ZGExternalMediaLoader.getInstance().getInputStream(ZGUtil.makeZipArchivePath(oldTopicDir, zgrName));
			zgrFile = new BufferedReader(
				new InputStreamReader(assStream));
		}
		else
		{
			zgrFile = new BufferedReader(
				new FileReader(ZGUtil.makeFileSourcePath(oldTopicDir, zgrName)));
		}

		Vector v = new Vector();

		String nextLine;

		while ((nextLine = zgrFile.readLine()) != null)
		{
			if ((nextLine.length() > 1) && (nextLine.charAt(0) != ';'))
			{
				v.addElement(stripControlChars(nextLine));
			}
		}

		if (zgrFile != null)
		{
			zgrFile.close();
		}

		return v;
	}


	private String stripControlChars(String s)
	{
		String output = s;

		// 15 is Character.CONTROL (control characters)
		if (Character.getType(s.charAt(0)) == Character.CONTROL)
		{
			output = "";
			for (int i = 1; i < s.length(); i++)
			{
				if (Character.getType(s.charAt(i)) != Character.CONTROL)
				{
					output = output + s.charAt(i);
				}
			}
		}
		return output;
	}


	/**
	 *	Parse a line from a REG file into {"", "", name, dataType, data}.
	 *	The data type is STRING, DWORD or BINARY; null is returned for a
	 *	line that can't be parsed.
	 */
	private String[] parseRegLine(String s)
	{
		try
		{
			String name = "";
			String data = "";
			String _dataType = "";
			StringTokenizer regLineTokenizer = new StringTokenizer(s, "\"");
			String inOutArray[] = null;
			name = regLineTokenizer.nextToken();
			if (name.equals("@="))
			{
				name = "@";

				/* return the keyName for the top-level key (pseudo-value 1st line) */
				data = unescapeQuotes(s.substring(s.indexOf("@=") + 2));
				_dataType = "STRING";
			}
			else
			{
				String _dataStr = regLineTokenizer.nextToken().trim();
				if (_dataStr.startsWith("=hex:"))
				{
					_dataType = "BINARY";
					_dataStr = _dataStr.substring(_dataStr.indexOf("=hex:") + ("=hex:").length());

					//check if _dataStr is going to run onto another line
					if (_dataStr.indexOf("\\") != -1)
					{
						System.err.println("Setting longEntryFlag to true");
						longEntryFlag = true;
					}
					data = ZGUtil.stripChar(ZGUtil.stripChar(_dataStr, '\\'), ' ');
				}
				else if (_dataStr.startsWith("=dword:"))
				{
					_dataType = "DWORD";
					_dataStr = _dataStr.substring(_dataStr.indexOf("=dword:") + ("=dword:").length());
					data = _dataStr;
				}
				else if (!_dataStr.startsWith("=") || _dataStr.startsWith("=hex(2):") || _dataStr.startsWith("=hex(7):"))
				{
					System.err.println("SpeedRegistry: Error parsing \"" + s + "\" in " + getResourcePath() + getResourceName());
					return null;
				}
				else
				{
					/* If none of the above case match, return the proper datatype string, the name of
					value, and the data */
					_dataType = "STRING";
					data = unescapeQuotes(s.substring(name.length() + 2 + 1));
				}
			}
			inOutArray = new String[]
			{"", "", name, _dataType, data};

			return inOutArray;

		}
		catch (Exception e)
		{
			System.err.println("SpeedRegistry: Error parsing \"" + s + "\" in " + getResourcePath() + getResourceName());
			return null;
		}
	}


	/**
	* extract the quoted value and unescape double-quotes in it, in other words
	* change '\"' to '"'
	*/
	private String unescapeQuotes(String s)
	{
		int firstQuotePos = s.indexOf("\"") + 1;

		/* initialize secondQuotePos */
		int secondQuotePos = firstQuotePos;

		/* find the first quote that is not escaped */
		for (int quotePos = s.indexOf("\"", firstQuotePos); quotePos > -1; quotePos = s.indexOf("\"", quotePos + 1))
		{
			if (s.charAt(quotePos - 1) != '\\')
			{
				secondQuotePos = quotePos;
				break;
			}
		}

		s = s.substring(firstQuotePos, secondQuotePos);
		int prevPos = 0;
    
		/* fix up '\"' -> '"' */
		StringBuffer fixedData = new StringBuffer(s.length()) ;
		while ((prevPos = s.indexOf("\\\"", prevPos)) > -1){
			fixedData.append(s.substring(0, prevPos)).append("\"") ;
			s = s.substring(prevPos + 2);
			prevPos = 0;
		}
		/* capture the last bit of the data */
		fixedData.append(s);

		return fixedData.toString();

	} // end unescapeQuotes()


	/**
	 * Method for handling '.txt' files.
	 * 
	 * @param oldTopicDir Path to read data from.
	 * @param zgrName Filename to read data from.
	 * @return Vector containing SpeedRegistryData objects.
	 */
	public Vector handleDotTxtFile(String oldTopicDir, String zgrName) 
	{
		Vector entries = new Vector();

		// read the data from the path and file name given
		String[] lineArray = null;
		try 
		{
			lineArray = loadTxtLines(oldTopicDir, zgrName);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}

		// iterate throught the data, and create SpeedRegistryData objects as 
		// appropriate
		for (int i=0; lineArray != null && i < lineArray.length; i++) 
		{
			if (lineArray[i].startsWith("HKEY")) 
			{
				String[] _entry = null;
				SpeedRegistryData data = new SpeedRegistryData();
				_entry = parseTxtLine(lineArray[i]);
				if (_entry == null) continue;
				data.setKeyPath(_entry[0]);
				data.setValueName(_entry[1]);
				data.setDataType(_entry[2]);
				data.setData(_entry[3]);
				entries.addElement(data);
			}
			else if (lineArray[i].startsWith("DELIMITER") || lineArray[i].startsWith("delimiter")) 
			{
				delimiter = lineArray[i].substring(lineArray[i].indexOf("=")+1); 
				delimiter = delimiter.trim();
			}
		}
		return entries;
	}


	private String[] loadTxtLines(String oldTopicDir, String zgrName) throws IOException 
	{
		Vector v = new Vector(100, 10);
	
		FileReader fileReader;
		BufferedReader bufferedReader;
		InputStream is = null;
		FileOutputStream fos = null;
		PlatformFile file = null;
		
		if (!java.beans.Beans.isDesignTime()) 
		{
			is = ZGExternalMediaLoader.getInstance().getInputStream(ZGUtil.makeZipArchivePath(oldTopicDir, zgrName));
			
			file = new PlatformFile(zgrName);
			
			fos = 
				new FileOutputStream(file);
			copyStream(is, fos, false, false);
			
			fileReader = new FileReader(zgrName);
			bufferedReader = new BufferedReader(fileReader);
		} 
		else 
		{
			System.err.println("zgr file path: " + ZGUtil.makeFileSourcePath(oldTopicDir, zgrName));
			fileReader = new FileReader(ZGUtil.makeFileSourcePath(oldTopicDir, zgrName));
			bufferedReader = new BufferedReader(fileReader);
		}

		String[] output = null;

		try 
		{
			String nextLine;
			while ((nextLine = bufferedReader.readLine()) != null) 
			{
				nextLine = nextLine.trim();
				if (!nextLine.startsWith("#") && !nextLine.equals("")) 
				{
					// substitute for Variables if appropriate
					nextLine = InstallPiece.variableFacade.substitute(nextLine);
					v.addElement(nextLine);           
				}
			}
		} 
		catch (IOException ioe) 
		{
			throw new IOException(ioe.getMessage());
		}

		if (v.size() != 0) 
		{ 
			output = new String[v.size()];
			v.copyInto(output);
		}

		if (bufferedReader != null) 
		{
			bufferedReader.close();
		}
		
		if (fileReader != null) 
		{
			fileReader.close();
		}
		
		if (is != null)
		{
			is.close();
		}

		if (fos != null) 
		{
			fos.close();
			fos.flush();
			file.delete();
		}
		return output;
	}


	private void copyStream(InputStream is, OutputStream os,
			boolean closeIs, boolean closeOs) throws IOException
	{
		final int BUFFER_SIZE = 8192;
		byte[] transferBuffer = new byte[BUFFER_SIZE];
		int num = 0;

		while ((num = is.read(transferBuffer)) != -1)
		{
			os.write(transferBuffer, 0, num);
		}

		if (closeIs)
		{
			is.close();
		}
		if (closeOs)
		{
			os.flush();
			os.close();
		}
	}


	/**
	 * Parse a line from the .zgr (text) file.
	 * 
	 * The fields are separated by the delimiter: the first is the key, the second is
	 * the value name, the third is the value type, the last is the value data.
	 * A line with only a key, or a key followed by $KEY_ONLY$ or an empty value name,
	 * gives a key only entry; with three fields the value type is STRING.
	 * 
	 * Example:
	 *   HKEY_LOCAL_MACHINE\SOFTWARE\Example%$KEY_ONLY$
	 *   HKEY_LOCAL_MACHINE\SOFTWARE\Example\SubKey1%ValueName%STRING%Value data
	 *   
	 * @param s the line to parse
	 * @return the key, value name, value type and value data, or null if the line is malformed
	 */
	private String[] parseTxtLine(String s) 
	{
		String[] output = null;

		if ((s != null) && !(s.equals(""))) 
		{
			StringTokenizer tokens = new StringTokenizer(s, delimiter);
			int numTokens = tokens.countTokens();

			output = new String[5];
			for (int i = 0; i < Math.min(numTokens, 5); i++) 
			{
				output[i] = ((String)tokens.nextToken()).trim();
			}

			switch (numTokens) 
			{
				case 1 :
					if ((output[0].toUpperCase()).startsWith("HKEY")) 
					{
						output[1] = KEY_ONLY_CONST;
						output[2] = "";
						output[3] = "";
					}
					else 
					{ 
						output = null;
					}
					break;
				case 2 :
					if (output[1].equalsIgnoreCase("$KEY_ONLY$") || output[1].equals("")) 
					{
						output[1] = KEY_ONLY_CONST;
						output[2] = "";
						output[3] = "";
					}
					else 
					{ 
						output = null;
					}
					break;
				case 3 :
					output[3] = output[2];
					output[2] = "STRING";
					break;
				case 4 :
					break;
				default:
					System.err.println("Malformed Registry entry: " + s);
					output = null;
			}
		}
		return output;
	}

	@Override
	public boolean checkRulesSelf(Hashtable params)
	{
		if ( (com.zerog.util.ZGUtil.WIN32) ||(java.beans.Beans.isDesignTime())){
			return(super.checkRulesSelf(params));
		}else{
			return false;
		}
	}

	public void zipImages(ZGBuildOutputStream ZGB,Hashtable zipData) throws Exception{
	  super.zipTo(ZGB, zipData);
	}

	/**
    * Delegates to the ZipToUtility to zip the action; a failure is reported
    * as a build error.
    */
	@Override
	public void zipTo(ZGBuildOutputStream ZGB,Hashtable zipData) throws Exception{
		try {
    		Class.forName("com.zerog.ia.designer.build.ZipToUtility").getMethod("speedRegistryZipTo", new Class[] { SpeedRegistry.class, Installer.class, ZGBuildOutputStream.class, Hashtable.class }).invoke(null, new Object[] { this, getInstaller(), ZGB, zipData });
		} catch (Throwable t) {
			t.printStackTrace();
			BuildErrorReporter.getInstance().reportError(getVisualNameSelf(), null, null, "Zipping of a SpeedRegistry action has failed: " + t.getMessage());
        }
	}
	  
	/* (non-Javadoc)
	 * @see com.zerog.ia.installer.Action#zipCustomCodeSelf(com.zerog.util.zip.ZipCreator)
	 */
	@Override
	public void zipCustomCodeSelf(ZipCreator zipCreator)
	{
	}
	
	public static boolean canBeDisplayed(){
		return FeatureFlags.hasFlags(featureKey);
	}

    @Override
    public boolean hasInstallPermissions()
    {
        return FeatureFlags.hasFlags(featureKey);
    }
	
	public static boolean canBePreAction(){
		return false ;
	}
	
	public static boolean canBePostAction(){
		return false ;
	}


	/**
	 * Returns true to indicate that the action may be an uninstall action
	 * on pre-uninstall.
	 */
	public static boolean canBePreUninstallAction()
	{
		return true;
	}


	/**
	 * Returns true to indicate that the action may be an uninstall action
	 * on post-uninstall.
	 */
	public static boolean canBePostUninstallAction()
	{
		return true;
	}


	public static boolean canBeUninstallAction()
	{
		return true;
	}


}
