// Stand-in for ZBLibrary's TimeUtil (obfuscated e.t): c(birthday millis) = age in whole years.
package zuo.biao.library.e;

import java.util.Calendar;

public class t {

    public static int c(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }
}
