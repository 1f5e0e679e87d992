package FennoTro;

import java.util.Vector;

class ValueHolder {

    public Vector<TagEntry> tagEntries = null;

    public TaggedValue singleEntry = null;

    /**
     * Sets only one of the two fields; the other is not touched.
     */
    public void parse(TagReader reader) {
        // tag 160 holds a single value, anything else a list of entries
        if (reader.peekTag() == 160)
        {
            singleEntry = new TaggedValue();
            singleEntry.read(reader, 160);
        } else {
            tagEntries = new Vector<TagEntry>();
            TagEntry.readAll(reader, tagEntries);
        }
    }

}
