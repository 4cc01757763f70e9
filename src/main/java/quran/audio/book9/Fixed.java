/*
 * Groups string constants naming playback actions (foreground start, play, next, previous, stop)
 * in a nested interface for shared use.
 */
package quran.audio.book9;

//ثابت های مشترک مربوط به عملیات
public class Fixed {
    public interface ACTION {
        String BASIC_ACT = "main";
        String START_ACT = "startforeground";
        String PLAY_ACT = "play";
        String NEXT_ACT = "next";
        String BACK_ACT = "prev";
        String STOP_ACT = "stop";
    }
}
