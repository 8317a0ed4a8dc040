/*
 * Parses installer command-line arguments against a table of flag definitions, where each
 * definition's numeric type decides how many following tokens it consumes, and records each match
 * as a result object in order. One shared instance comes from getInstance, which clears the
 * results and reloads the table on every call. A caller therefore calls getInstance, optionally
 * sets the identifier or strictness, calls parseArguements, and only then uses the query methods,
 * which return null until a parse has completed. Tokens without the identifier are checked against
 * a separate lax table, matched by whole token.
 */
package com.zerog.ia.installer.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import unnamed.CommandLineParseException;

public class IACommandLineParserNew {
    /**
     * Searched in list order by getCorrespondingOption, so an exact flag listed earlier wins over
     * a later prefix or -D match. Types used here: 0 is a bare flag, 1 takes one following value,
     * 3 is a -Dname=value property, 4 is accepted and ignored, and 5 takes a value joined to it or
     * in the next token.
     */
    private ArrayList options = new ArrayList();
    /**
     * Flags matched against whole tokens with no identifier prefix; type 101 takes the next token
     * as its value and type 100 takes none.
     */
    private ArrayList laxOptions = new ArrayList();
    /**
     * When false, unknown switches and stray tokens are skipped silently; when true they raise
     * CommandLineParseException.
     */
    private boolean printErrorOnUnrecogonizedOption = false;
    /**
     * Holds SingleArguement, PropertyAndResult and DVariable entries in the order their tokens
     * appeared.
     */
    private ArrayList results = new ArrayList();
    private static IACommandLineParserNew instance;
    private String optionIdentifier;
    private final String defaultIdentifier = "-";
    /**
     * Set only when parseArguements finishes its loop; getResults, getArgument and getProperties
     * check it.
     */
    private boolean parsed = false;

    private IACommandLineParserNew() {
        this.addDefaultOptions();
        this.optionIdentifier = "-";
    }

    private void addLaxOptions() {
        this.laxOptions.add(new IACommandLineOption("LAX_VM", (short) 101));
    }

    private void addDefaultOptions() {
        this.options.add(new IACommandLineOption("m", (short) 1));
        this.options.add(new IACommandLineOption("i", (short) 1));
        this.options.add(new IACommandLineOption("f", (short) 1));
        this.options.add(new IACommandLineOption("l", (short) 1));
        this.options.add(new IACommandLineOption("r", (short) 1));
        this.options.add(new IACommandLineOption("u", (short) 0));
        this.options.add(new IACommandLineOption("d", (short) 0));
        this.options.add(new IACommandLineOption("b", (short) 4));
        this.options.add(new IACommandLineOption("help", (short) 0));
        this.options.add(new IACommandLineOption("d64", (short) 0));
        this.options.add(new IACommandLineOption("D64", (short) 0));
        this.options.add(new IACommandLineOption("?", (short) 0));
         this.options.add(new IACommandLineOption("D", (short) 3));

         this.options.add(new IACommandLineOption("add", (short) 0));
     	 this.options.add(new IACommandLineOption("repair", (short) 0));
    	 this.options.add(new IACommandLineOption("uninstall", (short) 0));
    	 this.options.add(new IACommandLineOption("remove", (short) 0));

    	  this.options.add(new IACommandLineOption("client", (short) 0));
    	  this.options.add(new IACommandLineOption("server", (short) 0));

    	 this.options.add(new IACommandLineOption("classpath", (short) 1));

    	  this.options.add(new IACommandLineOption("cp", (short) 1));

    	  this.options.add(new IACommandLineOption("esa", (short) 0));
    	  this.options.add(new IACommandLineOption("classpath", (short) 1));
    	  this.options.add(new IACommandLineOption("jar", (short) 1));
    	  this.options.add(new IACommandLineOption("version", (short) 0));
    	  this.options.add(new IACommandLineOption("showversion", (short) 0));
    	  this.options.add(new IACommandLineOption("verbose", (short) 0));

    	  this.options.add(new IACommandLineOption("X", (short) 0));
    	  this.options.add(new IACommandLineOption("help", (short) 0));

    	  this.options.add(new IACommandLineOption("Xms", (short) 5));
    	  this.options.add(new IACommandLineOption("Xmx", (short) 5));
    	  this.options.add(new IACommandLineOption("disableassertions", (short) 5));
    	  this.options.add(new IACommandLineOption("da", (short) 5));
    	  this.options.add(new IACommandLineOption("ea", (short) 5));
    	  this.options.add(new IACommandLineOption("enableassertions", (short) 5));
    	  this.options.add(new IACommandLineOption("enablesystemassertions ", (short) 0));
    	  this.options.add(new IACommandLineOption("esa", (short) 0));

    	  this.options.add(new IACommandLineOption("disblesystemassertions ", (short) 0));
    	  this.options.add(new IACommandLineOption("dsa", (short) 0));
    	  this.options.add(new IACommandLineOption("Xdebug", (short) 0));
    	  this.options.add(new IACommandLineOption("Xint", (short) 0));
    }

