/*
 * Plays a sequence of bundled audio entries in a started service, repeating each entry a set
 * number of times before advancing, and keeps an ongoing foreground notification with play, back,
 * next and exit buttons. onCreate builds the player for the entry Text has loaded, reads the entry
 * count, installs the repeat-then-advance completion listener and requests audio focus.
 * Notification buttons send intents back to this service, and onStartCommand routes each action
 * through manageNotify. All paths read and write Text's static fields (page, repeat counter,
 * loaded row, views, database helper), so Text must have set them before the service starts.
 */
package quran.audio.book9;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

public class Notify extends Service
{
	/**
	 * Static so Text reaches the same player; toolVoice replaces it with a new instance on every
	 * entry change, so listeners and references must be re-applied to the new object after each
	 * call.
	 */
	public static MediaPlayer mPlay;
	
	/**
	 * Kept static so the PLAY branch can edit reView and repost through updateNotify without
	 * rebuilding the button intents.
	 */
	public static NotificationCompat.Builder notifyBuild;
	public static RemoteViews reView;
	public static NotificationManagerCompat notifyCompat;

	/**
	 * Stored by displayNotify and attached by every updateNotify call, so taps on the notification
	 * body open Text.
	 */
	PendingIntent contentIntent;
	
	/**
	 * Highest entry number, read once in onCreate; NEXT and the completion listeners advance mPage
	 * only while it is below this value.
	 */
	private long numeral;
	
	final Object focusLock = new Object();
	
	/**
	 * Channel id shared by the channel created in onCreate and the builder in updateNotify; on
	 * Android O and later the two must match for the notification to be shown.
	 */
	String idChannel = "alvina";
	
	AudioFocusRequest audioFocus;
	
	// The completion listener that onCreate sets, kept for the player of a re-created Text.
	MediaPlayer.OnCompletionListener ended;
	
	boolean delay = false;
	boolean allowable = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Runs first because it creates the player for Text.hashTxt's current row; the start and
		// listener below act on that new instance.
		toolVoice();
		
