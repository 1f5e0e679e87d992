/*
 * Reads consecutive tag-length-value entries until the reader has no bytes left, appending each
 * entry to the given vector.
 */
package FennoTro;

import java.util.Vector;

class TagEntry extends TaggedValue {

    static void readAll(TagReader reader, Vector<TagEntry> entries) {
        while (reader.hasMore()) {
            TagEntry entry = new TagEntry();
            // Passing the peeked tag as the expected one makes read accept whatever tag comes
            // next.
            entry.read(reader, reader.peekTag());
            entries.add(entry);
        }
    }

}
