/*
 * An empty Android service that adds no start or lifecycle logic.
 */
package me.cyvavan.vplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface to call.
        return null;
    }

}
