/*
 * Checks that once the library application has initialised its libraries, error-level log lines
 * are written into a "logs" folder beside the external files directory and debug lines are not.
 * The file writer runs off the calling thread, so the test polls that folder before asserting.
 */
package cn.elrotia.common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.elrotia.common.util.StorageUtils;

import com.elvishew.xlog.XLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class BaseApplicationTest {

    @Test
    public void errorsAndOnlyErrorsAreLoggedToTheLogsFolder() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        app.initLibraries();
        XLog.d("lib-core debug line");
        XLog.e("lib-core error line");

        File logs = new File(StorageUtils.getExternalFilesDir(app).getParentFile(), "logs");
        String text = "";
        // Polls up to 50 times at 100 ms, about five seconds in all, and stops early once the
        // error line is present.
        for (int i = 0; i < 50 && !text.contains("lib-core error line"); i++) {
            Thread.sleep(100);
            File[] files = logs.listFiles();
            // Only the first file in the folder is read. A missing or empty folder counts as no
            // text yet, so the loop keeps waiting.
            text = files == null || files.length == 0 ? ""
                    : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text.contains("lib-core error line"));
        assertFalse(text.contains("lib-core debug line"));
    }
}
