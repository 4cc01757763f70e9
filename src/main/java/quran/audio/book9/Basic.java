package quran.audio.book9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryBannerCallback;
import com.adivery.sdk.BannerType;

import java.io.File;

/**
 * Main menu screen. The grid and the drawer list use separate index schemes, because the drawer's
 * header view takes position 0.
 */
public class Basic extends Activity implements Animation.AnimationListener {
    // کلیدهایی برای باز شدن صفحه خوشامدگویی
    public static final String strFirst = "first_key";
    public static final String strBool = "bool_key";
    // شماره بنر تبلیغاتی که باید با وارنامه جایگذاری شود
    private final String bannerAdv = "YOUR_ADIVERY_BANNER_ID";
    // انیمیشن دکمه صفحه خروج از برنامه
    Animation bigAnim;
    //آرایه ای برای ثبت نظر، به اشتراک گذاری و...
    String[] headlines;
    //آغوش گشا(پشت)
    private DrawerLayout drawerLayout;
    // آخرین بخش باز شده از بخش مطالعه
    private String lastHezb;
    //آرایه ای برای لیست شماره های بخش منوها
    int[] pictures;
    //تشخیص نسخه برنامه
    String versionName;
    // آرایه ای برای متن بخش منوها
    String[] gridTxt = {
            "لیست دروس",
            "توضیحات",
            "تنظیمات",
            "علاقه مندی ها",
            "آخرین مطالعه",
            "اشتراک گذاری",
            "دیگر برنامه ها",
            "تماس با ما"
    };
    // آرایه ای برای شماره فایلهای تصاویر بخش منوی برنامه
    int[] imgMenu = new int[]{
            R.drawable.c_voice,
            R.drawable.c_guide,
            R.drawable.c_sett,
            R.drawable.c_heart,
            R.drawable.c_last,
            R.drawable.c_share,
            R.drawable.c_apps,
            R.drawable.c_contact
    };

