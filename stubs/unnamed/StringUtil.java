/*
 * Replacement for the string helper of an HTML-with-fonts library that no registry serves, written
 * from its one caller, FontLoader.
 */
package unnamed;

public class StringUtil {

    /** Drops every trailing c: "fonts/" gives "fonts", "" stays "". */
    public static String stripChar(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }
}
