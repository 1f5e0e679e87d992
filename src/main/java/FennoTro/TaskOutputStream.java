/*
 * Output wrapper that exposes its target through getTarget.
 */
package FennoTro;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class TaskOutputStream extends FilterOutputStream {

    TaskOutputStream(OutputStream target) {
        super(target);
    }

    // FilterOutputStream would write byte by byte.
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Bounds are checked by the target's own write, not here.
        out.write(b, off, len);
    }

    OutputStream getTarget() {
        return out;
    }

}
