/*
 * Shows the contact screen. The send button trims the typed message and hands any non-empty text
 * as plain text to a system chooser of sending apps. The menu icon only closes the screen.
 */
package quran.audio.book9;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

//صفحه تماس با ما
public class Contact extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        final EditText edtMain = findViewById(R.id.edtMain);
        Button btnContact = findViewById(R.id.btnContact);
        btnContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Trimming first means a message of only spaces counts as empty and gets the
                // prompt toast instead of being sent.
                String message = edtMain.getText().toString().trim();
                if (message.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لطفا پیام خود را بنویسید", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, message);
                // The chooser makes the user pick a sending app each time instead of falling
                // through to a remembered default.
                startActivity(Intent.createChooser(send, "ارسال پیام"));
            }
        });
        ImageView menuBtn = findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
