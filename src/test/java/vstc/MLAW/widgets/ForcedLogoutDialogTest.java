/*
 * Brings the home screen to the forced-logout prompt and checks its three outcomes. The @Before
 * step signs in with a demo account, waits for two cameras and the loaded messages, signs the same
 * account in elsewhere, and taps the message tab again. Its 401 must bring up a ForcedLogoutDialog
 * naming the other phone. Each test starts from that shown prompt: a relogin that succeeds, a
 * relogin the server refuses, and a return to login. The tests check shared static state:
 * LoginData's authkey, the push manager's commit flag, LocalCameraData, and Robolectric's latest
 * dialog, toast and broadcast intents.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vstc.MLAW.activity.BLoginByVstarcamActivity;
import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.mvp.helper.MsgDbHelper;
import vstc.MLAW.push.console.PushConsoleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prompt after the account was signed in on another phone. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutDialogTest {
    private IHomeMainActivity home;
    private ForcedLogoutDialog dialog;

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    /** Signed in with the messages loaded, another phone signs in, the message tab is tapped: its 401 brings the prompt. */
    @Before
    public void signedInElsewhere() throws Exception {
        home = Screens.mainScreen("demo@example.com", "demo1234").get();
        // The waits let the first message-tab load complete before the test checks it.
        Screens.waitUntil("the cameras listed", () -> LocalCameraData.listItems.size() == 2);
        home.findViewById(R.id.ahm_message_rb).performClick();
        Screens.waitUntil("the messages", () -> !MsgCenterFragment.isCanShowToast);
        // Messages must be stored here, so that the later emptiness check in backToLoginSignsOut
        // shows they were dropped rather than never loaded.
        assertFalse(new MsgDbHelper(home).msg_all().isEmpty());

        // After this sign-in the app's authkey is out of date on the server, so the second tap
        // must fail.
        Screens.signInElsewhere();
        home.findViewById(R.id.ahm_message_rb).performClick();
        // Both the type and isShowing are checked, because the latest dialog could be another one
        // or one already dismissed.
        Screens.waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog
                && ShadowDialog.getLatestDialog().isShowing());
        dialog = (ForcedLogoutDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dfl_hint_tv)).getText().toString().contains("(Another phone)"));
    }

    /** "Log in again" signs in with the saved account, uploads the push token and refreshes the devices. */
    @Test
    public void logInAgainSignsInUploadsTheTokenAndRefreshesTheDevices() throws Exception {
        // The old authkey is kept so the wait can tell when relogin has replaced it.
        final String stale = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        // The commit flag and the broadcast log are reset, so a true flag and a refresh broadcast
        // seen afterwards can only come from this relogin.
        PushConsoleManager.getInstance().setCommitStatus(false);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        dialog.findViewById(R.id.dfl_relogin_btn).performClick();
        assertFalse(dialog.isShowing());
        Screens.waitUntil("signed in with the token uploaded", () -> !stale.equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)
                && PushConsoleManager.getInstance().getCommitStatus());
        // The request is made with the new authkey, so it only succeeds if the relogin's key is
        // valid on the server.
        String summary = Screens.post("/push/log/summary/show", "{\"userid\":\"10001\",\"authkey\":\""
                + LoginData.LOGIN_SUCESS_AUTHKEY_NEW + "\",\"time\":\"\"}");
        assertTrue(summary, summary.contains("VSTA100001ABCDE"));
        boolean refresh = false;
        // refresh becomes true if any broadcast has that action with camera_option 10. The default
        // of 0 keeps an intent without the extra from matching.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refresh |= "object.ipcam.client.camerainforeceiver".equals(sent.getAction())
                    && sent.getIntExtra("camera_option", 0) == 10;
        }
        assertTrue(refresh);
    }

    /** A relogin the server refuses (the password was changed since) takes the spinner away and says so. */
    @Test
    public void aRefusedReloginTakesTheSpinnerAway() throws Exception {
        // commit() writes the changed password at once, so the relogin below sends it and the
        // server refuses it.
        home.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userpwd", "changed").commit();
        ForcedLogoutDialog prompt = new ForcedLogoutDialog(home);
        prompt.showDialog("2025-03-03 18:30:00", "Another phone");
        prompt.findViewById(R.id.dfl_relogin_btn).performClick();
        // The latest dialog right after the click is taken to be the relogin's spinner.
        final Dialog spinner = ShadowDialog.getLatestDialog();
        Screens.waitUntil("the spinner gone", () -> !spinner.isShowing());
        assertEquals(home.getString(R.string.net_connetcion_falie), ShadowToast.getTextOfLatestToast());
    }

    /** "Back to login" signs out to the login screen and drops the stored messages. */
    @Test
    public void backToLoginSignsOut() throws Exception {
        dialog.findViewById(R.id.dfl_back_login_btn).performClick();
        Intent next = Screens.nextStarted(home);
        assertEquals(BLoginByVstarcamActivity.class.getName(), next.getComponent().getClassName());
        // "-1" is the authkey value the test expects after signing out.
        assertEquals("-1", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        Screens.waitUntil("the messages dropped", () -> new MsgDbHelper(home).msg_all().isEmpty());
    }
}
