/*
 * Runs connect_jServer against the local GameServer, varying its latestVersion and rnlevel per
 * test or making it unreachable. It follows the screens that start: JVersionUpdateActivity when an
 * update is offered, JRealNameAuthActivity when none is or after cancel. game() reaches the game
 * with the start-up activities drained. next() waits for the worker threads' answer to start a
 * screen, and texts() records the progress label. The updateUrl and updateMd5 preferences are
 * overwritten after the offer arrives and before the OK click, so the download uses the altered
 * values.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.network.JAddressList;
import com.zenviza.game.social.R;
import com.zenviza.game.social.activity.JRealNameAuthActivity;
import com.zenviza.game.social.activity.JVersionUpdateActivity;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

/** connect_jServer: init, the update check, the APK download and install, then on to the real-name check. */
public class GameServerTest extends GameTestBase {

    /** A first launch up to the game, the permission request drained from the started activities. */
    private static AppActivity game() {
        AppActivity app = startGame();
        while (started(app) != null) ;
        return app;
    }

    /** The next activity the program starts, waiting for the server's answers. */
    private static Intent next(AppActivity app) {
        // peek leaves the intent queued, so started() then returns that same intent.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return started(app);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Every text the view is given from now on. */
    private static List<String> texts(TextView view) {
        List<String> texts = new ArrayList<>();
        // onTextChanged receives the whole new text, so each setText adds one entry; only texts
        // set after this call are seen.
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { texts.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        return texts;
    }

    @Test
    public void offeredUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        server.latestVersion = "1.0.8"; // above the app's 1.0.4; this APK's MD5 begins with 0
        server.rnlevel = "1";
        AppActivity app = game();
        SDKManager.getInstance().connect_jServer();

        Intent offer = next(app);
        assertEquals(JVersionUpdateActivity.class.getName(), screen(offer));
        // Init stored a user id starting with u, and the server's rnlevel as real_style.
        assertTrue(prefs().getString(JAppInfo.UserIdKey, "").startsWith("u"));
        assertEquals("1", prefs().getString("real_style", null));

        JVersionUpdateActivity update = open(JVersionUpdateActivity.class, offer);
        List<String> progress = texts(update.findViewById(R.id.j_version_update_progress_text));
        update.findViewById(R.id.j_version_update_ok_btn).performClick();
        // The click downloads on a worker thread, then starts the installer with a content URI and
        // the read grant.
        Intent install = next(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.funbirdsort.cn.mi.provider/download/game-1.0.8.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-1.0.8.apk");
        // The file is complete at 48 * 1024 = 49152 bytes and carries no write permission for
        // others.
        assertEquals(48 * 1024, apk.length());
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // Only the first and the last two entries are checked, whatever number of percentages lies
        // between: 0%, then 100%, then the installing text.
        assertEquals(List.of("0%", "100%", app.getString(R.string.j_update_installing)),
                List.of(progress.get(0), progress.get(progress.size() - 2), progress.get(progress.size() - 1)));
    }

    @Test
    public void wrongMd5IsRefusedAndCancelGoesOnToTheRealNameCheck() {
        server.latestVersion = "1.0.5";
        AppActivity app = game();
        SDKManager.getInstance().connect_jServer();
        JVersionUpdateActivity update = open(JVersionUpdateActivity.class, next(app));
        // Written after the offer so it replaces the MD5 saved from the server, and the check
        // after download fails.
        prefs().edit().putString("updateMd5", "0123456789abcdef0123456789abcdef").commit();

        update.findViewById(R.id.j_version_update_ok_btn).performClick();
        TextView progress = update.findViewById(R.id.j_version_update_progress_text);
        waitUntil(() -> progress.getText().toString().equals(app.getString(R.string.j_update_failed)));
        // A refused file starts no installer, and cancel is enabled again so the player can leave.
        assertNull(started(app)); // no install
        assertTrue(update.findViewById(R.id.j_version_update_cancel_btn).isEnabled());

        update.findViewById(R.id.j_version_update_cancel_btn).performClick();
        assertTrue(update.isFinishing());
        // Cancel carries on to the real-name check.
        assertEquals(JRealNameAuthActivity.class.getName(), screen(next(app)));
    }

    @Test
    public void aFailedDownloadIsReportedOnce() throws Exception {
        server.latestVersion = "1.0.5";
        AppActivity app = game();
        SDKManager.getInstance().connect_jServer();
        JVersionUpdateActivity update = open(JVersionUpdateActivity.class, next(app));
        // Binding a ServerSocket and closing it yields a local port with nothing listening, so the
        // download's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            prefs().edit().putString("updateUrl", "http://localhost:" + closed.getLocalPort() + "/game.apk").commit();
        }
        List<String> texts = texts(update.findViewById(R.id.j_version_update_progress_text));
        update.findViewById(R.id.j_version_update_ok_btn).performClick();
        waitUntil(() -> texts.contains(app.getString(R.string.j_update_failed)));
        // The sleep and extra idle give any second failure report time to arrive; the list must
        // still hold only 0% and one failure text.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(List.of("0%", app.getString(R.string.j_update_failed)), texts);
    }

    @Test
    public void serverDownTellsNothingAndWithNoUpdateInitGoesStraightToTheRealNameCheck() throws Exception {
        AppActivity app = game();
        // Same closed-port trick, applied to the host every SDK request uses.
        try (ServerSocket closed = new ServerSocket(0)) {
            JAddressList.HOST = "localhost:" + closed.getLocalPort();
        }
        SDKManager.getInstance().connect_jServer();
        Thread.sleep(500);
        waitUntil(() -> true);
        // No screen and no stored user id: init failed without telling the player.
        assertNull(started(app));
        assertFalse(prefs().contains(JAppInfo.UserIdKey));

        JAddressList.HOST = SDKArg.JServer_Host; // the server is back; the app is current
        SDKManager.getInstance().connect_jServer();
        // The second connect_jServer runs init again; with no offer, the first screen started is
        // the real-name check.
        assertEquals(JRealNameAuthActivity.class.getName(), screen(next(app)));
    }
}
