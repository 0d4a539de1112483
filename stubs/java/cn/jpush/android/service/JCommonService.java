// Stand-in for JPush's Android SDK (cn.jpush.android), which no registry here serves; the push server is
// not rebuilt. Only the members the app calls.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    public JCommonService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
