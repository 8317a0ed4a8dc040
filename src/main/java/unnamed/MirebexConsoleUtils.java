/*
 * Provides the console side of an installer's text mode: prompts, menus, word-wrapped output and a
 * progress spinner. Each prompt goes through the same path: wrapText word-wraps it, formatPrompt
 * indents it and adds a trailing ": " marker, printPromptLines prints it, and ZGSys.consoleReader
 * reads the answer. The menu builders print numbered entries and return a map from displayed
 * number to array index. The prompting methods use that map to turn typed numbers back into
 * positions. One shared instance is built in the static initializer, and a volatile spinning flag
 * links callers to the thread made by createProgressThread.
 */
package unnamed;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class MirebexConsoleUtils implements ConsoleUtils
{
    /**
     * Set once by the static initializer; because the constructor is private, getInstance is the
     * only way to obtain an instance.
     */
    private static MirebexConsoleUtils instance;
    /**
     * Volatile so the progress thread sees a change made by stopSpinning or setSpinning from
     * another thread and leaves its loop.
     */
    private volatile boolean spinning;
    
    private MirebexConsoleUtils() {
        this.spinning = false;
    }
    
    public static MirebexConsoleUtils getInstance() {
        return MirebexConsoleUtils.instance;
    }
    
    @Override
    public String promptAndGetValue(final String prompt) throws PreviousRequestException {
        return this.promptAndGetValue(prompt, true);
    }
    
    @Override
    public String promptAndGetValue(final String prompt, final boolean requireValue) throws PreviousRequestException {
        String input = "";
        final String text = (prompt != null) ? prompt : "";
        // The text is wrapped to 76 columns before formatPrompt adds its three-space indent and ":
        // " marker.
        final Vector lines = this.formatPrompt(text, 76);
        if (requireValue) {
            // With requireValue the whole prompt is printed again until a line that is not all
            // whitespace is read; that line is returned untrimmed, so "  y " comes back as "  y ".
            do {
                this.printPromptLines(lines);
            } while ((input = ZGSys.consoleReader.readLine()).trim().equals(""));
            return input;
        }
        this.printPromptLines(lines);
        // Without requireValue an empty line is returned as read.
        return ZGSys.consoleReader.readLine();
    }
    
    @Override
    public String promptAndGetSensitiveInformation(final String prompt) throws PreviousRequestException {
        String secret = null;
        Class<?> consoleClass = null;
        // java.io.Console is looked up by reflection as it may be missing from the runtime
        try {
            consoleClass = Class.forName("java.io.Console");
        }
        catch (ClassNotFoundException ex) {}
        if (consoleClass != null) {
            // The prompt is printed once, then readPassword is called by reflection on the object
            // from System.console(); a null console or any failure in the reflective calls leaves
            // secret null.
            this.printPromptLines(this.formatPrompt(prompt, 76));
            try {
                final Object console = System.class.getMethod("console", (Class<?>[])null).invoke(null, (Object[])null);
                if (console != null) {
                    final char[] chars = (char[])console.getClass().getMethod("readPassword", (Class<?>[])null).invoke(console, (Object[])null);
                    secret = new String(chars);
                }
            }
            catch (Exception ex) {
                secret = null;
            }
            // The value read, including null, is passed to the console reader before any fallback
            // prompt.
            ZGSys.consoleReader.handleConsoleCommand(secret);
        }
        if (secret == null) {
            // When no console password read succeeded, the answer is read with '*' echo masking
            // instead.
            secret = this.promptAndGetValueWithEchoCharacter(prompt, '*');
        }
        return secret;
    }
    
    @Override
    public String promptAndGetValueWithEchoCharacter(final String prompt, final char echoChar) throws PreviousRequestException {
        final MirebexEchoMasker masker = new MirebexEchoMasker(echoChar);
        // Masking starts before the prompt and is ended in finally, so it stops even when
        // PreviousRequestException leaves promptAndGetValue.
        masker.beginMasking();
        String value = "";
        try {
            value = this.promptAndGetValue(prompt, false);
        }
        finally {
            masker.endMasking();
        }
        return value;
    }
    
    @Override
    public String promptAndGetValueWithDefaultValue(final String prompt, final String defaultValue) throws PreviousRequestException {
        String input = "";
        final String text = (prompt != null) ? prompt : "";
        // Example: prompt "Port" with default "8080" becomes "Port (" + bundle text + " 8080)",
        // and formatPrompt then appends ": ".
        final StringBuffer sb = new StringBuffer(text);
        sb.append(" (" + IAResourceBundle.getValue("GetInputConsolePanel.defaulttString") + " ");
        sb.append(defaultValue);
        sb.append(")");
        this.printPromptLines(this.formatPrompt(sb.toString(), 76));
        input = ZGSys.consoleReader.readLine();
        // Only a null or empty answer takes the default; an answer of spaces is returned as typed.
        if (input == null || input.equals("")) {
            input = defaultValue;
        }
        return input;
    }
    
    @Override
    public void enterToContinue(final String prompt) throws PreviousRequestException {
        this.promptAndGetValue(prompt, false);
    }
    
    @Override
    public void enterToContinue() throws PreviousRequestException {
        this.promptAndGetValue(IAResourceBundle.getValue("ConsoleUtils.enterToContinue"), false);
    }
    
    @Override
    public String promptAndBilateralChoice(final String prompt, final String first, final String second) throws PreviousRequestException {
        // Matching trims both options and ignores case, but the original argument is returned:
        // with first "Y " typing "y" returns "Y ".
        final String firstTrimmed = first.trim();
        final String secondTrimmed = second.trim();
        String answer;
        do {
            // Uses the requiring overload, so blank lines are re-prompted inside it; any other
            // non-matching answer repeats this loop.
            answer = this.promptAndGetValue(prompt + " (" + firstTrimmed + "/" + secondTrimmed + ")").trim().toUpperCase();
        } while (!answer.equals(firstTrimmed.toUpperCase()) && !answer.equals(secondTrimmed.toUpperCase()));
        if (answer.equals(firstTrimmed.toUpperCase())) {
            return first;
        }
        return second;
    }
    
    @Override
    public boolean promptAndYesNoChoice(final String prompt) throws PreviousRequestException {
        final String yes = IAResourceBundle.getValue("ConsoleUtils.yesChar");
        final String no = IAResourceBundle.getValue("ConsoleUtils.noChar");
        boolean result = false;
        // promptAndBilateralChoice returns its first argument when that option matched, so
        // comparing with yes tells the two answers apart; if both bundle values are equal, yes
        // wins.
        if (this.promptAndBilateralChoice(prompt, yes, no).equals(yes)) {
            result = true;
        }
        return result;
    }
    
    @Override
    public boolean isThisCorrectPrompt() throws PreviousRequestException {
        return this.promptAndYesNoChoice(IAResourceBundle.getValue("ConsoleUtils.isThisCorrect"));
    }
    
    @Override
    public int[] createChoiceList(final Vector choices) {
        return this.createChoiceList(choices, -1);
    }
    
    @Override
    public int[] createChoiceList(final Vector choices, final int defaultIndex) {
        // The Vector is copied into a String array, so its elements must be Strings for copyInto
        // to succeed.
        final String[] labels = new String[choices.size()];
        choices.copyInto(labels);
        return this.createChoiceList(labels, defaultIndex);
    }
    
    @Override
    public int[] createChoiceList(final String[] choices) {
        return this.createChoiceList(choices, -1);
    }
    
    @Override
    public int[] createChoiceList(final String[] choices, final int defaultIndex) {
        // number is the next number to display, starting at 1; count starts at 1 to reserve slot 0
        // of the map.
        int number = 1;
        int count = 1;
        for (int i = 0; i < choices.length; ++i) {
            if (choices[i] != null && !choices[i].trim().equals("")) {
                ++count;
            }
        }
        // Slot 0 holds -1 so a typed 0 maps to an invalid index. Example: choices {"A", "", "B"}
        // give count 3 and map {-1, 0, 2}; the blank entry prints an empty line and takes no
        // number.
        final int[] indexMap = new int[count];
        if (indexMap.length > 0) {
            indexMap[0] = -1;
        }
        for (int j = 0; j < choices.length; ++j) {
            if (choices[j] != null && !choices[j].trim().equals("")) {
                // Pads numbers so they line up up to 99: two spaces before one digit, one before
                // two digits, none beyond.
                if (number < 10) {
                    ZGSys.out.print("  ");
                }
                else if (number < 100) {
                    ZGSys.out.print(" ");
                }
                // defaultIndex is an array index, not a displayed number; the "->" arrow marks
                // that entry.
                if (j != defaultIndex) {
                    ZGSys.out.print("  ");
                }
                else {
                    ZGSys.out.print("->");
                }
                // This variant prints each entry through ZGSys.printWrapped, while the
                // defaults-array variant uses println.
                ZGSys.printWrapped(number + "- " + choices[j]);
                indexMap[number] = j;
                ++number;
            }
            else {
                ZGSys.out.println();
            }
        }
        return indexMap;
    }
    
    /**
     * Builds the same menu and map as the single-default variant, but every entry whose 1-based
     * array position appears in defaults gets the arrow. Example: with choices {"A", "", "B"} and
     * defaults {3}, "B" is marked and displayed as number 2.
     */
    public int[] createChoiceList(final String[] choices, final int[] defaults) {
        int number = 1;
        int count = 1;
        for (int i = 0; i < choices.length; ++i) {
            if (choices[i] != null && !choices[i].trim().equals("")) {
                ++count;
            }
        }
        final int[] indexMap = new int[count];
        if (indexMap.length > 0) {
            indexMap[0] = -1;
        }
        for (int j = 0; j < choices.length; ++j) {
            if (choices[j] != null && !choices[j].trim().equals("")) {
                if (number < 10) {
                    ZGSys.out.print("  ");
                }
                else if (number < 100) {
                    ZGSys.out.print(" ");
                }
                boolean marked = false;
                for (int k = 0; defaults != null && k < defaults.length; ++k) {
                    if (j + 1 == defaults[k]) {
                        marked = true;
                        break;
                    }
                }
                if (marked) {
                    ZGSys.out.print("->");
                }
                else {
                    ZGSys.out.print("  ");
                }
                ZGSys.out.println(number + "- " + choices[j]);
                indexMap[number] = j;
                ++number;
            }
            else {
                ZGSys.out.println();
            }
        }
        return indexMap;
    }
    
    @Override
    public int createChoiceListAndGetValue(final String prompt, final Vector choices) throws PreviousRequestException {
        return this.createChoiceListAndGetValue(prompt, choices, -1);
    }
    
    @Override
    public int createChoiceListAndGetValue(final String prompt, final Vector choices, final int defaultIndex) throws PreviousRequestException {
        final String[] labels = new String[choices.size()];
        choices.copyInto(labels);
        return this.createChoiceListAndGetValue(prompt, labels, defaultIndex);
    }
    
    @Override
    public int createChoiceListAndGetValue(final String prompt, final String[] choices) throws PreviousRequestException {
        return this.createChoiceListAndGetValue(prompt, choices, -1);
    }
    
    @Override
    public int createChoiceListAndGetValue(final String prompt, final String[] choices, final int defaultIndex) throws PreviousRequestException {
        final int initial = 0;
        final int[] indexMap = this.createChoiceList(choices, defaultIndex);
        ZGSys.out.println();
        int selected;
        do {
            final String entered = "";
            final boolean parsed = false;
            boolean hasDefault = false;
            // A default counts only when it lies inside the array and names a non-blank entry;
            // only then may the answer be blank.
            if (defaultIndex > -1 && defaultIndex <= choices.length - 1 && choices[defaultIndex] != null && !choices[defaultIndex].trim().equals("")) {
                hasDefault = true;
            }
            final String input = this.promptAndGetValue(prompt, !hasDefault);
            // A blank answer with a valid default returns defaultIndex directly, without going
            // through the map.
            if (hasDefault && (input == null || "".equals(input.trim()))) {
                selected = defaultIndex;
            }
            else {
                try {
                    // The typed number is looked up in the map. Non-numeric text, a number past
                    // the map's end, or 0 (which maps to -1) all leave selected negative, so the
                    // loop asks again. With map {-1, 0, 2}, typing "2" gives 2.
                    selected = indexMap[Integer.parseInt(input)];
                }
                catch (Exception ex) {
                    selected = -1;
                }
            }
        } while (selected < 0 || selected > choices.length - 1);
        return selected;
    }
    
    @Override
    public int[] createChoiceListAndGetMultipleValues(final String prompt, final Vector choices) throws PreviousRequestException {
        final String[] labels = new String[choices.size()];
        choices.copyInto(labels);
        return this.createChoiceListAndGetMultipleValues(prompt, labels);
    }
    
    @Override
    public int[] createChoiceListAndGetMultipleValues(final String prompt, final String[] choices) throws PreviousRequestException {
        final Object initial = null;
        final int[] indexMap = this.createChoiceList(choices, -1);
        ZGSys.out.println();
        boolean valid;
        int[] selection;
        do {
            valid = false;
            final String entered = "";
            selection = null;
            // Requires a non-blank answer, split on commas. Tokens are not trimmed, so "1, 2"
            // fails on " 2" because Integer.parseInt rejects the space.
            final StringTokenizer tokenizer = new StringTokenizer(this.promptAndGetValue(prompt, true), ",");
            if (tokenizer != null) {
                final int countTokens = tokenizer.countTokens();
                selection = new int[countTokens];
                // A token that does not parse becomes 0 and so fails the range check below.
                for (int number = 0, i = 0; i < countTokens; ++i) {
                    final boolean parsed = false;
                    try {
                        number = Integer.parseInt(tokenizer.nextToken());
                    }
                    catch (Exception ex) {
                        number = 0;
                    }
                    // Any bad token prints the invalid-input message and restarts the whole entry.
                    // An answer such as "," yields no tokens, leaves valid false and also
                    // re-prompts.
                    if (number < 1 || number > indexMap.length - 1) {
                        ZGSys.out.println();
                        ZGSys.out.println(IAResourceBundle.getValue("ConsoleUtils.invalidInput"));
                        ZGSys.out.println();
                        valid = false;
                        break;
                    }
                    // Duplicates are kept as typed: "2,2" gives two equal indices.
                    selection[i] = indexMap[number];
                    valid = true;
                }
            }
        } while (!valid);
        return selection;
    }
    
    @Override
    public int[] createChoiceListAndGetMultipleValuesWithDefaults(final String prompt, final Vector choices, final int[] defaults) throws PreviousRequestException {
        // Passes no help texts, so a '?' in the answer is handled as an ordinary choice list and
        // rejected.
        return this.promptForMultipleChoices(prompt, choices, defaults, null);
    }
    
    /**
     * Parses comma-separated numbers, checks each against 1..max, and only then maps it through
     * indexMap in the loop's update step. max is the caller's full choice count including blank
     * entries, so a number past the map's end throws ArrayIndexOutOfBoundsException, which the
     * caller treats as invalid input.
     */
    private int[] parseChoiceNumbers(final String input, final int max, final int[] indexMap) throws IllegalArgumentException, NumberFormatException {
        final StringTokenizer tokenizer = new StringTokenizer(input, ",");
        final int[] selection = new int[tokenizer.countTokens()];
        int number;
        for (int i = 0; tokenizer.hasMoreTokens(); selection[i++] = indexMap[number]) {
            final int parsed = number = Integer.parseInt(tokenizer.nextToken());
            if (parsed < 1 || number > max) {
                throw new IllegalArgumentException();
            }
        }
        return selection;
    }
    
    /**
     * Removes the first '?' (char 63) and parses the rest, so "3?" or "?3" both select map slot 3;
     * parse or lookup failures propagate to the caller.
     */
    private int parseHelpRequest(final String input, final int max, final int[] indexMap) throws IllegalArgumentException, NumberFormatException {
        final int index = input.indexOf(63);
        if (input != null && input.length() > 1 && index != -1) {
            return indexMap[Integer.parseInt(input.substring(0, index) + input.substring(index + 1, input.length()))];
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Shows a menu with the 1-based positions in defaults marked, then reads an answer that may be
     * empty. A list of numbers returns their array indices, a number with '?' prints that choice's
     * help and asks again, and an empty answer returns the defaults. Any parse failure prints the
     * invalid-input message and repeats.
     */
    public int[] promptForMultipleChoices(final String prompt, final Vector choices, final int[] defaults, final Vector helpTexts) throws PreviousRequestException {
        final String[] labels = new String[choices.size()];
        choices.copyInto(labels);
        int[] selection = null;
        final int[] indexMap = this.createChoiceList(labels, defaults);
        boolean done = false;
        ZGSys.out.println();
        while (!done) {
            done = false;
            selection = null;
            final String input = this.promptAndGetValue(prompt, false);
            if (input != null && !input.equals("")) {
                try {
                    // a number with a '?' asks for the help text of that choice
                    if (input.indexOf(63) != -1 && helpTexts != null && (helpTexts.size() > 0 & helpTexts.size() == choices.size())) {
                        // The help text is looked up by array index, which lines up because
                        // helpTexts has exactly one entry per choice, blank ones included.
                        final int helpIndex = this.parseHelpRequest(input, choices.size(), indexMap);
                        ZGSys.out.println();
                        ZGSys.out.println(helpTexts.elementAt(helpIndex));
                        ZGSys.out.println();
                    }
                    else {
                        selection = this.parseChoiceNumbers(input, choices.size(), indexMap);
                        done = true;
                    }
                }
                catch (Exception ex) {
                    ZGSys.out.println();
                    ZGSys.out.println(IAResourceBundle.getValue("ConsoleUtils.invalidInput"));
                    ZGSys.out.println();
                    done = false;
                }
            }
            else {
                // An empty answer turns the 1-based defaults into 0-based array indices, e.g. {1,
                // 3} becomes {0, 2}; with no defaults the result is null.
                if (defaults != null) {
                    selection = new int[defaults.length];
                    for (int i = 0; i < defaults.length && i < selection.length; ++i) {
                        selection[i] = defaults[i] - 1;
                    }
                }
                done = true;
            }
        }
        return selection;
    }
    
    @Override
    public void wprint(final String text) {
        this.wprint(text, 78);
    }
    
    @Override
    public void wprint(final String text, final int width) {
        // Every line but the last is ended with a newline; the last is printed without one, so
        // later output continues on it. Empty or null text prints nothing.
        final Vector lines = this.wrapText(text, width);
        final int last = lines.size() - 1;
        for (int i = 0; i < last; ++i) {
            ZGSys.out.println((String)lines.elementAt(i));
        }
        if (last >= 0) {
            ZGSys.out.print((String)lines.elementAt(last));
        }
    }
    
    @Override
    public void wprintln(final String text) {
        this.wprintln(text, 78);
    }
    
    @Override
    public void wprintln(final String text, final int width) {
        // A page size of -1 turns paging off.
        this.wprintlnPaged(text, width, -1);
    }
    
    public void wprintlnPaged(final String text, final int width, final int pageSize) {
        final Vector lines = this.wrapText(text, width);
        for (int size = lines.size(), i = 0; i < size; ++i) {
            ZGSys.out.println((String)lines.elementAt(i));
            if (pageSize != -1 && (i + 1) % pageSize == 0) {
                try {
                    this.enterToContinue();
                }
                catch (PreviousRequestException ex) {}
            }
        }
    }
    
    /**
     * Splits text into tokens, keeping the delimiters as tokens, and fills lines greedily up to
     * width. Widths are measured by displayWidth, and line breaks in the text force new lines.
     */
    private Vector wrapText(final String text, final int width) {
        final Vector<String> lines = new Vector<String>();
        final Locale desiredLocale = IAResourceBundle.getDesiredLocale();
        // Matches when the desired locale's language is a prefix of the lowercased Chinese
        // language strings built here, as with "zh".
        final boolean chinese = new Locale("zh_CN", "", "").getLanguage().startsWith(desiredLocale.getLanguage()) || new Locale("zh_TW", "", "").getLanguage().startsWith(desiredLocale.getLanguage()) || new Locale("zh", "", "").getLanguage().startsWith(desiredLocale.getLanguage());
        // for these languages the line width is measured in bytes
        final boolean wideChars = new Locale("ko", "", "").getLanguage().equals(desiredLocale.getLanguage()) || new Locale("ja", "", "").getLanguage().equals(desiredLocale.getLanguage()) || chinese;
        // Punctuation that becomes its own token in these locales and is then appended to the
        // current line without any width check.
        final char[] pauseMarks = { '\ufe50', '\u3001', '\uff0c' };
        final char[] stopMarks = { '\u3002', '\uff0e' };
        final StringBuffer delimiters = new StringBuffer();
        delimiters.append(" ");
        delimiters.append("\t");
        delimiters.append("\n");
        delimiters.append("\r");
        // Both blocks test the same condition; together they add the five punctuation characters
        // as delimiters.
        if (chinese || wideChars) {
            delimiters.append('\ufe50');
            delimiters.append('\uff0c');
            delimiters.append('\u3001');
        }
        if (chinese || wideChars) {
            delimiters.append('\u3002');
            delimiters.append('\uff0e');
        }
        if (text != null && text.length() != 0) {
            // The true flag returns spaces and line breaks as tokens, so spaces count toward the
            // width and can end a line.
            final StringTokenizer tokenizer = new StringTokenizer(text, delimiters.toString(), true);
            String token = "";
            String line = "";
            boolean afterCarriageReturn = false;
            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                int carriageReturn = 0;
                final int newline = token.equals("\n") ? 1 : 0;
                if (token.equals("\r")) {
                    carriageReturn = 1;
                }
                if (chinese || wideChars) {
                    int mark = 0;
                    boolean isStop = false;
                    boolean isPause = false;
                    for (int count = pauseMarks.length, i = 0; i < count; ++i) {
                        mark = pauseMarks[i];
                        if (token.length() == 1 && token.charAt(0) == mark) {
                            isPause = true;
                        }
                    }
                    for (int count = stopMarks.length, j = 0; j < count; ++j) {
                        mark = stopMarks[j];
                        if (token.length() == 1 && token.charAt(0) == mark) {
                            isStop = true;
                        }
                    }
                    if (isPause || isStop) {
                        // punctuation stays on the current line
                        line += token;
                        continue;
                    }
                }
                if (newline == 0 && carriageReturn == 0) {
                    afterCarriageReturn = false;
                    // Widths are character counts, or for these locales byte counts in the
                    // platform default encoding, so a multi-byte character takes up more of the
                    // width.
                    final int lineWidth = this.displayWidth(line, wideChars);
                    final int tokenWidth = this.displayWidth(token, wideChars);
                    // Example with width 10: line "hello " (6) plus token "world!" (6) is 12, so
                    // "hello " is stored with its trailing space and "world!" starts the next
                    // line.
                    if (lineWidth + tokenWidth > width) {
                        if (tokenWidth > width) {
                            // a token wider than a line is split character by character
                            String nextChar = token.substring(0, 1);
                            int remainingWidth = this.displayWidth(token, wideChars);
                            // Example with width 4, an empty line and token "abcdefghij": the loop
                            // stores "abcd", then "efgh", and "ij" (2) is left as the new line. An
                            // existing partial line is topped up first.
                            while (remainingWidth > width) {
                                int filledWidth = this.displayWidth(line, wideChars);
                                while (filledWidth + 1 <= width) {
                                    line += nextChar;
                                    filledWidth = this.displayWidth(line, wideChars);
                                    try {
                                        token = token.substring(1);
                                        remainingWidth = this.displayWidth(token, wideChars);
                                        nextChar = token.substring(0, 1);
                                    }
                                    catch (StringIndexOutOfBoundsException ex) {
                                        break;
                                    }
                                }
                                lines.addElement(line);
                                line = "";
                            }
                            line = token;
                        }
                        else {
                            if (!line.equals("")) {
                                lines.addElement(line);
                            }
                            // A whitespace token that would overflow is dropped instead of
                            // starting the next line.
                            if (token.trim().length() != 0 || token.equals("\n") || token.equals("\r")) {
                                line = token;
                            }
                            else {
                                line = "";
                            }
                        }
                    }
                    else {
                        line += token;
                    }
                }
                else {
                    // a "\r\n" pair ends only one line
                    if (line.equals("") && newline != 0 && afterCarriageReturn) {
                        afterCarriageReturn = false;
                    }
                    else {
                        afterCarriageReturn = (carriageReturn != 0);
                        // Each line break stores the trimmed line, so consecutive breaks give
                        // empty lines. "a\r\nb" gives {"a", "b"}: "\r" stores "a" and the
                        // following "\n" is skipped.
                        lines.addElement(line.trim());
                        line = "";
                    }
                }
            }
            // The last line is always added, even when empty, so text ending in "\n" has a final
            // "" element; null or empty text returns an empty Vector.
            lines.addElement(line);
        }
        return lines;
    }
    
    /**
     * Keeps the first wrapped line unindented, indents later lines by three spaces and adds ": "
     * to the last line when it is under 74 characters. Otherwise the marker gets its own "   : "
     * line. Example: "Name" gives {"Name: "}. The check counts characters even where wrapText
     * counts bytes.
     */
    private Vector formatPrompt(final String text, final int width) {
        final Vector wrapped = this.wrapText(text, width);
        if (wrapped.isEmpty()) {
            // an empty prompt still gets a line for the input marker
            wrapped.addElement("");
        }
        final Vector<String> lines = new Vector<String>();
        final int last = wrapped.size() - 1;
        final String lastLine = (String)wrapped.elementAt(last);
        if (last == 0) {
            if (lastLine.length() < 74) {
                lines.addElement((String)wrapped.elementAt(0) + ": ");
            }
            else {
                lines.addElement((String)wrapped.elementAt(0));
                lines.addElement("   : ");
            }
        }
        else {
            lines.addElement((String)wrapped.elementAt(0));
            for (int i = 1; i < last; ++i) {
                lines.addElement("   " + (String)wrapped.elementAt(i));
            }
            if (lastLine.length() < 74) {
                lines.addElement("   " + lastLine + ": ");
            }
            else {
                lines.addElement("   " + lastLine);
                lines.addElement("   : ");
            }
        }
        return lines;
    }
    
    /**
     * Ends every line but the last with a newline and leaves the last open, so input is typed
     * right after the ": " marker; an empty Vector prints nothing.
     */
    private void printPromptLines(final Vector lines) {
        final int last = lines.size() - 1;
        if (last == 0) {
            ZGSys.out.print((String)lines.elementAt(0));
        }
        else if (last > 0) {
            for (int i = 0; i < last; ++i) {
                ZGSys.out.println((String)lines.elementAt(i));
            }
            ZGSys.out.print((String)lines.elementAt(last));
        }
    }
    
    @Override
    public void wprintlnWithBreaks(final String text) throws PreviousRequestException {
        // Uses width 78 and 22 lines per page.
        this.wprintlnWithBreaks(text, IAResourceBundle.getValue("ConsoleUtils.enterToContinue"), 78, 22);
    }
    
    @Override
    public void wprintlnWithBreaks(final String text, final String continuePrompt, final int width, final int pageSize) throws PreviousRequestException {
        final Vector lines = this.wrapText(text, width);
        for (int size = lines.size(), i = 0; i < size; ++i) {
            ZGSys.out.println((String)lines.elementAt(i));
            // Pauses when i is a nonzero multiple of pageSize, so with 22 the first pause follows
            // the 23rd line and later ones come every 22 lines. A PreviousRequestException from
            // the pause propagates, unlike in wprintlnPaged.
            if (i % pageSize == 0 && i > 0) {
                ZGSys.out.println();
                this.enterToContinue(continuePrompt);
                ZGSys.out.println();
            }
        }
    }
    
    public int promptForChoice(final String prompt, final Vector choices, final int defaultIndex) throws PreviousRequestException {
        final String[] labels = new String[choices.size()];
        choices.copyInto(labels);
        return this.promptForChoiceIndex(prompt, labels, defaultIndex);
    }
    
    /**
     * Same loop as createChoiceListAndGetValue, but the menu comes from createLabeledChoiceList.
     */
    public int promptForChoiceIndex(final String prompt, final String[] choices, final int defaultIndex) throws PreviousRequestException {
        final int initial = 0;
        final int[] indexMap = this.createLabeledChoiceList(choices, defaultIndex);
        ZGSys.out.println();
        int selected;
        do {
            final String entered = "";
            final boolean parsed = false;
            boolean hasDefault = false;
            if (defaultIndex > -1 && defaultIndex <= choices.length - 1 && choices[defaultIndex] != null && !choices[defaultIndex].trim().equals("")) {
                hasDefault = true;
            }
            final String input = this.promptAndGetValue(prompt, !hasDefault);
            if (hasDefault && (input == null || "".equals(input.trim()))) {
                selected = defaultIndex;
            }
            else {
                try {
                    selected = indexMap[Integer.parseInt(input)];
                }
                catch (Exception ex) {
                    selected = -1;
                }
            }
        } while (selected < 0 || selected > choices.length - 1);
        return selected;
    }
    
    /**
     * Prints the same numbered menu as createChoiceList. For the default entry, the label of the
     * first MirebexChoiceLabels entry whose key equals the choice text is printed instead. Every
     * other entry prints its own text, because matched is cleared for it or never set.
     */
    public int[] createLabeledChoiceList(final String[] choices, final int defaultIndex) {
        int number = 1;
        int count = 1;
        String label = "";
        boolean matched = false;
        final MirebexChoiceLabel[] entries = MirebexChoiceLabels.getAll();
        for (int i = 0; i < choices.length; ++i) {
            if (choices[i] != null && !choices[i].trim().equals("")) {
                ++count;
            }
        }
        final int[] indexMap = new int[count];
        if (indexMap.length > 0) {
            indexMap[0] = -1;
        }
        for (int j = 0; j < choices.length; ++j) {
            if (choices[j] != null && !choices[j].trim().equals("")) {
                if (number < 10) {
                    ZGSys.out.print("  ");
                }
                else if (number < 100) {
                    ZGSys.out.print(" ");
                }
                if (j != defaultIndex) {
                    ZGSys.out.print("  ");
                }
                else {
                    ZGSys.out.print("->");
                }
                // the default choice is shown with its label when one matches
                for (int k = 0; k < entries.length; ++k) {
                    if (j != defaultIndex) {
                        matched = false;
                    }
                    else if (choices[j].equals(entries[k].getKey())) {
                        label = entries[k].getLabel();
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    ZGSys.out.println(number + "- " + label);
                }
                else {
                    ZGSys.out.println(number + "- " + choices[j]);
                }
                indexMap[number] = j;
                ++number;
            }
            else {
                ZGSys.out.println();
            }
        }
        return indexMap;
    }
    
    /**
     * Counts characters, or bytes in the platform default encoding when countBytes is set.
     */
    private int displayWidth(final String text, final boolean countBytes) {
        int length;
        if (countBytes) {
            length = text.getBytes().length;
        }
        else {
            length = text.length();
        }
        return length;
    }
    
    public void stopSpinning() {
        // The progress thread notices the cleared flag after its current 120 ms sleep, erases the
        // frame and exits.
        this.spinning = false;
    }
    
    public boolean isSpinning() {
        return this.spinning;
    }
    
    /**
     * Sets the flag before returning the thread unstarted, so the caller must start it and later
     * call stopSpinning to end it. Each loop prints one of four frames, sleeps, then backspaces
     * over it. Interrupts are swallowed, so interrupting the thread does not stop it.
     */
    public Thread createProgressThread(final String message) {
        MirebexConsoleUtils.setSpinning(this, true);
        return new Thread(new Runnable() {
            @Override
            public void run() {
                final int delay = 120;
                final String[] frames = { "-", "\\", "|", "/" };
                ZGSys.out.println();
                ZGSys.out.println(message);
                int frame = 0;
                while (MirebexConsoleUtils.getSpinning(MirebexConsoleUtils.this)) {
                    ZGSys.out.print(frames[frame++]);
                    try {
                        Thread.sleep(delay);
                    }
                    catch (InterruptedException ex) {}
                    ZGSys.out.print("\b");
                    if (frame == frames.length) {
                        frame = 0;
                    }
                }
            }
        }, "ShowIndeterminateConsoleProgress");
    }
    
    /**
     * Prints three blank lines, a rule and the bundle's title, underlined with one dash per title
     * character; the null check in the loop means a null title gets no underline.
     */
    public void printBanner() {
        final String title = IAResourceBundle.getValue("GenericInstallPanel.title");
        ZGSys.out.println();
        ZGSys.out.println();
        ZGSys.out.println();
        ZGSys.out.println("===============================================================================");
        ZGSys.out.println(title);
        for (int i = 0; title != null && i < title.length(); ++i) {
            ZGSys.out.print("-");
        }
        ZGSys.out.println();
    }
    
    /**
     * Static accessor for the volatile flag; it returns the value just assigned.
     */
    public static boolean setSpinning(final MirebexConsoleUtils utils, final boolean spinning) {
        return utils.spinning = spinning;
    }
    
    public static boolean getSpinning(final MirebexConsoleUtils utils) {
        return utils.spinning;
    }
    
    static {
        MirebexConsoleUtils.instance = new MirebexConsoleUtils();
    }
}
