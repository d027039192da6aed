package vstc.MLAW.widgets.recordsliderview.bean;

import java.io.File;

/**
 * Where a cloud record is kept on this phone: folder (ending in a separator) and file name
 * "start-end.H264"; isFile tells whether it is there.
 */
public class FileType {
    public boolean isFile;
    private String path;
    private String name;

    public FileType(String path, String name) {
        this.path = path;
        this.name = name;
        this.isFile = new File(path + name).isFile();
    }

    public String getFilePath() {
        return path + name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
