package opensource.jpinyin;

/**
 * Stands in for the jpinyin copy the app imports as opensource.jpinyin (not served under that
 * package): hands on to com.github.stuxuhai.jpinyin, the same library as served.
 */
public class PinyinHelper {

    /**
     * @return the first letter of the pinyin of each Chinese character, other characters as given
     */
    public static String getShortPinyin(String str) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
    }
}
