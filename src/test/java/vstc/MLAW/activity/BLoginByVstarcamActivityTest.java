package vstc.MLAW.activity;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import vstc.MLAW.client.R;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.DatabaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BLoginByVstarcamActivityTest {

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void services() {
        Screens.bindServices();
    }

    private BLoginByVstarcamActivity loginScreen(String account, String pwd) {
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(true);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** J-CORE-4: the server's account reaches the main screen, which lists the account's cameras, stores them and connects them. */
    @Test
    public void accountLoginListsTheAccountsCamerasOnline() throws Exception {
        BLoginByVstarcamActivity login = loginScreen("demo@example.com", "demo1234");
        Intent main = Screens.nextStarted(login);
        assertEquals(IHomeMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("demo@example.com", main.getStringExtra("accname"));

        final IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, main).setup().get();
        Screens.waitUntil("both cameras online", () -> {
            String shown = Screens.texts(home.getWindow().getDecorView());
            return shown.contains("Front door\nVSTA100001ABCDE\nOnline")
                    && shown.contains("Garden\nVSTD200002FGHJK\nOnline");
        });

        LoginTokenDB loginDB = new LoginTokenDB(home);
        loginDB.open();
        String dbName = loginDB.getDBNameByLoginUser("demo@example.com");
        loginDB.close();
        DatabaseUtil db = new DatabaseUtil(home);
        db.setDbName(dbName);
        db.open();
        Set<String> stored = new HashSet<String>();
        Cursor c = db.fetchAllCameras();
        while (c.moveToNext()) {
            stored.add(c.getString(2) + " " + c.getString(4));
        }
        c.close();
        db.close();
        assertTrue(stored.toString(), stored.contains("VSTA100001ABCDE 888888"));
        assertTrue(stored.toString(), stored.contains("VSTD200002FGHJK 123456"));
        assertEquals("demo@example.com", MySharedPreferenceUtil.getString(home, "accountname", ""));
    }
}
