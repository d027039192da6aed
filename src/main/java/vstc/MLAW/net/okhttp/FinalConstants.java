/*
 * Static mutable state shared by screens: two flags starting false and a uid list starting empty.
 */
package vstc.MLAW.net.okhttp;

import java.util.ArrayList;
import java.util.List;

/** Flags shared between screens. */
public class FinalConstants {
    public static boolean radiogroupFlag = false;
    public static List<String> personUidLists = new ArrayList<String>();
    public static boolean doSdFlag = false;
}
