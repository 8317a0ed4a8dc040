package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.ia.script.ScriptObject;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import unnamed.ZGFile;

/**
 * A file matches when it passes both the include check and the exclude check over PatternAtom
 * lists.
 */
public class SimplePatternMatcher extends AbstractScriptObject implements PatternMatcher {

    public Vector includePatterns;
    public Vector excludePatterns;

    /**
     * On MACOS the tags are empty and the break is a newline, so the display text is plain there
     * and HTML elsewhere.
     */
    private static final String boldOpenTag = (ZGUtil.MACOS ? "" : "<b>");
    private static final String boldCloseTag = (ZGUtil.MACOS ? "" : "</b>");
    private static final String underlineOpenTag = (ZGUtil.MACOS ? "" : "<u>");
    private static final String underlineCloseTag = (ZGUtil.MACOS ? "" : "</u>");
    private static final String lineBreak = (ZGUtil.MACOS ? "\n" : "<br>");

    /**
     * Shared by all instances. Each toDisplayString call replaces it, and getBuffer hands back the
     * last one built.
     */
    private static transient StringBuffer buffer = null;

    public SimplePatternMatcher(){
        includePatterns = new Vector();
        excludePatterns = new Vector();
    }

    public String getVisualNameSelf(){
        return "Simple Pattern Name";
    }

    public Vector getExcludePatterns(){
        return excludePatterns;
    }

    public Vector getIncludePatterns(){
        return includePatterns;
    }

    /**
     * Unlike setIncludePatterns, this neither replaces null nor adjusts atom states.
     */
    public void setPatterns( Vector v ){
        includePatterns =  v;
    }

    /**
     * Null becomes an empty list. The given vector is kept as the field, so later changes to it
     * affect this matcher. Its atoms are also changed in place.
     */
    public void setIncludePatterns(Vector v){
        includePatterns = v;
        if (includePatterns == null){
            includePatterns = new Vector();
        }
        Enumeration e = includePatterns.elements();
        while (e.hasMoreElements()) {
            // Atoms marked Excludes are switched to Includes so that
            // the Include list stays consistent
            Object o = e.nextElement();
            if (o instanceof PatternAtom && "Excludes".equals(((PatternAtom)o).getIncludeExcludeState())) {
                ((PatternAtom)o).setIncludeExcludeState("Includes");
            }
        }
    }
    public void setExcludePatterns(Vector v){
        excludePatterns = v;
        if (excludePatterns == null){
            excludePatterns = new Vector();
        }
        Enumeration e = excludePatterns.elements();
        while (e.hasMoreElements()) {
            // Atoms marked Includes are switched to Excludes so that
            // the Exclude list stays consistent
            Object o = e.nextElement();
            if (o instanceof PatternAtom && "Includes".equals(((PatternAtom)o).getIncludeExcludeState())) {
                ((PatternAtom)o).setIncludeExcludeState("Excludes");
            }
        }
    }

    @Override
    public void setLifecycleState(int state) {
        // State 0 resets the reference IDs of all atoms; any other state releases them.
        if (excludePatterns != null) {
            Enumeration e = excludePatterns.elements();
            while(e.hasMoreElements()){
                // Every element must be a ScriptObject, or the cast throws.
                ScriptObject sObj = (ScriptObject)e.nextElement();
                if (state == 0) {
                    sObj.resetReferenceID();
                } else {
                    sObj.releaseReferenceID();
                }
            }
        }
        if (includePatterns != null) {
            Enumeration e = includePatterns.elements();
            while(e.hasMoreElements()){
                ScriptObject sObj = (ScriptObject)e.nextElement();
                if (state == 0) {
                    sObj.resetReferenceID();
                } else {
                    sObj.releaseReferenceID();
                }
            }
        }
    }


