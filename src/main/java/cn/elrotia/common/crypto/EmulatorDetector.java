/*
 * Collects heuristics that suggest the app is running inside an Android emulator: known file and
 * socket paths, keywords in /proc files, system properties read through reflection, Build fields,
 * and telephony values compared with fixed lists. Each check is a separate public method that
 * callers combine as they see fit; the find and getQemuProperties variants return the matching
 * path, keyword or property listing, with null or an empty string when nothing matches, while the
 * has and is variants return only a boolean over the same data. Telephony values come from
 * DeviceInfo and are cached per instance until a non-empty value is obtained.
 */
package cn.elrotia.common.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.util.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class EmulatorDetector {
    /**
     * Compared case-insensitively with the value from getPhoneNumber.
     */
    private final String[] emulatorPhoneNumbers = new String[] {
            "15555215554", "15555215556", "15555215558",
            "15555215560", "15555215562", "15555215564", "15555215566", "15555215568",
            "15555215570", "15555215572", "15555215574", "15555215576", "15555215578",
            "15555215580", "15555215582", "15555215584"
    };
    private final String[] emulatorImsis = new String[] {
            "310260000000000"
    };
    private final String[] emulatorSimSerials = new String[] {
            "89014103211118510720"
    };
    private final String[] qemuPipePaths = new String[] {
            "/dev/socket/qemud", "/dev/qemu_pipe"
    };
    private final String[] qemuFilePaths = new String[] {
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"
    };
    private final String[] genySocketPaths = new String[] {
            "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };
    private final String[] cpuKeywords = new String[] {
            "goldfish"
    };
    /**
     * A null expected value means any non-empty value of the property counts as a hit; otherwise
     * the value must contain the expected text. The list has 15 entries, which sets the threshold
     * in hasEmulatorProperties.
     */
    private final PropertyCheck[] emulatorProperties = new PropertyCheck[] {
            new PropertyCheck("init.svc.qemud", null),
            new PropertyCheck("init.svc.qemu-props", null),
            new PropertyCheck("qemu.hw.mainkeys", null),
            new PropertyCheck("qemu.sf.fake_camera", null),
            new PropertyCheck("qemu.sf.lcd_density", null),
            new PropertyCheck("ro.bootloader", "unknown"),
            new PropertyCheck("ro.bootmode", "unknown"),
            new PropertyCheck("ro.hardware", "goldfish"),
            new PropertyCheck("ro.kernel.android.qemud", null),
            new PropertyCheck("ro.kernel.qemu.gles", null),
            new PropertyCheck("ro.kernel.qemu", "1"),
            new PropertyCheck ("ro.product.device", "generic"),
            new PropertyCheck ("ro.product.model", "sdk"),
            new PropertyCheck ("ro.product.name", "sdk"),
            new PropertyCheck ("ro.serialno", null),
    };
    /**
     * These four caches are filled lazily by their getters; a null or empty result is not kept, so
     * the next call queries DeviceInfo again.
     */
    private String phoneNumberCache;
    private String subscriberIdCache;
    private String operatorNameCache;
    private String simSerialCache;
    /**
     * Pairs a system property name with the text its value must contain, or null to accept any
     * non-empty value.
     */
    static class PropertyCheck {
        final String expectedValue;
        public final String key;
        public PropertyCheck(String key, String expectedValue) {
            this.key = key;
            this.expectedValue = expectedValue;
        }
    }

    @NonNull
    private String getSystemProperty(Context ctx, String key) {
        try {
            Class<?> clazz = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            return ((String) method.invoke(clazz, key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Returns the first existing path in array order, or null when none exists.
     */
    public String findGenySocket() {
        for (String pipe : genySocketPaths) {
            File file = new File(pipe);
            if (file.exists()) {
                return pipe;
            }
        }

        return null;
    }

    public String findQemuPipe() {
        for (String pipe : qemuPipePaths) {
            File file = new File(pipe);
            if (file.exists()) {
                return pipe;
            }
        }

        return null;
    }


    /**
     * Only existence is checked, not whether the file can be read.
     */
    public String findQemuFile() {
        for (String pipe : qemuFilePaths) {
            File file = new File(pipe);
            if (file.exists()) {
                return pipe;
            }
        }

        return null;
    }

    @SuppressLint("HardwareIds") public String getSubscriberId(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a missing subscriber id is fetched again
        // on every call.
        if (TextUtils.isEmpty(subscriberIdCache)) {
            subscriberIdCache = DeviceInfo.getSubscriberId(context);
        }
        return subscriberIdCache;
    }

    public String getOperatorName(Context context) {
        if(TextUtils.isEmpty(operatorNameCache)) {
            operatorNameCache = DeviceInfo.getNetworkOperatorName(context);
        }
        return operatorNameCache;
    }

    @SuppressLint("HardwareIds") public String getPhoneNumber(Context context) {
        if (TextUtils.isEmpty(phoneNumberCache)) {
            phoneNumberCache = DeviceInfo.getPhoneNumber(context);
        }
        return phoneNumberCache;
    }

    /**
     * /proc/tty/drivers is scanned before /proc/cpuinfo. Only the first 1024 bytes of each file
     * are read, and a single read may fill less, so a keyword appearing later in the file is not
     * found.
     */
    public String findGoldfishKeyword() {
        File[] qemuKeyFiles = new File[]{ new File("/proc/tty/drivers"), new File("/proc/cpuinfo") };
        for (int i = 0; i < qemuKeyFiles.length; i++) {
            File drivers;
            drivers = qemuKeyFiles[i];
            if (drivers.exists() && drivers.canRead()) {
                byte[] data = new byte[1024];
                try {
                    InputStream is = new FileInputStream(drivers);
                    // If reading throws, the error is printed and the buffer is still scanned as
                    // far as it was filled, with unfilled bytes left at zero.
                    is.read(data);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decodes with the platform default charset, which is sufficient for ASCII
                // keywords.
                String driver_data = new String(data);
                for (String keyword : cpuKeywords) {
                    if (driver_data.contains(keyword)) {
                        return keyword;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Builds one "key:value" line per hit, for example "ro.hardware:goldfish_arm\n", because
     * "goldfish_arm" contains "goldfish"; with no hits the result is an empty string.
     */
    public String getQemuProperties(Context context) {
        StringBuilder result = new StringBuilder();
        for (PropertyCheck pick : emulatorProperties) {
            String property = getSystemProperty(context, pick.key);
            if (TextUtils.isEmpty(pick.expectedValue) && !TextUtils.isEmpty(property)) {
                result.append(pick.key).append(":").append(property).append("\n");
            } else if (!TextUtils.isEmpty(pick.expectedValue) && !TextUtils.isEmpty(property) && property.contains(pick.expectedValue)) {
                result.append(pick.key).append(":").append(property).append("\n");
            }
        }

        return result.toString();
    }


    public String getSimSerial(Context ctx) {
        if (TextUtils.isEmpty(simSerialCache)) {
            simSerialCache = DeviceInfo.getSimSerialNumber(ctx);
        }
        return simSerialCache;
    }


    /**
     * compareTo == 0 is an exact, case-sensitive match, and any one of the five fields matching is
     * enough to return true.
     */
    public boolean hasEmulatorBuildInfo() {
        String brd = Build.BRAND;
        String dev = Build.DEVICE;
        String hdw = Build.HARDWARE;
        String mdl = Build.MODEL;
        String prd = Build.PRODUCT;

        return brd.compareTo("generic") == 0 || dev.compareTo("generic") == 0 || mdl.compareTo("sdk") == 0 || prd.compareTo("sdk") == 0 || hdw.compareTo("goldfish") == 0;
    }

    /**
     * Checks the same paths as findGenySocket but reports only whether one exists.
     */
    public boolean hasGenySocket() {
        for (String pipe : genySocketPaths) {
            File file = new File(pipe);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * equalsIgnoreCase is called on the candidate, so a null subscriber id simply fails to match
     * instead of throwing.
     */
    public boolean isEmulatorImsi(Context ctx) {
        String imsi = getSubscriberId(ctx);
        for(String candiate : emulatorImsis) {
            if(candiate.equalsIgnoreCase(imsi)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmulatorPhoneNumber(Context ctx) {
        String phoneNumber = getPhoneNumber(ctx);
        for(String candiate : emulatorPhoneNumbers) {
            if(candiate.equalsIgnoreCase(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmulatorSimSerial(Context ctx) {
        String simSerialNumber = getSimSerial(ctx);
        for(String candiate: emulatorSimSerials) {
            if(candiate.equalsIgnoreCase(simSerialNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the same paths as findQemuPipe but returns only a boolean.
     */
    public boolean hasQemuPipe() {
        for (String pipe : qemuPipePaths) {
            File file = new File(pipe);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Performs the same 1024-byte scan of the two /proc files as findGoldfishKeyword but returns
     * only whether a keyword was seen.
     */
    public boolean hasGoldfishDriver() {
        File[] qemuKeyFiles = new File[]{ new File("/proc/tty/drivers"), new File("/proc/cpuinfo") };
        for (int i = 0; i < qemuKeyFiles.length; i++) {
            File drivers;
            drivers = qemuKeyFiles[i];
            if (drivers.exists() && drivers.canRead()) {
                byte[] data = new byte[1024];
                try {
                    InputStream is = new FileInputStream(drivers);
                    is.read(data);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String driver_data = new String(data);
                for (String goldFishKeyword : cpuKeywords) {
                    if (driver_data.contains(goldFishKeyword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasQemuFile() {
        for (String pipe : qemuFilePaths) {
            File file = new File(pipe);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts hits with the same per-property rule as getQemuProperties. With 15 entries, 15 / 2 is
     * 7 in integer arithmetic, so 7 matching properties are enough to return true.
     */
    public boolean hasEmulatorProperties(Context context) {
        boolean result = false;
        int hit = 0;
        for (PropertyCheck pick : emulatorProperties) {
            String property = getSystemProperty(context, pick.key);
            if (TextUtils.isEmpty(pick.expectedValue) && !TextUtils.isEmpty(property)) {
                hit++;
            } else if (!TextUtils.isEmpty(pick.expectedValue) && !TextUtils.isEmpty(property) && property.contains(pick.expectedValue)) {
                hit++;
            }
        }
        // at least half of the known emulator properties must match
        if(hit >= emulatorProperties.length / 2) {
            result = true;
        }
        return result;
    }


    /**
     * True only when the operator name equals "android" ignoring case; a null name does not match.
     */
    public boolean isOperatorAndroid(Context context) {

        return "android".equalsIgnoreCase(getOperatorName(context));
    }
}
