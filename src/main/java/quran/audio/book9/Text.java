/*
 * Displays one numbered item's title and text from the Data store and plays its bundled raw audio
 * through the MediaPlayer held in Notify.mPlay, which the Notify service started here also uses.
 * onCreate loads the row for the intent's id, or the static mPage when there is none, builds the
 * player in voiceTool, then starts a 100 ms loop in updateSeek that keeps the seek bar and time
 * labels in step with playback. The next and previous buttons move mPage, rebuild the player and
 * install a completion listener that replays the item maxCount extra times before advancing. The
 * static fields hashTxt, mPage, count, maxCount and speed carry this state between the many
 * listeners. Dialogs set the repeat count, speed and music volume, or copy the audio out for
 * sharing or for use as a ringtone, alarm or notification sound.
 */
package quran.audio.book9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Activity that is also the click listener for the play button; voiceTool registers it on imgPlay
 * again each time a new player is built.
 */
public class Text extends Activity implements OnClickListener {

	/**
	 * Shared database handle; each use is bracketed by entrance() and close(), as in the favorite
	 * and navigation handlers.
	 */
	public static Data sqDb;
	/**
	 * Row of the item on screen, read with the keys name, matn, fav, id and save; fav holds a
	 * drawable resource id as text and save names the raw audio resource.
	 */
	public static HashMap<String, Object> hashTxt;
	static TextView txtTitle, txtStatus, txtMain;
	public static SeekBar seekVoice;
	static ImageView imgPlay, imgHeart;
	/**
	 * Number of the item on screen; being static, it outlives this activity and is the fallback
	 * when the intent carries no id.
	 */
	static int mPage;
	public static AudioManager audioManager = null;
	/**
	 * Extra plays after the first: the repeat dialog stores the chosen total minus one, so
	 * choosing 3 plays stores 2.
	 */
	public static int maxCount = 0;
	/**
	 * Replays already done of the current item; the completion listeners compare it with maxCount
	 * and set it back to 0 when they advance.
	 */
	public static int count = 0;
	public int colorBg, colorTxt, txtSize, txtSpace;
	private Handler handler = new Handler();

	/**
	 * Skip step in milliseconds for the forward button; backward below is the same step for the
	 * rewind button.
	 */
	private int forward = 5000;
	private int backward = 5000;
	private TextView txtStart, txtEnd;

