/*
 * Maps names to slash-separated paths in insertion order and reports each path's depth counted in
 * segments.
 */
package FennoTro;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PathNavigator {

    private final LinkedHashMap<String, String> paths = new LinkedHashMap<>();

    void addPath(String name, String path) {
        paths.put(name, path);
    }

    public String getPath(String name) {
        return paths.get(name);
    }

    public HashMap getPathDepths() {
        LinkedHashMap<String, Integer> depths = new LinkedHashMap<>();
        for (String name : paths.keySet()) {
            // Depth is the number of tokens left after every /edges/node is removed, so those
            // pairs add nothing to the depth. The LinkedHashMap keeps the names in insertion
            // order.
            depths.put(name, TextUtil.tokenize(TextUtil.replace(paths.get(name), "/edges/node", ""), true, "/", true).length);
        }
        return depths;
    }

    public String[] getPathNames() {
        return paths.keySet().toArray(new String[0]);
    }
}
