/*
 * Robolectric tests of the question-bank home tab inside the host's MainActivity: the subject list
 * and practice entry, the pull-to-update of published questions, the download of a missing bank
 * through DownloadZipService, the storage-permission path, the folder name after a licence switch,
 * and the unpacking of a bank archive. Each test first seeds shared state (the licence preference,
 * the local cxt_question table, the backend's published questions, or static fields on
 * Configuration and QuestionBankHelper). It then opens the tab through openTab and drives clicks,
 * dialogs and the main looper. Assertions read the visible texts and the Intents the app starts,
 * so the order of click, idle and nextStarted matters.
 */
package com.evrirel.questionbank.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.QuestionBankActivity;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.net.DownloadZipService;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.google.gson.JsonParser;
import com.mbg.library.RefreshRelativeLayout;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.com.brivonia.transport.AppTest;
import backend.QuestionBankRoutes;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionBankHomeTest extends AppTest {

    /**
     * setup takes MainActivity through create, start and resume before the tab is clicked. The
     * one-second idle then runs posted work and short delays on the main looper, so the tab's
     * views and dialogs exist when the caller looks for them.
     */
    private MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.com.brivonia.transport.R.id.tab_question).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Takes the home tab's view down and builds it again, as a return from the back stack does. */
    private void rebuildView(MainActivity main) {
        // Only BaseFragment instances are rebuilt, and other fragments in the manager are left
        // alone. The final idle runs the rebuilt view's posted work, so an exception thrown there
        // fails the calling test.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof BaseFragment) {
                again(tab);
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theTabShowsTheLicencesSubjectsAndStartsPractice() {
        MainActivity main = openTab();
        View home = main.findViewById(R.id.view_pager).getRootView();
        // The message is the list of texts found, so a failure shows what the tab shows instead.
        assertTrue(texts(home).toString(), texts(home).contains("基础继续教育"));
        assertTrue(texts(home).contains("诚信考核"));
        // This is the count for a subject with nothing answered yet: 5 questions, all 5 still
        // undone.
        assertTrue(texts(home).toString(), texts(home).contains("共5题，未做5题"));
        main.findViewById(R.id.order_btn).performClick();
        // The order button starts practice on the subject shown. Subject 107 with type 100 is the
        // same pair PracticeTest uses to open sequential practice.
        Intent next = nextStarted();
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(107, next.getIntExtra("subjectType", 0));
        assertEquals(100, next.getIntExtra("type", 0));
        // Nothing is asserted after the rebuild, so this step passes only if taking the view down
        // and building it again throws nothing.
        rebuildView(main);
    }

    @Test
    public void pullingAppliesThePublishedQuestionsAndTheLicenceSwitchOpensItsOwnPage() {
        // Licence 11 is both stored in the preferences and switched to, so the tab and the
        // question published below refer to the same licence.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 11);
        QuestionUtils.ChangeLicendeAtDaolu(app, 0, 0, 0, 11);
        // The published record belongs to subject 78, and the later checks on subjectType 78 and
        // on the update list's first title come from it.
        QuestionBankRoutes.publish(backend, 11, new JsonParser().parse("{question_id:36,licence_id:11,subject_id:78,question_type:3,"
                + "title:'出租汽车驾驶员应按规定使用计价器。',items:[{sign:1,item_title:'正确'},{sign:2,item_title:'错误'}],answer:'1',"
                + "analysis:'按规定使用计价器。',skill:'',tags:'53',sort:1,is_deleted:0,cover_img:0,image_url:'',image_type:0}").getAsJsonObject());
        MainActivity main = openTab();
        assertTrue(texts(main.findViewById(R.id.question_title_text)).contains("出租汽车驾驶员"));
        ((RefreshRelativeLayout) main.findViewById(R.id.bottom_box)).startPositiveRefresh();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_box) != null);
        // The first confirm applies the update. After the idle, the latest dialog is the result
        // dialog with the success text, and its own confirm starts the page of type 1001.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("题库更新成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        assertEquals(1001, nextStarted().getIntExtra("type", 0));
        // Configuration.updateQuestionList is static and filled by the update, so the new question
        // can be checked without opening that page.
        assertEquals("出租汽车驾驶员应按规定使用计价器。", Configuration.updateQuestionList.get(0).title);
        main.findViewById(R.id.order_btn).performClick();
        // After the update, the practice entry starts on subject 78, the published question's
        // subject, instead of 107.
        assertEquals(78, nextStarted().getIntExtra("subjectType", 0));
        rebuildView(main);

        // The started QuestionBankActivity is launched here only to check that its own page shows
        // the mock-exam entry.
        main.findViewById(R.id.right_text).performClick();
        Intent other = nextStarted();
        assertEquals(QuestionBankActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(texts(launch(other).getWindow().getDecorView()).contains("模拟考试"));
    }

    @Test
    public void aLicenceWithoutQuestionsOnTheDeviceDownloadsTheBank() {
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 11);
        QuestionUtils.ChangeLicendeAtDaolu(app, 0, 0, 0, 11);
        // Removing licence 11's rows from cxt_question leaves the device with no questions for
        // that licence, and that is the state in which the tab offers the download.
        DbManager.getIntance(app).getWritableDatabase().execSQL("delete from cxt_question where licence_id = ?", new Object[]{11});
        // Storage is granted before the tab opens;
        // grantingStorageAfterALicenceChangeOffersTheDownload covers granting it after the request
        // instead.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The system's part: the service the app starts and binds.
        ServiceController<DownloadZipService> service = Robolectric.buildService(DownloadZipService.class,
                new Intent(app, DownloadZipService.class).putExtra("licence", 11)).create();
        // The binder comes from this instance's own onBind, so the app's bindService to
        // DownloadZipService connects to the same service whose startCommand the test runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadZipService.class),
                service.get().onBind(null));
        openTab();
        // positive_btn accepts the download offer. Robolectric only records the started service,
        // so the test checks that record and then calls startCommand itself, with flags 0 and
        // start id 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals(DownloadZipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("题库"));
        // The condition idles 100 ms on each check, so the looper keeps advancing until the dialog
        // with ok_btn has replaced the progress dialog.
        waitFor(() -> {
            // The progress dialog closes half a second after the bank is in.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null;
        });
        assertEquals(78, QuestionBankHelper.subjectList.get(0).subject_id);
    }

    @Test
    public void grantingStorageAfterALicenceChangeOffersTheDownload() {
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 11);
        QuestionUtils.ChangeLicendeAtDaolu(app, 0, 0, 0, 11);
        DbManager.getIntance(app).getWritableDatabase().execSQL("delete from cxt_question where licence_id = ?", new Object[]{11});
        MainActivity main = openTab();
        // The tab asks for permissions as it opens, and the test answers that same request with
        // its request code and the permissions it named.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant results {0, -1} are PERMISSION_GRANTED for the first permission and
        // PERMISSION_DENIED for the second. With storage granted and the bank missing, the tab
        // still offers the download.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1});
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要下载新题库才能使用"));
    }

    @Test
    public void theLicenceSwitchThroughTheServerMovesTheQuestionFolder() {
        // The switch goes through the server and finishes later, so the test waits for
        // downloadFileName. From the arguments 11, 101, 0 and 3 it becomes "11_101_3", without the
        // 0, and the hot-update path becomes the files directory plus question_11_101_3/.
        QuestionUtils.ChangeLicende(app, 11, 101, 0, 3, "t");
        waitFor(() -> QuestionBankHelper.downloadFileName.equals("11_101_3"));
        assertEquals(Configuration.getFileDir(app) + "question_11_101_3/", Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH);
    }

    @Test
    public void oldDataMakesWayForTheUnpackedArchive() throws Exception {
        File dir = new File(app.getFilesDir(), "hot");
        dir.mkdirs();
        // The path ends in a slash, just as the one set by a licence switch does.
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = dir.getPath() + "/";
        // The archive's name uses Configuration's temporary suffix. try-with-resources closes the
        // stream before deleteOldData runs, so the zip's central directory is written and the
        // archive can be read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "bank" + Configuration.UXUE_TEMP_FILE_SUFFIX)))) {
            zip.putNextEntry(new ZipEntry("cxt_question.sql"));
            zip.write("select 1;".getBytes());
        }
        QuestionBankHelper.deleteOldData();
        // A file with this name can exist only if the archive was extracted, so this shows that
        // deleteOldData leaves the unpacked entry in place.
        assertTrue(new File(dir, "cxt_question.sql").exists());
    }
}
