// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served): the camera is a device, so the
// code in front of it is the system property standin.scan.code. Once the camera is started,
// startSpot hands that code to the Delegate (posted, as a scan result arrives later); the same code
// is handed over once per camera start, so a restarted spot waits for a different code.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private String lastCode;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only sets a flag: the library opens the device camera here and reports a failure through
     * onScanQRCodeOpenCameraError, which this stub never calls.
     */
    public void startCamera() {
        cameraOn = true;
        lastCode = null;
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void startSpot() {
        if (!cameraOn) {
            return;
        }
        spotting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String code = System.getProperty("standin.scan.code");
                if (spotting && cameraOn && delegate != null && code != null && !code.isEmpty() && !code.equals(lastCode)) {
                    lastCode = code;
                    spotting = false;
                    delegate.onScanQRCodeSuccess(code);
                }
            }
        });
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
