// Stand-in for AMap's map-core FileUtil (com.autonavi.amap.mapcore), part of the 3D map SDK whose map
// classes are stood in for (they need native libraries to draw): deletes a file, or a folder with all in it.
package com.autonavi.amap.mapcore;

import java.io.File;

public class FileUtil {

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }
}
