package FennoTro;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** Gzip compressor; close() finishes the stream and closes the target. */
class CompressingOutputStream extends GZIPOutputStream {

    CompressingOutputStream(OutputStream target) throws IOException {
        super(target);
    }

}
