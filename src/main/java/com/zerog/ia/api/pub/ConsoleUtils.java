/*
 * Console input and output calls for custom code: prompts that return text, a yes or no, or one of
 * two choices; Enter-to-continue; numbered choice lists; and wrapped printing. The prompting
 * methods and wprintlnWithBreaks declare PreviousRequestException, while createChoiceList, wprint
 * and wprintln do not, so only the former need a caller that handles that checked exception.
 */
package com.zerog.ia.api.pub;

import java.util.Vector;

public interface ConsoleUtils {

    public String promptAndGetValue(String prompt) throws PreviousRequestException;

    public String promptAndGetValue(String prompt, boolean requireValue) throws PreviousRequestException;

    public String promptAndGetSensitiveInformation(String prompt) throws PreviousRequestException;

    public String promptAndGetValueWithEchoCharacter(String prompt, char echoChar) throws PreviousRequestException;

    public String promptAndGetValueWithDefaultValue(String prompt, String defaultValue) throws PreviousRequestException;

    public void enterToContinue(String prompt) throws PreviousRequestException;

    public void enterToContinue() throws PreviousRequestException;

    public String promptAndBilateralChoice(String prompt, String first, String second) throws PreviousRequestException;

    public boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException;

    public boolean isThisCorrectPrompt() throws PreviousRequestException;

    /**
     * These overloads return int[] and take no prompt; the Vector and String[] forms mirror each
     * other, each with or without a defaultIndex.
     */
    public int[] createChoiceList(Vector choices);

    public int[] createChoiceList(Vector choices, int defaultIndex);

    public int[] createChoiceList(String[] choices);

    public int[] createChoiceList(String[] choices, int defaultIndex);

    public int createChoiceListAndGetValue(String prompt, Vector choices) throws PreviousRequestException;

    public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultIndex) throws PreviousRequestException;

    public int createChoiceListAndGetValue(String prompt, String[] choices) throws PreviousRequestException;

    public int createChoiceListAndGetValue(String prompt, String[] choices, int defaultIndex) throws PreviousRequestException;

    /**
     * The multiple-value forms return int[], and only the Vector form takes default selections.
     */
    public int[] createChoiceListAndGetMultipleValues(String prompt, Vector choices) throws PreviousRequestException;

    public int[] createChoiceListAndGetMultipleValues(String prompt, String[] choices) throws PreviousRequestException;

    public int[] createChoiceListAndGetMultipleValuesWithDefaults(String prompt, Vector choices, int[] defaults) throws PreviousRequestException;

    public void wprint(String text);

    public void wprint(String text, int width);

    public void wprintln(String text);

    public void wprintln(String text, int width);

    public void wprintlnWithBreaks(String text) throws PreviousRequestException;

    /**
     * The long form takes its own continue prompt, a width and a page size.
     */
    public void wprintlnWithBreaks(String text, String continuePrompt, int width, int pageSize) throws PreviousRequestException;
}
