/*
 * Checks which self ads get picked and how the files folder is kept private. With
 * com.example.puzzle installed, the first show picks the type 2 ad for com.example.racing. With no
 * store app, a tap on its image only closes the screen, and the close control reports 2_1. After
 * that no AD is playable, position 2 gets 0_2, and a screen started with no ad closes itself.
 * Creating a sprinkle folder must clear group-write and others-read and others-write on the files
 * directory.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.standin.BackendServer;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.channeltype.adself.util.FileUtil;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ui.ad.SelfAdUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class SelfAdRulesTest {
    private BackendServer server;

    @After
    public void stop() {
        // Only the first test sets server, so this guard keeps the folder test's teardown from
        // failing with a NullPointerException.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void installedAppsAndAdsShownTodayAreSkippedThenThereIsNoData() throws Exception {
        server = BackendServer.start();
        // Marks the package as installed, so the picker has to skip the ad for that app.
        GameHost.install("com.example.puzzle");
        GameHost.cacheConfig(GameHost.config("sprinkle", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.AD));

        AdApi.showAd(game, "1");
        SelfAdUI racing = GameHost.startSelfAd();
        assertEquals(2, SelfAdUI.sprinkleAd.getType());
        assertEquals("com.example.racing", SelfAdUI.sprinkleAd.getPackageName());
        // This phone has no store app: tapping the ad only closes the screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ViewGroup box = (ViewGroup) GameHost.content(racing).getChildAt(0);
        ((ViewGroup) box.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(racing.isFinishing());
        box.getChildAt(1).performClick();
        assertEquals("2_1", GameHost.lastMessage());

        GameHost.pass(2100);
        // With the installed app skipped and the racing ad already shown, no AD is left to play,
        // so the next show is refused with 0_2.
        assertFalse(SprinkleManager.getInstance().CanPlay(PushType.AD));
        AdApi.showAd(game, "2");
        GameHost.waitForMessage("0_2");

        // Recreated by the system in a new process, the screen has no ad to show and closes
        SelfAdUI.sprinkleAd = null;
        // Clearing the static field has the same effect as a restart in a new process, where the
        // field starts out null.
        assertTrue(Robolectric.buildActivity(SelfAdUI.class).setup().get().isFinishing());
    }

    @Test
    public void newFoldersKeepTheFilesTreePrivate() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The folder starts out readable by others, so the test can watch the permissions being
        // narrowed.
        Files.setPosixFilePermissions(files.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
        FileUtil.sureDirExists(RuntimeEnvironment.getApplication(), new File(files, "sprinkle").getPath());
        // Only others-read, others-write and group-write must be gone; group-read and the execute
        // bits are not checked.
        GameHost.waitFor(() -> Collections.disjoint(Files.getPosixFilePermissions(files.toPath()), EnumSet.of(
                PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.GROUP_WRITE)));
    }
}
