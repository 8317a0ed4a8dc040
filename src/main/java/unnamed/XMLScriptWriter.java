package unnamed;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.CreateDialog;
import com.zerog.ia.installer.actions.GetUserInput;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.util.BuildTimeVariableAtom;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptEnvironment;
import com.zerog.ia.script.ScriptObject;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public final class XMLScriptWriter
{
    private static final NameManager nameManager = NameManager.getInstance();
    // Running count written as the document's "increments" attribute
    private static int increments = 0;
    // File actions whose children are restored from their own contents instead of being written out
    private static Vector restorationObjects;
    // Every object that has been marked for traversal
    private static Vector knownObjects;
    // Set when an object could not be written to the script
    private static boolean objectsSkipped;
    private static int uniqueObjects;
    public static ScriptEnvironment xScriptEnvironment = null;

    private static synchronized XmlElement buildDocument(final Installer installer) {
        XMLScriptWriter.restorationObjects = new Vector(5);
        XMLScriptWriter.uniqueObjects = 0;
        XMLScriptWriter.knownObjects = new Vector(100, 20);
        XMLScriptWriter.objectsSkipped = false;
        XMLScriptWriter.increments = 0;
        XMLScriptWriter.nameManager.purgeMarks();
        installer.removeEmptyGhostDirectories();
        final XmlElement root = new XmlElement("InstallAnywhere_Deployment_Project");
        final boolean licensed = Beans.isDesignTime() ? DesignerLicense.isLicensed() : (LifeCycleManager.getInstaller().getInstaller().getAuthorizationResult() == 2);
        root.setSystemId("This script was automatically generated using " + ProductVersion.getProductName() + ((Installer.devStatus != null) ? (" " + Installer.devStatus) : "") + ", " + getInstallerType() + "\n     STATUS: " + (licensed ? "Fully Functional LICENSED Edition" : "Fully-Functional UNLICENSED Trial Edition") + "\n     DATE:   " + new Date().toString());
        final XmlElement buildEssentialInfo = buildEssentialInfo(installer);
        root.addChild(buildEssentialInfo);
        markForTraversal(installer);
        final XmlElement stripeVisualTree = stripeVisualTree(installer, installer);
        if (stripeVisualTree != null) {
            final XmlElement installationObjects = new XmlElement("installationObjects");
            installationObjects.setAttribute("uniqueObjects", "" + XMLScriptWriter.uniqueObjects);
            installationObjects.addChild(stripeVisualTree);
            root.addChild(installationObjects);
            final XmlElement restoration = new XmlElement("restorationObjects");
            final int count = XMLScriptWriter.restorationObjects.size();
            restoration.setAttribute("count", "" + count);
            for (int i = 0; i < count; ++i) {
                final XmlElement objectRef = new XmlElement("object");
                objectRef.setAttribute("refID", ((ScriptObject)XMLScriptWriter.restorationObjects.elementAt(i)).getReferenceID());
                restoration.addChild(objectRef);
            }
            XMLScriptWriter.increments += count * 20;
            root.addChild(restoration);
        }
        XMLScriptWriter.increments += (installer.getPreInstallActions().size() + installer.getPostInstallActions().size() + 2) * 21;
        XMLScriptWriter.increments += 5 * 28;
        root.setAttribute("increments", "" + XMLScriptWriter.increments);
        return root;
    }

    private static Vector sanitizeActions(final Vector vector) {
        if (vector == null || vector.isEmpty()) {
            return vector;
        }
        if (DisplaySupport.isFontAndColorSupported()) {
            return vector;
        }
        if (!canUseGraphics()) {
            return stripVisualAttributes(vector);
        }
        return vector;
    }

    private static Vector stripVisualAttributes(final Vector vector) {
        if (vector == null || vector.isEmpty()) {
            return vector;
        }
        final Vector result = new Vector();
        final Enumeration<Object> elements = vector.elements();
        while (elements.hasMoreElements()) {
            final Object nextElement = elements.nextElement();
            if (nextElement instanceof CreateDialog) {
                final CreateDialog createDialog = (CreateDialog)nextElement;
                createDialog.setLabelsFont(null);
                createDialog.setLabelsFontColor(null);
                createDialog.setControlsFont(null);
                createDialog.setControlsBackgroundColor(null);
                createDialog.setControlsFontColor(null);
                result.add(createDialog);
            }
            else if (nextElement instanceof GetUserInput) {
                final GetUserInput getUserInput = (GetUserInput)nextElement;
                stripGroupFonts(getUserInput.getGuiGroups());
                result.add(getUserInput);
            }
            else if (nextElement instanceof InstallPiece) {
                final InstallPiece installPiece = (InstallPiece)nextElement;
                result.add(installPiece);
                if (installPiece.hasVisualChildren()) {
                    installPiece.setVisualChildren(stripVisualAttributes(installPiece.getVisualChildrenVector()));
                }
            }
            else {
                result.add(nextElement);
            }
        }
        return result;
    }

    private static void stripGroupFonts(final Vector vector) {
        if (vector == null || vector.isEmpty()) {
            return;
        }
        for (int i = 0; i < vector.size(); ++i) {
            final Object value = vector.get(i);
            if (value instanceof GUIGroupData) {
                final GUIGroupData guiGroupData = (GUIGroupData)value;
                guiGroupData.setLabelsFont(null);
                guiGroupData.setLabelsFontColor(null);
                guiGroupData.setCaptionsFont(null);
                guiGroupData.setCaptionsFontColor(null);
                guiGroupData.setControlsFont(null);
                guiGroupData.setControlsFontColor(null);
                guiGroupData.setControlsBackgroundColor(null);
                stripComponentFonts(guiGroupData.getComponents());
            }
        }
    }

    private static void stripComponentFonts(final Vector vector) {
        if (vector == null || vector.isEmpty()) {
            return;
        }
        final Enumeration<Object> elements = vector.elements();
        while (elements.hasMoreElements()) {
            final Object nextElement = elements.nextElement();
            if (nextElement instanceof GUIComponentData) {
                stripGroupFonts(((GUIComponentData)nextElement).getSubGroups());
            }
        }
    }

    private static boolean canUseGraphics() {
        boolean b = true;
        try {
            if (LifeCycleManager.isSilentOrConsoleMode) {
                b = false;
            }
            else if (GraphicsEnvironment.isHeadless()) {
                b = false;
            }
        }
        catch (Exception ex) {
            b = false;
        }
        if (!LifeCycleManager.isSilentOrConsoleMode) {
            try {
                new Font(FontSettings.defaultFont.getFontName(), 1, FontSettings.defaultFontSize).getFamily();
            }
            catch (Throwable t) {
                b = false;
            }
        }
        return b;
    }

    public static synchronized IntegrityDigest writeScript(final OutputStream outputStream, final Installer installer) {
        IntegrityDigest topLevel = null;
        installer.writingScript = true;
        installer.setPreInstallActions(sanitizeActions(installer.getPreInstallActions()));
        installer.setPostInstallActions(sanitizeActions(installer.getPostInstallActions()));
        installer.setPreUninstallActions(sanitizeActions(installer.getPreUninstallActions()));
        installer.setPostUninstallActions(sanitizeActions(installer.getPostUninstallActions()));
        try {
            final XmlElement document = buildDocument(installer);
            XmlWriter.setCompact(true);
            try {
                topLevel = IntegrityDigest.writeDigest(outputStream, new IntegrityDigest.OutputWriter() {
                    @Override
                    public boolean write(final OutputStream outputStream) {
                        XmlWriter.writeDocumentEncoded(document, outputStream, true);
                        return true;
                    }
                });
            }
            catch (DigestException ex) {
                XmlWriter.writeDocumentEncoded(document, outputStream, true);
            }
            XmlWriter.setCompact(false);
            try {
                outputStream.flush();
                outputStream.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        finally {
            XMLScriptWriter.restorationObjects = null;
            XMLScriptWriter.knownObjects = null;
            installer.writingScript = false;
        }
        return topLevel;
    }

    public static final synchronized IntegrityDigest writeScriptFile(File projectFile, final Installer installer, final boolean b) throws IOException {
        final String name = projectFile.getName();
        final String lowerCase = name.toLowerCase();
        if (!lowerCase.endsWith(".iap_xml")) {
            String s;
            if (lowerCase.endsWith(".iap")) {
                s = name + "_xml";
            }
            else {
                s = name + ".iap_xml";
            }
            projectFile = new File(projectFile.getParent(), s);
            installer.setProjectFile(projectFile);
        }
        final MirebexTargetFile fileHandle = MirebexTargetFileFactory.getInstance().openFile(projectFile.getAbsolutePath());
        fileHandle.setOverwrite(true);
        IntegrityDigest writeScript = null;
        try {
            writeScript = writeScript(fileHandle.getOutputStream(), installer);
        }
        catch (FileHandleException ex) {
            DebugLog.logError("Unable to write install script: " + ex.getMessage());
            throw new IOException("Unable to write install script: " + ex.getMessage(), ex);
        }
        if (XMLScriptWriter.objectsSkipped) {
            if (b && !ZGUtil.isDesignerConsoleMode()) {
                new ErrorDialog(IAResourceBundle.getValue("Designer.Script.XMLScriptWriter.scriptErrors"), IAResourceBundle.getValue("Designer.Script.XMLScriptWriter.iaExperiencedErrorsWritingScript"), IAResourceBundle.getValue("Designer.Script.XMLScriptWriter.badInstallObjects")).show();
            }
            System.err.println("InstallAnywhere has found descrepancies in one or more of the installation objects included in the the current project.  These objects were not included in the Installation Script to avoid potential compilation errors.  If this problem persists, please contact InstallAnywhere Technical Support");
        }
        else {
            System.err.println("XMLScriptWriter: No Installation Objects were skipped");
        }
        return writeScript;
    }

    private static final XmlElement stripeVisualTree(final ScriptObject scriptObject, final Installer installer) {
        if (!XMLScriptWriter.knownObjects.contains(scriptObject)) {
            System.err.println("** XMLScriptWriter.traverseVisualTree: Unrecognized Object: " + scriptObject);
            XMLScriptWriter.objectsSkipped = true;
            return null;
        }
        final XmlElement node = new XmlElement("object");
        node.setAttribute("class", scriptObject.getClass().getName());
        if (scriptObject instanceof MagicFolder) {
            node.setAttribute("factoryID", "" + ((MagicFolder)scriptObject).getId());
        }
        node.setAttribute("objectID", scriptObject.getReferenceID());
        final Class<? extends ScriptObject> objectClass = (Class<? extends ScriptObject>)scriptObject.getClass();
        final Vector vector = new Vector<PropertyDescriptor>();
        final Vector vector2 = new Vector<Object>();
        try {
            final Class<? extends ScriptObject> clazz = (Class<? extends ScriptObject>)scriptObject.getClass();
            BeanInfo beanInfo = null;
            boolean found = false;
            Class superclass = clazz;
            // Look for a generated BeanInfo on the class or its nearest superclass
            while (superclass != null && superclass != Object.class && !found) {
                try {
                    beanInfo = (BeanInfo)Class.forName(superclass.getName() + "BeanInfo").newInstance();
                    found = true;
                }
                catch (Exception ex) {
                    superclass = superclass.getSuperclass();
                }
            }
            PropertyDescriptor[] array = null;
            if (!found) {
                beanInfo = Introspector.getBeanInfo((Class<?>)objectClass);
                // no generated BeanInfo: the properties the class declares for the script
                array = declaredProperties(objectClass, "getSerializableProperties", beanInfo.getPropertyDescriptors());
            }
            if (!found && array == null) {
                System.err.println("Please report the following to IA Engineering:");
                System.err.println("    The following ScriptObject did not have a BeanInfo:");
                System.err.println("    piece = " + scriptObject);
                System.err.println("    piece.getClass() = " + scriptObject.getClass());
                Thread.dumpStack();
            }
            if (array == null) {
                array = beanInfo.getPropertyDescriptors();
            }
            if (InstallPiece.class.isAssignableFrom(objectClass)) {
                array = prependInstallPieceProperties(array);
            }
            for (int i = 0; i < array.length; ++i) {
                final String name = array[i].getName();
                try {
                    final Method readMethod = array[i].getReadMethod();
                    final Method writeMethod = array[i].getWriteMethod();
                    if (readMethod == null) {
                        continue;
                    }
                    if (writeMethod == null) {
                        continue;
                    }
                    final Object value = readMethod.invoke(scriptObject, (Object[])null);
                    if (value == null) {
                        continue;
                    }
                    Class<?> returnType = readMethod.getReturnType();
                    if (returnType == Object.class) {
                        returnType = value.getClass();
                    }
                    final XmlElement propertyNode = new XmlElement("property");
                    propertyNode.setAttribute("name", name);
                    XmlElement valueNode = null;
                    if (returnType.isPrimitive()) {
                        final String s = primitiveToString(returnType, value);
                        final String primitiveTypeName = primitiveTypeName(returnType);
                        if (primitiveTypeName != null && s != null) {
                            valueNode = new XmlElement(primitiveTypeName, s);
                        }
                    }
                    else if (value instanceof ScriptObject) {
                        if (markForTraversal((ScriptObject)value)) {
                            valueNode = stripeVisualTree((ScriptObject)value, installer);
                        }
                        else {
                            valueNode = new XmlElement("object");
                            valueNode.setAttribute("refID", ((ScriptObject)value).getReferenceID());
                        }
                    }
                    else if (value instanceof Properties) {
                        final Properties properties = (Properties)value;
                        final Enumeration<?> propertyNames = properties.propertyNames();
                        valueNode = new XmlElement("object");
                        valueNode.setAttribute("class", "java.util.Properties");
                        while (propertyNames.hasMoreElements()) {
                            final String key = (String)propertyNames.nextElement();
                            final String propertyValue = properties.getProperty(key);
                            final XmlElement methodNode = new XmlElement("method");
                            methodNode.setAttribute("name", "put");
                            final XmlElement keyNode = new XmlElement("string");
                            keyNode.setCdata(normalizeText(key));
                            methodNode.addChild(keyNode);
                            ++XMLScriptWriter.increments;
                            final XmlElement propertyValueNode = new XmlElement("string");
                            String substituted;
                            if (ZGUtil.isTempBuildFileGettingCreated) {
                                substituted = VariableFacade.getInstance().substituteForBuildTimeVariables(propertyValue, false);
                            }
                            else {
                                substituted = propertyValue;
                            }
                            propertyValueNode.setCdata(normalizeText(substituted));
                            methodNode.addChild(propertyValueNode);
                            ++XMLScriptWriter.increments;
                            valueNode.addChild(methodNode);
                            ++XMLScriptWriter.increments;
                        }
                    }
                    else if (value instanceof Vector) {
                        final Enumeration<Object> elements = ((Vector)value).elements();
                        valueNode = new XmlElement("object");
                        valueNode.setAttribute("class", "java.util.Vector");
                        while (elements.hasMoreElements()) {
                            final Object nextElement = elements.nextElement();
                            if (ZGUtil.isTempBuildFileGettingCreated && nextElement instanceof BuildTimeVariableAtom) {
                                continue;
                            }
                            final XmlElement methodNode = new XmlElement("method");
                            methodNode.setAttribute("name", "addElement");
                            valueNode.addChild(methodNode);
                            ++XMLScriptWriter.increments;
                            if (nextElement instanceof ScriptObject) {
                                final ScriptObject child = (ScriptObject)nextElement;
                                XmlElement childNode;
                                if (markForTraversal(child)) {
                                    childNode = stripeVisualTree(child, installer);
                                }
                                else {
                                    childNode = new XmlElement("object");
                                    childNode.setAttribute("refID", child.getReferenceID());
                                }
                                methodNode.addChild(childNode);
                                ++XMLScriptWriter.increments;
                            }
                            else if (nextElement instanceof String) {
                                final XmlElement stringNode = new XmlElement("string");
                                String text = (String)nextElement;
                                if (ZGUtil.isTempBuildFileGettingCreated) {
                                    text = VariableFacade.getInstance().substituteForBuildTimeVariables(text, false);
                                }
                                stringNode.setCdata(normalizeText(text));
                                methodNode.addChild(stringNode);
                                ++XMLScriptWriter.increments;
                            }
                            else if (nextElement instanceof Enum) {
                                methodNode.addChild(enumToXml(nextElement));
                            }
                            else {
                                System.err.println("Element is of unsupported type in vector: " + nextElement);
                                System.err.println("XMLScriptWriter.traverseVisualTree: unable to write vector element.");
                                System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
                                System.err.println("    attemping to access property: " + name);
                                System.err.println("    Vector element was of unsupported type.");
                                System.err.println("    Error is not fatal, but this property may become corrupted.");
                            }
                        }
                    }
                    else if (value instanceof List) {
                        final List list = (List)value;
                        valueNode = new XmlElement("object");
                        valueNode.setAttribute("class", value.getClass().getCanonicalName());
                        valueNode.setAttribute("list", "true");
                        for (Object element : list.toArray()) {
                            final XmlElement methodNode = new XmlElement("method");
                            methodNode.setAttribute("name", "add");
                            valueNode.addChild(methodNode);
                            ++XMLScriptWriter.increments;
                            if (element instanceof ScriptObject) {
                                final ScriptObject child = (ScriptObject)element;
                                XmlElement childNode;
                                if (markForTraversal(child)) {
                                    childNode = stripeVisualTree(child, installer);
                                }
                                else {
                                    childNode = new XmlElement("object");
                                    childNode.setAttribute("refID", child.getReferenceID());
                                }
                                methodNode.addChild(childNode);
                                ++XMLScriptWriter.increments;
                            }
                            else if (element instanceof String) {
                                final XmlElement stringNode = new XmlElement("string");
                                String text = (String)element;
                                if (ZGUtil.isTempBuildFileGettingCreated) {
                                    text = VariableFacade.getInstance().substituteForBuildTimeVariables(text, false);
                                }
                                stringNode.setCdata(normalizeText(text));
                                methodNode.addChild(stringNode);
                                ++XMLScriptWriter.increments;
                            }
                            else if (element instanceof Enum) {
                                methodNode.addChild(enumToXml(element));
                                ++XMLScriptWriter.increments;
                            }
                            else {
                                System.err.println("Element is of unsupported type in List: " + element);
                                System.err.println("XMLScriptWriter.traverseVisualTree: unable to write List element.");
                                System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
                                System.err.println("    attemping to access property: " + name);
                                System.err.println("    List element was of unsupported type.");
                                System.err.println("    Error is not fatal, but this property may become corrupted.");
                            }
                        }
                    }
                    else if (value instanceof Enum) {
                        valueNode = enumToXml(value);
                    }
                    else if (value instanceof String) {
                        valueNode = new XmlElement("string");
                        String text = (String)value;
                        if (ZGUtil.isTempBuildFileGettingCreated) {
                            text = VariableFacade.getInstance().substituteForBuildTimeVariables(text, false);
                            if (name.equals("pkcs12Certificate") || name.equals("keystorePassword")) {
                                text = ZGUtil.encodeDataViaEncoder(text.toString());
                            }
                        }
                        valueNode.setCdata(normalizeText(text.toString()));
                    }
                    else if (value instanceof Color) {
                        if (hasDisplay() && DisplaySupport.isFontAndColorSupported()) {
                            valueNode = colorToXml((Color)value);
                        }
                    }
                    else if (value instanceof Font) {
                        if (hasDisplay() && DisplaySupport.isFontAndColorSupported()) {
                            valueNode = fontToXml((Font)value);
                        }
                    }
                    else if (returnType.getName().startsWith("java.lang")) {
                        valueNode = new XmlElement("object", value.toString());
                        valueNode.setAttribute("class", returnType.getName());
                    }
                    else if (value instanceof UUID) {
                        valueNode = new XmlElement("object");
                        valueNode.setAttribute("class", value.getClass().getName());
                        final XmlElement methodNode = new XmlElement("method");
                        methodNode.setAttribute("name", "update");
                        valueNode.addChild(methodNode);
                        final XmlElement stringNode = new XmlElement("string");
                        stringNode.setCdata(normalizeText(value.toString()));
                        methodNode.addChild(stringNode);
                    }
                    else {
                        System.err.println("XMLScriptWriter.traverseVisualTree: unable to write property.");
                        System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
                        System.err.println("    attemping to access property: " + name);
                        System.err.println("    Property was of unsupported type.");
                        System.err.println("    Error is not fatal, but this property will be lost.");
                    }
                    if (valueNode == null) {
                        continue;
                    }
                    propertyNode.addChild(valueNode);
                    ++XMLScriptWriter.increments;
                    node.addChild(propertyNode);
                    ++XMLScriptWriter.increments;
                }
                catch (IllegalAccessException ex) {
                    System.err.println("XMLScriptWriter.traverseVisualTree: error during introspection.");
                    System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
                    System.err.println("    attemping to access property: " + name);
                    System.err.println("    Error is not fatal, but some data may be lost.");
                    ex.printStackTrace();
                }
                catch (InvocationTargetException ex) {
                    System.err.println("XMLScriptWriter.traverseVisualTree: error during introspection.");
                    System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
                    System.err.println("    attemping to access property: " + name);
                    System.err.println("    Error is not fatal, but some data may be lost.");
                    ex.printStackTrace();
                }
                catch (Exception ex) {
                    System.err.println("XMLScriptWriter: an exception occurred while traversing");
                    System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
                    System.err.println("    Error is not fatal, but some data may be lost.");
                    ex.printStackTrace();
                }
            }
        }
        catch (IntrospectionException ex) {
            System.err.println("XMLScriptWriter.traverseVisualTree: error during introspection.");
            System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
            System.err.println("    Error may be fatal");
            ex.printStackTrace();
        }
        catch (Exception ex) {
            System.err.println("XMLScriptWriter.traverseVisualTree: unexpected error.");
            System.err.println("    traversal object: " + scriptObject + " (" + scriptObject.getReferenceID() + ")");
            System.err.println("    Error may be fatal");
            ex.printStackTrace();
        }
        if (scriptObject instanceof InstallPiece) {
            appendRules(node, (InstallPiece)scriptObject, installer);
        }
        if (scriptObject instanceof HierarchicalScriptObject) {
            appendVisualChildren(node, (HierarchicalScriptObject)scriptObject, installer);
        }
        if (scriptObject instanceof HierarchicalScriptObject) {
            appendInstallChildren(node, (HierarchicalScriptObject)scriptObject, installer);
        }
        return node;
    }

    private static XmlElement enumToXml(final Object o) {
        final Enum<?> enumValue = (Enum<?>)o;
        final XmlElement node = new XmlElement("object");
        node.setAttribute("class", "java.lang.Enum");
        node.setAttribute("javaEnum", "true");
        final XmlElement methodNode = new XmlElement("method");
        methodNode.setAttribute("name", "add");
        node.addChild(methodNode);
        ++XMLScriptWriter.increments;
        final XmlElement classNameNode = new XmlElement("string");
        classNameNode.setCdata(normalizeText(enumValue.getClass().getCanonicalName()));
        methodNode.addChild(classNameNode);
        ++XMLScriptWriter.increments;
        final XmlElement constantNode = new XmlElement("string");
        constantNode.setCdata(normalizeText(enumValue.name()));
        methodNode.addChild(constantNode);
        ++XMLScriptWriter.increments;
        return node;
    }

    private static XmlElement colorToXml(final Color color) {
        final XmlElement node = new XmlElement("object");
        node.setAttribute("class", "java.awt.Color");
        final XmlElement propertyNode = new XmlElement("property");
        propertyNode.setAttribute("name", "rgb");
        final XmlElement intNode = new XmlElement("int");
        intNode.setData(Integer.toString(color.getRGB()));
        propertyNode.addChild(intNode);
        node.addChild(propertyNode);
        return node;
    }

    private static XmlElement fontToXml(final Font font) {
        final XmlElement node = new XmlElement("object");
        node.setAttribute("class", "java.awt.Font");
        XmlElement propertyNode = null;
        XmlElement valueNode = null;
        propertyNode = new XmlElement("property");
        propertyNode.setAttribute("name", "family");
        valueNode = new XmlElement("string");
        valueNode.setCdata(font.getFamily());
        propertyNode.addChild(valueNode);
        node.addChild(propertyNode);
        propertyNode = new XmlElement("property");
        propertyNode.setAttribute("name", "style");
        valueNode = new XmlElement("int");
        valueNode.setData(Integer.toString(font.getStyle()));
        propertyNode.addChild(valueNode);
        node.addChild(propertyNode);
        propertyNode = new XmlElement("property");
        propertyNode.setAttribute("name", "size");
        valueNode = new XmlElement("int");
        valueNode.setData(Integer.toString(font.getSize()));
        propertyNode.addChild(valueNode);
        node.addChild(propertyNode);
        return node;
    }

    private static final void appendRules(final XmlElement node, final InstallPiece installPiece, final Installer installer) {
        final Enumeration rules = installPiece.getRules();
        if (rules != null && rules.hasMoreElements()) {
            final XmlElement rulesNode = new XmlElement("rules");
            rulesNode.setAttribute("logicalOperation", installPiece.getLogically_AND_Rules() ? "AND" : "OR");
            node.addChild(rulesNode);
            ++XMLScriptWriter.increments;
            Rule rule = null;
            while (rules.hasMoreElements()) {
                rule = (Rule)rules.nextElement();
                if (markForTraversal(rule)) {
                    rulesNode.addChild(stripeVisualTree(rule, installer));
                    ++XMLScriptWriter.increments;
                }
                else {
                    final XmlElement ruleRef = new XmlElement("object");
                    ruleRef.setAttribute("refID", rule.getReferenceID());
                    rulesNode.addChild(ruleRef);
                    ++XMLScriptWriter.increments;
                }
            }
        }
    }

    private static final void appendVisualChildren(final XmlElement node, final HierarchicalScriptObject hierarchicalScriptObject, final Installer installer) {
        // Unchanged file actions are restored from their contents rather than written out
        if (hierarchicalScriptObject instanceof FileAction && !((FileAction)hierarchicalScriptObject).haveContentsChanged() && (!(hierarchicalScriptObject instanceof InstallDirectory) || ((InstallPiece)hierarchicalScriptObject).installParents == null || ((InstallPiece)hierarchicalScriptObject).installParents.size() <= 1)) {
            XMLScriptWriter.restorationObjects.addElement(hierarchicalScriptObject);
            return;
        }
        final Enumeration<HierarchicalScriptObject> visualChildren = (Enumeration<HierarchicalScriptObject>)hierarchicalScriptObject.getVisualChildren();
        if (visualChildren == null || !visualChildren.hasMoreElements()) {
            return;
        }
        final XmlElement childrenNode = new XmlElement("visualChildren");
        node.addChild(childrenNode);
        ++XMLScriptWriter.increments;
        HierarchicalScriptObject child = null;
        while (visualChildren.hasMoreElements()) {
            child = visualChildren.nextElement();
            XmlElement childNode;
            if (markForTraversal(child)) {
                childNode = stripeVisualTree(child, installer);
            }
            else {
                childNode = new XmlElement("object");
                childNode.setAttribute("refID", child.getReferenceID());
            }
            childrenNode.addChild(childNode);
            ++XMLScriptWriter.increments;
        }
    }

    private static final void appendInstallChildren(final XmlElement node, final HierarchicalScriptObject hierarchicalScriptObject, final Installer installer) {
        final Enumeration<HierarchicalScriptObject> installChildren = (Enumeration<HierarchicalScriptObject>)hierarchicalScriptObject.getInstallChildren();
        if (installChildren == null || !installChildren.hasMoreElements()) {
            return;
        }
        final XmlElement childrenNode = new XmlElement("installChildren");
        node.addChild(childrenNode);
        ++XMLScriptWriter.increments;
        HierarchicalScriptObject child = null;
        while (installChildren.hasMoreElements()) {
            child = installChildren.nextElement();
            if (child instanceof InstallPiece) {
                final InstallPiece installPiece = (InstallPiece)child;
                if (!installer.isVisualAncestorOf(installPiece)) {
                    continue;
                }
                final InstallPiece visualParent = installPiece.getVisualParent();
                if (visualParent instanceof FileAction && !((FileAction)visualParent).haveContentsChanged()) {
                    continue;
                }
            }
            XmlElement childNode;
            if (markForTraversal(child)) {
                childNode = stripeVisualTree(child, installer);
            }
            else {
                childNode = new XmlElement("object");
                childNode.setAttribute("refID", child.getReferenceID());
            }
            childrenNode.addChild(childNode);
            ++XMLScriptWriter.increments;
        }
    }

    private static final XmlElement buildEssentialInfo(final Installer installer) {
        final XmlElement node = new XmlElement("essentialScriptInfo");
        node.setSystemId("** DO NOT EDIT ** Essential authorization and configuration data ** DO NOT EDIT **");
        final XmlElement versionNode = new XmlElement("versionID");
        versionNode.setAttribute("major", "" + ProductVersion.getMajorVersion());
        versionNode.setAttribute("minor", "" + ProductVersion.getPatchLevel());
        versionNode.setAttribute("revision", "" + ProductVersion.getBuildNumber());
        node.addChild(versionNode);
        ++XMLScriptWriter.increments;
        String s = null;
        byte[] array = null;
        final StringBuffer editionBuffer = new StringBuffer();
        array = getVersionBytes();
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    editionBuffer.append(",");
                }
                editionBuffer.append(array[i]);
            }
        }
        final XmlElement editionNode = new XmlElement("editionID", editionBuffer.toString());
        node.addChild(editionNode);
        ++XMLScriptWriter.increments;
        s = "12,42,11";
        array = null;
        final StringBuffer scriptBuffer = new StringBuffer(s);
        array = getProductCodeBytes();
        if (array != null) {
            for (int j = 0; j < array.length; ++j) {
                scriptBuffer.append(",");
                scriptBuffer.append(array[j]);
            }
        }
        final XmlElement scriptNode = new XmlElement("scriptID", scriptBuffer.toString());
        node.addChild(scriptNode);
        ++XMLScriptWriter.increments;
        s = "3,13,71";
        array = null;
        final StringBuffer buildBuffer = new StringBuffer(s);
        array = getSystemInfoBytes();
        if (array != null) {
            for (int k = 0; k < array.length; ++k) {
                buildBuffer.append(",");
                buildBuffer.append(array[k]);
            }
        }
        final XmlElement buildNode = new XmlElement("buildID", buildBuffer.toString());
        node.addChild(buildNode);
        ++XMLScriptWriter.increments;
        s = null;
        array = null;
        final XmlElement authorizationNode = new XmlElement("authorizationID", installer.generateAuthorization(false));
        authorizationNode.setSystemId("The authorizationID may change between project saves and builds.  This does not effect the integrity of the project, nor do changes in this value represent changes in the actual InstallAnywhere project.");
        node.addChild(authorizationNode);
        ++XMLScriptWriter.increments;
        return node;
    }

    private static final byte[] getProductCodeBytes() {
        String productCode = null;
        if (XMLScriptWriter.xScriptEnvironment != null) {
            productCode = XMLScriptWriter.xScriptEnvironment.getProductCode();
        }
        if (productCode == null || productCode.trim().equals("")) {
            productCode = "UNLICENSED";
        }
        byte[] utf = null;
        try {
            utf = productCode.getBytes("UTF8");
        }
        catch (Exception ex) {
            utf = null;
            System.err.println("Please report the following to IA Engineering:");
            ex.printStackTrace();
        }
        return utf;
    }

    private static final byte[] getSystemInfoBytes() {
        String info = System.getProperty("os.name", "Unknown");
        info = info + ", " + System.getProperty("os.version", "Unknown");
        info = info + ", " + System.getProperty("os.arch", "Unknown");
        info = info + "; Java " + System.getProperty("java.version", "Unknown");
        info = info + ", " + System.getProperty("java.vendor", "Unknown");
        info = info + ", " + System.getProperty("java.vendor.url", "Unknown");
        info = info + "; " + System.getProperty("user.language", "Unknown");
        info = info + ", " + System.getProperty("user.region", "Unknown");
        info = info + "; " + System.getProperty("file.encoding", "Unknown");
        byte[] utf = null;
        try {
            utf = info.getBytes("UTF8");
        }
        catch (Exception ex) {
            utf = null;
            System.err.println("Please report the following to IA Engineering:");
            ex.printStackTrace();
        }
        return utf;
    }

    private static String getInstallerType() {
        String s = "";
        if (Beans.isDesignTime()) {
            s = DesignerEdition.getEditionName();
        }
        else {
            s = "builtInInstaller";
        }
        return s;
    }

    private static final byte[] getVersionBytes() {
        String s = Installer.getVersionString() + " " + getInstallerType();
        if (s == null || s.trim().equals("")) {
            s = "UNKNOWN";
        }
        byte[] utf = null;
        try {
            utf = s.getBytes("UTF8");
        }
        catch (Exception ex) {
            utf = null;
            System.err.println("Please report the following to IA Engineering:");
            ex.printStackTrace();
        }
        return utf;
    }

    private static PropertyDescriptor[] prependInstallPieceProperties(final PropertyDescriptor[] descriptors) {
        try {
            PropertyDescriptor[] propertyDescriptors = Introspector.getBeanInfo(InstallPiece.class).getPropertyDescriptors();
            final PropertyDescriptor[] declared = declaredProperties(InstallPiece.class, "getInstallPieceSpecificSerializableProperties", propertyDescriptors);
            propertyDescriptors = declared != null ? declared : propertyDescriptors;
            final PropertyDescriptor[] merged = new PropertyDescriptor[descriptors.length + propertyDescriptors.length];
            for (int i = 0; i < propertyDescriptors.length; ++i) {
                merged[i] = propertyDescriptors[i];
            }
            for (int j = 0; j < descriptors.length; ++j) {
                merged[j + propertyDescriptors.length] = descriptors[j];
            }
            return merged;
        }
        catch (IntrospectionException ex) {
            System.err.println("Could not read default properties from InstallPiece");
            return descriptors;
        }
    }

    // The descriptors of the properties the class's static method (getSerializableProperties) names; null without it.
    private static PropertyDescriptor[] declaredProperties(final Class clazz, final String method, final PropertyDescriptor[] descriptors) {
        try {
            final List<String> names = java.util.Arrays.asList((String[])clazz.getMethod(method).invoke(null));
            final Vector<PropertyDescriptor> declared = new Vector<PropertyDescriptor>();
            for (int i = 0; i < descriptors.length; ++i) {
                if (names.contains(descriptors[i].getName())) {
                    declared.addElement(descriptors[i]);
                }
            }
            return declared.toArray(new PropertyDescriptor[declared.size()]);
        }
        catch (Exception ex) {
            return null;
        }
    }

    private static final boolean markForTraversal(final ScriptObject scriptObject) {
        if (XMLScriptWriter.nameManager.isMarked(scriptObject)) {
            return false;
        }
        ++XMLScriptWriter.uniqueObjects;
        if (!XMLScriptWriter.knownObjects.contains(scriptObject)) {
            XMLScriptWriter.knownObjects.addElement(scriptObject);
        }
        XMLScriptWriter.nameManager.mark(scriptObject);
        return true;
    }

    private static final String primitiveToString(final Class clazz, final Object o) {
        String value = null;
        if (clazz.equals(Byte.TYPE)) {
            value = String.valueOf((byte)o);
        }
        else if (clazz.equals(Character.TYPE)) {
            value = String.valueOf((char)o);
        }
        else if (clazz.equals(Boolean.TYPE)) {
            value = String.valueOf((boolean)o);
        }
        else if (clazz.equals(Short.TYPE)) {
            value = String.valueOf((short)o);
        }
        else if (clazz.equals(Integer.TYPE)) {
            value = String.valueOf((int)o);
        }
        else if (clazz.equals(Long.TYPE)) {
            value = String.valueOf((long)o);
        }
        else if (clazz.equals(Float.TYPE)) {
            value = String.valueOf((float)o);
        }
        else if (clazz.equals(Double.TYPE)) {
            value = String.valueOf((double)o);
        }
        else {
            System.err.println("XMLScriptWriter: Unhandled primitive type! " + clazz.getName());
        }
        return value;
    }

    private static final String primitiveTypeName(final Class c) {
        String currentNode = null;
        if (c.equals(Byte.TYPE)) {
            currentNode = "byte";
        }
        else if (c.equals(Character.TYPE)) {
            currentNode = "char";
        }
        else if (c.equals(Boolean.TYPE)) {
            currentNode = "boolean";
        }
        else if (c.equals(Short.TYPE)) {
            currentNode = "short";
        }
        else if (c.equals(Integer.TYPE)) {
            currentNode = "int";
        }
        else if (c.equals(Long.TYPE)) {
            currentNode = "long";
        }
        else if (c.equals(Float.TYPE)) {
            currentNode = "float";
        }
        else if (c.equals(Double.TYPE)) {
            currentNode = "double";
        }
        else {
            System.err.println("XMLScriptWriter: Unhandled primitive type! " + c.getName());
        }
        return currentNode;
    }

    private static String normalizeText(final String s) {
        return ZGUtil.normalizeLineEndings(s, true, true, true, "\n");
    }

    private static boolean hasDisplay() {
        Boolean b = new Boolean(true);
        try {
            final Class<?> environmentClass = Class.forName("com.zerog.ia.designer.SystemEnvironmentVariables");
            if (environmentClass != null) {
                final Method method = environmentClass.getMethod("isDisplayVariableSet", (Class<?>[])null);
                if (method != null) {
                    final Object result = method.invoke(null, (Object[]) null);
                    if (result != null) {
                        b = (Boolean)result;
                    }
                }
            }
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (SecurityException ex) {
            ex.printStackTrace();
        }
        catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
        return b;
    }
}
