package cn.elrotia.student;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScDebugTest {
    @Test
    public void dbg() {
        System.out.println("UUID=" + cn.elrotia.student.common.MyApplication.getApp().getUUID());
        System.out.println("SYS=" + cn.elrotia.common.util.DeviceInfo.getSystemUuid(cn.elrotia.student.common.MyApplication.getApp()));
        System.out.println("ms=" + System.currentTimeMillis() + " up=" + android.os.SystemClock.uptimeMillis());
    }
}
