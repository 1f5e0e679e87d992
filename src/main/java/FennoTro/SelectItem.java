/*
 * Base for select-list expressions: subclasses supply the name, and the alias kept here stays null
 * until setAlias is called.
 */
package FennoTro;

public abstract class SelectItem extends Expression {

    private String alias;

    public abstract String getName();

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
