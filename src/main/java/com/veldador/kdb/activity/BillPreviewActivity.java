/*
 * Shows a bill as a PDF fetched from the server, and lets the user save its first page as an
 * image, share it, print it, or open the shipping-info screen. init wires the buttons and calls
 * getData with the id extra. On success getData stores the download address in image_url, and
 * downFile runs on a background executor: it writes the PDF into the external download folder,
 * keeps it in the file field, then loads it into pdfView on the UI thread. Save, share and print
 * each render that stored file through pdfToBitmap and use only page 0, so they rely on the
 * download having finished.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.print.PrintHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.kdb.R;
import com.veldador.kdb.bean.BillPreviewInfo;
import com.veldador.sxyx.Activity.mine.PersonInformationActivity;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.ExecutorHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BillPreviewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the raw base context captured in attachBaseContext; doPhotoPrint gives this to
     * PrintHelper instead of the activity.
     */
    private Context primaryBaseActivity;
    private PDFView pdfView;
    /**
     * Full address of the bill PDF, set in getData's success callback; downFile downloads from it
     * and share passes it on as the share image address.
     */
    private String image_url;
    /**
     * The downloaded PDF; null until downFile finishes, and read by save, share and print.
     */
    private File file;
    private SharePopupWindow sharePopupWindow;

    /**
     * The id extra is read back in init and sent as the id query parameter of the preview request.
     */
    public static void start(Context context,String id){
        Intent intent = new Intent(context, BillPreviewActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        pdfView = $(R.id.pdfView);
        $(R.id.layout_add).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_save).setOnClickListener(this);
        $(R.id.tv_send).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        getData(getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_add://添加收货信息
                PersonInformationActivity.start(BillPreviewActivity.this);
                break;
            case R.id.tv_save://保存
                // Rendering and writing the JPEG run on the executor, off the UI thread; only the
                // first rendered page is saved.
                ExecutorHelper.getInstance().submit(() -> saveImageToGallery(pdfToBitmap(file).get(0)));
                break;
            case R.id.tv_send://分享
                share();
                break;
            case R.id.tv_right://打印
                doPhotoPrint();
                break;
        }

    }

    private void share(){
        try {
            // The popup is created on the first tap and reused after that, with fresh share info
            // each time.
            if(sharePopupWindow==null){
                sharePopupWindow = new SharePopupWindow(this);
            }
            ShareHelper.ShareInfo info = new ShareHelper.ShareInfo();
            info.type = 1;
            info.title = getString(com.veldador.sxyx.R.string.veldador);
            info.url = "http://www.sharepage.example";
            info.image_url = image_url;
            // Any exception here, including an empty page list when no PDF has been rendered, is
            // caught below, and the popup is not shown.
            info.bmp = pdfToBitmap(file).get(0);

            sharePopupWindow.setShareInfo(info);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(String id){
        loading(true);
        // Example: id "42" gives ORDER_PREVIEW + "?id=42&token=" + the cached user's token; both
        // values are inserted without URL encoding.
        String url = String.format("%s?id=%s&token=%s", KdbAPI.ORDER_PREVIEW,id, UserInfoCache.getInstance().getUserInfo().token);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BillPreviewInfo>() {
            @Override
            public void onError(int tag, String msg) {
                // An error only hides the loading indicator; no message is shown and nothing is
                // downloaded.
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(BillPreviewInfo info) {
                loading(false);
                // pdf_path is appended to KDB_HOST with no separator added between them.
                image_url = WebAPI.KDB_HOST + info.pdf_path;
                ExecutorHelper.getInstance().submit(() -> downFile());
            }
        });

    }

    @Override
    protected void attachBaseContext(Context context)  {
        primaryBaseActivity = context;
        super.attachBaseContext(context);
    }
    private void doPhotoPrint() {
        try {
            PrintHelper photoPrinter = new PrintHelper(primaryBaseActivity);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            // Prints page 0 scaled to fit the paper; failures, such as no downloaded file yet, are
            // only logged.
            photoPrinter.printBitmap("PrintBitmap", pdfToBitmap(file).get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads image_url into memory, then to disk, with 5 second connect and read timeouts. Only
     * a 200 response writes anything; other codes and exceptions leave file as it was and the
     * viewer empty.
     */
    private void downFile(){

        String url = image_url;
        try {
            // 建立一個URL對象
            URL Url = new URL(url);
            // 建立一個連接對象
            HttpURLConnection Connection = (HttpURLConnection) Url
                    .openConnection();
            // 設置請求方式
            Connection.setRequestMethod("GET");
            // 使用GET方法可以不設置
            Connection.setDoInput(true);
            // 設置不允許輸出（允許輸出會把 GET 變成 POST）
            Connection.setDoOutput(false);
            // 設置不使用緩存
            Connection.setUseCaches(false);
            // 設置請求超時時間為5秒
            Connection.setConnectTimeout(5000);
            // 設置讀取超時為5秒
            Connection.setReadTimeout(5000);
            // 發送請求
            Connection.connect();
            int code = Connection.getResponseCode();
            if (code == 200) { // 請求成功時
                InputStream is = Connection.getInputStream();
                // With a one-byte buffer, each read returns 1 or -1 at end of stream, so
                // write(data) always writes exactly the byte just read.
                byte[] data = new byte[1];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                BufferedOutputStream bps = new BufferedOutputStream(bos);
                // 輸入流寫入到字節數組
                int total = 0;
                while ((total = is.read(data)) > 0) {
                    bps.write(data);
                }
                // Closing the buffered stream flushes its last bytes into bos before toByteArray
                // is called below.
                bps.close();
                String storageDir = Environment.getExternalStorageDirectory()
                        +"/download/";
                // The file name is the URL's last path segment: ".../files/bill_7.pdf" is saved as
                // <external storage>/download/bill_7.pdf, overwriting any file of that name.
                String[] fName=url.split("/");
                int i;
                i=fName.length-1;
                String fileName=storageDir+fName[i];

                file=new File(fileName);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
                fos.close();
                Connection.disconnect(); // 將Http連接關閉
                Log.d("下载完成","下载完成");
                // PDFView is a view, so loading is posted to the UI thread.
                runOnUiThread(() -> pdfView.fromFile(file).load());

            }
        } catch (Exception e) { // 連接錯誤
            e.printStackTrace();
        }
    }

    /**
     * Renders each page in order into a white-filled ARGB bitmap. Below API 21 it returns an empty
     * list; on an error it returns the pages rendered before it.
     */
    private ArrayList<Bitmap> pdfToBitmap(File file) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer.Page page;
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = renderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);

                for (int i = 0; i < pageCount; i++) {
                    page = renderer.openPage(i);
                    // Integer points-to-pixels scale, PDF pages being sized at 72 points per inch:
                    // 480 dpi gives 6, so a 595-point-wide page becomes 3570 pixels; fractions
                    // drop, so 420 dpi gives 5.
                    final int PDF_RENDER_SCALE = getResources().getDisplayMetrics().densityDpi / 72;
                    int width = PDF_RENDER_SCALE * page.getWidth();
                    int height = PDF_RENDER_SCALE * page.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Fills white first so that areas the page leaves blank come out white, not
                    // transparent.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    Rect rect = new Rect(0, 0, width, height);
                    page.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                    // PdfRenderer allows one open page at a time, so each page is closed before
                    // the next is opened.
                    page.close();
                }
                renderer.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmaps;

    }
    /**
     * Writes the bitmap as a quality-100 JPEG, named with the current millisecond time, into the
     * public Pictures folder, then asks the media scanner to index it so galleries can list it.
     */
    private void saveImageToGallery(Bitmap bitmap) {
        String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
        String fileName = "image_" + System.currentTimeMillis() + ".jpg";
        File file = new File(FOLDER, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            try {
                // A failed scan is only logged and still counts as saved.
                MediaScannerConnection.scanFile(AppApplication.getInstance(),
                        new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when compress and flush did not throw.
            ToastUtil.getInstance().show("保存成功");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; an error while closing is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }




    @Override
    protected int getLayout() {
        return R.layout.kdb_activity_bill_preview;
    }
}
