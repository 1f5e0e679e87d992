package FennoTro;

/** A stored procedure of the schema. */
public class ProcedureInfo {
}
