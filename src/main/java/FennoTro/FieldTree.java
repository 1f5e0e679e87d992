/*
 * Builds a tree of field paths split by TextUtil.tokenize on "/" and renders it as nested braces
 * in insertion order. addField walks the path and creates nodes as needed, so shared prefixes
 * share nodes and repeated paths add nothing. render needs at least one addField first, because
 * root stays null until then.
 */
package FennoTro;

import java.util.LinkedHashMap;
import java.util.Map;

public class FieldTree {

    static final class Node {
        final LinkedHashMap<String, Node> children = new LinkedHashMap<>();
        final LinkedHashMap<String, String> arguments = new LinkedHashMap<>();
    }

    private Node root;

    public Node getRoot() {
        return root;
    }

    public void addField(String path) {
        node(path);
    }

    Node node(String path) {
        if (root == null) {
            root = new Node();
        }
        Node node = root;
        for (String segment : TextUtil.tokenize(path, true, "/", true)) {
            node = node.children.computeIfAbsent(segment, s -> new Node());
        }
        return node;
    }

    String render() {
        StringBuilder text = new StringBuilder();
        render(root, text);
        return text.toString();
    }

    private static void render(Node node, StringBuilder text) {
        text.append("{ ");
        for (Map.Entry<String, Node> child : node.children.entrySet()) {
            String segment = child.getKey();
            // A segment such as "alias:field" renders as "alias: field"; a segment starting with
            // "..." is written whole.
            int colon = segment.startsWith("...") ? -1 : segment.indexOf(':');
            text.append(colon < 0 ? segment : segment.substring(0, colon) + ": " + segment.substring(colon + 1));
            if (!child.getValue().arguments.isEmpty()) {
                text.append('(');
                String separator = "";
                for (Map.Entry<String, String> argument : child.getValue().arguments.entrySet()) {
                    // Argument values are written verbatim, so an argument first with value 10
                    // gives "products(first: 10)".
                    text.append(separator).append(argument.getKey()).append(": ").append(argument.getValue());
                    separator = ", ";
                }
                text.append(')');
            }
            if (!child.getValue().children.isEmpty()) {
                text.append(' ');
                render(child.getValue(), text);
            }
            // Example: paths "products/edges/node" and "products/pageInfo" render as "{ products {
            // edges { node } pageInfo } }".
            text.append(' ');
        }
        text.append('}');
    }
}
