/*
 * Reads gzip-compressed data like GZIPInputStream; construction reads the gzip header.
 */
package FennoTro;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

class DecompressingInputStream extends GZIPInputStream {

    DecompressingInputStream(InputStream source) throws IOException {
        super(source);
    }

}
