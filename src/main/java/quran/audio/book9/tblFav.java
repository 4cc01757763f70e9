/*
 * Lists the favourites returned by Data.getFav, showing each row's "name" value on alternating
 * white and gray backgrounds. Tapping a row stops the Notify service if a player is active, then
 * opens Text with that row's "id" as a string extra. The screen also requests an interstitial ad,
 * shown as soon as it loads, and a large banner placed in the adbanneri container.
 */
package quran.audio.book9;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class tblFav extends Activity {

	/**
	 * Backs both the adapter and the click handler, so list position pos maps to entry pos here.
	 */
	private List<HashMap<String, Object>> favorTbl;
 private final String  bannerAdv="YOUR_ADIVERY_BANNER_PLACEMENT_ID";
 private final String  interAdv="YOUR_ADIVERY_INTERSTITIAL_PLACEMENT_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.tbl_fav);
		ListView favTbl = findViewById(R.id.lstFave);
		
		// entrance is called before getFav. The adapter reads favorTbl rather than the database,
		// so the helper is closed once the adapter is set.
		Data sqlDb = new Data(getBaseContext());
		sqlDb.entrance();
		favorTbl = sqlDb.getFav();
		String[] columns = { "name" };
		int[] views = { R.id.lstTxt };
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), favorTbl,
				R.layout.item, columns, views) {
			
			@Override
			public View getView(int rank, View convertView, ViewGroup parent) {
				View vi = super.getView(rank, convertView, parent);
				// Read on every row draw. When the "silent?" setting from Sett is true, the window
				// keeps the screen on; this class adds that flag but never clears it.
				boolean offOn = getApplicationContext()
						.getSharedPreferences("Sett", MODE_PRIVATE).getBoolean("silent?",
								true);
				if (offOn)
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// Even ranks get white and odd ranks gray: rank 0 white, rank 1 gray, rank 2
				// white.
				if (rank % 2 == 0)
					vi.setBackgroundResource(R.drawable.tbl_white);
				else
					vi.setBackgroundResource(R.drawable.tbl_gray);
				return vi;
			}
		};
		favTbl.setAdapter(adapter);
		sqlDb.close();
		favTbl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View view, int pos,
					long recid) {
				// Stops playback before opening the text screen, but only when Notify holds a
				// player.
				if (Notify.mPlay != null) {
					Intent intent = new Intent(getApplicationContext(),
							Notify.class);
					stopService(intent);
				}
				Intent intent = new Intent(getBaseContext(), Text.class);
				String id = favorTbl.get(pos).get("id").toString();
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		  AdiveryInterstitialCallback callback=new AdiveryInterstitialCallback(){
            	@Override
            	public void onAdLoaded(AdiveryLoadedAd ad){
            		// When we have an ad ready to show...
            		ad.show();
            	}
            };
            // The interstitial is shown the moment it loads, with no further check.
            Adivery.requestInterstitialAd(tblFav.this, interAdv, callback);
				final RelativeLayout adContainer=findViewById(R.id.adbanneri);
					AdiveryBannerCallback bannerCallback=new AdiveryBannerCallback(){
						@Override
						public void onAdLoaded(View ad){
							// set the ad for displaying
							adContainer.addView(ad);
						}
					};
					Adivery.requestBannerAd(tblFav.this, bannerAdv,BannerType.LARGE_BANNER, bannerCallback);
		
		ImageView back=findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}
	

}
