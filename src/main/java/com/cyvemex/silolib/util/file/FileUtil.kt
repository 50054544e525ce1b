package com.cyvemex.silolib.util.file

import java.io.File

object FileUtil {
    /**
     * Deletes everything inside the folder, sub-folders included, and keeps the folder itself.
     */
    fun cleanDirectory(directory: File) {
        directory.listFiles()?.forEach {
            if (it.isDirectory) {
                cleanDirectory(it)
            }
            it.delete()
        }
    }
}
