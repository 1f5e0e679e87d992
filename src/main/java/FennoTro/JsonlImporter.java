/*
 * Splits the whole input on newlines and adds each non-blank line to the document as a parsed JSON
 * object.
 */
package FennoTro;

import com.google.gson.JsonParser;

public class JsonlImporter {

    private final InputReader input;

    private final ResultDocument document;

    public JsonlImporter(InputReader input, ResultDocument document) {
        this.input = input;
        this.document = document;
    }

    public void run() throws ProviderException {
        for (String line : input.getInput().split("\n")) {
            // Blank lines, including a trailing empty one, are skipped. getAsJsonObject throws
            // when a line parses to something other than an object.
            if (!line.isBlank()) {
                document.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
    }
}
