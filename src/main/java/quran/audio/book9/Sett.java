/*
 * Settings screen for the reading view. It loads the font, text size, line spacing, colours and
 * screen-light switch from the "Sett" preferences, shows them on a preview TextView and lets the
 * user change each one. The seek bars, font spinner and colour dialogs only update the preview and
 * the fields; nothing reaches "Sett" until onPause writes every value back in one commit.
 * Auto-play is handled differently: it lives in its own "automatic" preferences file and setAuto
 * writes it at once. bgColor and txtColor are static, so every Sett instance shares them until
 * onCreate reloads them.
 */
package quran.audio.book9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Sett extends Activity {
	private SharedPreferences sharedPref;
	private TextView testTxt;
	private SeekBar seekSize;
	private SeekBar seekSpace;
	private TextView autoPlay;
	String fontStr;
	Typeface typeface;
	/**
	 * Screen-light switch. True means the list screens add the keep-screen-on flag when they read
	 * it back as "silent?"; false lets the screen dim. imgLight toggles it and onPause saves it.
	 */
	boolean onOff;
	CheckBox checkAuto;
	 private static final String showAuto="showAuto";
	   private static final String Auto="automatic";
	/**
	 * Static and package-visible, so every instance shares it; onCreate replaces this initial
	 * value with the stored colour before any use.
	 */
	static int bgColor = 0xffffff00;
	static int txtColor=0xffffff00;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sett);
		testTxt = findViewById(R.id.testTxt);
		seekSize = findViewById(R.id.seekSize);
		seekSpace = findViewById(R.id.seekSpace);
		autoPlay = findViewById(R.id.autoPlay);
		// checkAuto is assigned a few lines below, but this listener only runs on a later tap,
		// when the field is already set. Tapping the label flips the box itself and then stores
		// the new state.
		autoPlay.setOnClickListener(new  View.OnClickListener () {
			
			@Override
			public void onClick(View v) {
				
				checkAuto.toggle();
				setAuto(getApplicationContext(), checkAuto.isChecked());

			}
		});
		checkAuto=findViewById(R.id.checkAuto);
		checkAuto.setOnClickListener(new  View.OnClickListener () {
			
			@Override
			public void onClick(View v) {
				
				// The box has already flipped by the time onClick runs, so isChecked gives the new
				// value.
				setAuto(getApplicationContext(), checkAuto.isChecked());

			}
		});
		// isAuto falls back to true, so the box starts ticked when nothing has been saved.
		checkAuto.setChecked(isAuto(getApplicationContext()));
		
		sharedPref = getSharedPreferences("Sett", MODE_PRIVATE);
		final Spinner spinner = findViewById(R.id.spinnerSett);
		spinner.setOnItemSelectedListener(new FontSelection());
		// Falls back to "OsmanTaha" when no font was saved. The name plus ".ttf" must match an
		// asset file, or createFromAsset throws.
		fontStr = sharedPref.getString("typeFont?", "OsmanTaha");
		typeface = Typeface.createFromAsset(getAssets(), fontStr + ".ttf");
		// Maps the stored name to its spinner position, for example "farsi" to 2. A name outside
		// these four leaves the spinner where it was.
		if (fontStr.equals("OsmanTaha")) {
			spinner.setSelection(0);
		} else if (fontStr.equals("myquran")) {
			spinner.setSelection(1);
		} else if (fontStr.equals("farsi")) {
			spinner.setSelection(2);
		} else if (fontStr.equals("nazanin")) {
			spinner.setSelection(3);
		}
		testTxt.setTypeface(typeface);
		final ImageView imgLight = findViewById(R.id.imgLight);
		// Falls back to true, so the screen stays on unless the user turned it off. Only the off
		// state needs its icon set here.
		onOff = sharedPref.getBoolean("silent?", true);
		if (!onOff)
			imgLight.setImageResource(R.drawable.screen_off);
		imgLight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only flips the field and the icon; the new value is saved in onPause.
				if (onOff) {
					onOff = false;
					imgLight.setImageResource(R.drawable.screen_off);
					Toast.makeText(getBaseContext(),
							"نور صفحه پس از مدتی خاموش میگردد",
							Toast.LENGTH_SHORT).show();
				}

				else {
					onOff = true;
					imgLight.setImageResource(R.drawable.screen_on);
					Toast.makeText(getBaseContext(),
							"نور صفحه روشن میماند",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		TextView textBg = findViewById(R.id.textBg);
		textBg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickBgColor(true);
			}

		});
		TextView colorText = findViewById(R.id.colorText);
		colorText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickTxtColor(true);
			}

		});
		// The stored size serves directly as both the sp text size and the seek-bar progress, with
		// a default of 20.
		int sizeTxt = sharedPref.getInt("textSize", 20);
		testTxt.setTextSize(sizeTxt);
		seekSize.setProgress(sizeTxt);
		// Spacing is extra pixels added to each line with multiplier 1; the default is 1.
		int spaceTxt = sharedPref.getInt("textSpace", 1);
		testTxt.setLineSpacing(spaceTxt, 1);
		seekSpace.setProgress(spaceTxt);
		seekSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Live preview only; onPause reads the value back from the bar itself.
				testTxt.setLineSpacing(progress, 1);
			}
		});
		seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				testTxt.setTextSize(progress);
			}
		});
		// Fallbacks are a light blue background and black text.
		bgColor = sharedPref.getInt("colBg",Color.rgb(238, 247, 254));
		txtColor = sharedPref.getInt("colorText",Color.rgb(0, 0, 0));
		testTxt.setTextColor(txtColor);
		testTxt.setBackgroundColor(bgColor);
		Button defaultBtn = findViewById(R.id.defaultBtn);
		defaultBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "به تنظیمات پیشفرض بازگردانده شد",
						Toast.LENGTH_LONG).show();
				// These lookups use keys that onPause never writes, so they return their
				// fallbacks, which equal the onCreate defaults, unless such keys exist.
				bgColor = sharedPref.getInt("#e7f8ff",Color.rgb(238, 247, 254));
				txtColor = sharedPref.getInt("#000000",Color.rgb(0, 0, 0));
				// Resets auto-play to true, writing the same "automatic" file and key that setAuto
				// uses.
				checkAuto.setChecked(true);
				SharedPreferences settings=getSharedPreferences(Auto, MODE_PRIVATE);
			       SharedPreferences.Editor editor=settings.edit();
			       editor.putBoolean(showAuto, true);
			       editor.commit();
				int  sizeTxt= sharedPref.getInt("20", 20);
				// Setting the progress fires the seek listeners, which update the preview; the
				// calls below set the same values explicitly. Nothing is saved until onPause.
				seekSize.setProgress(sizeTxt);
				int spaceTxt=sharedPref.getInt("1", 1);
				seekSpace.setProgress(spaceTxt);
				 // The spinner selection below triggers FontSelection, which sets fontStr again from
				 // entry 0.
				 fontStr = sharedPref.getString("OsmanTaha", "OsmanTaha");
				 typeface = Typeface.createFromAsset(getAssets(), fontStr + ".ttf");
				testTxt.setTypeface(typeface);
				testTxt.setLineSpacing(spaceTxt, 1);
				testTxt.setTextSize(sizeTxt);
				testTxt.setTextColor(txtColor);
			testTxt.setBackgroundColor(bgColor);
			spinner.setSelection(0);
			}
		});
		ImageView btnBack = findViewById(R.id.backSett);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
	}
	/**
	 * Opens the colour dialog seeded with the current background. OK stores the colour in bgColor
	 * and shows it on the preview; cancel only shows a toast. Saving waits for onPause.
	 */
	void pickBgColor(boolean supportsAlpha) {

		AmbilWarnaDialog ambilWarna = new AmbilWarnaDialog(this, bgColor, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						Toast.makeText(getApplicationContext(), "پس زمینه تغییر کرد",
								Toast.LENGTH_SHORT).show();
						bgColor = color;
						testTxt.setBackgroundColor(color);
					}

					public void onCancel(AmbilWarnaDialog dialog) {

						Toast.makeText(getApplicationContext(), "لغو",
								Toast.LENGTH_SHORT).show();
					}
				});
		ambilWarna.show();
	}
	/**
	 * Same as pickBgColor, applied to the preview's text colour.
	 */
	void pickTxtColor(boolean supportsAlpha) {

		AmbilWarnaDialog ambilWarna = new AmbilWarnaDialog(this, txtColor, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						Toast.makeText(getApplicationContext(), "رنگ قلم متن تغییر کرد",
								Toast.LENGTH_SHORT).show();
						txtColor = color;
						testTxt.setTextColor(color);
					}

					public void onCancel(AmbilWarnaDialog dialog) {

						Toast.makeText(getApplicationContext(), "لغو",
								Toast.LENGTH_SHORT).show();
					}
				});
		ambilWarna.show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Writes every setting in one synchronous commit, so the current values are saved however
		// the user leaves the screen.
		sharedPref = getSharedPreferences("Sett", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("colBg", bgColor);
		editor.putInt("colorText", txtColor);
		editor.putString("typeFont?", fontStr);
		editor.putBoolean("silent?", onOff);
		// Size and spacing are taken from the bars rather than the preview, and the bars and
		// preview are always updated together.
		editor.putInt("textSize", seekSize.getProgress());
		editor.putInt("textSpace", seekSpace.getProgress());
		editor.commit();

	}

	/**
	 * Uses the selected item's text as the font name; for example "nazanin" loads nazanin.ttf. It
	 * sets fontStr, which onPause then saves.
	 */
	public class FontSelection implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			fontStr = parent.getItemAtPosition(pos).toString();
			typeface = Typeface.createFromAsset(getAssets(), fontStr + ".ttf");
			testTxt.setTypeface(typeface);
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
	
		/**
		 * Stored in the "automatic" file under "showAuto", separate from "Sett", and committed at
		 * once. Callers need only a Context, not a Sett instance.
		 */
		public static void setAuto(Context cx, boolean check) {
			    SharedPreferences settings=cx.getSharedPreferences(Auto, Context.MODE_PRIVATE);
			       SharedPreferences.Editor editor=settings.edit();
			       editor.putBoolean(showAuto, check);
			       editor.commit();
		}
		/**
		 * Returns true when nothing has been stored.
		 */
		public static boolean isAuto(Context cx) { 
			SharedPreferences settings=cx.getSharedPreferences(Auto, Context.MODE_PRIVATE);
		        return settings.getBoolean(showAuto, true);
		}

}
