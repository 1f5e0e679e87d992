/*
 * Records RuleType values in the order add receives them.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.List;

public class VisitTrace {

    private final List<RuleType> rules = new ArrayList<>();

    public void add(RuleType rule) {
        rules.add(rule);
    }
}
