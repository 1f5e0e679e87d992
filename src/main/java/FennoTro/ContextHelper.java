/*
 * Reads helpers from an execution context. The upload mode is always API, and each call makes a
 * new InputReader. The staging buffer is created once and then kept under "stagingBuffer".
 */
package FennoTro;

final class ContextHelper {

    static UploadMode getUploadMode(ExecutionContext qe) {
        return UploadMode.API;
    }

    static StagingBuffer getStagingBuffer(ExecutionContext qe) {
        StagingBuffer buffer = (StagingBuffer) qe.get("stagingBuffer");
        if (buffer == null) {
            buffer = new StagingBuffer();
            qe.put("stagingBuffer", buffer);
        }
        return buffer;
    }

    static InputReader getInputReader(ExecutionContext qe) {
        return new InputReader();
    }
}
