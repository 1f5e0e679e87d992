/*
 * Writes gzip-compressed data to the target; behaves exactly as GZIPOutputStream.
 */
package FennoTro;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

class CompressingOutputStream extends GZIPOutputStream {

    CompressingOutputStream(OutputStream target) throws IOException {
        super(target);
    }

}
