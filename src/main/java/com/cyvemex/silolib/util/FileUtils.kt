/*
 * Helpers for deleting a file by path and checking whether a path exists.
 */
package com.cyvemex.silolib.util

import java.io.File

class FileUtils {
    companion object {
        /**
         * 删除文件
         *
         * @param delFile
         * @return true 删除成功，false 删除失败
         */
        fun delete(delFile: String): Boolean {
            val file = File(delFile)
            if (!file.exists()) {
                return false
            }

            // Only regular files are deleted, so a directory returns false. The result of
            // file.delete() is not checked, and reaching this branch returns true.
            if (file.exists() && file.isFile) {
                file.delete()
                return true
            }
            return false
        }

        /**
         * 判断文件是否存在
         *
         * @param path
         * @return true，false
         */
        fun exist(path:String): Boolean{
            val file = File(path)
            // True for directories as well as files.
            return file.exists()
        }
    }

}
