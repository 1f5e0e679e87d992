package FennoTro;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Unbuffered pass-through to the source stream. */
class TaskInputStream extends FilterInputStream {

    TaskInputStream(InputStream source) {
        super(source);
    }

    InputStream getSource() {
        return in;
    }

}