    /**
     * Get a textual description of this pattern matcher.
     */
    public String toDisplayString() {
        // Each call starts a fresh buffer, opened with an HTML font wrapper except on MACOS. The
        // wrapper is closed at the end.
        if(!ZGUtil.MACOS){
            buffer = new StringBuffer("<HTML><font face=\"sans serif\" size=\"-1\">");
        }else{
            buffer = new StringBuffer();
        }

        // Determine whether the include and exclude lists are populated.
        boolean atLeastOneInclude = (includePatterns.size() > 0);
        boolean atLeastOneExclude = (excludePatterns.size() > 0);

        // Include list.

        if (atLeastOneInclude){
            appendUnderlinedHeading(localize("include"));
        }
        appendPatternList(includePatterns);

        if (atLeastOneInclude && atLeastOneExclude){
            appendLineBreak();
        }

        // Exclude list.

        if (atLeastOneExclude){
            appendUnderlinedHeading(localize("exclude"));
        }
        appendPatternList(excludePatterns);

        // Special message if both lists are empty.

        if (!atLeastOneInclude && !atLeastOneExclude){
            // Include all
            appendBoldText(localize("include.all"));
        }
        if(!ZGUtil.MACOS){
            buffer.append("</font></HTML>");
        }

        return buffer.toString();
    }

    /**
     * Appends a line break.
     */
    private StringBuffer appendLineBreak() {
        return buffer.append(lineBreak);
    }

    /**
     * Appends text as bold.
     *
     * @param text Text that we want to appear bold.
     */
    private void appendBoldText(String text) {
        buffer.append(boldOpenTag);
        buffer.append(text);
        buffer.append(boldCloseTag);
    }

    /**
     * Appends a heading that is underlined.
     *
     * @param title Text of underlined heading.
     */
    private void appendUnderlinedHeading(String title) {
        buffer.append(underlineOpenTag);
        buffer.append(title);
        buffer.append(underlineCloseTag);
        buffer.append(":");
        appendLineBreak();
    }

    /**
     * Appends the list of include or exclude rules to the buffer.
     *
     * @param patterns Vector containing the rules.
     */
    private void appendPatternList(Vector patterns) {

        // List the folders first, then the files.

        IterationTracker outerLoopOne = IterationTracker.obtain();

        appendPatternsOfKind("Folders", patterns);

        IterationTracker outerLoopTwo;
        if (outerLoopOne.hasRepeated()) {
            outerLoopTwo = IterationTracker.obtain();
            appendAndSeparator();
        }
        else {
            outerLoopTwo = IterationTracker.obtain();
        }
        outerLoopTwo.begin();

        appendPatternsOfKind("Files", patterns);

        // Second iteration has completed.
        outerLoopTwo.end();
    }

    /**
     * With limitation that patterns are of the indicated kind, appends the
     * list of include or exclude rules to the buffer.
     *
     * @param kind Either "Files" or "Folders".
     * @param patterns Vector containing the rules.
     */
    private void appendPatternsOfKind(String kind, Vector patterns) {

        // Go through the patterns once per permissible search description.

        IterationTracker outerLoop = IterationTracker.obtain();
        buffer.append(localize(kind) + " ");
        outerLoop.begin();

        for (int i=0; i < PatternAtom.permissibleSearchDescriptionStrings.length; i++){

            IterationTracker innerLoop = IterationTracker.obtain();
            buffer.append(
                    localize(PatternAtom.permissibleSearchDescriptionStrings[i])
                            + " ");
            innerLoop.begin();

            appendMatchStrings(kind,
                    PatternAtom.permissibleSearchDescriptionStrings[i],
                    patterns);

            // Inner loop has completed.
            innerLoop.end();

            if (innerLoop.hasRepeated()) {
                outerLoop = IterationTracker.obtain();
                appendOrSeparator();
                outerLoop.begin();
            }
        }
        outerLoop.end();
    }

