package FennoTro;

/** An entry of a select list. */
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