		// Without auto play the player is prepared but idle until a PLAY action arrives.
		if (Sett.isAuto(getApplicationContext()))
		{
			// auto play is enabled, so apply the speed and start
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));			
			
			mPlay.start();
		}
		
		// The database is opened only around each lookup and closed right after, the same pattern
		// used by every entry change below.
		Text.sqDb.entrance();
		
		numeral = Text.sqDb.getNumber();
		
		Text.sqDb.close();
		
		// Each entry repeats before advancing: with count at 0 and maxCount 2, the first end makes
		// count 1 and replays, the second makes it 2 and replays, the third finds 2 not below 2,
		// resets count to 0 and loads mPage + 1, so the entry plays three times.
		mPlay.setOnCompletionListener(ended = new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				// On the last entry (mPage equal to numeral) neither branch runs, so playback
				// stops after that entry's first end.
				if (Text.mPage < numeral)
				{
					if (Text.count < Text.maxCount)
					{
						Text.count++;
						
						mPlay.reset();
						
						Text.sqDb.entrance();
						
						// The same page is fetched again so the title, text and favourite icon
						// stay matched to the row toolVoice loads audio from.
						Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
						
						Text.txtTitle.setText(Text.hashTxt.get("name").toString());
						Text.txtMain.setText(Text.hashTxt.get("matn").toString());
						Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));

						toolVoice();
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
				
						mPlay.start();
						
						Text.sqDb.close();
					}
					else
					{
						Text.count = 0;
						
						mPlay.reset();
						
						Text.sqDb.entrance();
						
						Text.mPage++;
	
						Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
						
						Text.txtTitle.setText(Text.hashTxt.get("name").toString());
						Text.txtMain.setText(Text.hashTxt.get("matn").toString());
						Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
	
						toolVoice();
	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
				
						mPlay.start();
						
						Text.sqDb.close();
					} // if
				} // if

				// toolVoice created a new player without a listener, so this one is re-attached to
				// keep the chain going.
				mPlay.setOnCompletionListener(this);
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build();
			
			// Accepting delayed gain lets the request return a delayed result instead of failing;
			// the change listener then receives the later grant.
			audioFocus = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(attributes)
					.setAcceptsDelayedFocusGain(true)
					.setOnAudioFocusChangeListener(focusListener)
					.build();
				
			int audioCode = Text.audioManager.requestAudioFocus(audioFocus);
	
			// delay and allowable are written only under focusLock, matching the focus result to the two
			// flags.
			synchronized (focusLock)
			{
				if (audioCode == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
					allowable = false;
				else if (audioCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
					allowable = true;
				else if (audioCode == AudioManager.AUDIOFOCUS_REQUEST_DELAYED)
				{
					delay = true;
					allowable = false;
				}
			}
			
			CharSequence name = getString(R.string.app_name);
			String description = getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(idChannel, name, importance);
			channel.setDescription(description);
			
			// Clearing the channel sound keeps each repost of the notification from making a sound
			// over the audio.
			channel.setSound(null, null);
			
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			
			notificationManager.createNotificationChannel(channel);	
		}
		else
			Text.audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);	
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if (mPlay == null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));			
			
			mPlay.start();
			
			manageNotify(intent);
		}
		else
			manageNotify(intent);
		
		// Not sticky: a restart after the process is killed would have none of Text's state and
		// only a null intent.
		return START_NOT_STICKY;
	}
	
	@SuppressLint("NewApi") private void manageNotify(Intent intent)
	{
		// Intents with no action fall through without any effect.
		if (intent.getAction() != null)
		{
			switch (intent.getAction())
			{
				// A re-created Text has built a new player, which gets the completion listener here.
				case Fixed.ACTION.START_ACT : mPlay.setOnCompletionListener(ended); displayNotify(); break;
				// Toggles playback; the notification icon and Text's play image are changed
				// together so both show the same state.
				case Fixed.ACTION.PLAY_ACT : 
				{
					if (mPlay.isPlaying())
					{
						mPlay.pause();
						
						reView.setImageViewResource(R.id.togglePlay, R.drawable.n_pause);
						Text.imgPlay.setImageResource(R.drawable.b_pause);
						
						// RemoteViews changes reach the shown notification only when it is built
						// and posted again, which updateNotify does.
						updateNotify();
						
						Text.txtStatus.setText("pause");
					}
					else
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
						
						mPlay.start();
						
						reView.setImageViewResource(R.id.togglePlay, R.drawable.n_play);
						Text.imgPlay.setImageResource(R.drawable.b_play);
						
						updateNotify();
	
						Text.txtStatus.setText("playing...");
					}
				}
				break;
				case Fixed.ACTION.BACK_ACT : 
				{
					// Page 1 is the lower bound; on it only a toast is shown.
					if (Text.mPage > 1)
					{
						if (mPlay.isPlaying())
						{
							mPlay.stop();
							
							mPlay.reset();
						}
						
						Text.sqDb.entrance();
						
						Text.mPage--;
		
						Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
						
						Text.txtTitle.setText(Text.hashTxt.get("name").toString());
						Text.txtMain.setText(Text.hashTxt.get("matn").toString());
		
						Text.txtStatus.setText("playing...");
						
						Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
		
						toolVoice();
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
			
						mPlay.start();
						
						Text.sqDb.close();
						
						// Same repeat-then-advance logic as in onCreate, but here the listener
						// re-attaches itself only while mPage is below numeral.
						mPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp) 
							{
								if (Text.mPage < numeral)
								{
									if (Text.count < Text.maxCount)
									{
										Text.count++;
										
										mPlay.reset();
										
										Text.sqDb.entrance();
										
										Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
										
										Text.txtTitle.setText(Text.hashTxt.get("name").toString());
										Text.txtMain.setText(Text.hashTxt.get("matn").toString());
										Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
								
										toolVoice();
										
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
											mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
								
										mPlay.start();
										
										Text.sqDb.close();
									}
									else
									{
										Text.count = 0;
										
										mPlay.reset();
										
										Text.sqDb.entrance();
										
										Text.mPage++;
					
										Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
										
										Text.txtTitle.setText(Text.hashTxt.get("name").toString());
										Text.txtMain.setText(Text.hashTxt.get("matn").toString());
										Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
					
										toolVoice();
					
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
											mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
								
										mPlay.start();
										
										Text.sqDb.close();
									} // if
			
									mPlay.setOnCompletionListener(this);
								} // if
							}
						});
					}
					else
					{
						Toast.makeText(getApplicationContext(), "صوت اول", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case Fixed.ACTION.NEXT_ACT : 
				{
					// Mirror of BACK with numeral as the upper bound; the listener installed below
					// behaves as the one in the BACK branch.
					if (Text.mPage < numeral)
					{
						if (mPlay.isPlaying())
						{
							mPlay.stop();
	
							mPlay.reset();
						}
						
						Text.sqDb.entrance();
						
						Text.mPage++;
	
						Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
						
						Text.txtTitle.setText(Text.hashTxt.get("name").toString());
						Text.txtMain.setText(Text.hashTxt.get("matn").toString());
	
						Text.txtStatus.setText("playing...");
						
						Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
	
						toolVoice();
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
			
						mPlay.start();
						
						Text.sqDb.close();
						
						mPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp) 
							{
								if (Text.mPage < numeral)
								{
									if (Text.count < Text.maxCount)
									{
										Text.count++;
										
										mPlay.reset();
										
										Text.sqDb.entrance();
										
										Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
										
										Text.txtTitle.setText(Text.hashTxt.get("name").toString());
										Text.txtMain.setText(Text.hashTxt.get("matn").toString());
										Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
								
										toolVoice();
										
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
											mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
								
										mPlay.start();
										
										Text.sqDb.close();
									}
									else
									{
										Text.count = 0;
										
										mPlay.reset();
										
										Text.sqDb.entrance();
										
										Text.mPage++;
					
										Text.hashTxt = Text.sqDb.getBasic(Long.toString(Text.mPage));
										
										Text.txtTitle.setText(Text.hashTxt.get("name").toString());
										Text.txtMain.setText(Text.hashTxt.get("matn").toString());
										Text.imgHeart.setImageResource(Integer.parseInt(Text.hashTxt.get("fav").toString()));
					
										toolVoice();
					
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
											mPlay.setPlaybackParams(mPlay.getPlaybackParams().setSpeed(Text.speed));
								
										mPlay.start();
										
										Text.sqDb.close();
									} // if
			
									mPlay.setOnCompletionListener(this);
								} // if
							}
						});
					}
					else
					{
						Toast.makeText(getApplicationContext(), "صوت آخر", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case Fixed.ACTION.STOP_ACT : 
				{
					// Stops the service and then ends the whole process.
					stopSelf();
					
					System.exit(0);
				}
				break;
			}
		}
	}
	
	public void toolVoice()
	{
		// The row's "save" value names a raw resource; getIdentifier yields 0 when no raw resource
		// has that name.
		int idString = getResources().getIdentifier(Text.hashTxt.get("save").toString(), "raw", getPackageName());

		// The player that this one replaces is released first.
		mPlay.release();
		mPlay = MediaPlayer.create(this, idString);
		
		// The seek bar's range is set to the duration in milliseconds so its positions match the
		// player's.
		Text.seekVoice.setMax(mPlay.getDuration());		
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	private void displayNotify()
	{
		// Builds the notification layout once per START action and wires each button to a service
		// intent.
		reView = new RemoteViews(getPackageName(), R.layout.notify);

		Intent sendIntent = new Intent(this, Text.class);
		sendIntent.setAction(Fixed.ACTION.BASIC_ACT);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		contentIntent = PendingIntent.getActivity(this, 0, sendIntent, 0);
		
		Intent sendPlay = new Intent(this, Notify.class);
		sendPlay.setAction(Fixed.ACTION.PLAY_ACT);
		
		// All button PendingIntents use request code 0, yet stay distinct because their intents
		// differ in action.
		PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, sendPlay, 0);
		
		reView.setOnClickPendingIntent(R.id.togglePlay, pendingPlayIntent);
		
		Intent sendBack = new Intent(this, Notify.class);
		sendBack.setAction(Fixed.ACTION.BACK_ACT);
		
		PendingIntent pendingRewindIntent = PendingIntent.getService(this, 0, sendBack, 0);
		
		reView.setOnClickPendingIntent(R.id.prevPlay, pendingRewindIntent);
		
		Intent sendNext = new Intent(this, Notify.class);
		sendNext.setAction(Fixed.ACTION.NEXT_ACT);
		
		PendingIntent pendingForwardIntent = PendingIntent.getService(this, 0, sendNext, 0);
		
		reView.setOnClickPendingIntent(R.id.nextPlay, pendingForwardIntent);
		
		Intent sendExit = new Intent(this, Notify.class);
		sendExit.setAction(Fixed.ACTION.STOP_ACT);
		
		PendingIntent exitIntent = PendingIntent.getService(this, 0, sendExit, 0);
		
		reView.setOnClickPendingIntent(R.id.exitPlay, exitIntent);
		
		// The icon opens Basic in a new task, clearing any existing one.
		Intent sendIcon = new Intent(this, Basic.class);
		sendIcon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		PendingIntent pendingIcon = PendingIntent.getActivity(this, 0, sendIcon, 0);
		
		reView.setOnClickPendingIntent(R.id.imgIcon, pendingIcon);
	
		updateNotify();
	}
	
	@SuppressLint("NewApi") @Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// Focus is released through the same API level branch that requested it in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			Text.audioManager.abandonAudioFocusRequest(audioFocus);
		else
			Text.audioManager.abandonAudioFocus(focusListener);
		
		// Id 1 is the id that updateNotify posts and promotes with.
		notifyCompat.cancel(1);

		mPlay.stop();
		mPlay.release();
	}
	
	@SuppressLint("NewApi") AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() 
	{
		@SuppressLint("NewApi") @Override
		public void onAudioFocusChange(int focusChange) 
		{
			// Permanent and transient loss both pause; focus gains are not handled here, so
			// resuming is left to the play button.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
			{
				mPlay.pause();

				Text.txtStatus.setText("pause");
			}
			else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
			{
				mPlay.pause();
				
				Text.txtStatus.setText("pause");
			} // if
	    }
	};

	public void updateNotify()
	{
		// A new builder is made on every call so the current reView and contentIntent are
		// included.
		notifyBuild = new NotificationCompat.Builder(this, idChannel)
				
				.setSmallIcon(R.drawable.icon)
            	.setContent(reView)
            	.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            	.setOngoing(true)
            	.setContentIntent(contentIntent);

		notifyCompat = NotificationManagerCompat.from(this);

		notifyCompat.notify(1, notifyBuild.build());

		// Using the same id as notify replaces the one notification rather than adding a second,
		// and keeps the service in the foreground while audio plays.
		startForeground(1, notifyBuild.build());
	}
}