    /**
     * With limitation that patterns are of the indicated kind and search type,
     * appends the list of include or exclude rules to the buffer.
     *
     * @param kind Either "Files" or "Folders".
     * @param type Search description string as defined in PatternAtom
     * @param patterns Vector containing the rules.
     */
    private void appendMatchStrings(String kind, String type, Vector patterns) {

        Enumeration patternEnumeration = patterns.elements();
        PatternAtom nextPattern = null;

        // Each pass prints the pattern found so far, then looks ahead for the next match to decide
        // whether to add 'or'. The look-ahead result carries into the next pass. With matches A
        // and B this prints "'A' or 'B'", and the loop stops when the look-ahead finds nothing.
        do {
            nextPattern = findNextMatch(kind, type,
                    patternEnumeration, nextPattern);
            if (nextPattern != null){
                buffer.append("'"
                        + nextPattern.getMatchString()
                        + "'");
            }

            nextPattern = findNextMatch(kind, type, patternEnumeration, null);
            if (nextPattern != null){
                appendOrKeyword(type);
            }

        } while(nextPattern != null);
    }

    /**
     * With limitation that patterns are of the indicated kind and search type,
     * finds the next matching pattern in an enumeration.
     * <p>
     * If initialPattern is non-null, it is returned as is; otherwise, the
     * enumeration is searched for the next match.
     *
     * @param kind Either "Files" or "Folders".
     * @param type Search description string as defined in PatternAtom
     * @param enumeration Enumeration of PatternAtoms.
     * @param initialPattern Pattern to return directly, or null to search.
     * @return Next matching PatternAtom, or null if none is found.
     */
    private PatternAtom findNextMatch(String kind, String type,
            Enumeration enumeration, PatternAtom initialPattern){

        // A non-null initial pattern is returned without touching the enumeration, so the
        // look-ahead match is never skipped or read twice.
        if(initialPattern != null){
            return initialPattern;
        }
        else{
            while(enumeration.hasMoreElements()){
                // Every element must be a PatternAtom, or the cast throws.
                PatternAtom testPattern = (PatternAtom)enumeration.nextElement();
                if (testPattern.isOfType(kind)
                        && testPattern.getSearchDescription().equals(type)){
                    return testPattern;
                }
            }
        }
        return null;
    }

    /**
     * Appends the logical 'and' string.
     */
    private void appendAndSeparator() {
        buffer.append("; " + localize("and") + " ");
    }

    /**
     * Appends the logical 'or' string.
     */
    private void appendOrSeparator() {
        buffer.append(", " + localize("or") + " ");
    }

    /**
     * Appends the term 'or' for the given search description.
     */
    private void appendOrKeyword(String searchType) {
        buffer.append(" " + localize("or") + " ");
    }

    /**
     * Returns all files below the start point that match the rules in this
     * pattern matcher, using the start point as theChosenOne.
     */
    public List getFileList(ZGFile startPoint) {
        // The start point also serves as theChosenOne for every match test below it.
        return this.collectMatchingFiles(startPoint, startPoint);
    }

    /**
     * Creates a list of files matching this matcher which are located
     * subhierarchically from input file.
     */
    private List collectMatchingFiles(ZGFile inputFile, ZGFile theChosenOne) {
        ArrayList matchingFiles = new ArrayList();

        // A missing path or a regular file yields an empty list. list() can return null for an
        // unreadable directory, which the loop guard below covers.
        if (inputFile.exists() && !inputFile.isFile()) {
            String[] names = inputFile.list();

            for (int i = 0; names != null && i < names.length; i++) {
                ZGFile unknownFile = new ZGFile(inputFile, names[i]);
                if (this.isMatch(unknownFile, theChosenOne)) {
                    matchingFiles.add(unknownFile);
                }

                // Recursion happens whether or not the directory itself matched, so the contents
                // of a non-matching folder are still tested one by one. Each entry is added before
                // its descendants.
                if (unknownFile.isDirectory()) {
                    matchingFiles.addAll(collectMatchingFiles(unknownFile, theChosenOne));
                }
            }
        }

        return matchingFiles;
    }

