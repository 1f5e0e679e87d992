/*
 * A select item for "*", which gives "*" as both its name and its text.
 */
package FennoTro;

public class WildcardExpression extends SelectItem {

    @Override
    public String getName() {
        return "*";
    }

    @Override
    public String toString() {
        return "*";
    }
}
