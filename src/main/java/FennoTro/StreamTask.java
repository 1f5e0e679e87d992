/*
 * Base for tasks that work on numbered streams. Callers register inputs and outputs by index
 * before run, and each is wrapped in a TaskInputStream or TaskOutputStream. Subclasses then fetch
 * them by index. Registering an index again replaces the earlier stream, and fetching an index
 * that was never set throws ComponentException.
 */
package FennoTro;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

abstract class StreamTask {

    private final long flags;

    private final Map<Integer, TaskInputStream> inputs = new HashMap<>();

    private final Map<Integer, TaskOutputStream> outputs = new HashMap<>();

    StreamTask(long flags) {
        this.flags = flags;
    }

    public abstract void run() throws ComponentException;

    void setInput(int index, InputStream source) {
        inputs.put(index, new TaskInputStream(source));
    }

    void setOutput(int index, OutputStream target) {
        outputs.put(index, new TaskOutputStream(target));
    }

    TaskInputStream getInput(int index) throws ComponentException {
        TaskInputStream in = inputs.get(index);
        if (in == null)
            throw new ComponentException("no input " + index);
        return in;
    }

    TaskOutputStream getOutput(int index) throws ComponentException {
        TaskOutputStream out = outputs.get(index);
        if (out == null)
            throw new ComponentException("no output " + index);
        return out;
    }

}
