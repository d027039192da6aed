package vstc.MLAW.widgets.recordsliderview.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import vstc.MLAW.bean.db.MsgFieareUid;
import vstc.MLAW.bean.reqeust.KeyValue;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;

@RunWith(RobolectricTestRunner.class)
public class MyDBUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A bean of the kind the screens store: a key column and a value. */
    public static class Day {
        private int id;
        private String uid;
        private String date;
        private boolean seen;

        public Day() {
        }

        Day(String uid, String date) {
            this.uid = uid;
            this.date = date;
        }
    }

    @Test
    public void beansAreStoredFoundUpdatedAndDeleted() throws Exception {
        MyDBUtils db = MyDBUtils.getDbUtils(ctx);
        assertSame(db, MyDBUtils.getDbUtils(ctx));
        assertNull(db.findSingleBean(Day.class, "uid", "VSTC1"));

        db.save(new Day("VSTC1", "2017-03-02"));
        db.save(new Day("VSTC1", "2017-03-01"));
        db.save(new Day("VSTC2", "2017-03-05"));
        List<Day> days = db.findAllByKey1(Day.class, "uid", "VSTC1", "date");
        assertEquals(2, days.size());
        assertEquals("2017-03-01", days.get(0).date);
        assertEquals(3, db.findAll(Day.class).size());

        Day d = db.findSingleBean(Day.class, "date", "2017-03-05");
        d.seen = true;
        db.update(d);
        assertTrue(db.findSingleBean(Day.class, "uid", "VSTC2").seen);
        db.getDb().delete(d);
        assertNull(db.findSingleBean(Day.class, "uid", "VSTC2"));

        VideoDbBean v = new VideoDbBean();
        v.setFileName("1000-2000");
        v.setFilePath("/cache/VSTC1/1000-2000.H264");
        v.setStartTime(1000L);
        v.setEndTime(2000L);
        db.save(v);
        VideoDbBean found = db.findSingleVideo("1000-2000");
        assertEquals("/cache/VSTC1/1000-2000.H264", found.getFilePath());
        assertEquals(2000L, found.getEndTime());
        assertNull(db.findSingleVideo("1-2"));

        db.getDb().dropDb();
        assertTrue(db.findAll(Day.class).isEmpty());
    }

    @Test
    public void addedCamerasAreShownInTheMessageFilterUntilRemoved() {
        MyDBUtils db = MyDBUtils.getDbUtils(ctx);
        db.addUid(ctx, "VSTC1");
        db.addUid(ctx, "VSTC1");
        db.forInsertTime("VSTC1", "2017-03-01 10:00:00");
        db.forInsertTime("VSTC1", "2017-03-01 11:00:00");
        assertEquals(1, db.findAll(MsgFieareUid.class).size());
        assertTrue(db.findSingleBean(MsgFieareUid.class, "uid", "VSTC1").isCheck());
        assertEquals(1, db.findAll(MyDBUtils.UidAddTime.class).size());

        MsgFieareUid row = db.findSingleBean(MsgFieareUid.class, "uid", "VSTC1");
        row.setCheck(false);
        db.update(row);
        assertFalse(db.findSingleBean(MsgFieareUid.class, "uid", "VSTC1").isCheck());

        db.deleteFromUid("VSTC1");
        assertNull(db.findSingleBean(MsgFieareUid.class, "uid", "VSTC1"));
        assertTrue(db.findAll(MyDBUtils.UidAddTime.class).isEmpty());
    }

    @Test
    public void json() throws Exception {
        String push = "{\"event\":\"doorbell\",\"time\":1483326245,\"empty\":null}";
        assertEquals("doorbell", JSONUtils.getString(push, "event"));
        assertEquals("1483326245", JSONUtils.getString(push, "time"));
        assertNull(JSONUtils.getString(push, "alert"));
        assertNull(JSONUtils.getString(push, "empty"));
        assertNull(JSONUtils.getString("not json", "event"));
        assertTrue(JSONUtils.getBool(new JSONObject("{\"Update_System_info\":true}"), "Update_System_info"));
        assertFalse(JSONUtils.getBool(new JSONObject("{}"), "Update_System_info"));

        assertEquals("VSTC1", JSONUtils.fromJson("{\"uid\":\"VSTC1\"}", Day.class).uid);
        assertNull(JSONUtils.fromJson("[1,", Day.class));

        JSONObject body = new JSONObject(JSONUtils.getJson(Arrays.asList(
                new KeyValue("userid", "42"), new KeyValue("authkey", "k"), new KeyValue("uid", "VSTC1"))));
        assertEquals("k", body.getString("authkey"));
        assertEquals(3, body.length());
        assertEquals("{\"uid\":\"VSTC1\"}", JSONUtils.getJson("uid", "VSTC1"));
    }
}
