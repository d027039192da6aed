package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.data.RecoderDownInfo;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.SurfaceViewLayout;

/**
 * Playback screen for TF card recordings. It keeps the local download database and the .mp4 files
 * under DCIM/Smart Home Kit in step, keyed by strDid and a name taken from each file name.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface,
        SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    /**
     * Playback entries whose path prefix is matched against stored names.
     */
    private List<PlayBackBean> lists;
    private RecoderDownDBManager dbManager;
    /**
     * Device uid; it is both the uid column in the database and the file name prefix before "_".
     */
    private String strDid;

    /**
     * Returns "ok" if any row for strDid and this name has status "ok", otherwise "no". The
     * connection is closed on every return path. dbManager must be set; only open() is guarded.
     */
    private String checkDBFileStautsForName(String name) {
        LogTools.saveLog("tf_play","sqlite---checkDBFileStautsForName---rdbManager="+ dbManager);
        if (dbManager != null) {
            dbManager.open();
        }
        List<RecoderDownInfo> lists = new ArrayList<>();
        LogTools.saveLog("tf_play","sqlite---checkDBFileStautsForName---rdbManager.searchDataForUid");
        lists = dbManager.searchDataForUid(strDid);
        if (!lists.isEmpty()) {
            for (RecoderDownInfo info : lists) {
            }
        }
        lists = new ArrayList<>();
        LogTools.saveLog("tf_play","sqlite---checkDBFileStautsForName---rdbManager.searchDataForUidAndName");
        lists = dbManager.searchDataForUidAndName(strDid,name);
        if (!lists.isEmpty()) {
            for (RecoderDownInfo info : lists) {
                if(info.status.equals("ok")){
                    dbManager.close();
                    return "ok";
                }

            }
            dbManager.close();
            return "no";
        } else {
            dbManager.close();
            return "no";
        }

    }

    /**
     * Rebuilds rows from the .mp4 files in the DCIM folder, marking each one "ok".
     */
    private int firstUpdataDB() {
        try {
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager="+ dbManager);
            if (dbManager != null) {
                dbManager.open();
                // A missing folder clears the rows of every device, not only strDid's.
                if (!mRootFile.exists()) {

                    LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.clearData");
                    dbManager.clearData();
                    dbManager.close();
                    return -1;
                }
                File[] files = mRootFile.listFiles();
                if (files == null) {
                    LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.clearData");
                    dbManager.clearData();
                    dbManager.close();
                    return -1;
                }
                String strFormatTime = "";
                String strdid = "";
                ArrayList<RecoderDownInfo> infoList = new ArrayList<>();
                // Adds a row for every device's files, not only strDid's, and keeps any rows
                // already stored.
                for (int i = 0; i < files.length; i++) {
                    File mFile = files[i];
                    if (!mFile.isDirectory()) {
                        String fileName = mFile.getName();
                        if (fileName.endsWith(".mp4")) {
                            try {
                                // Splits "<uid>_<name>.mp4" at the first "_" and first ".", so
                                // "CAM1_123.mp4" gives uid "CAM1" and name "123". A name with no
                                // "_" throws in the next line and is skipped by the catch.
                                strFormatTime = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                strdid = fileName.substring(0, fileName.indexOf("_"));
                                if (strFormatTime != null && strdid != null) {
                                    RecoderDownInfo m = new RecoderDownInfo();
                                    m.uid = strdid;
                                    m.name = strFormatTime;
                                    m.format = "mp3";
                                    m.status = "ok";
                                    infoList.add(m);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.addRow");
                dbManager.addRow(infoList);
                List<RecoderDownInfo> lists = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.searchDataForUid");
                lists = dbManager.searchDataForUid(strDid);
                if (!lists.isEmpty()) {
                    for (RecoderDownInfo info : lists) {
                    }
                }
                dbManager.close();
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this finally block returns, the method always returns 0, even on the -1
            // paths above and after an exception.
            return 0;
        }
    }

    /**
     * Deletes strDid's local .mp4 whose name part equals strFormatTime and leaves the database
     * rows untouched. Returns -1 when dbManager is null or the folder cannot be read.
     */
    private int cacleUpdataFile(String strFormatTime) {

        File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
        LogTools.saveLog("tf_play","sqlite---cacleUpdataFile---dbManager="+ dbManager);
        if (dbManager != null) {
            dbManager.open();
            // Reaching this branch clears every device's rows, even though this method otherwise
            // only deletes files.
            if (!mRootFile.exists()) {
                LogTools.saveLog("tf_play","sqlite---cacleUpdataFile---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            File[] files = mRootFile.listFiles();
            if (files == null) {
                LogTools.saveLog("tf_play","sqlite---cacleUpdataFile---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            String strFormatTime1 = "";
            String strdid = "";
            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    String fileName = mFile.getName();
                    if (fileName.endsWith(".mp4")) {

                        try {
                            strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                            strdid = fileName.substring(0, fileName.indexOf("_"));
                            if (strdid.equals(strDid)) {
                                if (strFormatTime1.equals(strFormatTime)) {
                                    mFile.delete();
                                }

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            dbManager.close();
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Syncs strDid's rows with the .mp4 files in the DCIM folder in both directions. Returns -1
     * when the folder, the files or the rows are missing, and 0 after a full sync.
     */
    private int tfRecorderFileCheckUpdataDB() {
        LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager="+ dbManager);
        if (dbManager == null) {
            return -1;
        } else {
            dbManager.open();
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            if (!mRootFile.exists()) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            File[] files = mRootFile.listFiles();
            if (files == null) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            String strFormatTime1 = "";
            String strdid = "";
            ArrayList<String> strNameGroupList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    String fileName = mFile.getName();
                    if (fileName.endsWith(".mp4")) {
                        LogTools.saveLog("tf_play","ITFPlayActivity---tfRecorderFileCheckUpdataDB---fileName="+fileName);
                        try {
                            // Files with no "_" are skipped here, so every later substring on
                            // these names finds an underscore.
                            boolean isFileNameLager20 = fileName.contains("_");
                            if (isFileNameLager20) {
                                strdid = fileName.substring(0, fileName.indexOf("_"));
                                if (strdid.equals(strDid)) {//tf图片录像文件
                                    strNameGroupList.add(fileName);
                                }
                            }
                        } catch (Exception e1) {
                            LogTools.saveLog("tf_play","ITFPlayActivity---tfRecorderFileCheckUpdataDB---e="+e1);
                            e1.printStackTrace();
                        }
                    }
                }
            }

            // With no local files for this device, all of its rows are dropped.
            if (strNameGroupList.isEmpty()) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.delDataForUid");
                dbManager.delDataForUid(strDid);
                dbManager.close();
                return -1;
            } else {
                boolean isSearch = false;
                List<RecoderDownInfo> lists = new ArrayList<>();
                List<String> strTimes = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.searchDataForUid");
                lists = dbManager.searchDataForUid(strDid);
                // No rows for this device means none of its local files are recorded, so all of
                // them are deleted.
                if (lists.isEmpty()) {

                    for (int i = 0; i < files.length; i++) {
                        File mFile = files[i];
                        if (!mFile.isDirectory()) {
                            String fileName = mFile.getName();
                            if (fileName.endsWith(".mp4")) {
                                try {
                                    strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                    strdid = fileName.substring(0, fileName.indexOf("_"));
                                    if (strdid.equals(strDid)) {
                                        mFile.delete();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    dbManager.close();
                    return -1;
                } else {
                    // Keeps a row only if a file with the same name exists. Matching rows are
                    // rewritten as "ok" and the rest are deleted. isSearch must be reset after
                    // each row, or one match would keep every later row.
                    for (RecoderDownInfo info : lists) {
                        for (String names : strNameGroupList) {
                            try {
                                strFormatTime1 = names.substring(names.indexOf("_") + 1, names.indexOf("."));
                                if (info.name.equals(strFormatTime1)) {
                                    RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
                                    mRecoderDownInfo.uid = strDid;
                                    mRecoderDownInfo.name = info.name;
                                    mRecoderDownInfo.format = "mp3";
                                    mRecoderDownInfo.status = "ok";
                                    LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.updateDataForUidAndName");
                                    dbManager.updateDataForUidAndName(strDid, info.name, mRecoderDownInfo);
                                    isSearch = true;
                                    break;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (!isSearch) {
                            LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.deleteDataForUidAndName");
                            dbManager.deleteDataForUidAndName(strDid, info.name);
                        }
                        isSearch = false;
                    }
                    isSearch = false;
                    // Deletes this device's files that have no row. This loop checks the rows read
                    // before the deletes above, which is fine because those deleted rows had no
                    // file.
                    for (String names : strNameGroupList) {
                        try {
                            strFormatTime1 = names.substring(names.indexOf("_") + 1, names.indexOf("."));
                            for (RecoderDownInfo info : lists) {
                                if (info.name.equals(strFormatTime1)) {

                                    isSearch = true;
                                    break;
                                }
                            }
                            if (!isSearch) {
                                clearFileForDcim(strDid, strFormatTime1);
                            }
                            isSearch = false;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    lists = new ArrayList<>();
                    LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.searchDataForUid");
                    lists = dbManager.searchDataForUid(strDid);
                    if (!lists.isEmpty()) {
                        for (RecoderDownInfo info : lists) {
                        }
                    }
                    dbManager.close();
                    return 0;
                }

            }
        }
    }

    /**
     * Removes the row for strDid and strFormatTime when no matching local .mp4 is found. The file
     * is kept, and the row is kept when the file exists.
     */
    private void tfRecorderCheck(String strDid, String strFormatTime) {
        if (dbManager == null) {
            return;
        } else {
            dbManager.open();

            LogTools.saveLog("tf_play","tfRecorderCheck---namePath="+ strFormatTime);
            boolean isDelete = true;
            try {
                File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
                if (!mRootFile.exists()) {
                    isDelete = true;
                }
                // When the folder is missing, listFiles returns null and the loop below throws;
                // the outer catch then keeps isDelete true, so the record is removed.
                File[] files = mRootFile.listFiles();
                if (files == null) {
                    isDelete = true;
                }
                String strFormatTime1 = "";
                String strdid = "";


                for (File mFile : files) {
                    if (!mFile.isDirectory()) {
                        String fileName = mFile.getName();
                        if (fileName.endsWith(".mp4")) {
                            try {
                                strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                strdid = fileName.substring(0, fileName.indexOf("_"));
                                if (strdid.equals(strDid)) {
                                    if (strFormatTime1.equals(strFormatTime)) {
                                        isDelete = false;
                                        break;
                                    }

                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception s) {
                s.printStackTrace();
                isDelete = true;
            }
            LogTools.saveLog("tf_play","tfRecorderCheck---isDelete="+isDelete);
            if (isDelete) {
                List<RecoderDownInfo> lists = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.searchDataForUidAndName");
                lists = dbManager.searchDataForUidAndName(strDid, strFormatTime);
                if (!lists.isEmpty()) {
                    dbManager.deleteDataForUidAndName(strDid, strFormatTime);
                }
            }
            dbManager.close();
        }
    }

    /**
     * Syncs strDid's rows with the playback list in this.lists. Rows with no matching entry are
     * deleted along with their local file, and matching rows are rewritten as "ok". Returns -1
     * when dbManager is null or no rows exist, otherwise 0.
     */
    private int tfRecorderListCheckUpdataDB() {
        LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager="+ dbManager);
        if (dbManager == null) {
            return -1;
        } else {
            dbManager.open();
            boolean isSearch = false;
            List<RecoderDownInfo> lists = new ArrayList<>();
            List<String> strTimes = new ArrayList<>();
            LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.searchDataForUid");
            lists = dbManager.searchDataForUid(strDid);
            if (lists.isEmpty()) {
                dbManager.close();
                return -1;
            } else {
                for (RecoderDownInfo info : lists) {
                    for (PlayBackBean mPlayBackBean : this.lists) {
                        // Compares the first 14 characters of each playback path with the stored
                        // name; a path shorter than 14 characters throws
                        // StringIndexOutOfBoundsException, which nothing here catches.
                        String timenow = mPlayBackBean.getPath().substring(0, 14);
                        if (info.name.equals(timenow)) {
                            RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
                            mRecoderDownInfo.uid = strDid;
                            mRecoderDownInfo.name = info.name;
                            mRecoderDownInfo.format = "mp3";
                            mRecoderDownInfo.status = "ok";
                            LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.updateDataForUidAndName");
                            dbManager.updateDataForUidAndName(strDid, info.name, mRecoderDownInfo);
                            isSearch = true;
                            break;
                        }

                    }
                    if (!isSearch) {
                        LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.deleteDataForUidAndName");
                        dbManager.deleteDataForUidAndName(strDid, info.name);
                        clearFileForDcim(strDid, info.name);
                    }
                    isSearch = false;
                }
                lists = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.searchDataForUid");
                lists = dbManager.searchDataForUid(strDid);
                if (!lists.isEmpty()) {
                    for (RecoderDownInfo info : lists) {
                    }
                }
                dbManager.close();
                return 0;
            }
        }
    }

    /**
     * Deletes the local .mp4 files for the given device and name. It neither opens nor changes the
     * database.
     */
    private int clearFileForDcim(String strdid, String strFormatTime) {
        try {
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            if (mRootFile.exists()) {
                File[] files = mRootFile.listFiles();
                if (files != null) {
                    String strFormatTime1 = "";
                    String strdid1 = "";
                    for (int i = 0; i < files.length; i++) {
                        File mFile = files[i];
                        if (!mFile.isDirectory()) {
                            String fileName = mFile.getName();
                            if (fileName.endsWith(".mp4")) {

                                try {
                                    strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                    strdid1 = fileName.substring(0, fileName.indexOf("_"));
                                    if (strdid1.equals(strdid)) {
                                        if (strFormatTime1.equals(strFormatTime)) {
                                            mFile.delete();
                                        }

                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This finally block makes the method always return 0, whether or not any file matched
            // or an exception was thrown.
            return 0;
        }
    }

    /**
     * Deletes both the row and the local .mp4 for the given device and name. Returns -1 and clears
     * all rows when the folder cannot be read.
     */
    private int tfRecorderFileCheckError(String strdid, String strFormatTime) {
        LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager="+ dbManager);
        if (dbManager == null) {
            return -1;
        } else {
            dbManager.open();
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            if (!mRootFile.exists()) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            File[] files = mRootFile.listFiles();
            if (files == null) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            String strFormatTime1 = "";
            String strdid1 = "";
            List<RecoderDownInfo> lists = new ArrayList<>();


            LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.searchDataForUidAndName");
            lists = dbManager.searchDataForUidAndName(strdid, strFormatTime);
            if (!lists.isEmpty()) {
                // Each pass issues the same delete by uid and name, so the first pass already
                // removes every matching row.
                for (RecoderDownInfo info : lists) {
                    LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.deleteDataForUidAndName");
                    dbManager.deleteDataForUidAndName(strdid, strFormatTime);
                }
            }
            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    String fileName = mFile.getName();
                    if (fileName.endsWith(".mp4")) {

                        try {
                            strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                            strdid1 = fileName.substring(0, fileName.indexOf("_"));
                            if (strdid1.equals(strdid)) {
                                if (strFormatTime1.equals(strFormatTime)) {
                                    mFile.delete();
                                }

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            dbManager.close();
            return 0;
        }
    }

    /**
     * Inserts an "ok" row for strDid and the given name, or rewrites matching rows as "ok".
     * dbManager must be set; only open() is guarded.
     */
    private void updateCurentRecoderDBFile(String strFormatTime) {

        LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager="+ dbManager);
        if (dbManager != null) {
            dbManager.open();
        }
        List<RecoderDownInfo> lists = new ArrayList<>();
        LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager.searchDataForUidAndName");
        lists = dbManager.searchDataForUidAndName(strDid, strFormatTime);
        if (lists.isEmpty()) {
            RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
            mRecoderDownInfo.name = strFormatTime;
            mRecoderDownInfo.uid = strDid;
            mRecoderDownInfo.status = "ok";
            mRecoderDownInfo.format = "mp3";
            LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager.add");
            dbManager.add(mRecoderDownInfo);
        } else {
            for (RecoderDownInfo info : lists) {
                if (info.name.equals(strFormatTime)) {
                    RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
                    mRecoderDownInfo.name = strFormatTime;
                    mRecoderDownInfo.uid = strDid;
                    mRecoderDownInfo.status = "ok";
                    mRecoderDownInfo.format = "mp3";
                    LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager.updateDataForUidAndName");
                    dbManager.updateDataForUidAndName(strDid, info.name, mRecoderDownInfo);
                }
            }
        }
        dbManager.close();
    }

    /**
     * The external cache is touched only while external storage is mounted.
     */
    private void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            deleteFilesByDirectory(context.getExternalCacheDir());
    }

    private void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * Deletes only the top-level entries; File.delete fails on non-empty subdirectories, so those
     * stay.
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
