/*
 * Copies the task's first input to its first output in 4096-byte chunks. It uses a compressing
 * stream when forward is true and a decompressing stream otherwise. An IOException from either
 * path is rethrown as ComponentException.
 */
package FennoTro;

import java.io.IOException;

class StreamCopyTask extends StreamTask {

    private boolean forward = true;

    public StreamCopyTask(boolean forward) {
        super(262408L);
        this.forward = forward;
    }

    @Override
    public void run()
            throws ComponentException {
        TaskInputStream source = getInput(0);
        TaskOutputStream sink = getOutput(0);

        try {
            if (forward) {
                compress(source, sink);
            } else {
                decompress(source, sink);
            }
        } catch (IOException e) {
            throw new ComponentException(e);
        }
    }

    private void compress(TaskInputStream source,
                          TaskOutputStream sink)
            throws IOException {
        CompressingOutputStream in = new CompressingOutputStream(sink.getTarget());
        try {
            byte[] buf = new byte[4096];
            int len;
            // Copying stops at the first read returning 0 or less, and the compressing stream is
            // closed in finally even if a read or write fails.
            while ((len = source.read(buf, 0, buf.length)) > 0) {
                in.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }

    private void decompress(TaskInputStream source,
                            TaskOutputStream sink)
            throws IOException {
        // Here the decompressing stream wraps the input side and the sink receives plain bytes,
        // the reverse of compress.
        DecompressingInputStream in = new DecompressingInputStream(source.getSource());

        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf, 0, buf.length)) > 0) {
                sink.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }

}
