package FennoTro;

import java.util.Vector;

class TagEntry extends TaggedValue {

    /** Reads TLVs of any tag until the reader is exhausted, appending them in input order. */
    static void readAll(TagReader reader, Vector<TagEntry> entries) {
        while (reader.hasMore()) {
            TagEntry entry = new TagEntry();
            entry.read(reader, reader.peekTag());
            entries.add(entry);
        }
    }

}
