/*
 * Represents a procedure call holding the procedure name and a mutable parameter table; Hashtable
 * rejects null names and values.
 */
package FennoTro;

import java.util.Hashtable;

public class ExecStatement extends QueryNode {

    private final String procedure;

    private final Hashtable<String, String> parameters = new Hashtable<>();

    public ExecStatement(String procedure) {
        this.procedure = procedure;
    }

    public String getProcedure() {
        return procedure;
    }

    public Hashtable<String, String> getParameters() {
        return parameters;
    }
}
