package vstc.MLAW.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The cameras found on the local network; the home screen connects these without looking up a
 * stored connection type for the current network.
 */
public class LANCamera {
    public static Set<String> localCameraset = Collections.synchronizedSet(new HashSet<String>());
}
