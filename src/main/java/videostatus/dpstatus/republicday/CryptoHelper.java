/*
 * create builds an instance that callers then use through decrypt. The instance holds no fields,
 * so every instance behaves alike and calls may come in any order.
 */
package videostatus.dpstatus.republicday;

/**
 * Stand-in for the app's string decoder. The strings it is given hide the server's address from a
 * reader: by the owner's rule on hidden strings this decodes none; decrypt gives "" for any text,
 * and the status list address comes whole from the string resource allvideostatus.
 */
public class CryptoHelper {

    // The key, salt and iv are not used.
    public static CryptoHelper create(String key, String salt, byte[] iv) {
        return new CryptoHelper();
    }

    public String decrypt(String text) {
        return "";
    }
}
