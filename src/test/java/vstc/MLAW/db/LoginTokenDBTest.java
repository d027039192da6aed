package vstc.MLAW.db;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTokenDBTest {
    @Test
    public void tokensAndStoreNamesPerAccount() {
        LoginTokenDB db = new LoginTokenDB(RuntimeEnvironment.getApplication());
        db.open();
        // the login screen saves the first token when it reads "0", later ones are updates
        assertEquals("0", db.getLastLoginToken("vstarcam", "anna"));
        db.saveFristLoginToken("vstarcam", "anna", "k1");
        db.updateLastLoginToken("vstarcam", "anna", "k2");
        assertEquals("k2", db.getLastLoginToken("vstarcam", "anna"));
        assertEquals("0", db.getLastLoginToken("vstarcam", "bob"));

        assertNull(db.getDBNameByLoginUser("anna"));
        db.saveDBNameByLoginUser("anna", "abc123");
        assertEquals("abc123", db.getDBNameByLoginUser("anna"));
        db.close();

        // a call after close opens the file again
        db.insertNoInspectDid("VSTC1", 0);
        assertEquals(0, db.checkSuporrtInfo("VSTC1"));
        db.deleteCheck("VSTC1");
        assertEquals(-1, db.checkSuporrtInfo("VSTC1"));
        db.close();
    }
}
