/*
 * Runs a bulk mutation in stages. Each input batch is serialized into a staging buffer, and the
 * buffer is sent to staged upload targets as parts fill. Once input is read, one job per staged
 * upload runs the mutation on a small thread pool. A ResultCollector counts finished and failed
 * jobs under a lock, and the caller waits for all of them. Results are then imported as JSONL into
 * the result document in staging order. initialize must come first because it sets the upload mode
 * and staging buffer that later steps read.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

public class BulkMutationJob extends AbstractBulkJob {

    /**
     * Read from the context in initialize; API mode makes handleBatch reset the variables before
     * the superclass processes the batch.
     */
    private UploadMode mode;

    /**
     * Holds serialized variables waiting for upload and the paths of uploads already staged;
     * runJobs submits one job per path.
     */
    private StagingBuffer stagingBuffer;

    private final StagedUploader uploader = new StagedUploader();

    @Override
    public void execute(ExecutionContext qe)
            throws ProviderException {
        // Must run before anything else here, since it sets mode and stagingBuffer, which
        // handleBatch and the ready check below use.
        initialize(qe);
        final ArrayList<String> numericalIds = new ArrayList<>();
        final Hashtable attributes = new Hashtable();
        variables.init(false);
        readInput(qe, numericalIds, attributes);

        // Nothing is built or run unless the buffer reports ready once all input has been read.
        if (stagingBuffer.isReady()) {
            final ResultWriter writer = createWriter();
            final ResultDocument file;
            // With a result handler, buildFile leaves the document incomplete; without one it
            // marks it complete.
            if (hasResultHandler) {
                resultHandler = createResultHandler();
                file = buildFile(qe, numericalIds, attributes, writer, resultHandler);
            } else {
                file = buildFile(qe, numericalIds, attributes, writer, null);
            }

            runJobs(qe, file);
        }
    }

    @Override
    protected void initialize(ExecutionContext qe) throws ProviderException {
        super.initialize(qe);
        mode = ContextHelper.getUploadMode(qe);
        stagingBuffer = ContextHelper.getStagingBuffer(qe);
    }

    @Override
    protected void handleBatch(ExecutionContext qe,
                               ArrayList<String> numericalIds,
                               Hashtable attributes)
            throws ProviderException {
        if (mode == UploadMode.API) {
            variables.reset();
        }

        super.handleBatch(qe, numericalIds, attributes);
        // Appending happens only after the superclass has handled the batch; in API mode the
        // variables were reset before that call.
        appendToBuffer(qe, stagingBuffer);
    }

    private void runJobs(ExecutionContext qe,
                         ResultDocument file)
            throws ProviderException {
        ProviderConnection connection = (ProviderConnection) qe.get("connection");
        final ResultCollector coll = new ResultCollector();
        // Pool size is MaxThreads capped at 5, with 5 passed as parseInt's fallback: MaxThreads=8
        // gives 5, MaxThreads=2 gives 2.
        JobScheduler scheduler =
                new JobScheduler(coll, Math.min(5, TextUtil.parseInt(connection.getProperty("MaxThreads"), 5)));
        scheduler.setDaemon(true);

        int index = 0;

        try {
            ArrayList<String> stagedPaths = stagingBuffer.getUploads();

            // Every staged path gets the same mutation text and a running index 0, 1, 2, and so
            // on, which later orders the output.
            for (String stagedPath : stagedPaths) {
                scheduler.submit(new BulkMutationItem(qe, mutation.toString(),
                        stagedPath, index++));
            }

            // Blocks until each submitted item has either completed or failed, since both
            // collector callbacks count toward the total.
            coll.awaitCompleted(stagedPaths.size());

            // Any failed item aborts the run with a combined error before any result is written.
            if (coll.buildError() != null) {
                throw ErrorFactory.wrap(coll.buildError());
            }

            writeJsonl(qe, coll.getResults(), file);
        } finally {
            scheduler.shutdown();
        }
    }

    private void appendToBuffer(ExecutionContext qe, StagingBuffer buffer)
            throws ProviderException {
        // Size is taken with TextUtil.byteLength of the serialized variables and is checked
        // against the buffer before the data is appended.
        final String data = variables.toString();
        final int size = TextUtil.byteLength(data);

        // Uploads the pending data first when this row would push it past 100 MB
        if (buffer.getSize() + size >= 104857600L) {
            stageUpload(qe, buffer);
        }

        buffer.append(data, size);

        // After appending, a buffer that reports ready is uploaded at once rather than waiting for
        // the next row.
        if (buffer.isReady()) {
            stageUpload(qe, buffer);
        }
    }

    private void stageUpload(ExecutionContext qe, StagingBuffer buffer)
            throws ProviderException {
        // Names the upload bulk_<jobId>_<part>, so job 42 part 3 gives bulk_42_3. It asks the
        // connection for a staged upload target with StagedUploadsCreate, sends the buffer's data
        // there, and records the uploader's returned path in the buffer.
        final String data = buffer.getData();
        final int part = buffer.getPartNumber();
        final String filename =
                "bulk_" + jobId + "_" + part;
        final String query =
                "EXEC StagedUploadsCreate " +
                        "@StagedUploadInput='[" +
                        "{\"Resource\":\"BULK_MUTATION_VARIABLES\", " +
                        "\"FileName\":\"" + filename + "\", " +
                        "\"HttpMethod\":\"POST\", " +
                        "\"MimeType\":\"text/jsonl\"}]'";

        ResultRow[] rows = QueryExecutor.execute(query, connection);

        // Exactly one target row is expected; zero or several rows abort with an HTTP-category
        // error.
        if (rows.length != 1) {
            String msg =
                    "Failed to create staged upload for bulk " +
                            "mutation variables.";
            throw ErrorFactory.fromError(new ErrorInfo.Builder().message(msg).category(ErrorCategory.HTTP).build());
        }

        String url = rows[0].get("StagedTargetURL");
        // Parameter names and values arrive as comma-separated strings and are handed to the
        // uploader as two separate arrays.
        String[] keys = TextUtil
                .split(rows[0].get("StagedTargetParametersName"), ",");
        String[] values = TextUtil
                .split(rows[0].get("StagedTargetParametersValue"), ",");
        buffer.addUpload(uploader.upload(qe, url, data, keys, values, filename));
    }

    private void writeJsonl(ExecutionContext qe,
                            Hashtable<Integer, String> results,
                            ResultDocument file)
            throws ProviderException {
        InputReader in = ContextHelper.getInputReader(qe);
        // Results are fed to the JSONL importer in ascending job index, so keys {2, 0, 1} are read
        // as 0, 1, 2. Output order therefore follows staging order, not finishing order, and
        // indices whose result was empty are absent.
        file.setFormat("jsonl");
        file.setRootPath("/json/");

        for (int i : new TreeSet<>(results.keySet())) {
            in.setInput(results.get(i));
            new JsonlImporter(in, file).run();
        }
    }

    protected ResultDocument buildFile(ExecutionContext qe,
                                       ArrayList<String> numericalIds,
                                       Hashtable attributes,
                                       ResultWriter out,
                                       RowHandler intermediate)
            throws ProviderException {
        ResultDocument file =
                super.createDocument(qe, numericalIds, attributes, out,
                        wrapHandler(qe, numericalIds, intermediate, attributes));

        if (!hasResultHandler) {
            file.setComplete(true);
        }

        return file;
    }

    /**
     * One scheduled task per staged upload. run stores the runner's output for the collector to
     * read, and getName gives the key under which a failure is recorded.
     */
    static class BulkMutationItem implements JobTask {

        private final String mutation;

        private final String stagedPath;

        private String result;

        public final int index;

        private ExecutionContext context;

        public BulkMutationItem(ExecutionContext context,
                                String mutation,
                                String stagedPath,
                                int index) {
            this.index = index;
            this.context = context;
            this.mutation = mutation;
            this.stagedPath = stagedPath;
        }

        @Override
        public void run(Job job)
                throws Exception {
            result = new BulkMutationRunner(mutation, stagedPath).run(context);
        }

        public String getResult() {
            return result;
        }

        @Override
        public String getName() {
            return "BulkExecuteMutationJob-" + index;
        }

    }

    /**
     * Listener that counts ended tasks under a lock and keeps successful results by index and
     * failures by task name. awaitCompleted depends on every task ending in either taskCompleted
     * or taskFailed.
     */
    static class ResultCollector implements JobListener {

        private final Object lock = new Object();

        private final Hashtable<String, Exception> errors = new Hashtable<>();

        private final Hashtable<Integer, String> results = new Hashtable<>();

        private int completedCount = 0;

        @Override
        public void jobStarted(Job job) {
        }

        @Override
        public void jobStopped(Job job) {
        }

        @Override
        public void jobIdle(Job job) {
        }

        @Override
        public void taskStarted(Job job, JobTask item) {
        }

        @Override
        public void taskCompleted(Job job, JobTask item) {
            BulkMutationItem typedItem = (BulkMutationItem) item;
            String result = typedItem.getResult();

            if (!TextUtil.isEmpty(result)) {
                results.put(typedItem.index, result);
            }

            signalJobDone();
        }

        /**
         * Rechecks the count in a loop after each wake-up, so it returns only once completedCount
         * reaches jobCount; with jobCount 0 it returns at once.
         */
        public void awaitCompleted(int jobCount) {
            synchronized (lock) {
                while (getCompletedCount() < jobCount) {
                    TextUtil.waitOn(lock);
                }
            }
        }

        @Override
        public void taskFailed(Job job, JobTask item, Exception e) {
            errors.put(item.getName(), e);
            signalJobDone();
        }

        private void signalJobDone() {
            synchronized (lock) {
                completedCount++;
                TextUtil.notifyAllOn(lock);
            }
        }

        @Override
        public void log(String message) {
        }

        /**
         * Returns null when no task failed. Otherwise it joins one line per failure of the form
         * Job: name, Exception: description. It wraps the first failure met while enumerating as
         * the cause of a data-source error.
         */
        public Exception buildError() {
            if (errors.size() == 0) {
                return null;
            }

            StringBuilder builder = new StringBuilder();
            Enumeration<String> names = TextUtil
                    .keys(errors);
            Exception cause = null;

            while (names.hasMoreElements()) {
                String name = names.nextElement();
                Exception e = errors.get(name);

                builder.append("\nJob: ").append(name)
                        .append(", Exception: ")
                        .append(TextUtil.describe(e));

                if (cause == null) {
                    cause = e;
                }
            }

            return ErrorFactory.wrapWithDetails(
                    cause,
                    new ErrorInfo.Builder().message(builder.toString())
                            .category(ErrorCategory.DATA_SOURCE)
                            .build());
        }

        public int getCompletedCount() {
            return completedCount;
        }

        public Hashtable<Integer, String> getResults() {
            return results;
        }

    }

}