	/**
	 * Duration and position in milliseconds, refreshed by run for the time labels.
	 */
	private double timeStart = 0, timeEnd = 0;
	private boolean fullscreen = false;
	/**
	 * Playback rate reapplied each time a new player is built or started, because a new
	 * MediaPlayer runs at normal speed; only used on API 23 and up.
	 */
	public static float speed = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);

		// A new Data is made on each creation and replaces any earlier static one.
		sqDb = new Data(getBaseContext());

		Bundle extras = getIntent().getExtras();

		getSharedPreferences("perCondition",
				MODE_PRIVATE);

		// The store must be open before getBasic and getNumber; it is closed once numeral has been
		// read.
		sqDb.entrance();
		// Opened from the notification, the intent has no "id": the lesson that plays is mPage.
		String id = extras == null ? String.valueOf(mPage) : extras.getString("id");
		hashTxt = sqDb.getBasic(id);
		// mPage follows the id actually loaded, so the navigation buttons step from there; the id
		// text must parse as an int.
		mPage = Integer.parseInt(id);

		txtTitle = findViewById(R.id.txtHeader);
		txtStart = findViewById(R.id.txtStart);
		txtEnd = findViewById(R.id.txtEnd);

		txtTitle.setText(hashTxt.get("name").toString());
		txtMain = findViewById(R.id.txtMain);
		txtMain.setText(hashTxt.get("matn").toString());

		// The service is started before voiceTool builds the player it shares.
		startNotify();
		voiceTool();

		// Highest item number, kept final so the listeners below can bound navigation with it.
		final long numeral = sqDb.getNumber();
		sqDb.close();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// updateSeek reads seekVoice and Notify.mPlay, both assigned in voiceTool, so it has to
		// run after it.
		updateSeek();
		ImageView imgNext = findViewById(R.id.imgNext);
		ImageView imgPrev = findViewById(R.id.imgPrev);
		ImageView imgShare = findViewById(R.id.imgShare);
		final ImageView imgLoop = findViewById(R.id.imgLoop);
		ImageView backBtn = findViewById(R.id.back);
		ImageView imgSound = findViewById(R.id.imgSound);
		/* repeat condition */

		imgLoop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Each tap builds and shows a fresh dialog; the radio choice dismisses it.
				final Dialog popup = new Dialog(Text.this,
						R.style.custom_window);
				popup.setContentView(R.layout.repeat);
				popup.setTitle("تنظیم تکرار");
				popup.show();

				RadioGroup radioGroup = popup.findViewById(R.id.rdRepeat);
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								// Every branch stores the chosen total minus one in maxCount and
								// resets count from the second choice on; only rb1, a single play,
								// switches the loop icon off.
								if (checkedId == R.id.rb1) {
									Toast.makeText(
											getApplicationContext(),
											"1 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 0;
									imgLoop.setImageResource(R.drawable.loop_off);
									popup.dismiss();

								} else if (checkedId == R.id.rb2) {
									Toast.makeText(
											getApplicationContext(),
											"2 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 1;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb3) {
									Toast.makeText(
											getApplicationContext(),
											"3 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 2;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb4) {
									Toast.makeText(
											getApplicationContext(),
											"4 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 3;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb5) {
									Toast.makeText(
											getApplicationContext(),
											"5 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 4;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb6) {
									Toast.makeText(
											getApplicationContext(),
											"6 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 5;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb7) {
									Toast.makeText(
											getApplicationContext(),
											"7 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 6;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb8) {
									Toast.makeText(
											getApplicationContext(),
											"8 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 7;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb9) {
									Toast.makeText(
											getApplicationContext(),
											"9 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 8;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb10) {
									Toast.makeText(
											getApplicationContext(),
											"10 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 9;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb15) {
									Toast.makeText(
											getApplicationContext(),
											"15 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 14;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								} else if (checkedId == R.id.rb20) {
									Toast.makeText(
											getApplicationContext(),
											"20 بار تکرار تنظیم شد",
											Toast.LENGTH_LONG).show();
									Text.maxCount = 19;
									count = 0;
									imgLoop.setImageResource(R.drawable.loop_on);
									popup.dismiss();

								}

							}

						});

			}
		});

		/* repeat condition */

		/* Favorite status */
		imgHeart = findViewById(R.id.imgHeart);

		// Because fav already holds a drawable id, the stored value picks the heart icon directly.
		imgHeart.setImageResource(Integer.parseInt(hashTxt.get("fav")
				.toString()));

		imgHeart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read from the database, not from the icon, so the toggle follows the
				// stored state.
				sqDb.entrance();
				int id = Integer.parseInt(hashTxt.get("id").toString());

				// 1 marks a favorite and is cleared to 0; any other value is set to 1.
				if ((sqDb.favGet(id)) == 1) {
					sqDb.favSett(id, 0);
					imgHeart.setImageResource(R.drawable.d_favnot);
					Toast.makeText(getApplicationContext(),
							"از لیست علاقه ها حذف شد", Toast.LENGTH_SHORT)
							.show();
				} else {
					sqDb.favSett(id, 1);
					imgHeart.setImageResource(R.drawable.d_favone);
					Toast.makeText(getApplicationContext(),
							"به لیست علاقه ها اضافه شد", Toast.LENGTH_SHORT)
							.show();
				}

				sqDb.close();
			}
		});
		/* Favorite status */

		/* shared play */
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resolves the raw resource named in save; the copy goes under the app's external
				// files directory as save plus .mp3, overwriting any earlier copy.
				int resID = getResources().getIdentifier(
						hashTxt.get("save").toString(), "raw",
						getPackageName());

				File mFile = new File(getExternalFilesDir(null),
						hashTxt.get("save").toString()
								+ ".mp3");
				try (InputStream in = getResources().openRawResource(resID);
						FileOutputStream out = new FileOutputStream(mFile)) {
					// Copies in 1024-byte chunks until read reports the end of the stream.
					byte[] buff = new byte[1024];
					int read = 0;
					while ((read = in.read(buff)) > 0) {
						out.write(buff, 0, read);
					}
				} catch (IOException e) {
					// A missing or partial copy is not shared.
					e.printStackTrace();
					return;
				}

				// The authority must match a FileProvider declared as the package name plus
				// .fileprovider, or getUriForFile throws.
				Uri uri = FileProvider.getUriForFile(Text.this, getPackageName()
						+ ".fileprovider", mFile);

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/*");
				// Lets the receiving app read the content URI without holding a storage permission
				// of its own.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					share.putExtra(Intent.EXTRA_STREAM, uri);

				} else {
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mFile));
				}

				startActivity(Intent.createChooser(share, "اشتراک گذاری صدا"));
			}
		});

		/* shared play */

		/* voice tool */

		imgNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// numeral is the last item number; at or past it only a toast shows.
				if (mPage >= numeral) {
					Toast.makeText(getApplicationContext(), "صوت آخر",
							Toast.LENGTH_SHORT).show();
				} else {
					// voiceTool releases the old player anyway; stopping first ends the sound
					// before the reload.
					if (Notify.mPlay.isPlaying()) {
						Notify.mPlay.stop();
						Notify.mPlay.reset();
					}
					sqDb.entrance();
					mPage++;
					hashTxt = sqDb.getBasic(String.valueOf(mPage));

					txtTitle.setText(hashTxt.get("name").toString());
					txtMain.setText(hashTxt.get("matn").toString());
					txtStatus.setText("playing...");

					imgHeart.setImageResource(Integer.parseInt(hashTxt
							.get("fav").toString()));

					// voiceTool replaces Notify.mPlay, so the speed and the listener have to be
					// set on the new player after this call.
					voiceTool();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Notify.mPlay.setPlaybackParams(Notify.mPlay
								.getPlaybackParams().setSpeed(speed));
					}
					Notify.mPlay.start();
					sqDb.close();
					// Drives repeats and auto-advance; with maxCount 2, the first end makes count
					// 1 and replays, the second makes count 2 and replays, the third finds count
					// not below 2, resets it and moves to mPage plus one.
					Notify.mPlay
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {

									// Nothing happens once mPage reaches numeral, so playback
									// stops after that item finishes.
									if (mPage < numeral) {
										if (count < maxCount) {
											count = count + 1;
											// reset followed by voiceTool reloads the same item
											// into a new player for the replay.
											Notify.mPlay.reset();
											sqDb.entrance();

											hashTxt = sqDb.getBasic(String
													.valueOf(mPage));
											txtTitle.setText(hashTxt
													.get("name").toString());
											txtMain.setText(hashTxt.get("matn")
													.toString());

											imgHeart.setImageResource(Integer
													.parseInt(hashTxt.get("fav")
															.toString()));

											voiceTool();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												Notify.mPlay.setPlaybackParams(Notify.mPlay
														.getPlaybackParams()
														.setSpeed(speed));
											}
											Notify.mPlay.start();
											sqDb.close();
										} else {
											count = 0;
											Notify.mPlay.reset();

											sqDb.entrance();
											mPage++;
											hashTxt = sqDb.getBasic(String
													.valueOf(mPage));
											txtTitle.setText(hashTxt
													.get("name").toString());
											txtMain.setText(hashTxt.get("matn")
													.toString());

											imgHeart.setImageResource(Integer
													.parseInt(hashTxt.get("fav")
															.toString()));

											voiceTool();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												Notify.mPlay.setPlaybackParams(Notify.mPlay
														.getPlaybackParams()
														.setSpeed(speed));
											}
											Notify.mPlay.start();
											sqDb.close();
										}
										// Each pass builds a new player, so the same listener is
										// attached again to keep the chain going.
										Notify.mPlay
												.setOnCompletionListener(this);
									}
								}
							});

				}

			}
		});
		imgPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Item numbers start at 1; at 1 only a toast shows.
				if (mPage > 1) {

					if (Notify.mPlay.isPlaying()) {
						Notify.mPlay.stop();
						Notify.mPlay.reset();
					}

					sqDb.entrance();
					mPage--;
					hashTxt = sqDb.getBasic(String.valueOf(mPage));
					txtTitle.setText(hashTxt.get("name").toString());
					txtMain.setText(hashTxt.get("matn").toString());
					txtStatus.setText("playing...");

					imgHeart.setImageResource(Integer.parseInt(hashTxt
							.get("fav").toString()));
					voiceTool();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Notify.mPlay.setPlaybackParams(Notify.mPlay
								.getPlaybackParams().setSpeed(speed));
					}
					Notify.mPlay.start();
					sqDb.close();
					Notify.mPlay
							.setOnCompletionListener(new OnCompletionListener() {
								// Same repeat-then-advance handler as the next button's; when the
								// repeats are used up it also steps forward, to mPage plus one.
								public void onCompletion(MediaPlayer mp) {

									if (mPage < numeral) {
										if (count < maxCount) {
											count = count + 1;
											Notify.mPlay.reset();
											sqDb.entrance();
											hashTxt = sqDb.getBasic(String
													.valueOf(mPage));
											txtTitle.setText(hashTxt
													.get("name").toString());
											txtMain.setText(hashTxt.get("matn")
													.toString());

											imgHeart.setImageResource(Integer
													.parseInt(hashTxt.get("fav")
															.toString()));

											voiceTool();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												Notify.mPlay.setPlaybackParams(Notify.mPlay
														.getPlaybackParams()
														.setSpeed(speed));
											}
											Notify.mPlay.start();
											sqDb.close();
										} else {
											count = 0;
											Notify.mPlay.reset();

											sqDb.entrance();
											mPage++;
											hashTxt = sqDb.getBasic(String
													.valueOf(mPage));
											txtTitle.setText(hashTxt
													.get("name").toString());
											txtMain.setText(hashTxt.get("matn")
													.toString());

											imgHeart.setImageResource(Integer
													.parseInt(hashTxt.get("fav")
															.toString()));

											voiceTool();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												Notify.mPlay.setPlaybackParams(Notify.mPlay
														.getPlaybackParams()
														.setSpeed(speed));
											}
											Notify.mPlay.start();
											sqDb.close();
										}

										// Reattached to the new player that voiceTool just made.
										Notify.mPlay
												.setOnCompletionListener(this);
									}

								}
							});

				} else {
					Toast.makeText(getApplicationContext(), "صوت اول",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// The listeners above write txtStatus only when they run later, after this lookup has
		// assigned it.
		txtStatus = findViewById(R.id.txtStatus);
		// With autoplay set the status reads playing; otherwise the play button shows b_pause, the
		// icon onClick uses for the paused state.
		if (Sett.isAuto(getApplicationContext())) {
			txtStatus.setText("playing...");
		} else {
			imgPlay.setImageResource(R.drawable.b_pause);
		}
		/* setting */
		SharedPreferences settPref = getApplicationContext().getSharedPreferences("Sett",
				MODE_PRIVATE);

		// The font file name is the stored name plus .ttf, loaded from assets, so a matching asset
		// has to exist.
		String strFont = settPref.getString("typeFont?", "OsmanTaha");
		Typeface typeface = Typeface.createFromAsset(getAssets(), strFont
				+ ".ttf");

		// setTextSize takes the size in sp, and setLineSpacing adds txtSpace pixels per line with
		// a multiplier of 1.
		txtSize = settPref.getInt("textSize", 20);
		txtSpace = settPref.getInt("textSpace", 1);
		colorBg = settPref.getInt("colBg", Color.rgb(238, 247, 254));
		colorTxt = settPref.getInt("colorText", Color.BLACK);

		txtMain.setTextSize(txtSize);
		txtMain.setLineSpacing(txtSpace, 1);
		txtMain.setTypeface(typeface);
		txtMain.setTextColor(colorTxt);
		txtMain.setBackgroundColor(colorBg);

		// Keeps the screen on while this window is visible when the stored flag is true, which is
		// also its default.
		if (settPref.getBoolean("silent?", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		/* setting */

		/* back to sowar */
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Saves the current item number as text under lasthezb; commit writes before
				// returning, so the value is stored before the activity finishes.
				SharedPreferences sharePre = getSharedPreferences("lastpos",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = sharePre.edit();
				edit.putString("lasthezb",
						String.valueOf(mPage));
				edit.commit();
				finish();

			}
		});
		/* back to sowar */

		/* voice speaker */
		imgSound.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				volumeDialog();

			}
		});
		/* voice speaker */

		/* seeking */
		final ImageView imgBack = findViewById(R.id.imgBackward);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Steps back 5000 ms, clamped at 0; from 3000 ms it seeks to 0 rather than -2000.
				int temp = Notify.mPlay.getCurrentPosition();

				if ((temp - backward) >= 0) {
					Notify.mPlay.seekTo(temp - backward);
				} else {
					Notify.mPlay.seekTo(0);
				}
			}
		});


		final ImageView imgForward = findViewById(R.id.imgForward);
		imgForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Steps forward 5000 ms, clamped at the duration; with 60000 ms in total and 57000
				// ms played it seeks to 60000.
				int temp = Notify.mPlay.getCurrentPosition();

				if ((temp + forward) <= Notify.mPlay.getDuration()) {
					Notify.mPlay.seekTo(temp + forward);
				} else {
					Notify.mPlay.seekTo(Notify.mPlay.getDuration());
				}
			}
		});

		/* seeking */

		/* full screen */
		final LinearLayout rtlTool = findViewById(R.id.rtlTool);
		final LinearLayout rtlPlay = findViewById(R.id.rtlPlay);
		final ImageView sizefull = findViewById(R.id.sizefull);

		sizefull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// GONE, not INVISIBLE, so hiding both bars also hands their space to the text.
				if (fullscreen) {
					fullscreen = false;

					Toast.makeText(getApplicationContext(),
							"از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();

					rtlTool.setVisibility(View.VISIBLE);
					rtlPlay.setVisibility(View.VISIBLE);
					sizefull.setImageResource(R.drawable.fullscreen);

				} else {
					fullscreen = true;
					Toast.makeText(getApplicationContext(), "تمام صفحه شد",
							Toast.LENGTH_SHORT).show();

					rtlTool.setVisibility(View.GONE);
					rtlPlay.setVisibility(View.GONE);

					sizefull.setImageResource(R.drawable.fullscreen_exit);

				}
			}
		});
		/* full screen */

		/* speed condition */
		ImageView speedImg = findViewById(R.id.imgSpeed);
		speedImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog popup = new Dialog(Text.this,
						R.style.custom_window);
				popup.setContentView(R.layout.speed);
				popup.setTitle("تنظیم سرعت");
				// PlaybackParams need API 23, so older versions get a toast and the dialog is not
				// shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					popup.show();
				} else {
					Toast.makeText(getApplicationContext(),
							"ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود", Toast.LENGTH_LONG)
							.show();
				}

				RadioGroup radioGroup = popup.findViewById(R.id.rdSpeed);
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {

								// Each choice stores its rate in speed and applies it to the
								// running player at once; the stored value is reused whenever a
								// new player starts.
								if (checkedId == R.id.rd1) {
									Toast.makeText(
											getApplicationContext(),
											"سرعت فوق العاده آرام تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 0.31f;
										Notify.mPlay.setPlaybackParams(Notify.mPlay
												.getPlaybackParams()
												.setSpeed(speed));

									}

								} else if (checkedId == R.id.rd2) {
									Toast.makeText(getApplicationContext(),
											"سرعت خیلی آرام تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 0.55f;
										Notify.mPlay.setPlaybackParams(Notify.mPlay
												.getPlaybackParams()
												.setSpeed(speed));

									}

								} else if (checkedId == R.id.rd3) {
									Toast.makeText(getApplicationContext(),
											"سرعت آرام تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 0.75f;
										Notify.mPlay.setPlaybackParams(Notify.mPlay
												.getPlaybackParams()
												.setSpeed(speed));

									}

								} else if (checkedId == R.id.rd4) {
									Toast.makeText(getApplicationContext(),
											"سرعت معمولی تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 1;
										Notify.mPlay.setPlaybackParams(Notify.mPlay
												.getPlaybackParams()
												.setSpeed(speed));

									}

								} else if (checkedId == R.id.rd5) {
									Toast.makeText(getApplicationContext(),
											"سرعت سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 1.25f;

										{
											Notify.mPlay.setPlaybackParams(Notify.mPlay
													.getPlaybackParams()
													.setSpeed(speed));
										}
									}

								} else if (checkedId == R.id.rd6) {
									Toast.makeText(getApplicationContext(),
											"سرعت خیلی سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 1.51f;
										Notify.mPlay.setPlaybackParams(Notify.mPlay
												.getPlaybackParams()
												.setSpeed(speed));
									}
								} else if (checkedId == R.id.rd7) {
									Toast.makeText(getApplicationContext(),
											"سرعت فوق العاده سریع تنظیم شد",
											Toast.LENGTH_LONG).show();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										speed = 1.75f;
										Notify.mPlay.setPlaybackParams(Notify.mPlay
												.getPlaybackParams()
												.setSpeed(speed));
									}
								}
							}
						});
			}
		});
	}

	/** start notification service of audio */
	public void startNotify() {
		// startService on a running service delivers this intent to the same instance again.
		Intent serviceNotify = new Intent(Text.this, Notify.class);
		serviceNotify.setAction(Fixed.ACTION.START_ACT);
		startService(serviceNotify);
	}

	/** make it as a Ringtone */
	@SuppressLint("NewApi")
	public boolean setRing() {

		// Path of the copy the share button writes; below Android 10 the MediaStore row points at
		// this file, and its length, 0 if the file does not exist, becomes SIZE.
		File rFile = new File(getExternalFilesDir(null),
				hashTxt.get("save").toString()
						+ ".mp3");

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, hashTxt.get("save")
				.toString());
		values.put(MediaStore.MediaColumns.SIZE, rFile.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.DURATION, 590);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// On Android 10 and up the audio is written through the URI of the inserted row; older
		// versions register the file path in DATA instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

			Uri newUri = getContentResolver().insert(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream outStr = getContentResolver().openOutputStream(newUri)) {

				int resID = getResources().getIdentifier(
						hashTxt.get("save").toString(), "raw", getPackageName());

				InputStream inStr = getResources().openRawResource(resID);
				// Reads the whole resource in one call sized by available(); any exception returns
				// false and no default sound is set.
				byte[] buffer = new byte[inStr.available()];
				inStr.read(buffer);
				outStr.write(buffer);
				inStr.close();
			} catch (Exception e) {
				return false;
			}

			// Changing the default ringtone writes system settings, which needs the write-settings
			// permission granted to the app.
			RingtoneManager.setActualDefaultRingtoneUri(Text.this,
					RingtoneManager.TYPE_RINGTONE, newUri);
			return true;
		} else {

			// Rows already pointing at this path are deleted before the insert, so repeated use
			// does not pile up entries for the same file.
			values.put(MediaStore.MediaColumns.DATA, rFile.getAbsolutePath());
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(rFile
					.getAbsolutePath());
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { rFile.getAbsolutePath() });

			Uri ringUri = getContentResolver()
					.insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(Text.this,
					RingtoneManager.TYPE_RINGTONE, ringUri);

			getContentResolver().insert(
					MediaStore.Audio.Media.getContentUriForPath(rFile
							.getAbsolutePath()), values);

			return true;
		}
	}

	/** make it as an Alarm sound */
	@SuppressLint("NewApi")
	private boolean setAlarm() {
		// Same steps as setRing, with only IS_ALARM set and the result made the default alarm
		// sound.
		File rFile = new File(getExternalFilesDir(null),
				hashTxt.get("save").toString()
						+ ".mp3");

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, hashTxt.get("save")
				.toString());
		values.put(MediaStore.MediaColumns.SIZE, rFile.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.DURATION, 590);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri ringUri;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

			Uri newUri = getContentResolver().insert(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream outStr = getContentResolver().openOutputStream(newUri)) {

				int resID = getResources().getIdentifier(
						hashTxt.get("save").toString(), "raw", getPackageName());

				InputStream inStr = getResources().openRawResource(resID);
				byte[] buffer = new byte[inStr.available()];
				inStr.read(buffer);
				outStr.write(buffer);
				inStr.close();
			} catch (Exception e) {
				return false;
			}

			RingtoneManager.setActualDefaultRingtoneUri(Text.this,
					RingtoneManager.TYPE_ALARM, newUri);
			return true;
		} else {

			values.put(MediaStore.MediaColumns.DATA, rFile.getAbsolutePath());
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(rFile
					.getAbsolutePath());
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { rFile.getAbsolutePath() });

			ringUri = getContentResolver().insert(
					uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(Text.this,
					RingtoneManager.TYPE_ALARM, ringUri);

			getContentResolver().insert(
					MediaStore.Audio.Media.getContentUriForPath(rFile
							.getAbsolutePath()), values);

			return true;
		}
	}

	/** make it as a Notification sound */
	@SuppressLint("NewApi")
	private boolean setNotification() {
		// Same steps as setRing, with only IS_NOTIFICATION set and the result made the default
		// notification sound.
		File rFile = new File(getExternalFilesDir(null),
				hashTxt.get("save").toString()
						+ ".mp3");

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, hashTxt.get("save")
				.toString());
		values.put(MediaStore.MediaColumns.SIZE, rFile.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.DURATION, 590);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri ringUri;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

			Uri newUri = getContentResolver().insert(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream outStr = getContentResolver().openOutputStream(newUri)) {
				int resID = getResources().getIdentifier(
						hashTxt.get("save").toString(), "raw", getPackageName());
				InputStream inStr = getResources().openRawResource(resID);
				byte[] buffer = new byte[inStr.available()];
				inStr.read(buffer);
				outStr.write(buffer);
				inStr.close();
			} catch (Exception e) {
				return false;
			}

			RingtoneManager.setActualDefaultRingtoneUri(Text.this,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
			return true;
		} else {

			values.put(MediaStore.MediaColumns.DATA, rFile.getAbsolutePath());
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(rFile
					.getAbsolutePath());
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { rFile.getAbsolutePath() });

			ringUri = getContentResolver().insert(
					uri, values);

			RingtoneManager.setActualDefaultRingtoneUri(Text.this,
					RingtoneManager.TYPE_NOTIFICATION, ringUri);

			getContentResolver().insert(
					MediaStore.Audio.Media.getContentUriForPath(rFile
							.getAbsolutePath()), values);

			return true;
		}

	}

	/** ring tone dialog, opened by the d_noty button */
	public void ringDialog(View view) {
		// Dialog for choosing which default sound the current item's audio becomes.
		final Dialog popup = new Dialog(Text.this, R.style.custom_window);
		popup.setContentView(R.layout.bell);
		popup.setTitle("تنظیم زنگ");
		popup.show();

		OnClickListener rows = new OnClickListener() {

			@Override
			public void onClick(View row) {
				// rtlRing and rtlAlarm pick their setters; any other row view, imgNotify or
				// txtNotify, sets the notification sound.
				boolean done;
				if (row.getId() == R.id.rtlRing) {
					done = setRing();
				} else if (row.getId() == R.id.rtlAlarm) {
					done = setAlarm();
				} else {
					done = setNotification();
				}
				// The toast reports the boolean that the chosen setter returned.
				Toast.makeText(getApplicationContext(),
						done ? "صدا تنظیم شد" : "تنظیم صدا انجام نشد",
						Toast.LENGTH_SHORT).show();
				popup.dismiss();
			}
		};
		popup.findViewById(R.id.rtlRing).setOnClickListener(rows);
		popup.findViewById(R.id.rtlAlarm).setOnClickListener(rows);
		popup.findViewById(R.id.imgNotify).setOnClickListener(rows);
		popup.findViewById(R.id.txtNotify).setOnClickListener(rows);
	}

	/** volume dialog */
	private void volumeDialog() {
		final Dialog dlVoice = new Dialog(this, R.style.custom_window);
		dlVoice.setContentView(R.layout.audio);
		dlVoice.setTitle("تنظیم صدا");
		dlVoice.show();
		try {
			SeekBar voiceSeek = dlVoice.findViewById(R.id.voiceSeek);

			// The bar's range is the device's number of music-stream steps, so each position is
			// one volume step.
			voiceSeek.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			voiceSeek.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			voiceSeek
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Flag 0 changes the volume without showing the system volume panel or
							// playing a sound.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress,
									0);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the player for hashTxt's save resource, sizes seekVoice to its duration in ms and
	 * wires imgPlay to onClick; callers must load hashTxt first.
	 */
	public void voiceTool() {
		seekVoice = findViewById(R.id.seekVoice);

		int resID = getResources().getIdentifier(
				hashTxt.get("save").toString(), "raw", getPackageName());

		// Every call builds a new player for the current "save" resource and replaces the shared
		// Notify.mPlay, which is released first.
		if (Notify.mPlay != null) {
			Notify.mPlay.release();
		}
		// MediaPlayer.create returns an already prepared player, so getDuration works at once; it
		// returns null if the resource cannot be opened.
		Notify.mPlay = MediaPlayer.create(Text.this, resID);

		imgPlay = findViewById(R.id.imgPlay);

		seekVoice.setMax(Notify.mPlay.getDuration());

		imgPlay.setOnClickListener(this);
	}

	/**
	 * Toggles play and pause and mirrors the state in the notification by changing its RemoteViews
	 * icon and posting notification 1 again so the change shows.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgPlay:

			if (Notify.mPlay.isPlaying()) {
				Notify.mPlay.pause();
				imgPlay.setImageResource(R.drawable.b_pause);

				Notify.reView
						.setImageViewResource(R.id.togglePlay, R.drawable.n_pause);

				Notify.notifyCompat.notify(1, Notify.notifyBuild.build());
				txtStatus.setText("pause");

			} else {
				// Speed is reapplied before start so a resume keeps the chosen rate.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Notify.mPlay.setPlaybackParams(Notify.mPlay
							.getPlaybackParams().setSpeed(speed));
				}
				Notify.mPlay.start();
				imgPlay.setImageResource(R.drawable.b_play);

				Notify.reView.setImageViewResource(R.id.togglePlay,
						R.drawable.n_play);

				Notify.notifyCompat.notify(1, Notify.notifyBuild.build());
				txtStatus.setText("playing...");
			}

		}
	}

	/**
	 * loading seekbar of audio
	 */
	public void updateSeek() {
		// Progress is the playback position in ms, on the same scale as the max that voiceTool
		// set.
		seekVoice.setProgress(Notify.mPlay.getCurrentPosition());
		// Together with the call inside run, this forms a self-repeating 100 ms loop; onDestroy
		// removes the callback.
		handler.postDelayed(run, 100);

		seekVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Only user drags seek; the loop's own setProgress calls arrive with fromUser
				// false, so they do not feed back into seekTo.
				if (fromUser) {
					Notify.mPlay.seekTo(progress);
					seekBar.setProgress(progress);
				}
			}
		});
	}

	Runnable run = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Calling updateSeek here posts this same runnable again, so the progress bar and time
			// labels refresh every 100 ms for as long as the activity lives, and a fresh seek
			// listener is set on each pass.
			updateSeek();

			timeEnd = Notify.mPlay.getDuration();
			timeStart = Notify.mPlay.getCurrentPosition();

			// Labels show whole minutes and leftover seconds with no zero padding: 125000 ms gives
			// 2 minutes and 125 minus 120 = 5 seconds, shown as 2 : 5.
			txtEnd.setText(String.format("%d : %d ", TimeUnit.MILLISECONDS
							.toMinutes((long) timeEnd),
					TimeUnit.MILLISECONDS.toSeconds((long) timeEnd)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
							.toMinutes((long) timeEnd))));

			txtStart.setText(String.format("%d : %d ", TimeUnit.MILLISECONDS
							.toMinutes((long) timeStart),
					TimeUnit.MILLISECONDS.toSeconds((long) timeStart)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
							.toMinutes((long) timeStart))));

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the 100 ms loop; without this it would keep posting and updating this activity's
		// views after it is gone.
		handler.removeCallbacks(run);
	}

	@Override
	public void onBackPressed() {
		// Same save as the back button, so leaving either way records the item number.
		SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
		SharedPreferences.Editor edit = sharePre.edit();
		edit.putString("lasthezb", String
				.valueOf(mPage));
		edit.commit();
		finish();
	}

}
