/*
 * Deletes a file or a whole directory tree depth first.
 */
package cn.elrotia.common.tools;

import java.io.File;

/**
 * 文件工具
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * 删除文件；目录时先递归删除其中的内容再删除目录本身
     *
     * @return 删除后不再存在时为true
     */
    public static boolean deleteFile(File file) {
        // A null or already missing file counts as deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Results for the children are ignored; if any child remains, deleting the directory fails
        // and this returns false.
        return file.delete();
    }
}
