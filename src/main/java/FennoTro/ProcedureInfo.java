/*
 * Class with no fields or methods, so instances carry no procedure details.
 */
package FennoTro;

public class ProcedureInfo {
}
