/*
 * Splits a script body into statements at any registered delimiter. Text between two identical
 * quote markers is skipped, so delimiters inside quotes do not split. collectStatements finds the
 * earliest delimiter, skips quoted spans that open before it, cuts off one statement and recurses
 * on the remainder. Delimiters and quote markers must be added before splitStatements; with no
 * delimiters the whole body is a single statement. Pieces that are empty or just "\n" are dropped,
 * but other pieces keep the whitespace that followed the previous delimiter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SqlSplitter {
    private ArrayList delimiters = new ArrayList();
    private ArrayList quoteMarkers = new ArrayList();

    public String[] splitStatements(String body) {
        ArrayList statements = new ArrayList();
        this.collectStatements(body, statements);
        return (String[])statements.toArray(new String[0]);
    }

    // Splits at delimiters, skipping delimiters that appear inside quoted text.
    private void collectStatements(String currentBody, List statements) {
        int startSearchPos;
        Match quoteMatch;
        Match delimiterMatch = this.findNextMatch(currentBody, this.delimiters);
        // While a quote opens before the current delimiter, the loop finds the same marker again
        // as the closing quote and searches for the next delimiter and the next quote after it.
        // For example, with ";" and "'", "a';'b;c" skips the ";" at index 2 and splits at index 5,
        // giving "a';'b" and then "c". An unclosed quote sets the delimiter to -1 and ends the
        // loop, so the rest of the body becomes one statement.
        for (quoteMatch = this.findNextMatch(currentBody, this.quoteMarkers); this.quoteMarkers.size() > 0 && Match.getPosition(quoteMatch) > -1 && Match.getPosition(quoteMatch) < Match.getPosition(delimiterMatch); quoteMatch = this.findNextMatchFrom(currentBody, this.quoteMarkers, startSearchPos + Match.getText(quoteMatch).length())) {
            int endQuotePos = currentBody.indexOf(Match.getText(quoteMatch), Match.getPosition(quoteMatch) + Match.getText(quoteMatch).length());
            if (endQuotePos > -1) {
                startSearchPos = endQuotePos;
                delimiterMatch = this.findNextMatchFrom(currentBody, this.delimiters, startSearchPos + Match.getText(quoteMatch).length());
                continue;
            }
            delimiterMatch = new Match("", -1);
            startSearchPos = -1;
        }
        // With no delimiter left, the whole remaining body is the final statement.
        String stmt = Match.getPosition(delimiterMatch) > -1 ? currentBody.substring(0, Match.getPosition(delimiterMatch)) : currentBody;
        if (!stmt.equals("") && !stmt.equals("\n")) {
            statements.add(stmt);
        }
        // Recursion stops once the statement was the entire body, so recursion depth grows by one
        // per statement.
        if (!stmt.equals(currentBody)) {
            this.collectStatements(currentBody.substring(Match.getPosition(delimiterMatch) + Match.getText(delimiterMatch).length()), statements);
        }
    }

    private Match findNextMatch(String body, ArrayList delimiters) {
        return this.findNextMatchFrom(body, delimiters, -1);
    }

    /**
     * Returns the earliest occurrence of any candidate at or after startAt, and on equal positions
     * the one added first. A negative startAt searches from 0, as String.indexOf does, and no hit
     * gives ("", -1).
     */
    private Match findNextMatchFrom(String body, ArrayList delimiters, int startAt) {
        String foundDelimiter = "";
        int lastDelimiterPosition = -1;
        for (int i = 0; i < delimiters.size(); ++i) {
            String currentDelimiter = (String)delimiters.get(i);
            int delimiterPosition = body.indexOf(currentDelimiter, startAt);
            if (lastDelimiterPosition != -1 && (delimiterPosition <= -1 || delimiterPosition >= lastDelimiterPosition)) continue;
            foundDelimiter = currentDelimiter;
            lastDelimiterPosition = delimiterPosition;
        }
        if (lastDelimiterPosition == -1) {
            foundDelimiter = "";
        }
        return new Match(foundDelimiter, lastDelimiterPosition);
    }

    public void addDelimiter(String delimiter) {
        this.delimiters.add(delimiter);
    }

    public void addQuoteMarker(String quotChar) {
        this.quoteMarkers.add(quotChar);
    }

    /**
     * Records the matched text and its position; position -1 with empty text means nothing was
     * found.
     */
    private static class Match {
        private String text;
        private int position;

        public Match(String text, int position) {
            this.text = text;
            this.position = position;
        }

        public static int getPosition(Match match) {
            return match.position;
        }

        public static String getText(Match match) {
            return match.text;
        }
    }
}
