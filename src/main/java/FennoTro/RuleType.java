/*
 * Names validation rule types; ContradictoryCriteria is the only one.
 */
package FennoTro;

public enum RuleType {
    ContradictoryCriteria
}