    /**
     * Creates the shared instance on first use. Every call then replaces results and options,
     * reloads the defaults, appends the lax flags, and resets parsed and the identifier, so any
     * earlier parse output is lost to every holder of the instance. The exception from
     * setOptionIdentifier is ignored because "-" passes its checks.
     */
    public static IACommandLineParserNew getInstance() {
        if (instance == null) {
            instance = new IACommandLineParserNew();
        }
        instance.results = new ArrayList();
        instance.options = new ArrayList();
        instance.addDefaultOptions();
        instance.addLaxOptions();
        instance.parsed = false;
        try {
            instance.setOptionIdentifier(instance.defaultIdentifier);
        }
        catch (CommandLineParseException e) {
        }
        return instance;
    }

    /**
     * Returns the value of the first DVariable result whose property equals the given name, or
     * null when none does.
     */
    public String getDArguement(String property) {
        Iterator i = this.results.iterator();
        while (i.hasNext()) {
            IACommandLineResult result = (IACommandLineResult)i.next();
            if (!(result instanceof DVariable)) continue;
            DVariable dResult = (DVariable)result;
            if (!dResult.getProperty().equals(property)) continue;
            return dResult.getValue();
        }
        return null;
    }

    /**
     * True once a type 0 flag with this exact name has been recorded.
     */
    public boolean getWhetherSingleArguementSpecified(String optionFlag) {
        Iterator i = this.results.iterator();
        while (i.hasNext()) {
            IACommandLineResult result = (IACommandLineResult)i.next();
            if (!(result instanceof SingleArguement) || !((SingleArguement)result).getProperty().getOptionFlag().equals(optionFlag)) continue;
            return true;
        }
        return false;
    }

    /**
     * Returns the value array of the first PropertyAndResult whose option has this flag, or null
     * if none was recorded.
     */
    public String[] getPropertyArguement(String optionFlag) {
        Iterator i = this.results.iterator();
        while (i.hasNext()) {
            IACommandLineResult result = (IACommandLineResult)i.next();
            if (!(result instanceof PropertyAndResult)) continue;
            PropertyAndResult propertyResult = (PropertyAndResult)result;
            if (!propertyResult.getProperty().getOptionFlag().equals(optionFlag)) continue;
            return propertyResult.getResult();
        }
        return null;
    }

