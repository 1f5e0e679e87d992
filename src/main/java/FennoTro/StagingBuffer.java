/*
 * Collects text for one upload part, along with a byte count that the caller supplies. addUpload
 * records the staged path, empties the text, resets the size to 0 and moves the part number up
 * from its start of 1.
 */
package FennoTro;

import java.util.ArrayList;

public class StagingBuffer {

    private final StringBuilder data = new StringBuilder();

    private long size;

    private int partNumber = 1;

    private boolean ready;

    private final ArrayList<String> uploads = new ArrayList<>();

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public long getSize() {
        return size;
    }

    /**
     * The size grows by bytes exactly as passed, not by text.length(). The caller must count UTF-8
     * bytes, for example with TextUtil.byteLength.
     */
    public void append(String text, int bytes) {
        data.append(text);
        size += bytes;
    }

    public String getData() {
        return data.toString();
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void addUpload(String stagedPath) {
        uploads.add(stagedPath);
        data.setLength(0);
        size = 0;
        partNumber++;
    }

    public ArrayList<String> getUploads() {
        return uploads;
    }
}
