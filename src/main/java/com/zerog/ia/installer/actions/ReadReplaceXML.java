/*
 * Reads, rewrites or searches one element or attribute of an XML file as an installer action, and
 * stores read results in an installer variable. installSelf picks the file, either a resolved
 * fixed path or the destination of the linked file action. It takes an occurrence index from a
 * "{n}" suffix on the tag name and dispatches by operation mode to findOccurenceIndex, readValue
 * or writeValue. Those methods parse the file into a DOM, select the n-th element of that name in
 * document order, and report missing tags, attributes or occurrences by appending messages to the
 * shared IAStatus. installSelf catches any exception, appends a message and stops.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.TextUtil;

public class ReadReplaceXML extends GeneralAction implements TargetListener {

	/** Codes used for the action */
	public static final short
								READ_MODE				= 1,
								REPLACE_MODE			= 2,
								FIND_OCCURENCE_MODE 	= 3;

	/**
	 * installSelf dispatches on this value; with any value other than the three mode codes, no
	 * read, replace or search is done.
	 */
	private short actionOperationMode = 1; //1 = read, 2 = replace, 3 = find occurence

	/** Codes that specify process mode for the action */
	public static final short
								PROCESS_TAG_MODE		= 5,
								PROCESS_ATTRIB_MODE		= 6;

	/** Operate on tag (5) or on attribute (6) */
	private short processMode = 5;

	/** Values of the Tag/Attribute name, the variable to store the read value, TAG occurence, String to write/replace and Backup creation */
	private String tagName, attributeName, varToStoreReadValue, stringToReplace;
	/**
	 * When true, writeValue copies the source file to a time-stamped sibling before parsing it, so
	 * the copy is made even if the edit later stops on a missing tag.
	 */
	private boolean createBackup;

	/** Codes that specify the modes of access used by the action */
	public static final short
								ACCESS_INSTALLED_FILE	= 8,
								ACCESS_EXISTING_FILE	= 9;

	/** Target Action Reference and Direct File Path (including File Access Mode) */
	private short fileAccessMode = 9; // 8 = Installed File , 9 = Existing File
	/**
	 * May contain installer variables; it is resolved through resolvePath each time it is used, so
	 * a changed variable takes effect on the next run.
	 */
	private String existingFilePath;
	/**
	 * In installed-file mode the XML file is this action's destination path joined to its
	 * destination name; setTargetAction keeps this action registered as its listener.
	 */
	private FileAction targetAction;


	/** Codes for modes of occurence search (processes) */
	public final static short 	FIND_OCCURENCE_TAG = 12,
								FIND_OCCURENCE_ATTRIB = 13;

	/**
	 * Chooses whether findOccurenceIndex compares element text (FIND_OCCURENCE_TAG) or an
	 * attribute value (FIND_OCCURENCE_ATTRIB).
	 */
	private short findOccurenceMode = FIND_OCCURENCE_TAG;
	/**
	 * Text compared, after trimming both sides, with each element's text content in tag search
	 * mode.
	 */
	private String findOcc_tagValue;
	/**
	 * Value compared, after trimming, with the attribute named by attributeName in attribute
	 * search mode.
	 */
	private String findOcc_attributeValue;


	public final static String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.visualName");

	static {
		// Runs once when the class loads, registering it under its localized visual name and icon
		// path.
		ClassInfoManager.register(ReadReplaceXML.class,DESCRIPTION, "com/zerog/ia/designer/images/actions/XML.png");
	}



	/**
	 * Lists by name the thirteen instance fields, which are all of this class's instance fields.
	 */
	public static String[] getSerializableProperties() {
	return new String[] {
			"actionOperationMode",
			"processMode",
			"tagName",
			"attributeName",
			"createBackup",
			"varToStoreReadValue",
			"stringToReplace",
			"fileAccessMode",
			"existingFilePath",
			"targetAction",
			"findOccurenceMode",
			"findOcc_tagValue",
			"findOcc_attributeValue"
	};
	}



	public static boolean canBeDisplayed() {
		return true;
	}


	public boolean hasInstallPermissions() {
		return true;
	}


	public static boolean canBePreAction() {
		return true;
	}

	public static boolean canBePostAction() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.installer.GeneralAction#getVisualNameSelf()
	 */
	public String getVisualNameSelf() {
		return IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.visualName");
	}




	/**
	 * The occurrence is parsed before any mode is checked, so a bad suffix affects every mode. The
	 * existing-file check runs first, so a missing fixed path stops the action before any parse.
	 */
	public IAStatus installSelf() {
		IAStatus status = new IAStatus(this,95);
		int occurence = 0;


		try {
			// For tag name "item{2}" this yields 2, and for plain "item" it yields 0.
			occurence = parseOccurenceNumber();
		} catch(NumberFormatException e) {
			occurence = 0; //Keeps occurence = 0 if an exception arises, in order to surpass errors when "read or replace mode" uses variables
		}

		/** IF ACCESS EXISTING FILE ONLY, CHECK FOR THE FILE **/
		if (fileAccessMode==ACCESS_EXISTING_FILE){
			// Only the fixed-path mode is checked here; in installed-file mode a missing file
			// surfaces as the IOException thrown inside the helper methods.
			File file = new File(resolvePath(existingFilePath));
			if (!file.exists()){
		status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.couldNotFindXMLFile"),97);
				return status;
			}
		}
		//------------------------------
		if (actionOperationMode == FIND_OCCURENCE_MODE){
			//Checks if accessing an existing file or an installed file
			if (fileAccessMode == ACCESS_EXISTING_FILE){
				try {
					// The stored value is either the Integer index of the first match or an empty
					// string when nothing matched.
					VariableManager.getInstance().setVariable(varToStoreReadValue, findOccurenceIndex(new File(resolvePath(existingFilePath)), stripOccurenceSuffix(InstallPiece.variableFacade.substitute(tagName)), InstallPiece.variableFacade.substitute(findOcc_tagValue), InstallPiece.variableFacade.substitute(attributeName), InstallPiece.variableFacade.substitute(findOcc_attributeValue), status));
				} catch (Exception e) {
					e.printStackTrace();
					status.appendStatus(IAResourceBundle.getValue("Installlog.ReadReplaceXML.CouldNotReadFile"),97);
					return status;
				}

			}else if (fileAccessMode==ACCESS_INSTALLED_FILE){
				try {
					// Same search as above, but on the file the linked action installs.
					VariableManager.getInstance().setVariable(varToStoreReadValue, findOccurenceIndex(new File(targetAction.getDestinationPath() + File.separator + targetAction.getDestinationName()), stripOccurenceSuffix(InstallPiece.variableFacade.substitute(tagName)), InstallPiece.variableFacade.substitute(findOcc_tagValue), InstallPiece.variableFacade.substitute(attributeName), InstallPiece.variableFacade.substitute(findOcc_attributeValue), status));
				} catch (Exception e) {
					e.printStackTrace();
					status.appendStatus(IAResourceBundle.getValue("Installlog.ReadReplaceXML.CouldNotReadFile"),97);
					return status;
				}

			}
		}
		//------------------------------
		if(occurence >= 0) {
			/** CHECK READ MODE AND PROCESS ACCORDINGLY **/
			if (actionOperationMode==READ_MODE){

				//Checks if accessing an existing file or an installed file
				if (fileAccessMode==ACCESS_EXISTING_FILE){

					try {
						// The occurrence suffix is stripped from the tag name so the DOM lookup
						// uses the bare element name, while the index parsed earlier picks which
						// match is read.
						VariableManager.getInstance().setVariable(varToStoreReadValue, readValue(new File(resolvePath(existingFilePath)), processMode, stripOccurenceSuffix(InstallPiece.variableFacade.substitute(tagName)), InstallPiece.variableFacade.substitute(attributeName), occurence, status));
					} catch (Exception e) {
						e.printStackTrace();
						status.appendStatus(IAResourceBundle.getValue("Installlog.ReadReplaceXML.CouldNotReadFile"),97);
						return status;
					}

				}else if (fileAccessMode==ACCESS_INSTALLED_FILE){

					try {
						// Reads the same value as above from the linked action's installed file.
						VariableManager.getInstance().setVariable(varToStoreReadValue, readValue(new File(targetAction.getDestinationPath() + File.separator + targetAction.getDestinationName()), processMode, stripOccurenceSuffix(InstallPiece.variableFacade.substitute(tagName)), InstallPiece.variableFacade.substitute(attributeName), occurence, status));

					} catch (Exception e) {
						e.printStackTrace();
						status.appendStatus(IAResourceBundle.getValue("Installlog.ReadReplaceXML.CouldNotReadFile"),97);
						return status;
					}

				}


			}else if (actionOperationMode==REPLACE_MODE){

				// Process tag/attrib replacement with a given value
				if (fileAccessMode==ACCESS_EXISTING_FILE){

					try{
						// Source and output are the same path, so the edited document overwrites
						// the original file.
						writeValue(new File(resolvePath(existingFilePath)), new File(resolvePath(existingFilePath)), processMode, stripOccurenceSuffix(InstallPiece.variableFacade.substitute(tagName)), InstallPiece.variableFacade.substitute(attributeName), occurence, InstallPiece.variableFacade.substitute(stringToReplace), createBackup, status);
					}catch(Exception e){
						e.printStackTrace();
			status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.couldNotFindXMLFile"),97);
						return status;
					}

				}else if (fileAccessMode==ACCESS_INSTALLED_FILE){

					try{
						// Same in-place edit, applied to the file the linked action installs.
						writeValue(
		new File(targetAction.getDestinationPath() + File.separator + targetAction.getDestinationName()), 
new File(targetAction.getDestinationPath() + File.separator + targetAction.getDestinationName()), 
processMode, 
stripOccurenceSuffix(InstallPiece.variableFacade.substitute(tagName)), 
InstallPiece.variableFacade.substitute(attributeName), 
occurence, 
InstallPiece.variableFacade.substitute(stringToReplace), 
createBackup, 
status);
					}catch(Exception e){
						e.printStackTrace();
			status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.couldNotFindXMLFile"),97);
						return status;
					}

				}

			}

		} else {
			// Reached when the suffix held a negative number. In find mode this message is still
			// appended after the search has run.
			status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.invalidOccurenceNumber"), 97);
		}


		return  status;
	}

	/** Creates a parser factory that does not resolve external entities **/
	private DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException{
		// Each DOM-reading method builds a fresh factory and parses the file anew; nothing is
		// cached between calls.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return dbf;
	}

	/** Finds an index where a tag match is found. Returns an empty string if not found **/
	private Object findOccurenceIndex(File f, String tagName, String tagValue, String attributeName, String attributeValue, IAStatus status) throws IOException, SAXException, ParserConfigurationException{
		// Throws when the file is absent, which installSelf turns into a status message. Example:
		// with <name>a</name><name> b </name> and tagValue "b", the trimmed comparison matches at
		// index 1 and Integer 1 is returned. If no element has the name, missingTag is appended;
		// if elements exist but none match, "" is returned with no status.
		if (!f.exists()){
			throw new IOException("Source File does not exist");
		}

		DocumentBuilderFactory dbf = newDocumentBuilderFactory();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document doc =  db.parse(f.getAbsolutePath());

	    //Finds matching tag values (not attributes)
		if (findOccurenceMode == FIND_OCCURENCE_TAG){
			// getElementsByTagName returns matches in document order, so the returned index lines
			// up with the "{n}" occurrence used in the read and replace modes.
			NodeList list = doc.getElementsByTagName(tagName);
			if (list!=null && list.getLength()>0) {
		        for (int s=0; s<list.getLength();s++){
		            Node node = list.item(s);
		            if (node.getTextContent() != null && node.getTextContent().trim().equals(tagValue.trim())){
		            	return s;
		            }
		          }
			}else{
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingTag"), 97);
				return "";
			}

		//Finds matching attribute values
		}else if (findOccurenceMode == FIND_OCCURENCE_ATTRIB){
			NodeList list = doc.getElementsByTagName(tagName);
			if (list!=null && list.getLength()>0) {
				for (int i=0; i < list.getLength(); i++){
					Node node = list.item(i);
					// The attribute is looked up by the attributeName passed in, and elements
					// lacking it are skipped rather than reported.
					Attr nodeAttrib = (Attr)node.getAttributes().getNamedItem(attributeName);
					if (nodeAttrib != null && nodeAttrib.getValue() != null && nodeAttrib.getValue().trim().equals(attributeValue.trim())){
		            	return i;
					}
				}
			}else{
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingTag"), 97);
				return "";
			}
		}
		return "";
	}


	/* (non-Javadoc)
	 * @see com.zerog.ia.installer.GeneralAction#getLogDescription()
	 */
	public String getLogDescription() {

		//Checks if accessing an existing file or an installed file
		if (fileAccessMode==ACCESS_EXISTING_FILE){
			// Builds the log line from the visual name, passed to TextUtil.pad with width 26,
			// followed by the resolved file path.
			return TextUtil.pad(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.visualName"), 26)+ resolvePath(existingFilePath);

		}else{
			return TextUtil.pad(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.visualName"), 26)+ targetAction.getDestinationPath() + File.separator + targetAction.getDestinationName();
		}

	}


	/** Removes the "{number}" or "{*}" tag occurence sufix from the input text **/
	private String stripOccurenceSuffix(String text){
		// Text before the first '{' is kept: "entry{3}" becomes "entry". When there is no '{'
		// (index -1) or it is the first character (index 0), the whole text is returned. The
		// result is passed through variable substitution again.
		String s = new String (text);

		int xy = s.indexOf('{');
		if (xy<=0){
			//No suffix found, therefore return original string
			return  InstallPiece.variableFacade.substitute(s);
		}	else {
			//Suffix found, then remove from string
			String w = s.substring(0,s.indexOf('{'));
			return  InstallPiece.variableFacade.substitute(w);
		}

	}

	/**
	 * Substitutes variables in tagName, then parses the text between the first '{' and the first
	 * '}', also after substitution. Without both braces the result is 0. A non-numeric value such
	 * as "item{x}" throws NumberFormatException, which installSelf turns into 0.
	 */
	private int parseOccurenceNumber(){
		String s = new String (InstallPiece.variableFacade.substitute(tagName));

		//Check if an occurence can be determined
		if (s.indexOf('{')>=0 && s.indexOf('}')>=0){
			String t = s.substring(s.indexOf('{')+1, s.indexOf('}'));
			return  Integer.parseInt(InstallPiece.variableFacade.substitute(t));
		}

		return 0;
	}




	/**
	 * In tag mode, an element with non-text children yields its children serialized as markup;
	 * otherwise it yields its text content. Example: reading <a><b>x</b></a> serializes child b as
	 * "\n<b>x</b>", and trimming gives "<b>x</b>". In attribute mode, the named attribute's value
	 * of the selected element is returned.
	 */
	private String readValue(File f, short processMode, String tagName, String var, int occurence, IAStatus status) throws IOException, ParserConfigurationException, SAXException{
		if (!f.exists()){
			throw new IOException("Source File does not exist");
		}

		DocumentBuilderFactory dbf = newDocumentBuilderFactory();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document doc =  db.parse(f.getAbsolutePath());

		if (processMode == PROCESS_TAG_MODE){

			NodeList list = doc.getElementsByTagName(tagName);
			if (list==null || list.getLength()<=0) {
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingTag"), 97);
				return "";
			}
			// An occurrence equal to the match count passes this check, finds no element in the
			// loop and falls through to the final empty string.
			if (occurence>list.getLength()){
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.invalidOccurenceNumber"), 97);
				return "";
			}

	        for (int s=0; s<list.getLength();s++){

	            Node node = list.item(s);
	            if (s==occurence){
	            	if (hasElementChildren(node)){
	            		return serializeNodes(node.getChildNodes()).trim();
	            	}else{
	            		return node.getTextContent();
	            	}
	            }
	          }


		}else if (processMode == PROCESS_ATTRIB_MODE){

			NodeList list = doc.getElementsByTagName(tagName);
			if (list==null || list.getLength()<=0) {
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingTag"), 97);
				return "";
			}
			if (occurence>list.getLength()){
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.invalidOccurenceNumber"), 97);
				return "";
			}

		    for (int s=0; s<list.getLength();s++){

		       Node node = list.item(s);
		       if (s==occurence){
		    	   // The attribute name here is the configured attributeName after variable
		    	   // substitution.
		    	   Attr lbl = (Attr) node.getAttributes().getNamedItem(var);
		    	   if (lbl ==  null){
		 status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingAttribute"),97);
						return "";
		    	   }else
		    		   return lbl.getValue();
		       }
		     }
		}

		return "";
	}




	/**
	 * sourceFile is checked, backed up and parsed; the edited document is written to outputFile,
	 * which installSelf always sets to the same file. Every early return happens before
	 * saveDocument, so the file is left unedited in those cases.
	 */
	private void writeValue(File sourceFile, File outputFile, short processMode, String tagName, String var, int occurence, String text, boolean backup, IAStatus status) throws ParserConfigurationException, SAXException, IOException{
		if (!sourceFile.exists()){
			throw new IOException("Source File does not exist");
		}

		if (backup){
			createBackupFile(sourceFile);
		}

		DocumentBuilderFactory dbf = newDocumentBuilderFactory();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document doc =  db.parse(sourceFile.getAbsolutePath());


		if (processMode == PROCESS_TAG_MODE){

			NodeList list = doc.getElementsByTagName(tagName);
			if (list==null || list.getLength()<=0) {
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingTag"), 97);
				return;
			}

			// The replacement text is wrapped in the tag and parsed as its own document, so text
			// containing markup becomes real child nodes instead of escaped characters.
			File tempFile = File.createTempFile("temp", ".xml");
			writeTempXml(tempFile, tagName, text);
			DocumentBuilderFactory dbfReplacementDoc = newDocumentBuilderFactory();
		    DocumentBuilder dbReplacementDoc = dbfReplacementDoc.newDocumentBuilder();
		    Document replacementDoc;
		    try {
		    	replacementDoc =  dbReplacementDoc.parse(tempFile.getAbsolutePath());
		    } catch (SAXException e) {
		    	// plain text that is no markup (an & or a <): it is set as the tag's text below
		    	replacementDoc = dbReplacementDoc.newDocument();
		    }
		    // Normally this is the single wrapper root. It is empty when the parse failed and the
		    // fallback empty document is used.
		    NodeList replacement = replacementDoc.getElementsByTagName(tagName);
		    // Built in the target document so it can later be inserted there without importing
		    // nodes.
		    Element replacementElement = doc.createElement(tagName);


		    //Saving attributes of the selected occurence
		    NodeList tempList = doc.getElementsByTagName(tagName);
		    for (int tempS=0; tempS<tempList.getLength();tempS++){
		    	if (tempS==occurence){
				    Node tempNode = tempList.item(tempS);
			    	NamedNodeMap attributes = tempNode.getAttributes();
			    	for (int rs=attributes.getLength()-1; rs>=0; rs--){
			    		Attr descrip = (Attr) attributes.item(rs);
			    		String a= descrip.getName();
			    		String b= descrip.getValue();
			    		replacementElement.setAttribute(a,b);
			    	}
		    	}
		    }
		    //Saving attributes

		    appendChildNodes(doc, replacementElement, replacement);


			// Example: text "<b>1</b>" gives the new element a b child, so the whole element is
			// swapped in. Text "hello" or "a & b" adds no children, so only the existing element's
			// text is set and its attributes stay in place.
			if (hasElementChildren(replacementElement)){
				replaceNode(doc, tagName, occurence, doc.getElementsByTagName(tagName), replacementElement, true);
			}else{
				for (int s=0; s<list.getLength();s++){
					if (s==occurence){
						Element el =(Element)list.item(s);
						el.setTextContent(text);
					}
				}
			}

			// The temporary file is removed only on this path.
			if (tempFile.exists()){
				tempFile.delete();
			}

		}else if (processMode == PROCESS_ATTRIB_MODE){

			NodeList list = doc.getElementsByTagName(tagName);
			if (list==null || list.getLength()<=0) {
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingTag"), 97);
				return;
			}
			// As in readValue, an occurrence equal to the match count passes this check and then
			// changes nothing.
			if (occurence>list.getLength()){
				status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.invalidOccurenceNumber"), 97);
				return;
			}

		    for (int s=0; s<list.getLength();s++){
		       Element attribute = (Element)list.item(s);
		       if (s==occurence){
		    	   Attr lbl = (Attr) attribute.getAttributes().getNamedItem(var);
		    	   if (lbl ==  null){
		 status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.missingAttribute"),97);
		    		   return;
		    	   }else{
		    		   // Only an existing attribute is updated; a missing one stops the edit with
		    		   // missingAttribute and nothing is saved.
		    		   lbl.setValue(text);
		    	   }
		       }
		    }
		}

		try{
			// Any transformer failure is turned into a couldNotEdit status instead of being
			// thrown.
			saveDocument(outputFile, doc);
		}catch(Exception e){
status.appendStatus(IAResourceBundle.getValue("Designer.Action.ReadOrModifyXML.couldNotEdit"),97);
			return;
		}
	}




	/**
	 * The copy sits beside the original with a suffix of month (Calendar months start at 0, hence
	 * +1), day, year, hour, minute and second, followed by epoch milliseconds modulo 86400.
	 */
	private void createBackupFile(File f) throws IOException, FileNotFoundException{
		Calendar c = Calendar.getInstance();
		long time = c.getTimeInMillis();
		String lbl = "_bkup_" + (c.get(Calendar.MONTH)+1) +"_"+ c.get(Calendar.DAY_OF_MONTH) +"_"+c.get(Calendar.YEAR)+"_"+c.get(Calendar.HOUR_OF_DAY) +"_"+ c.get(Calendar.MINUTE) +"_"+c.get(Calendar.SECOND) +"_"+ time%86400;
		File backup_file = new File(f.getAbsolutePath()+ lbl);
		// The backup path is printed to standard output.
		System.out.println(backup_file.getAbsolutePath());
		if(!backup_file.exists()){
			backup_file.createNewFile();
		}


			InputStream in = new FileInputStream(f);
			OutputStream out = new FileOutputStream(backup_file);
			int len;
			byte[] buf = new byte[1024];


			// Copies in 1024-byte chunks until read returns a value of zero or less.
			while((len= in.read(buf)) >0){
				out.write(buf, 0, len);
			}

			in.close();
			out.close();

		}


	/**
	 * Writes the whole DOM back out as XML with indentation switched on.
	 */
	private void saveDocument(File f ,Document doc) throws TransformerFactoryConfigurationError, TransformerException{

			DOMSource source = new DOMSource(doc);
			StreamResult result =  new StreamResult(f);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This processor-specific output property sets the indentation width to two spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(source, result);

	}


	/**
	 * Builds markup text recursively and skips every node named "#text", so whitespace between
	 * elements is dropped. Element text is included only when the element has no non-text
	 * children, and attribute values are written as-is.
	 */
	private String serializeNodes(NodeList nodes){
		String nodeG = "";
		for (int s=0; nodes!=null && s<nodes.getLength();s++){
			String node = "";
			Node n = nodes.item(s);
			if (n==null || n.getNodeName().equals("#text")){
				continue;
			}
			if (n.hasChildNodes()){
				// For an element with only text inside, its text is added here, and the recursive
				// call then contributes nothing because it skips text nodes.
				node = "\n"+"<"+n.getNodeName()+ attributesToString(n)+ ">";
				if (!hasElementChildren(n))
					node +=n.getTextContent();
				node += serializeNodes(n.getChildNodes())+ "</"+n.getNodeName()+">";
			}else{
				node = "\n"+"<"+n.getNodeName()+ attributesToString(n) + ">"+n.getTextContent()+"</"+n.getNodeName()+">";
			}
			nodeG+=node;

		}
		return nodeG;
	}


	/**
	 * Returns true if any child's node name lacks "#text", so comments and CDATA sections count as
	 * well as elements.
	 */
	private boolean hasElementChildren(Node n ){
		NodeList nodes = n.getChildNodes();
		boolean flag = false;
		for (int s=0; nodes!=null && s<nodes.getLength();s++){
			Node desc = nodes.item(s);
			if (desc.getNodeName().indexOf("#text")<0)
				flag = true;

		}
		return flag;
	}


	/**
	 * Produces pairs of the form name="value", each preceded by a space, in the order the
	 * attribute map returns them.
	 */
	private String attributesToString(Node n){
		String att = "";
		NamedNodeMap attributes = n.getAttributes();
		for (int rs=0; attributes!=null && rs<attributes.getLength();rs++){
			Attr descrip = (Attr) attributes.item(rs);

			att += " "+descrip.getNodeName();
			att += "=\""+descrip.getNodeValue()+"\"";
		}
		return att;
	}


	public short getActionOperationMode() {
		return actionOperationMode;
	}





	public void setActionOperationMode(short actionOperationMode) {
		this.actionOperationMode = actionOperationMode;
	}





	public short getProcessMode() {
		return processMode;
	}





	public void setProcessMode(short processMode) {
		this.processMode = processMode;
	}





	public String getTagName() {
		return tagName;
	}





	public void setTagName(String tagName) {
		this.tagName = tagName;
	}





	public String getAttributeName() {
		return attributeName;
	}





	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}





	public boolean isCreateBackup() {
		return createBackup;
	}





	public void setCreateBackup(boolean createBackup) {
		this.createBackup = createBackup;
	}






	public String getVarToStoreReadValue() {
		return varToStoreReadValue;
	}






	public void setVarToStoreReadValue(String varToStoreReadValue) {
		this.varToStoreReadValue = varToStoreReadValue;
	}






	public String getStringToReplace() {
		return stringToReplace;
	}






	public void setStringToReplace(String stringToReplace) {
		this.stringToReplace = stringToReplace;
	}






	public short getFileAccessMode() {
		return fileAccessMode;
	}






	public void setFileAccessMode(short fileAccessMode) {
		this.fileAccessMode = fileAccessMode;
	}





	public String getExistingFilePath() {
		return existingFilePath;
	}






	public void setExistingFilePath(String existingFilePath) {
		this.existingFilePath = existingFilePath;
	}






	public FileAction getTargetAction() {
		return targetAction;
	}






	/**
	 * Removes this action as a listener from the old target before attaching to the new one, so
	 * only the current target keeps a reference back to this action. Passing null just detaches.
	 */
	public void setTargetAction(FileAction newTarget) {
		if (targetAction != null){
			targetAction.removeTargetListener(this);
		}
		targetAction = newTarget;
		if (targetAction != null){
			targetAction.addTargetListener(this);
		}
	}


	public static boolean canBePreUninstallAction() {
		return true;
	}

	public static boolean canBePostUninstallAction() {
		return true;
	}

	public static boolean canBeUninstallAction() {
		return true;
	}

	/**
	 * On event type 1 the target is cleared through setTargetAction, which also unregisters this
	 * listener.
	 */
	public void targetChanged(TargetEvent target) {
		if (target.getEventType() == 1){
			setTargetAction(null);
		}
	}





	/**
	 * For each element found by name in the parsed replacement document, copies each of its
	 * children under element.
	 */
	private void appendChildNodes(Document doc, Element element, NodeList replacement){
		for (int s=0; s<replacement.getLength();s++){
		    Node replacementNode = replacement.item(s);
		    NodeList commands = replacementNode.getChildNodes();
		    for (int rs=0; rs<commands.getLength();rs++){
		    	Node nodeCommand = commands.item(rs);
		    	copyNode(element, doc, nodeCommand);
		    }
		}
	}


	/**
	 * Recreates command and its subtree inside doc and appends the copy to n. CDATA and comments
	 * are rebuilt as such, and any other node type becomes an element of the same name with its
	 * attributes copied.
	 */
	private void copyNode(Node n, Document doc, Node command){
		if (n==null)
			return;
		if (command==null)
			return;
		if (doc==null)
			return;

		Node node = null;

		if (command.getNodeType()==Node.TEXT_NODE)
			return; //text nodes are skipped; creating an element named after their value (e.g. "\n") would fail

		if (command.getNodeType()==Node.CDATA_SECTION_NODE){
			node = doc.createCDATASection(command.getTextContent());
		}else if (command.getNodeType()==Node.COMMENT_NODE){
			node = doc.createComment(command.getTextContent());
		}else{
			node = doc.createElement(command.getNodeName());
		}
		NamedNodeMap attributes = command.getAttributes();
		for (int ls=0; node!=null && attributes!=null && ls<attributes.getLength();ls++){
			Attr attr = (Attr) attributes.item(ls);
			String a= attr.getName();
			String b= attr.getValue();
			Attr d = doc.createAttribute(a);
			d.setValue(b);
			node.getAttributes().setNamedItem(d);
		}
		// Text is carried over here because text nodes themselves are skipped. It is copied only
		// when it is not blank and there are no non-text children, so mixed content keeps its
		// child nodes instead of being flattened to text.
		if (node!=null && command!=null && command.getTextContent()!=null
				&& !command.getTextContent().trim().equals("") && !hasElementChildren(command)){
			node.setTextContent(command.getTextContent());
		}
		// Recursion copies nested children under the new node before that node is attached to its
		// parent.
		NodeList commands = command.getChildNodes();
		for (int rs=0; commands!=null && rs<commands.getLength();rs++){
			copyNode(node, doc, commands.item(rs));
		}
		if (node!=null)
			n.appendChild(node);
	}



	/**
	 * Writes an XML declaration, the opening tag, the raw text and the closing tag, each on its
	 * own line. Write errors are only printed, not passed on.
	 */
	private void writeTempXml(File f, String tagName, String text){
		/*
			<?xml version="1.0" encoding="UTF-8"?>
			<tagName>
			text
			</tagName>
		 */

		try{
			Writer xmlWriter = new StringWriter();
			xmlWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xmlWriter.write("\n");
			xmlWriter.write("<"+tagName+">");
			xmlWriter.write("\n");
			// The text is inserted unescaped, which is what lets markup in it become child nodes
			// once parsed.
			xmlWriter.write(text);
			xmlWriter.write("\n");
			xmlWriter.write("</"+tagName+">");

			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write(xmlWriter.toString());
			out.close();

		}catch(IOException e){
			e.printStackTrace();
		}
	}



	/**
	 * Walks the tree depth-first from n. The flag is true while the replacement is still pending
	 * and flips to false once the occurrence-th element of nodes is swapped out, so later matches
	 * are left alone. The element is matched by identity against the list, and matched elements
	 * are not searched further inside.
	 */
	public static boolean replaceNode(Node n, String tag, int occurence, NodeList nodes, Element  replacement, boolean replaced){
		if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)){
			if (replaced){
			  for (int s=0; s<nodes.getLength();s++){
					Node node = nodes.item(s);
					// Identity against the list entry at occurence ensures that only the chosen
					// match is swapped, even though all elements with this tag pass the name test.
					if (node==n && s==occurence){
						n.getParentNode().replaceChild(replacement, n);
						replaced=!replaced;
						break;
					}
	           }
			}
            return replaced;
		}else{
			// Non-matching nodes, including the Document itself, pass the pending flag through
			// each child in turn.
			NodeList nodeList = n.getChildNodes();
			for (int i=0;i<nodeList.getLength();i++){
				Node tempData = nodeList.item(i);
				replaced=replaceNode(tempData, tag, occurence, nodes, replacement, replaced);
			}

			return replaced;

		}
	}



	/**
	 * Getters and setters used when
	 * actionOperationMode == FIND_OCCURENCE_MODE.
	 */

	public short getFindOccurenceMode() {
		return findOccurenceMode;
	}

	public void setFindOccurenceMode(short findOccurenceMode) {
		this.findOccurenceMode = findOccurenceMode;
	}

	public String getFindOcc_tagValue() {
		return findOcc_tagValue;
	}

	public void setFindOcc_tagValue(String findOcc_tagValue) {
		this.findOcc_tagValue = findOcc_tagValue;
	}

	public String getFindOcc_attributeValue() {
		return findOcc_attributeValue;
	}

	public void setFindOcc_attributeValue(String findOcc_attributeValue) {
		this.findOcc_attributeValue = findOcc_attributeValue;
	}

	/**
	 * Substitutes installer variables in the path and returns the result as the file path string.
	 */
	private String resolvePath(String path){
		return InstallPiece.variableFacade.substitute(path);
	}


}
