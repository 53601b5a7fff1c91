// Stand-in for the Fabric SDK (crash reporting, not served here): with() runs and does nothing more.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
