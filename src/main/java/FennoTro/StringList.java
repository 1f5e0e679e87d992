/*
 * An ArrayList of strings under its own type name; it adds no members.
 */
package FennoTro;

import java.util.ArrayList;

class StringList extends ArrayList<String> {
}
