/*
 * Shows the guide screen from its layout; it has no behaviour of its own.
 */
package quran.audio.book9;

import android.app.Activity;
import android.os.Bundle;

//صفحه راهنمای برنامه
public class Guide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
    }
}
