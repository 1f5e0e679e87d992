/*
 * Base for factories that build a RecordSet from context, statement and parameters.
 */
package FennoTro;

abstract class RecordSetFactory {

    protected ExecutionContext context;

    protected ParsedQuery statement;

    protected Object[] parameters;

    public abstract RecordSet createRecordSet() throws Exception;
}
