/*
 * Keeps the editor's HTML in the Java field body and rebuilds the whole page from it with render()
 * after every change made from Java: setting the placeholder, inserting an image or updating its
 * address. In the other direction, the page's input listener calls Bridge.onInput with the div's
 * innerHTML, so body follows what the user types. getContent reads body, not the live page.
 */
package com.veldador.sxyx.Untils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The headline editor: an editable HTML body in a WebView. What the user types reaches the body
 * through the page's input script; inserted images show their local file until their upload
 * finishes and updateImage() gives them their URL. getContent() hands the body's HTML to the
 * JsCallback.
 */
public class RichEditor extends WebView {

    public interface JsCallback {
        void onGetContent(String content);
    }

    /** The page's script reports each edit here (the body's HTML after it). */
    public class Bridge {
        @JavascriptInterface
        public void onInput(String html) {
            // Runs on the WebView's JavaScript thread, not the main thread; a null from the page
            // becomes an empty body.
            body = html == null ? "" : html;
        }
    }

    private JsCallback callback;
    private String placeholder = "";
    private String body = "";

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // "RichEditor" is the name the page script calls, as RichEditor.onInput, so changing one
        // means changing the other.
        addJavascriptInterface(new Bridge(), "RichEditor");
        render();
    }

    public void setJsCallback(JsCallback callback) {
        this.callback = callback;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
        render();
    }

    public void focus() {
        requestFocus();
    }

    public void insertImageFile(String id, File file) {
        // Appends at the end of the body, not at the cursor. The id is what updateImage searches
        // for, and only the first match is replaced, so each image needs its own id.
        body += "<img id=\"" + id + "\" src=\"" + (file == null ? "" : "file://" + file.getAbsolutePath()) + "\"/>";
        render();
    }

    public void updateImage(String id, String url) {
        // Matches exactly the attribute order that insertImageFile writes (id, then src). The id
        // is quoted, so characters such as '.' match literally.
        Matcher m = Pattern.compile("(<img id=\"" + Pattern.quote(id) + "\" src=\")[^\"]*(\")").matcher(body);
        if (m.find()) {
            // quoteReplacement keeps a '$' or '\' in the URL from being read as a group reference.
            body = m.replaceFirst(Matcher.quoteReplacement(m.group(1) + url + m.group(2)));
            render();
        }
    }

    public void scrollBottom() {
        pageDown(true);
    }

    /** Hands the body's HTML to the callback (after the current event, like the page's script). */
    public void getContent() {
        // Captured now, so edits reported after this call do not change what the callback
        // receives.
        final String html = body.trim();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onGetContent(html);
            }
        });
    }

    private void render() {
        String page = "<style>#editor:empty:before{content:attr(placeholder);color:#999}</style>"
                + "<div id=\"editor\" contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(placeholder) + "\">"
                + body + "</div><script>var e=document.getElementById('editor');"
                + "e.addEventListener('input',function(){RichEditor.onInput(e.innerHTML);});</script>";
        // Loading replaces the whole page, so the caret position is not kept across renders.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
