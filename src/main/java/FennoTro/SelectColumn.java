/*
 * A select-list item for one column, written out in square brackets as "[name]".
 */
package FennoTro;

public class SelectColumn extends SelectItem {

    private final String name;

    public SelectColumn(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "[" + name + "]";
    }
}
