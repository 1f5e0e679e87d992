package FennoTro;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Gzip decompressor; close() closes the source. Non-gzip input throws ZipException or EOFException. */
class DecompressingInputStream extends GZIPInputStream {

    DecompressingInputStream(InputStream source) throws IOException {
        super(source);
    }

}
