/*
 * Shows the apps screen, whose one icon button starts a VIEW intent on the store details URL built
 * from getPackageName(), so the page it opens always follows the package the app is installed as.
 */
package quran.audio.book9;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

//صفحه دیگر برنامه ها
public class Apps extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps);
        Button iconBtn = findViewById(R.id.iconBtn);
        iconBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The store page lists the maker's other apps.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }
}
