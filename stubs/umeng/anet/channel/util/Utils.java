// Stand-in for Umeng push's network layer Utils (anet.channel.util), which no registry serves: the
// application context that layer keeps; nothing sets it here, so it stays null.
package anet.channel.util;

import android.content.Context;

public class Utils {

    public static Context context;
}
