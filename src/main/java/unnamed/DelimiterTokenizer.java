/*
 * Splits a string on one delimiter character and keeps empty tokens. The public position field is
 * the shared cursor that nextToken advances and hasMoreTokens checks.
 */
package unnamed;

public class DelimiterTokenizer {
    public String text;
    public String delimiter;
    public int position;

    public DelimiterTokenizer(String text, String delimiters) {
        this.text = "";
        this.delimiter = "";
        this.position = 0;
        this.text = text;
        // Only the first character is used as the delimiter
        this.delimiter = delimiters.substring(0, 1);
    }

    /**
     * With text "a,,b" and ",", successive calls return "a", "", "b", leaving position at 5, past
     * length 4, so hasMoreTokens turns false. A trailing delimiter yields one last empty token
     * through the equal-to-length branch. Call only while hasMoreTokens is true, because past the
     * end substring throws.
     */
    public String nextToken() {
        String token = "";
        int index;
        if (this.position != this.text.length()) {
            index = this.text.substring(this.position, this.text.length()).indexOf(this.delimiter);
            if (index != -1) {
                index += this.position;
                token = this.text.substring(this.position, index);
                this.position = index + 1;
            } else {
                token = this.text.substring(this.position, this.text.length());
                this.position = this.text.length() + 1;
            }
        } else {
            token = "";
            this.position = this.text.length() + 1;
        }

        return token;
    }

    public boolean hasMoreTokens() {
        return this.position <= this.text.length();
    }
}
