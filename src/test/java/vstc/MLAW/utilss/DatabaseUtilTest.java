package vstc.MLAW.utilss;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {
    private final DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());

    @Test
    public void camerasKeepTheColumnOrderTheScreensRead() {
        db.setDbName("acc1");
        db.open();
        db.createCamera("Door", "VSTC123456ABCDE", "admin", "pw", "1", "0", "0", "-1", "-1");
        db.updateCameraStatus("VSTC123456ABCDE", "2");
        db.updateCameraInfo("VSTC123456ABCDE", "1", "00:11", 3, 4);
        Cursor c = db.fetchAllCameras();
        assertTrue(c.moveToNext());
        assertEquals("Door", c.getString(1));
        assertEquals("VSTC123456ABCDE", c.getString(c.getColumnIndex("did")));
        assertEquals("admin", c.getString(3));
        assertEquals("pw", c.getString(4));
        assertEquals("1", c.getString(5));
        assertEquals("2", c.getString(6));
        assertEquals(4, c.getInt(7));
        c.close();

        assertTrue(db.updateCamera("VSTC123456ABCDE", "Gate", "VSTC123456ABCDF", "admin", "pw2", "1", "1", "0"));
        assertFalse(db.updateCamera("NONE", "x", "x", "x", "x", "x", "x", "x"));
        assertEquals("Gate", db.fetchAllCameraName("VSTC123456ABCDF"));
        assertEquals("pw2", db.fetchAllCameraPwd("VSTC123456ABCDF"));
        assertEquals("", db.fetchAllCameraName("VSTC123456ABCDE"));
        Cursor p = db.getPwdCamera();
        assertTrue(p.moveToNext());
        assertEquals("VSTC123456ABCDF", p.getString(0));
        assertEquals("pw2", p.getString(1));
        p.close();

        // a nested open/close pair leaves the store usable for the outer user
        db.open();
        db.close();
        assertTrue(db.deleteCamera("VSTC123456ABCDF"));
        db.close();

        // another account's store holds its own cameras
        db.setDbName("acc2");
        db.open();
        db.createCamera("Other", "VSTA000001AAAAA", "admin", "pw", "0", "0", "0", "-1", "-1");
        db.close();
        db.setDbName("acc1");
        db.open();
        Cursor c1 = db.fetchAllCameras();
        assertEquals(0, c1.getCount());
        c1.close();
        db.close();
    }

    @Test
    public void nvsCamerasAndNetworkMarks() {
        db.open();
        db.addNVSCameraToDb("NVS1", "VSTC000001AAAAA", "cam", "admin", "pw");
        db.updateNVSDBCamera("cam2", "VSTC000001AAAAA", "admin", "pw2");
        Cursor n = db.getAllNVSCameraFromDb();
        assertEquals(7, n.getColumnCount());
        assertTrue(n.moveToNext());
        assertEquals("NVS1", n.getString(0));
        assertEquals("VSTC000001AAAAA", n.getString(1));
        assertEquals("cam2", n.getString(2));
        assertEquals("pw2", n.getString(4));
        n.close();
        Cursor byNvs = db.getCameraByNVSUID("NVS1");
        assertTrue(byNvs.moveToNext());
        assertEquals("VSTC000001AAAAA", byNvs.getString(0));
        byNvs.close();

        db.addNetWorkMark("VSTC000001AAAAA", "home-wifi", 30, 1);
        db.updateNetMarkSum("VSTC000001AAAAA", "home-wifi", 9);
        db.updateNetMarkType("VSTC000001AAAAA", "home-wifi", 1);
        Cursor m = db.queryNetMarkDB("VSTC000001AAAAA", "home-wifi");
        assertTrue(m.moveToNext());
        assertEquals(1, m.getInt(1));
        assertEquals(9, m.getInt(2));
        m.close();
        Cursor other = db.queryNetMarkDB("VSTC000001AAAAA", "net_3");
        assertEquals(0, other.getCount());
        other.close();
        db.close();
    }
}
