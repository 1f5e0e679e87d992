/*
 * Generic ArrayList subtype that adds no members of its own.
 */
package FennoTro;

import java.util.ArrayList;

public class NodeList<T> extends ArrayList<T> {
}
