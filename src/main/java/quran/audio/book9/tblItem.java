/*
 * Shows the item list from Data.getItem with the same row styling, screen-on rule, click handling
 * and ads as the favourites screen. Each row animates as it is drawn, and the direction depends on
 * whether the user is moving down or up the list. The list as a whole fades in through a layout
 * animation set on the ListView.
 */
package quran.audio.book9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryBannerCallback;
import com.adivery.sdk.AdiveryInterstitialCallback;
import com.adivery.sdk.AdiveryLoadedAd;
import com.adivery.sdk.BannerType;

import java.util.HashMap;
import java.util.List;

public class tblItem extends Activity {
	private List<HashMap<String, Object>> itemTbl;
	/**
	 * Rank of the last row drawn. Starting at -1 makes the first row count as moving down.
	 */
	private int lastPosition=-1;
	 private final String  bannerAdv="YOUR_ADIVERY_BANNER_PLACEMENT_ID";
	 private final String  interAdv="YOUR_ADIVERY_INTERSTITIAL_PLACEMENT_ID";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbl_item);
		final ListView lstItem = findViewById(R.id.lstItem);
		Data sqlDb = new Data(getBaseContext());
		sqlDb.entrance();
		itemTbl = sqlDb.getItem();
		String[] columns = { "name" };
		int[] views = { R.id.lstTxt };
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				itemTbl, R.layout.item, columns, views) {
			@Override
			public View getView(int rank, View convertView, ViewGroup parent) {

				View vi = super.getView(rank, convertView, parent);
				 // Direction comes from comparing ranks. Drawing rank 5 then 6 uses up_bottom;
				 // drawing rank 2 right after 6, when scrolling back, uses down_top. lastPosition
				 // then takes this rank for the next comparison.
				 Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                         (rank > lastPosition) ? R.anim.up_bottom : R.anim.down_top);
                  vi.startAnimation(animation);
                  lastPosition =rank;
				// Same "silent?" check as the favourites screen: when it is true, the
				// keep-screen-on flag is added to this window and never cleared here.
				boolean offOn = getApplicationContext()
						.getSharedPreferences("Sett", MODE_PRIVATE).getBoolean("silent?",
								true);
				if (offOn)
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// Alternates backgrounds by parity: rank 0 white, rank 1 gray.
				if (rank % 2 == 0)
					vi.setBackgroundResource(R.drawable.tbl_white);
				else
					vi.setBackgroundResource(R.drawable.tbl_gray);
				return vi;
			}
		};
		lstItem.setAdapter(adapter);
		// The adapter reads itemTbl, not the database, so the helper can be closed here.
		sqlDb.close();
		// The set holds a 100 ms fade from transparent to opaque. A delay of 0.5 starts each child
		// half that duration after the previous one, so rows begin 50 ms apart.
		AnimationSet set = new AnimationSet(true);
		 Animation animation = new AlphaAnimation(0.0f, 1.0f);
		  animation.setDuration(100);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
		Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
		);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		lstItem.setLayoutAnimation(controller);
		lstItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View view, int pos,
					long recid) {
				// Stops playback before opening the text screen, but only when Notify holds a
				// player.
				if (Notify.mPlay != null) {
					Intent intent = new Intent(getApplicationContext(),
							Notify.class);
					stopService(intent);
				}
				Intent intentId = new Intent(getBaseContext(), Text.class);
				// The row's "id" value is passed as a string, whatever type the map holds.
				String id = itemTbl.get(pos).get("id").toString();
				intentId.putExtra("id", id);
				startActivity(intentId);
			}
		});
		  AdiveryInterstitialCallback callback=new AdiveryInterstitialCallback(){
            	@Override
            	public void onAdLoaded(AdiveryLoadedAd ad){
            		// When we have an ad ready to show...
            		ad.show();
            	}
            };
            // The interstitial is shown as soon as it loads; the banner is added to adbanneri when
            // it arrives.
            Adivery.requestInterstitialAd(tblItem.this, interAdv, callback);
				final RelativeLayout adContainer=findViewById(R.id.adbanneri);
					AdiveryBannerCallback bannerCallback=new AdiveryBannerCallback(){
						@Override
						public void onAdLoaded(View ad){
							// set the ad for displaying
							adContainer.addView(ad);
						}
					};
					Adivery.requestBannerAd(tblItem.this, bannerAdv,BannerType.LARGE_BANNER, bannerCallback);
		
		final ImageView btnBack=findViewById(R.id.btnMenu);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	     finish();
	}

}
