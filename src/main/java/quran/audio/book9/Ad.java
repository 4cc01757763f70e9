/*
 * Configures the Adivery ad SDK with the app ID as the application starts, before banner requests.
 */
package quran.audio.book9;

import android.app.Application;

import com.adivery.sdk.Adivery;

//عملیات مربوط به مدیریت منابع تبلیغاتی
public class Ad extends Application {

    private static final String AID = "YOUR_ADIVERY_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        Adivery.configure((Application) getApplicationContext(), AID);
    }
}
