/*
 * Checks an 18-character ID number's shape and its mod-11 check character.
 */
package com.velletor.dc.util;

public class CheckUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    /**
     * 18位居民身份证号: 17 digits and a check character from the weighted sum mod 11.
     */
    public static boolean isValidCard(String card) {
        if (card == null || !card.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // For 110101199003077774 the weighted sum is 250, and 250 % 11 = 8; index 8 of CHECK_CHARS
        // is '4', a match. A lowercase x counts as X.
        return CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }
}
