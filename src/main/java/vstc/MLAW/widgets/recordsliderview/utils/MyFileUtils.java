package vstc.MLAW.widgets.recordsliderview.utils;

import java.io.File;

import vstc.MLAW.BaseApplication;
import vstc.MLAW.utils.FileUtils;
import vstc.MLAW.widgets.recordsliderview.bean.FileType;

/**
 * Downloaded cloud records: cache folder "cloud/<uid>/", one "<start>-<end>.H264" file each.
 */
public class MyFileUtils {
    private static MyFileUtils instances;

    public static synchronized MyFileUtils getInstances() {
        if (instances == null) {
            instances = new MyFileUtils();
        }
        return instances;
    }

    /** The file of record pathname ("start-end") of camera uid; its folder is made when missing. */
    public FileType FindFile(String pathname, String uid) {
        File dir = new File(FileUtils.getDiskCacheDir(BaseApplication.getContext()), "cloud" + File.separator + uid);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new FileType(dir.getPath() + File.separator, pathname + ".H264");
    }

    public static boolean isExit(String path) {
        return path != null && new File(path).exists();
    }
}
