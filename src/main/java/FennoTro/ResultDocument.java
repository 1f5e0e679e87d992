package FennoTro;

public class ResultDocument {

    private String format;

    private String rootPath;

    private boolean complete;

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
