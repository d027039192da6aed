package vstc.MLAW.utilss;

import java.security.SecureRandom;

/**
 * Random names (an account's own camera database).
 */
public class CharacterUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** Twelve lower-case letters and digits, starting with a letter. */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CHARS.charAt(random.nextInt(26)));
        for (int i = 1; i < 12; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
