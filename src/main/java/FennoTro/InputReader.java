package FennoTro;

/** A reader that is pointed at one text after another. */
public class InputReader {

    private String input;

    public void setInput(String input) {
        this.input = input;
    }

    public String getInput() {
        return input;
    }
}
