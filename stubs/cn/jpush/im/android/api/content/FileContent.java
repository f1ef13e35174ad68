// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api, not served): a file message's content.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;

public class FileContent extends MessageContent {
    private final File file;

    public FileContent(File file) {
        this.file = file;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    public long getFileSize() {
        return file.length();
    }
}