    /**
     * Walks the tokens left to right and advances i past any values an option consumes, so those
     * values are never examined as tokens. A null array throws. An empty one returns before parsed
     * is set, so the query methods keep returning null. An exception leaves parsed false and keeps
     * the results recorded so far.
     */
    public void parseArguements(String[] arguements) throws CommandLineParseException {
        if (arguements == null) {
            throw new CommandLineParseException("Command Line Arguements passed for Parsing is null");
        }
        if (arguements.length == 0) {
            return;
        }
        for (int i = 0; i < arguements.length; ++i) {
            String arg = arguements[i];
            // Tokens starting with the identifier, or with "-D", are switches; the identifier is
            // removed before the definition lookup.
            if (this.isOptionToken(arg)) {
                IACommandLineOption matchOption = this.getCorrespondingOption(this.stripOptionIdentifier(arg));
                SingleArguement singleArguement = null;
                if (matchOption == null) {
                    if (this.printErrorOnUnrecogonizedOption) {
                        throw new CommandLineParseException("Invalid Command Line Switch " + arg);
                    }
                } else if (matchOption != null) {
                    // Bare flag: a second occurrence of the same definition throws instead of
                    // being recorded twice.
                    if (matchOption.getType() == 0) {
                        singleArguement = new SingleArguement(matchOption, this.getOptionIdentifier());
                        for (int k = 0; k < this.results.size(); ++k) {
                            if (!(this.results.get(k) instanceof SingleArguement) || !singleArguement.getProperty().equals(((SingleArguement)this.results.get(k)).getProperty())) continue;
                            throw new CommandLineParseException("Duplicate entries found in the commandline argument " + matchOption);
                        }
                        this.results.add(singleArguement);
                        continue;
                    }
                    // The whole token, identifier included, goes to DVariable, so "-Dname=value"
                    // becomes one result.
                    if (matchOption.getType() == 3) {
                        DVariable dVariable = new DVariable(arg);
                        this.results.add(dVariable);
                        continue;
                    }
                    // One-value switch: "-i silent" records "silent", but "-i -m" throws because
                    // the value looks like a switch. An array holding only this flag throws, and a
                    // repeated flag throws as a duplicate.
                    if (matchOption.getType() == 1) {
                        PropertyAndResult propResult;
                        if (i >= arguements.length) {
                            throw new CommandLineParseException("Specification of option " + matchOption.getOptionFlag() + " specifies One Arguement, but Reached End and Missing the required arguement");
                        }
                        if (arguements.length == 1) {
                            singleArguement = new SingleArguement(matchOption, this.getOptionIdentifier());
                            throw new CommandLineParseException("specifies One Arguement, but Missing the required arguement " + matchOption);
                        }
                        if (i + 1 < arguements.length) {
                            ++i;
                            String value = arguements[i];
                            if (this.isOptionToken(value)) {
                                throw new CommandLineParseException("Specification of option " + matchOption.getOptionFlag() + " specifies One Arguement, but Missing the required arguement");
                            }
                            propResult = new PropertyAndResult(matchOption, new String[]{value}, this.getOptionIdentifier());
                            for (int k = 0; k < this.results.size(); ++k) {
                                if (!(this.results.get(k) instanceof PropertyAndResult) || !propResult.getProperty().equals(((PropertyAndResult)this.results.get(k)).getProperty())) continue;
                                throw new CommandLineParseException("Duplicate entries found in the commandline argument " + matchOption);
                            }
                            this.results.add(propResult);
                        }
                        continue;
                    }
                    // Takes every following token up to the next switch or the end. For "-x a b
                    // -y" it collects "a" and "b" and leaves i on "b". If nothing is collected,
                    // getResult() stays null and the parse throws.
                    if (matchOption.getType() == 2) {
                        PropertyAndResult propResult = null;
                        propResult = new PropertyAndResult(matchOption, null, this.getOptionIdentifier());
                        boolean isComplete = false;
                        while (!isComplete) {
                            if (i + 1 < arguements.length) {
                                String value = arguements[i + 1];
                                if (this.isOptionToken(value)) {
                                    isComplete = true;
                                    continue;
                                }
                                propResult.addToResult(value);
                                ++i;
                                continue;
                            }
                            isComplete = true;
                        }
                        if (propResult.getResult() == null) {
                            throw new CommandLineParseException("Specification of option " + matchOption.getOptionFlag() + " specifies Multiple Arguement, but Missing the required arguement(s)");
                        }
                        this.results.add(propResult);
                        continue;
                    }
                    // "-Xmx512m" matches Xmx by prefix and consumes nothing more. "-Xmx 512m"
                    // matches exactly and skips "512m". Neither form records a result.
                    if (matchOption.getType() == 5) {
                        if (this.stripOptionIdentifier(arg).equals(matchOption.getOptionFlag())) {
                            ++i;
                        }
                        continue;
                    }
                    // Type 4, such as "b", is accepted without consuming or recording anything;
                    // any other unhandled type throws.
                    if (matchOption.getType() == 4) continue;
                    throw new CommandLineParseException("Invalid Arguement " + arg);
                }
                continue;
            }
            if (this.isKnownFlag(arg)) {
                IACommandLineOption matchOption = this.findKnownOption(arg);
                if (matchOption.getType() == 100) {
                    SingleArguement singleArguement = new SingleArguement(matchOption, "");
                    this.results.add(singleArguement);
                    continue;
                }
                if (matchOption.getType() == 101) {
                    // The value must exist: with three tokens and the lax flag at index 2, 3 - 2 <
                    // 2 holds and the parse throws.
                    if (arguements.length - 2 < i) {
                        throw new CommandLineParseException("Required arguement missing" + arg);
                    }
                    ++i;
                    String value = arguements[i];
                    if (!this.isOptionToken(value)) {
                        PropertyAndResult propResult = new PropertyAndResult(matchOption, new String[]{value}, "");
                        this.results.add(propResult);
                        continue;
                    }
                    throw new CommandLineParseException("Specification of option " + arg + " specifies One Arguement, but Missing the required arguement");
                }
                if (!this.printErrorOnUnrecogonizedOption) continue;
                throw new CommandLineParseException("Invalid Arguement " + arg);
            }
            // Blank tokens and tokens ending in ".lax" are skipped even in strict mode.
            if ((arg == null || arg.trim().equals("")) || arg != null && !arg.trim().equals("") && arg.endsWith(".lax")) continue;
            if (!this.printErrorOnUnrecogonizedOption) continue;
            throw new CommandLineParseException("Invalid Arguement " + arg);
        }
        this.parsed = true;
    }

    private boolean isKnownFlag(String screen) {
        Iterator i = this.laxOptions.iterator();
        while (i.hasNext()) {
            IACommandLineOption option = (IACommandLineOption)i.next();
            if (!option.getOptionFlag().equals(screen)) continue;
            return true;
        }
        return false;
    }

