/*
 * A filter stream that passes reads through to its source and exposes that source through
 * getSource.
 */
package FennoTro;

import java.io.FilterInputStream;
import java.io.InputStream;

class TaskInputStream extends FilterInputStream {

    TaskInputStream(InputStream source) {
        super(source);
    }

    InputStream getSource() {
        return in;
    }

}
