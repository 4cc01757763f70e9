package quran.audio.book9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Grid extends BaseAdapter {
    //متغییری برای دریافت متن تعریف شده
    private final String[] texts;
    //متغییری برای دریافت مسیر تصویر تعریف شده
    private final int[] imgMenu;
    //متغییری در قالب متن برای مخفیگاهی در رابطه با اندروید
    private final Context context;
    // ایجاد مخفیگاهی برای ارتباط متغییر ارائه شده به یک کلاس خاص
    public Grid(Context c, String[] texts, int[] imgId) {
        context = c;
        imgMenu = imgId;
        this.texts = texts;
    }
    @Override//تعداد رکورد برای جایگذاری
    public int getCount() {
        // The count comes from the text array, so imgMenu must be at least as long.
        return texts.length;
    }
    @Override // دسترسی به رکورد در لحظه
    public Object getItem(int position) {
        // Returns null and 0 below, so the click listeners rely only on position.
        return null;
    }
    @Override  // دادن مشخصه یکتا به رکورد
    public long getItemId(int position) {
        return 0;
    }
    @Override // جایگذاری اطلاعات
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View net;
        //فرضی برای هنگامی که اطلاعاتی وجود نداشته باشد
        if (convertView == null) {
            //ارتباط با فایل مربوطه
            net = inflater.inflate(R.layout.grid, null);
        }
        //فرضی برای هنگامی که اطلاعاتی وجود داشته سماند، مشخصاتشان
        else
            net = convertView;
        //استخراج شناسه اطلاعاتی که در فایل grid.xml ثبت شده است
        TextView textView = net.findViewById(R.id.txtNet);
        ImageView imageView = net.findViewById(R.id.imgNet);
        // جایگذاری عکس در محیط
        imageView.setImageResource(imgMenu[position]);
        // جایگذاری متن در محیط
        textView.setText(texts[position]);
        return net;
    }
}
