package FennoTro;

import java.util.ArrayList;

/** Ordered list of strings; keeps duplicates and nulls. */
class StringList extends ArrayList<String> {
}