    private IACommandLineOption findKnownOption(String screen) {
        Iterator i = this.laxOptions.iterator();
        while (i.hasNext()) {
            IACommandLineOption option = (IACommandLineOption)i.next();
            if (!option.getOptionFlag().equals(screen)) continue;
            return option;
        }
        return null;
    }

    /**
     * A token is a switch when it starts with the identifier and has at least one more character,
     * so a lone "-" is stray text. Anything starting with "-D" counts regardless of the
     * identifier.
     */
    private boolean isOptionToken(String screen) {
        boolean result = true;
        result = result && screen.startsWith(this.getOptionIdentifier());
        result = result && screen.length() >= this.getOptionIdentifier().length() + 1;
        if (screen.startsWith("-D")) {
            return true;
        }
        return result;
    }

    /**
     * Returns the first definition that matches the text exactly, or is type 3 when the text
     * starts with "D" and contains "=", or is type 5 when the text starts with its flag.
     * "Dfoo=bar" matches no flag exactly and reaches the "D" entry. "D64" hits its own entry first
     * because it is listed earlier. Returns null when nothing matches.
     */
    public IACommandLineOption getCorrespondingOption(String screen) {
        Iterator i = this.options.iterator();
        while (i.hasNext()) {
            IACommandLineOption option = (IACommandLineOption)i.next();
            if (option.getOptionFlag().equals(screen)) {
                return option;
            }
            if (option.getType() == 3 && screen.startsWith("D") && screen.indexOf('=') != -1) {
                return option;
            }
            if (option.getType() != 5 || !screen.startsWith(option.getOptionFlag())) continue;
            return option;
        }
        return null;
    }

    /**
     * Drops as many leading characters as the identifier is long, without comparing them to it.
     */
    private String stripOptionIdentifier(String word) {
        return word.substring(this.getOptionIdentifier().length());
    }

    public String getOptionIdentifier() {
        return this.optionIdentifier;
    }

    /**
     * Throws CommandLineParseException for a blank identifier or for "=", "\" or "/"; a null
     * argument fails on trim with NullPointerException.
     */
    public void setOptionIdentifier(String optionIdentifier) throws CommandLineParseException {
        if (!optionIdentifier.trim().equals("") && !optionIdentifier.equals("=") && !optionIdentifier.equals("\\") && !optionIdentifier.equals("/")) {
            this.optionIdentifier = optionIdentifier;
        } else {
            throw new CommandLineParseException("Invalid Option Identifier");
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getResults() {
        if (this.parsed) {
            return this.results;
        }
        return null;
    }

    /**
     * Returns null before a parse, and "" when no definition carries this flag. A bare flag yields
     * "true" or null, a one-value flag yields its value or null, and a property flag yields the
     * matching -D value. Most cases continue the loop after a match, so a flag defined twice takes
     * the outcome of its last definition.
     */
    public String getArgument(String optionName) {
        if (!this.parsed) {
            return null;
        }
        String value = "";
        Iterator i = this.options.iterator();
        while (i.hasNext()) {
            IACommandLineOption option = (IACommandLineOption)i.next();
            if (!option.getOptionFlag().equals(optionName)) continue;
            switch (option.getType()) {
                case 0: {
                    if (this.getWhetherSingleArguementSpecified(optionName)) {
                        value = "true";
                        continue;
                    }
                    value = null;
                    continue;
                }
                case 1: {
                    String[] result = this.getPropertyArguement(optionName);
                    if (result != null) {
                        value = result[0];
                    } else {
                        value = null;
                    }
                    return value;
                }
                case 2: {
                    String[] values = this.getPropertyArguement(optionName);
                    if (values == null) {
                        value = null;
                        continue;
                    }
                    for (int j = 0; j < values.length; ++j) {
                        value = values[j] + " ";
                    }
                    value = value.trim();
                    continue;
                }
                case 3: {
                    value = this.getDArguement(optionName);
                    continue;
                }
                default:
                    continue;
            }
        }
        return value;
    }

    /**
     * A later duplicate property replaces an earlier one in the new Properties.
     */
    public Properties getProperties() {
        if (!this.parsed) {
            return null;
        }
        Properties properties = new Properties();
        Iterator i = this.results.iterator();
        while (i.hasNext()) {
            IACommandLineResult result = (IACommandLineResult)i.next();
            if (!(result instanceof DVariable)) continue;
            DVariable variable = (DVariable)result;
            properties.put(variable.getProperty(), variable.getValue());
        }
        return properties;
    }

    public boolean isPrintErrorOnUnrecogonizedOption() {
        return this.printErrorOnUnrecogonizedOption;
    }

    public void setPrintErrorOnUnrecogonizedOption(boolean printErrorOnUnrecogonizedOption) {
        this.printErrorOnUnrecogonizedOption = printErrorOnUnrecogonizedOption;
    }
}
