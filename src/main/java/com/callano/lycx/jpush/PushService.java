/*
 * Subclasses the JPush JCommonService, adding only a constructor that calls the superclass
 * constructor.
 */
package com.callano.lycx.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    public PushService() {
        super();
    }
}
