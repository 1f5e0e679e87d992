/*
 * Keeps request and response headers as parallel name and value lists, plus a status line, status
 * code and dirty flag. Lookups scan names in insertion order and copy the first match's value into
 * the caller's TextBuffer, returning whether one was found. The copy methods append names or
 * values into a caller's list. reset empties everything, and the constructor calls it, so a new
 * table starts with status code -1.
 */
package FennoTro;

class HeaderTable {

    private StringList requestNames = new StringList();

    private StringList requestValues =
            new StringList();

    private StringList responseNames = new StringList();

    private StringList responseValues =
            new StringList();

    private TextBuffer statusLine = new TextBuffer();

    private boolean dirty;

    private int statusCode;

    public HeaderTable() {
        reset();
    }

    public void reset() {
        requestNames.clear();
        requestValues.clear();
        responseNames.clear();
        responseValues.clear();
        statusLine.clear();
        dirty = false;
        statusCode = -1;
    }

    public String getStatusLine() {
        return statusLine.getValue();
    }

    public void setStatusLine(String statusLine) {
        this.statusLine.set(statusLine);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Name and value are added side by side, so index i in both lists forms one header; duplicates
     * are kept and lookups return the earliest.
     */
    public void addRequestHeader(String name, String value) {
        requestNames.add(name);
        requestValues.add(value);
    }

    public void addResponseHeader(String name, String value) {
        responseNames.add(name);
        responseValues.add(value);
    }

    public boolean getRequestHeader(String name, TextBuffer value) {
        return lookupValue(requestNames, requestValues, name, value);
    }

    public static boolean lookupValue(StringList names, StringList values,
                                      String name, TextBuffer value) {
        TextBuffer searchName = new TextBuffer();
        searchName.set(name);

        for (int i = 0; i < names.size(); i++) {
            // Each stored name is tested through TextBuffer.equals; on a match value is
            // overwritten, otherwise it is left untouched.
            if (searchName.equals(names.get(i))) {
                value.set(values.get(i));
                return true;
            }
        }

        return false;
    }

    public boolean getResponseHeader(String name, TextBuffer value) {
        TextBuffer searchName = new TextBuffer();
        searchName.set(name);

        for (int i = 0; i < responseNames.size(); i++) {
            if (searchName.equals(responseNames.get(i))) {
                value.set(responseValues.get(i));
                return true;
            }
        }

        return false;
    }

    public boolean findResponseHeader(String name, TextBuffer value) {
        TextBuffer searchName = new TextBuffer();
        TextBuffer nextName = new TextBuffer();

        // Names are compared without any prefix up to the first ':'
        searchName.set(name);
        int delim = searchName.indexOf(":");
        if (delim >= 0)
            searchName.removeStart(delim + 1);

        // For example, searching for ns:Type strips to Type and matches a stored name Type or
        // x:Type; a name without ':' is compared whole.
        for (int i = 0; i < responseNames.size(); i++) {
            nextName.set(responseNames.get(i));
            delim = nextName.indexOf(":");
            if (delim >= 0)
                nextName.removeStart(delim + 1);
            if (searchName.equals(nextName.getValue())) {
                value.set(responseValues.get(i));
                return true;
            }
        }

        return false;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void copyRequestHeaders(StringList header) {
        copyRequest(header, false);
    }

    /**
     * Adds request header values, not names, that the list does not already contain, so a repeated
     * call adds nothing new.
     */
    public void copyDefaults(StringList header) {
        for (int i = 0; i < requestValues.size(); i++) {
            if (header.indexOf(requestValues.get(i)) == -1) {
                header.add(requestValues.get(i));
            }
        }
    }

    /**
     * With unique false every request name is appended even if already present; with true, names
     * already in header are skipped.
     */
    public void copyRequest(StringList header, boolean unique) {
        for (int i = 0; i < requestNames.size(); i++)
            if (!unique || header.indexOf(requestNames.get(i)) == -1)
                header.add(requestNames.get(i));
    }

    public void copyResponse(StringList header) {
        for (int i = 0; i < responseNames.size(); i++)
            header.add(responseNames.get(i));
    }

    @Override
    public String toString() {
        // Renders the status line, then ': ', then the request names as StringList formats them;
        // values and response headers are left out.
        TextBuffer buffer = new TextBuffer();
        buffer.set(statusLine.toString());
        buffer.append(": ");
        buffer.append(requestNames.toString());

        return buffer.toString();
    }

}
