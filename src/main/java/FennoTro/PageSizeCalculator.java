/*
 * Works out how many rows fit in one page under a point budget by summing a per-field cost over
 * the leaf fields of a field tree.
 */
package FennoTro;

import java.util.Hashtable;
import java.util.Map;

public class PageSizeCalculator {

    private final FieldTree tree;

    private final Hashtable costs;

    public PageSizeCalculator(FieldTree tree, Hashtable costs) {
        this.tree = tree;
        this.costs = costs;
    }

    public int calculate(int maxPoints, int pageLimit) {
        // Row cost is at least 1, so the division cannot be by zero. Example: maxPoints 1000, row
        // cost 12 and pageLimit 250 give min(250, 83) = 83. The result is never below 1.
        int rowCost = Math.max(1, cost(tree.getRoot()));
        return Math.max(1, Math.min(pageLimit, maxPoints / rowCost));
    }

    private int cost(FieldTree.Node node) {
        int total = 0;
        for (Map.Entry<String, FieldTree.Node> child : node.children.entrySet()) {
            // The name is the part after the first colon, so a key alias:title is priced as title.
            // A key with no colon is used whole, since indexOf gives -1.
            String name = child.getKey().substring(child.getKey().indexOf(':') + 1);
            // The paging fields cursor and pageInfo add nothing to the cost.
            if (name.equals("cursor") || name.equals("pageInfo")) {
                continue;
            }
            if (child.getValue().children.isEmpty()) {
                // Each leaf is priced from the cost table by name, with 1 passed as the default,
                // and table values must be Strings for the cast. Inner nodes add up their
                // children's costs recursively.
                total += TextUtil.parseInt((String) costs.get(name), 1);
            } else {
                total += cost(child.getValue());
            }
        }
        return total;
    }
}
