/*
 * Installs MultiDex as soon as the base context attaches, before any other app code runs, so
 * classes held in secondary dex files can load.
 */
package videostatus.dpstatus.republicday;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class JassDroidMyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


}
