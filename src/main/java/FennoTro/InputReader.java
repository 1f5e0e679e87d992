/*
 * Holds one input string, which is null until it is set.
 */
package FennoTro;

public class InputReader {

    private String input;

    public void setInput(String input) {
        this.input = input;
    }

    public String getInput() {
        return input;
    }
}