    /**
     * Returns true only when the chooser was started. Any failure, such as an unknown package, is
     * swallowed and gives false.
     */
    public static boolean shareApp(Context context, String packageName, String title) {
        //مشخصه ای نشانگر وضعیت اشتراک برنامه
        boolean status = false;
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            //گرفتن اطلاعات برنامه نصب شده از بسته
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            // ایجاد فایل مربوط به برنامه مورد نظر
            File srcFile = new File(ai.publicSourceDir);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/vnd.android.package-archive");
            // Shares the installed APK itself from its public source path, so the receiver gets
            // the package file rather than a link.
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(srcFile));
            context.startActivity(Intent.createChooser(share, title));
            status = true;
        } catch (Exception e) {
        }
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ارتباط با فایل basic.xml
        setContentView(R.layout.basic);
        // سازگر منوی اصلی برنامه
        Grid adapt = new Grid(Basic.this, gridTxt, imgMenu);
        // شبکه نمایش منوی اصلی برنامه
        GridView net = findViewById(R.id.network);
        net.setAdapter(adapt);
        net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rank, long id) {
                // لیست دروس
                if (rank == 0) {
                    Intent i = new Intent(Basic.this, tblItem.class);
                    startActivity(i);
                }
                else if (rank == 1) {
                    Intent i = new Intent(Basic.this, Guide.class);
                    startActivity(i);
                }
                else if (rank == 2) {
                    Intent i = new Intent(Basic.this, Sett.class);
                    startActivity(i);
                }
                else if (rank == 3) {
                    Intent i = new Intent(Basic.this, tblFav.class);
                    startActivity(i);
                }
                else if (rank == 4) {
                    SharedPreferences sharePre = getSharedPreferences("lastpos", MODE_PRIVATE);
                    // Falls back to lastHezb, which is null until something is stored, so null
                    // here means no reading has been saved yet.
                    if (sharePre.getString("lasthezb", lastHezb) != null) {
                        // Stops the playback service before opening the text, so its audio does
                        // not keep running behind the new screen.
                        if (Notify.mPlay != null) {
                            Intent intentItem = new Intent(getApplicationContext(), Notify.class);
                            stopService(intentItem);
                        }
                        lastHezb = sharePre.getString("lasthezb", lastHezb);
                        Intent i = new Intent(Basic.this.getBaseContext(), Text.class);
                        i.putExtra("id", lastHezb);
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(), "هنوز هیچ مطالعه ای انجام نشده است", Toast.LENGTH_LONG).show();
                    }
                }
                else if (rank == 5) {
                    // The share result is ignored; a failure shows no message.
                    shareApp(Basic.this, getPackageName(), "برنامه را با دوستان خود به اشتراک بگذارید");
                }
                else if (rank == 6) {
                    Intent i = new Intent(Basic.this, Apps.class);
                    startActivity(i);
                }
                else if (rank == 7) {
                    Intent i = new Intent(Basic.this, Contact.class);
                    startActivity(i);
                }
            }

        });
        // بخشی برای ثبت منوهای لایه منوی آغوش گشا
        ListView lst = findViewById(R.id.lst);
        // ایجاد سازگر در سربرگ لایه منوی آغوش گشا
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header, lst, false);
        // Adds the header as non-selectable, which shifts drawer positions by one: headlines[0] is
        // at list position 1.
        lst.addHeaderView(header, null, false);
        //آرایه ای برای لیست شماره های بخش منوی آغوش گشا
        pictures = new int[]{
                R.drawable.m_voice,
                R.drawable.m_sett,
                R.drawable.m_fav,
                R.drawable.m_share,
                R.drawable.m_comment,
                R.drawable.m_app,
                R.drawable.m_version
        };
        //بخشی برای فراخوانی نسخه فعلی برنامه
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the lookup fails, versionName stays null and the last drawer row reads "نسخه null".
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //دادن نام به مولفه های آرایه ای
        String str = "نسخه ";
        // Must keep the same length and order as pictures, because the drawer adapter indexes both
        // arrays with the same position.
        headlines = new String[]{
            /*0*/ "لیست دروس",
            /*1*/ "تنظیمات",
            /*2*/ "علاقه مندی ها",
            /*3*/ "اشتراک گذاری",
            /*4*/ "ثبت نظر",
            /*5*/ "دیگر برنامه ها",
            /*6*/ str + versionName
                };//جایگذاری متن و عکس در لیستویوی آغوش گشا
        DrawerAdapter drawerAdapter = new DrawerAdapter(Basic.this.getApplicationContext());
        lst.setAdapter(drawerAdapter);
        drawerLayout = findViewById(R.id.drawer_layout);
        // شنونده ای خاص برای منوهای آغوش گشا
        lst.setOnItemClickListener(new DrawerItemClickListener());
        //دکمه ای برای نمایش منوی آغوش گشا
        ImageView hamburgerMenu = findViewById(R.id.hamMenu);
        //استفاده از منوی همبرگری برای نمایش منوهای آغوش گشا
        hamburgerMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //تعیین جهت بازشدن به سمت راست
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        //شناسایی لایه بانر تبلیغاتی
        final RelativeLayout adContainer = findViewById(R.id.adbanneri);
        AdiveryBannerCallback callback = new AdiveryBannerCallback() {
            @Override
            public void onAdLoaded(View ad) {
                // The banner is added only once the SDK reports a loaded ad; if loading fails, the
                // container stays empty.
                adContainer.addView(ad);
            }
        };
        //پیاده سازی شماره بانر مربوط به تبلیغات
        Adivery.requestBannerAd(Basic.this, bannerAdv, BannerType.LARGE_BANNER, callback);
        //یک شی برای ارتباط با داده پایا به نام تنظیمات
        SharedPreferences preferences = getSharedPreferences(strFirst, MODE_PRIVATE);
        //یک ارتباط ویرایشی برای داده های پایا به نام ادیتور
        final SharedPreferences.Editor edit = preferences.edit();
        // The flag is written before the dialog shows, so the welcome help appears only on the
        // first launch, even if it is closed at once.
        if (!preferences.getBoolean(strBool, false)) {
            //فراخوانی صفحه ی راهنما
            edit.putBoolean(strBool, true).commit();
            final Dialog help = new Dialog(this, R.style.custom_window);
            help.setContentView(R.layout.welcome);
            help.setTitle("راهنمای برنامه");
            help.show();
            //دکمه بستن صفحه راهنما
            Button btnOne = help.findViewById(R.id.btnOne);
            btnOne.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    help.cancel();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always asks through the exit dialog.
        backButtonHandler();
    }
    public void backButtonHandler() {
        //فراخوانی کلاس دکمه خروج
        final Dialog exit = new Dialog(this, R.style.custom_window);
        //ارتباط با فایل exit.xml
        exit.setContentView(R.layout.exit);
        exit.setTitle("آیا مایل به خروج هستید؟");
        exit.show();
        //دسترسی به دکمه های صفحه خروج
        Button btnNo = exit.findViewById(R.id.btnNo);
        Button btnYes = exit.findViewById(R.id.btnYes);
        Button btnAnim = exit.findViewById(R.id.btnAnim);
        //جایگذاری مشخصات فایل انیمیشن در یک متغییر
        bigAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.big);
        //عملیات مربوط به خروج
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exit.dismiss();
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exit.cancel();
            }
        });
        btnAnim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the store page for this package; the dialog closes only after the intent
                // is sent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                exit.cancel();
            }
        });
        // ارتباط فایل انیمیشن با دکمه ای برای خروج
        btnAnim.startAnimation(bigAnim);
    }

    @Override
    public void onAnimationStart(Animation anim) {

    }

    @Override
    public void onAnimationEnd(Animation anim) {

    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }
    // شنونده کلیک منوهای آغوش گشا
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rank, long id) {
            selections(rank);
        }

        //عملیات مربوط به منوهای آغوش گشا
        private void selections(int rank) {
            // Positions are offset by the header: 1 maps to headlines[0]. Position 7, the version
            // row, has no case and does nothing.
            switch (rank) {
                case 1:
                    Intent i = new Intent(Basic.this, tblItem.class);
                    startActivity(i);
                    drawerLayout.closeDrawers();
                    break;
                case 2:
                    Intent i2 = new Intent(Basic.this, Sett.class);
                    startActivity(i2);
                    drawerLayout.closeDrawers();
                    break;
                case 3:
                    Intent i3 = new Intent(Basic.this, tblFav.class);
                    startActivity(i3);
                    drawerLayout.closeDrawers();
                    break;
                case 4:
                    shareApp(Basic.this, getPackageName(), "برنامه را با دوستان خود به اشتراک بگذارید");
                    drawerLayout.closeDrawers();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "لطفا ما را با 5 ستاره حمایت کنید", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    drawerLayout.closeDrawers();
                    break;
                case 6:
                    Intent i6 = new Intent(Basic.this, Apps.class);
                    startActivity(i6);
                    drawerLayout.closeDrawers();
                    break;
            }
        }
    }
    //ایجاد سازگر برای قرار دادن منوهای آغوش گشا در لیست ویو
    private class DrawerAdapter extends BaseAdapter {

        private final LayoutInflater layoutInflater;

        /**
         * Inflates with the given context; Basic passes the application context.
         */
        public DrawerAdapter(Context context) {

            layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {

            return headlines.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;


        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            //فراخوانی و ارتباط با فایل drawer.xml
            if (convertView == null) {
                // Inflated without a parent, so the row's root layout params from drawer.xml are
                // not applied.
                view = layoutInflater.inflate(R.layout.drawer, null);
            }
            //استخراج اطلاعات لیست ویو
            TextView textView = view.findViewById(R.id.txtLst);
            ImageView imageView = view.findViewById(R.id.imgLst);
            textView.setText(headlines[position]);
            // pictures has seven entries, matching headlines, so both share the same bounds.
            imageView.setImageResource(pictures[position]);
            return view;
        }
    }
}
