/*
 * Lists the PDF files in a "MyPdf" folder under external storage and returns their absolute paths
 * with the newest first. getString checks the storage state, then lists the folder and keeps the
 * ".pdf" entries. It sorts them with FileComparator and copies their paths into an array. It
 * returns null when the state is "unmounted", when the folder is missing or not a directory, or
 * when listing fails. A folder with no PDFs gives an empty array.
 */
package com.veldador.sxyx.Untils.mypdf;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PdfUtils {
    public static final String ADDRESS = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "MyPdf";

    // 按修改时间倒序排列，最新的在前
    static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file, File newFile) {
            // The arguments are swapped so that later timestamps sort first. For example, with
            // file at 100 and newFile at 200, Long.compare(200, 100) is positive, so the 200 file
            // comes first.
            return Long.compare(newFile.lastModified(), file.lastModified());
        }
    }

    public static String[] getString() {
        // Only the exact "unmounted" state stops the scan; any other state goes on to the folder
        // checks.
        boolean sdCardExit = Environment.getExternalStorageState()
                .equals("unmounted");  //判断sd卡是否存在

        if (sdCardExit) {  //如果不存在,
            return null;
        }

        //如果存在
        List<File> fileList = new ArrayList<>(); //定义一个file列表
        File fileDir = new File(ADDRESS); //创建一个文件
        if (fileDir.exists() && fileDir.isDirectory()) {   //判断文件是否存在且是否是一个文件夹
            final File[] listFiles = fileDir.listFiles();  //获取文件夹下所有文件
            if (listFiles == null) {  //无法读取文件夹时
                return null;
            }
            for (int i = 0; i < listFiles.length; i++) {
                // The suffix match is case-sensitive, so "a.PDF" is not collected.
                if (listFiles[i].getAbsolutePath().endsWith(".pdf")) {
                    fileList.add(listFiles[i]);
                }
            }
            Collections.sort(fileList, new FileComparator());
            // The array is sized to the filtered count, so an existing folder with no matches
            // yields a zero-length array rather than null.
            String filePath[] = new String[fileList.size()];
            for (int i = 0; i < filePath.length; i++) {
                filePath[i] = fileList.get(i).getAbsolutePath().toString(); //遍历所有pdf文件,将其绝对路径存入一个数组中
            }
            return filePath;  // 返回所有路径
        } else {
            return null;
        }
    }

    public static class Config {
        /**
         * 是否测试模式
         */
        public static final boolean DEVELOPER_MODE = false;
    }
}
