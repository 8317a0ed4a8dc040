package unnamed;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

/*
 * Asks at the console whether an existing file is overwritten. The answers are those of
 * OverwritePromptDialog: 1 yes to all, 2 no to all, 3 no, 4 yes.
 */
public class ConsoleOverwritePrompt {
    /**
     * Maps positions in the list (yes, yes to all, no, no to all) to dialog answers. Position 0
     * answers 4 and position 1 answers 1. KEYS must keep the same order.
     */
    private static final int[] ANSWERS = {4, 1, 3, 2};
    private static final String[] KEYS = {"FileAlreadyExists.yes", "FileAlreadyExists.yesAll", "FileAlreadyExists.no", "FileAlreadyExists.noAll"};

    private String message;

    public ConsoleOverwritePrompt(String message) {
        this.message = message;
    }

    /**
     * A PreviousRequestException from the console passes up to the caller.
     */
    public int ask() throws PreviousRequestException {
        String[] choices = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            choices[i] = IAResourceBundle.getValue(KEYS[i]);
        }
        ZGSys.out.println();
        ZGSys.out.println(IAResourceBundle.getValue("FileAlreadyExists.title"));
        int choice = MirebexConsoleUtils.getInstance().createChoiceListAndGetValue(this.message, choices, 0);
        return ANSWERS[choice];
    }
}
