// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the reader of a DIM file.
package com.installshield.dim.factory;

import com.installshield.dim.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a DIM file: an XML document whose root is developerInstallationManifest. Each part of the
 * model is an element named after it (fileSystem, fileSet, file, dynamicFileSource, emptyDirectory,
 * unixSymbolicLink, ASCIIFileUpdateSet, environment, environmentVariableSet, ...) and each of its
 * values an attribute named after it, an enumerated value in lower camel case (addLine, endOfFile).
 * Lists of strings are child elements (token, textItem, include, exclude, newTextItem).
 * Source paths name build variables as $(NAME); a relative source path is relative to the DIM
 * file's folder.
 */
public class DimFactory {

    public IDeveloperInstallationManifest loadDim(String path, boolean validate) throws DimException {
        File file = new File(path);
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new DimException("Cannot read the DIM file " + path + ": " + e.getMessage());
        }
        if (!"developerInstallationManifest".equals(root.getNodeName())) {
            throw new DimException(path + " is no DIM file: its root is " + root.getNodeName());
        }
        Manifest manifest = new Manifest(new Part(root, file.getAbsoluteFile().getParentFile(), null));
        check(manifest);
        return manifest;
    }

    // reads every value of the model once, so that a value it does not know is an error of the file
    private static void check(Object part) throws DimException {
        Class[] types = part.getClass().getInterfaces();
        for (int i = 0; i < types.length; i++) {
            java.lang.reflect.Method[] methods = types[i].getMethods();
            for (int j = 0; j < methods.length; j++) {
                if (methods[j].getParameterTypes().length > 0) {
                    continue;
                }
                Object value;
                try {
                    value = methods[j].invoke(part);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new DimException(e.getCause().getMessage());
                } catch (IllegalAccessException e) {
                    throw new DimException(e);
                }
                Object[] values = value instanceof Object[] ? (Object[]) value : new Object[]{value};
                for (int k = 0; k < values.length; k++) {
                    if (values[k] != null && values[k].getClass().getName().startsWith(DimFactory.class.getName())) {
                        check(values[k]);
                    }
                }
            }
        }
    }

    // an element of the manifest, with what its readers need from it
    private static class Part {
        final Element element;
        final File dir;
        final Manifest manifest;

        Part(Element element, File dir, Manifest manifest) {
            this.element = element;
            this.dir = dir;
            this.manifest = manifest;
        }

        String attr(String name) {
            return this.element.hasAttribute(name) ? this.element.getAttribute(name) : null;
        }

        boolean bool(String name, boolean otherwise) {
            String value = this.attr(name);
            return value == null ? otherwise : Boolean.valueOf(value.trim()).booleanValue();
        }

        // addLine -> ADD_LINE
        <T extends Enum<T>> T choice(Class<T> type, String name, T otherwise) throws IllegalArgumentException {
            String value = this.attr(name);
            if (value == null) {
                return otherwise;
            }
            StringBuffer constant = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (Character.isUpperCase(c) && i > 0 && !Character.isUpperCase(value.charAt(i - 1))) {
                    constant.append('_');
                }
                constant.append(Character.toUpperCase(c));
            }
            try {
                return Enum.valueOf(type, constant.toString());
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("<" + this.element.getNodeName() + "> has " + name + "=\"" + value + "\", which is none of " + java.util.Arrays.asList(type.getEnumConstants()));
            }
        }

        List<Part> all(String name) {
            List<Part> parts = new ArrayList<Part>();
            for (Node n = this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals(name)) {
                    parts.add(new Part((Element) n, this.dir, this.manifest));
                }
            }
            return parts;
        }

        Part one(String name) {
            List<Part> parts = this.all(name);
            return parts.isEmpty() ? null : parts.get(0);
        }

        // a part that is there (empty when the element is missing)
        Part part(String name) {
            Part part = this.one(name);
            return part != null ? part : new Part(this.element.getOwnerDocument().createElement(name), this.dir, this.manifest);
        }

        String[] texts(String name) {
            List<Part> parts = this.all(name);
            String[] texts = new String[parts.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = parts.get(i).element.getTextContent();
            }
            return texts;
        }

        // $(NAME) replaced by the path given for NAME (else the build variable's test value); a relative
        // path taken from the DIM file's folder
        public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths) {
            StringBuffer resolved = new StringBuffer();
            int from = 0;
            int start;
            while ((start = path.indexOf("$(", from)) != -1 && path.indexOf(')', start) != -1) {
                int end = path.indexOf(')', start);
                String name = path.substring(start + 2, end);
                String value = null;
                for (int i = 0; variableNames != null && i < variableNames.length && value == null; i++) {
                    if (name.equals(variableNames[i])) {
                        value = variablePaths[i];
                    }
                }
                IDimBuildVariable[] variables = this.manifest.getBuildVariables();
                for (int i = 0; i < variables.length && value == null; i++) {
                    if (name.equals(variables[i].getName())) {
                        value = variables[i].getTestValue();
                    }
                }
                resolved.append(path, from, start).append(value != null ? value : path.substring(start, end + 1));
                from = end + 1;
            }
            resolved.append(path.substring(from));
            File file = new File(resolved.toString().replace('\\', '/').replace('/', File.separatorChar));
            return (file.isAbsolute() ? file : new File(this.dir, file.getPath())).getPath();
        }
    }

    private static <T> T[] each(Part parent, String name, T[] array, Maker<T> maker) {
        List<Part> parts = parent.all(name);
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < parts.size(); i++) {
            list.add(maker.make(parts.get(i)));
        }
        return list.toArray(array);
    }

    private interface Maker<T> {
        T make(Part part);
    }

    private static class Manifest implements IDeveloperInstallationManifest {
        private final Part part;
        private final IDimBuildVariable[] buildVariables;

        Manifest(Part root) {
            this.part = new Part(root.element, root.dir, this);
            this.buildVariables = each(this.part.part("buildVariables"), "buildVariable", new IDimBuildVariable[0], new Maker<IDimBuildVariable>() {
                public IDimBuildVariable make(final Part p) {
                    return new IDimBuildVariable() {
                        public String getName() {
                            return p.attr("name");
                        }

                        public String getTestValue() {
                            return p.attr("testValue") == null ? "" : p.attr("testValue");
                        }
                    };
                }
            });
        }

        public IDimBuildVariable[] getBuildVariables() {
            return this.buildVariables;
        }

        public IDimFileSystem getFileSystem() {
            return new FileSystem(this.part.part("fileSystem"));
        }

        public IDimEnvironment getEnvironment() {
            final Part environment = this.part.part("environment");
            return new IDimEnvironment() {
                public IDimEnvironmentVariableSet[] getEnvironmentVariableSets() {
                    return each(environment, "environmentVariableSet", new IDimEnvironmentVariableSet[0], new Maker<IDimEnvironmentVariableSet>() {
                        public IDimEnvironmentVariableSet make(Part p) {
                            return new EnvironmentVariableSet(p);
                        }
                    });
                }
            };
        }

        public IDimWindowsRegistry getWindowsRegistry() {
            final Part registry = this.part.part("windowsRegistry");
            return new IDimWindowsRegistry() {
                public IDimWindowsRegistryDataSet[] getWindowsRegistryDataSets() {
                    return each(registry, "windowsRegistryDataSet", new IDimWindowsRegistryDataSet[0], new Maker<IDimWindowsRegistryDataSet>() {
                        public IDimWindowsRegistryDataSet make(Part p) {
                            return new RegistryDataSet(p);
                        }
                    });
                }
            };
        }

        public IDimSecurity getSecurity() {
            final Part security = this.part.part("security");
            return new IDimSecurity() {
                public Object[] getSecurityUpdateSets() {
                    return security.all("securityUpdateSet").toArray();
                }
            };
        }

        public IDimWebServers getWebServers() {
            final Part servers = this.part.part("webServers");
            return new IDimWebServers() {
                public Object[] getIISVirtualDirectorySets() {
                    return servers.all("IISVirtualDirectorySet").toArray();
                }
            };
        }

        public IDimDatabaseServers getDatabaseServers() {
            final Part servers = this.part.part("databaseServers");
            return new IDimDatabaseServers() {
                public Object[] getSQLScriptSets() {
                    return servers.all("SQLScriptSet").toArray();
                }
            };
        }
    }

    private static class FileSystem implements IDimFileSystem {
        private final Part part;

        FileSystem(Part part) {
            this.part = part;
        }

        public IDimFileSet[] getFileSets() {
            return each(this.part, "fileSet", new IDimFileSet[0], new Maker<IDimFileSet>() {
                public IDimFileSet make(Part p) {
                    return new FileSet(p);
                }
            });
        }

        public IDimDotNetAssembly[] getDotNetAssemblies() {
            return each(this.part, "dotNetAssembly", new IDimDotNetAssembly[0], new Maker<IDimDotNetAssembly>() {
                public IDimDotNetAssembly make(Part p) {
                    return new IDimDotNetAssembly() { };
                }
            });
        }

        public IDimDeviceDriver[] getDeviceDrivers() {
            return each(this.part, "deviceDriver", new IDimDeviceDriver[0], new Maker<IDimDeviceDriver>() {
                public IDimDeviceDriver make(Part p) {
                    return new IDimDeviceDriver() { };
                }
            });
        }

        public IDimWindowsService[] getWindowsServices() {
            return each(this.part, "windowsService", new IDimWindowsService[0], new Maker<IDimWindowsService>() {
                public IDimWindowsService make(Part p) {
                    return new IDimWindowsService() { };
                }
            });
        }

        public IDimASCIIFileUpdateSet[] getASCIIFileUpdateSets() {
            return each(this.part, "ASCIIFileUpdateSet", new IDimASCIIFileUpdateSet[0], new Maker<IDimASCIIFileUpdateSet>() {
                public IDimASCIIFileUpdateSet make(Part p) {
                    return new AsciiFileUpdateSet(p);
                }
            });
        }

        public IDimXmlFileUpdateSet[] getXmlFileUpdateSets() {
            return each(this.part, "XMLFileUpdateSet", new IDimXmlFileUpdateSet[0], new Maker<IDimXmlFileUpdateSet>() {
                public IDimXmlFileUpdateSet make(Part p) {
                    return new IDimXmlFileUpdateSet() { };
                }
            });
        }

        public IDimFileTypeAssociationSet[] getFileTypeAssociationSets() {
            return each(this.part, "fileTypeAssociationSet", new IDimFileTypeAssociationSet[0], new Maker<IDimFileTypeAssociationSet>() {
                public IDimFileTypeAssociationSet make(Part p) {
                    return new IDimFileTypeAssociationSet() { };
                }
            });
        }

        // the file of the manifest with that uuid
        IDimFile findFile(String uuid) {
            IDimFileSet[] sets = this.getFileSets();
            for (int i = 0; i < sets.length; i++) {
                IDimFile[] files = sets[i].getFiles();
                for (int j = 0; j < files.length; j++) {
                    if (files[j].getUuid().equals(uuid)) {
                        return files[j];
                    }
                }
            }
            return null;
        }
    }

    private static class ConfigurationSet implements IDimConfigurationSet {
        final Part part;

        ConfigurationSet(Part part) {
            this.part = part;
        }

        public IDimLanguage[] getSupportedLanguages() {
            return each(this.part.part("supportedLanguages"), "language", new IDimLanguage[0], new Maker<IDimLanguage>() {
                public IDimLanguage make(Part p) {
                    return language(p);
                }
            });
        }

        public IDimPlatform[] getSupportedPlatforms() {
            return each(this.part.part("supportedPlatforms"), "platform", new IDimPlatform[0], new Maker<IDimPlatform>() {
                public IDimPlatform make(Part p) {
                    return new Platform(p);
                }
            });
        }

        public IDimConditionSet getConditionSet() {
            Part set = this.part.one("conditionSet");
            if (set == null) {
                return null;
            }
            ConditionOperatorType operator = set.choice(ConditionOperatorType.class, "operator", ConditionOperatorType.AND);
            List<IDimCondition> conditions = new ArrayList<IDimCondition>();
            for (Node n = set.element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    conditions.add(condition(new Part((Element) n, set.dir, set.manifest)));
                }
            }
            return new IDimConditionSet() {
                public ConditionOperatorType getConditionOperatorType() {
                    return operator;
                }

                public IDimCondition[] getConditions() {
                    return conditions.toArray(new IDimCondition[0]);
                }
            };
        }
    }

    private static IDimLanguage language(final Part p) {
        return new IDimLanguage() {
            public String getLocaleName() {
                return p.attr("locale");
            }
        };
    }

    private static IDimCondition condition(final Part p) {
        String name = p.element.getNodeName();
        if (name.equals("targetLanguageCondition")) {
            return new IDimTargetLanguageCondition() {
                public IDimLanguage getLanguage() {
                    return language(p);
                }
            };
        } else if (name.equals("targetPlatformComparisonCondition")) {
            return new IDimTargetPlatformComparisonCondition() {
                public IDimPlatform getPlatform() {
                    return new Platform(p);
                }
            };
        } else if (name.equals("targetPathExistsCondition")) {
            return new IDimTargetPathExistsCondition() {
                public String getTargetPath() {
                    return p.attr("targetPath");
                }
            };
        } else if (name.equals("stringComparisonCondition")) {
            StringComparisonOperatorType operator = p.choice(StringComparisonOperatorType.class, "operator", StringComparisonOperatorType.EQUAL);
            return new IDimStringComparisonCondition() {
                public String getSourceText() {
                    return p.attr("sourceText");
                }

                public String getCompareText() {
                    return p.attr("compareText");
                }

                public StringComparisonOperatorType getOperatorType() {
                    return operator;
                }
            };
        }
        // a condition this model does not know: it holds nothing to check
        return new IDimCondition() { };
    }

    private static class Platform implements IDimPlatform {
        private final Part part;
        private final PlatformOSType type;

        Platform(Part part) {
            this.part = part;
            this.type = part.choice(PlatformOSType.class, "osType", null);
        }

        public PlatformOSType getOSType() {
            return this.type;
        }

        public String getOSMajorVersion() {
            return this.part.attr("osMajorVersion");
        }

        public String getOSMinorVersion() {
            return this.part.attr("osMinorVersion");
        }

        public String getOSBuildNumber() {
            return this.part.attr("osBuildNumber");
        }
    }

    private static class FileSet extends ConfigurationSet implements IDimFileSet {
        FileSet(Part part) {
            super(part);
        }

        public boolean isPermanent() {
            return this.part.bool("permanent", false);
        }

        public String getTargetLocation() {
            return this.part.attr("targetLocation");
        }

        public IDimFile[] getFiles() {
            return each(this.part, "file", new IDimFile[0], new Maker<IDimFile>() {
                public IDimFile make(Part p) {
                    return new DimFile(p);
                }
            });
        }

        public IDimDynamicFileSource[] getDynamicFileSources() {
            return each(this.part, "dynamicFileSource", new IDimDynamicFileSource[0], new Maker<IDimDynamicFileSource>() {
                public IDimDynamicFileSource make(Part p) {
                    return new DynamicFileSource(p);
                }
            });
        }

        public IDimEmptyDirectory[] getEmptyDirectories() {
            return each(this.part, "emptyDirectory", new IDimEmptyDirectory[0], new Maker<IDimEmptyDirectory>() {
                public IDimEmptyDirectory make(final Part p) {
                    return new IDimEmptyDirectory() {
                        public String getName() {
                            return p.attr("name");
                        }
                    };
                }
            });
        }

        public IDimUnixSymbolicLink[] getUnixSymbolicLinks() {
            return each(this.part, "unixSymbolicLink", new IDimUnixSymbolicLink[0], new Maker<IDimUnixSymbolicLink>() {
                public IDimUnixSymbolicLink make(final Part p) {
                    return new IDimUnixSymbolicLink() {
                        public String getName() {
                            return p.attr("name");
                        }

                        public String getTarget() {
                            return p.attr("target");
                        }
                    };
                }
            });
        }
    }

    private static IDimFileAttributes attributes(Part owner) {
        Part p = owner.one("fileAttributes");
        return new IDimFileAttributes() {
            public boolean useExistingFileAttributes() {
                return p == null || p.bool("useExisting", false);
            }

            public String getUnixPermissions() {
                return p == null ? null : p.attr("unixPermissions");
            }

            public IDimWindowsPermissions getWindowsPermissions() {
                Part w = p == null ? null : p.one("windowsPermissions");
                return w == null ? null : new IDimWindowsPermissions() {
                    public boolean isArchive() {
                        return w.bool("archive", false);
                    }

                    public boolean isHidden() {
                        return w.bool("hidden", false);
                    }

                    public boolean isReadOnly() {
                        return w.bool("readOnly", false);
                    }

                    public boolean isSystem() {
                        return w.bool("system", false);
                    }
                };
            }
        };
    }

    private static class DimFile implements IDimFile {
        private final Part part;

        DimFile(Part part) {
            this.part = part;
        }

        public String getUuid() {
            return this.part.attr("uuid") == null ? "" : this.part.attr("uuid");
        }

        public String getSourcePath() {
            return this.part.attr("sourcePath");
        }

        public IDimFileAttributes getFileAttributes() {
            return attributes(this.part);
        }

        public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths) {
            return this.part.resolveRelativePath(path, variableNames, variablePaths);
        }
    }

    private static class DynamicFileSource implements IDimDynamicFileSource {
        private final Part part;

        DynamicFileSource(Part part) {
            this.part = part;
        }

        public String getSourcePath() {
            return this.part.attr("sourcePath");
        }

        public String[] getInclusionFilterExpressions() {
            return this.part.texts("include");
        }

        public String[] getExclusionFilterExpressions() {
            return this.part.texts("exclude");
        }

        public boolean isIncludeSubDirs() {
            return this.part.bool("includeSubDirs", true);
        }

        public IDimFileAttributes getFileAttributes() {
            return attributes(this.part);
        }

        public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths) {
            return this.part.resolveRelativePath(path, variableNames, variablePaths);
        }
    }

    private static class AsciiFileUpdateSet extends ConfigurationSet implements IDimASCIIFileUpdateSet {
        AsciiFileUpdateSet(Part part) {
            super(part);
        }

        public IDimFile getAssociatedFile() {
            String uuid = this.part.attr("associatedFile");
            return uuid == null ? null : ((FileSystem) this.part.manifest.getFileSystem()).findFile(uuid);
        }

        public String getFilePath() {
            return this.part.attr("filePath");
        }

        public boolean isBackupFile() {
            return this.part.bool("backupFile", false);
        }

        public String getCommentChar() {
            return this.part.attr("commentChar") == null ? "#" : this.part.attr("commentChar");
        }

        public IDimASCIIFileUpdateSequence getInstallSequence() {
            return sequence(this.part.one("installSequence"));
        }

        public IDimASCIIFileUpdateSequence getUninstallSequence() {
            return sequence(this.part.one("uninstallSequence"));
        }
    }

    private static IDimASCIIFileUpdateSequence sequence(Part sequence) {
        if (sequence == null) {
            return null;
        }
        final List<IDimASCIIFileUpdateAction> actions = new ArrayList<IDimASCIIFileUpdateAction>();
        for (Node n = sequence.element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                actions.add(action(new Part((Element) n, sequence.dir, sequence.manifest)));
            }
        }
        return new IDimASCIIFileUpdateSequence() {
            public IDimASCIIFileUpdateAction[] getActions() {
                return actions.toArray(new IDimASCIIFileUpdateAction[0]);
            }
        };
    }

    private static IDimASCIIFileUpdateAction action(Part p) {
        String name = p.element.getNodeName();
        if (name.equals("searchText")) {
            ASCIISearchOccurrenceFrequencyType frequency = p.choice(ASCIISearchOccurrenceFrequencyType.class, "occurrenceFrequency", ASCIISearchOccurrenceFrequencyType.EVERY);
            ASCIISearchReturnPositionType position = p.choice(ASCIISearchReturnPositionType.class, "returnPosition", ASCIISearchReturnPositionType.END_OF_LAST_TOKEN);
            ASCIISearchFailureReturnType failure = p.choice(ASCIISearchFailureReturnType.class, "returnIfNotFound", ASCIISearchFailureReturnType.NO_ACTION);
            return new IDimASCIISearchTextAction() {
                public String[] getTokens() {
                    return p.texts("token");
                }

                public ASCIISearchOccurrenceFrequencyType getOccurrenceFrequencyType() {
                    return frequency;
                }

                public ASCIISearchReturnPositionType getReturnPositionType() {
                    return position;
                }

                public ASCIISearchFailureReturnType getFailureReturnType() {
                    return failure;
                }
            };
        } else if (name.equals("addText")) {
            ASCIIAddTextOperationType operation = p.choice(ASCIIAddTextOperationType.class, "operation", ASCIIAddTextOperationType.ADD_LINE);
            ASCIIUpdatePositionType position = p.choice(ASCIIUpdatePositionType.class, "position", ASCIIUpdatePositionType.END_OF_FILE);
            return new IDimASCIIAddTextAction() {
                public String[] getTextItems() {
                    return p.texts("textItem");
                }

                public ASCIIAddTextOperationType getOperationType() {
                    return operation;
                }

                public ASCIIUpdatePositionType getPositionType() {
                    return position;
                }
            };
        } else if (name.equals("deleteText")) {
            ASCIIDeleteTextOperationType operation = p.choice(ASCIIDeleteTextOperationType.class, "operation", ASCIIDeleteTextOperationType.DELETE_TOKEN);
            return new IDimASCIIDeleteTextAction() {
                public String getTextItem() {
                    return p.texts("textItem").length > 0 ? p.texts("textItem")[0] : "";
                }

                public ASCIIDeleteTextOperationType getOperationType() {
                    return operation;
                }
            };
        } else if (name.equals("replaceText")) {
            ASCIIReplaceTextOperationType operation = p.choice(ASCIIReplaceTextOperationType.class, "operation", ASCIIReplaceTextOperationType.REPLACE_TOKEN);
            return new IDimASCIIReplaceTextAction() {
                public String getOldTextItem() {
                    return p.texts("oldTextItem").length > 0 ? p.texts("oldTextItem")[0] : "";
                }

                public String[] getNewTextItems() {
                    return p.texts("newTextItem");
                }

                public ASCIIReplaceTextOperationType getOperationType() {
                    return operation;
                }
            };
        }
        throw new IllegalArgumentException("<" + name + "> is no edit of a text file");
    }

    private static class EnvironmentVariableSet extends ConfigurationSet implements IDimEnvironmentVariableSet {
        EnvironmentVariableSet(Part part) {
            super(part);
        }

        public boolean isPermanent() {
            return this.part.bool("permanent", false);
        }

        public IDimEnvironmentVariable[] getEnvironmentVariables() {
            return each(this.part, "environmentVariable", new IDimEnvironmentVariable[0], new Maker<IDimEnvironmentVariable>() {
                public IDimEnvironmentVariable make(final Part p) {
                    final EnvironmentVariableOperationType operation = p.choice(EnvironmentVariableOperationType.class, "operation", EnvironmentVariableOperationType.REPLACE);
                    final EnvironmentVariableType type = p.choice(EnvironmentVariableType.class, "type", EnvironmentVariableType.SYSTEM);
                    return new IDimEnvironmentVariable() {
                        public String getName() {
                            return p.attr("name");
                        }

                        public String getValue() {
                            return p.attr("value") == null ? "" : p.attr("value");
                        }

                        public EnvironmentVariableOperationType getOperation() {
                            return operation;
                        }

                        public EnvironmentVariableType getType() {
                            return type;
                        }
                    };
                }
            });
        }
    }

    private static class RegistryDataSet extends ConfigurationSet implements IDimWindowsRegistryDataSet {
        RegistryDataSet(Part part) {
            super(part);
        }

        public String getSourceRegFile() {
            return this.part.attr("sourceRegFile");
        }

        public String resolveRelativePath(String path, String[] variableNames, String[] variablePaths) {
            return this.part.resolveRelativePath(path, variableNames, variablePaths);
        }
    }
}