    /**
     * Returns whether or not the argument file matches the rules in this
     * pattern matcher.
     */
    public boolean isMatch(ZGFile file, ZGFile theChosenOne) {
        return (matchesIncludes(file, theChosenOne) && matchesExcludes(file, theChosenOne));
    }

    /**
     * Returns whether or not the file matches the include rules. Both the
     * folder and the file include rules are checked.
     */
    private boolean matchesIncludes(ZGFile file, ZGFile theChosenOne) {
        // For each kind, at least one atom of that kind must match, unless there are no atoms of
        // that kind. With only Files atoms, the Folders check passes for every file. With an empty
        // include list, everything passes.
        return ( anyAtomMatches("Folders", includePatterns, file, theChosenOne) &&
                anyAtomMatches("Files", includePatterns, file, theChosenOne));
    }

    /**
     * Returns whether or not the file matches the exclude rules. If file is a
     * directory, only the folder exclude rules are checked; otherwise both
     * folder and file exclude rules are checked.
     */
    private boolean matchesExcludes(ZGFile file, ZGFile theChosenOne) {
        // Directories are tested only against Folders exclude atoms, so a Files exclude atom never
        // drops a directory.
        if (file.isDirectory()) {
            return (allAtomsMatch("Folders", excludePatterns, file, theChosenOne));
        } else {
            return (allAtomsMatch("Folders", excludePatterns, file, theChosenOne) &&
                    allAtomsMatch("Files", excludePatterns, file, theChosenOne));
        }
    }

    /**
     * With limitation that patterns are of the indicated kind, returns true
     * if any of the patterns are found to match the file, or false otherwise.
     */
    private boolean anyAtomMatches(String kind, Vector patterns,
            ZGFile file, ZGFile theChosenOne) {

        // Counts the atoms of this kind, not the matches. A count of zero makes the check below
        // pass.
        int matchesOfKind = 0;

        Enumeration patternEnumeration = patterns.elements();

        while (patternEnumeration.hasMoreElements()){

            PatternAtom nextAtom = (PatternAtom)patternEnumeration.nextElement();

            if (nextAtom.isOfType(kind)){
                matchesOfKind++;
                if ((nextAtom.matches(file, theChosenOne))) {
                    return true;
                }
            }
        }

        // We never found a match. Return true if there were no
        // patterns of the right kind.
        return (matchesOfKind == 0);
    }

    /**
     * With limitation that patterns are of the indicated kind, returns true
     * if all of the patterns are found to match the file, or false otherwise.
     */
    private boolean allAtomsMatch(String kind, Vector patterns,
            ZGFile file, ZGFile theChosenOne) {

        // With no atoms of this kind, this returns true.
        Enumeration patternEnumeration = patterns.elements();

        while (patternEnumeration.hasMoreElements()){

            PatternAtom nextAtom =
                (PatternAtom)patternEnumeration.nextElement();

            if (   nextAtom.isOfType(kind)
                    && !(nextAtom.matches(file, theChosenOne))) {
                return false;
            }
        }
        return true;
    }

    public void setInstaller(Installer i){
    }

    /**
     * Returns the appropriately-localized value for the given string.
     */
    private String localize(String key) {

        // Perform resource substitution.
        key = key.replace(' ', '.');
        // Example: "include.all" becomes "Designer.Installer.SimplePatternMatcher.include.all",
        // and "Folders" becomes key suffix "folders".
        key = key.toLowerCase();
        return IAResourceBundle.getValue(
                "Designer.Installer.SimplePatternMatcher." + key);
    }


    /**
     * Returns the buffer last filled by toDisplayString.
     */
     public static StringBuffer getBuffer(){
        // Null until toDisplayString has run once.
        return buffer;
    }


    public static String[] getSerializableProperties() {
        return new String[] {
            "includePatterns",
            "excludePatterns",
        };
    }


}
