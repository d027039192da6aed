// Stand-in for the smart-home SDK's shake-to-control service (SDK not available here); the app only
// stops it.
package elle.home.shake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ShakeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
