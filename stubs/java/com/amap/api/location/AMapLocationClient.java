// Stand-in for AMap's location SDK (com.amap.api.location): a device, so a plain stand-in. It reports the
// position that the setting lycx.location gives (a system property:
// "latitude,longitude,city,district,poi name,address"), on the main thread, once per start; with no
// setting it reports error 12, as the SDK does without a position source.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String SETTING = "lycx.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = !option.isOnceLocation();
        final AMapLocation location = read();
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(location);
        });
    }

    public void stopLocation() {
        started = false;
    }

    private static AMapLocation read() {
        String setting = System.getProperty(SETTING, "");
        String[] f = setting.split(",", -1);
        if (f.length < 6) {
            return new AMapLocation(12, "no position: set " + SETTING, 0, 0, null, null, null, null);
        }
        return new AMapLocation(0, "success", Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                f[2], f[3], f[4], f[5]);
    }
}
