/*
 * Stores strings encrypted with DES under a secret given to init, on top of KeyValueStorageUtil.
 * init must run first: it sets the secret and the preferences context, and save and the reads
 * throw if no secret was set. Values go to the preferences file named "security" unless a file
 * name is passed. Reads decrypt the value and by default return null when isMessyCode flags the
 * result.
 */
package storage;

import android.content.Context;

import com.fenberix.lib.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityStorage {
    private static final String TAG = "SecurityStorage";
    private static String encryptSecret;
    private static String file = "security";
    /**
     * The same fixed IV is passed to every encrypt and decrypt call, so a value can only be read
     * back with the IV it was written with.
     */
    public static final byte[] iv = {1, 3, 2, 5, 6, 7, 8, 4};


    public static void init(Context context, String secret) {
        // Only whether a secret was given is logged, never its value.
        Logger.info(TAG,"secret:" + (secret == null ? "null" : "***"));
        encryptSecret = secret;
        KeyValueStorageUtil.init(context);
        load(file);
    }

    public static void load(String key) {
        KeyValueStorageUtil.load(key);
    }

    /**
     * Sets the context again before loading, for callers that have not run init.
     */
    public static void load(String key, Context context) {
        KeyValueStorageUtil.init(context);
        KeyValueStorageUtil.load(key);
    }

    public static void save(String jsonKey, String jsonVaule) throws Exception {
        save(file, jsonKey, jsonVaule);
    }

    /**
     * Throws for any character other than tab or printable ASCII (32 to 126): "a\tb" passes, while
     * "é" throws.
     */
    private static void checkValue(String jsonValue){
        for(int i = 0;i<=jsonValue.length()-1;i++){
            char ch = jsonValue.charAt(i);
            if(ch == '\t')continue;
            if(ch>= 32 && ch<=126)continue;
            throw  new IllegalArgumentException("invalid value"+jsonValue);
        }
    }
    public static boolean isMessyCode(String strName) {
        try {
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher m = p.matcher(strName);
            String after = m.replaceAll("");
            String temp = after.replaceAll("[\\p{P}\\p{S}&&[^\\uFFFD]]", "");
            char[] ch = temp.trim().toCharArray();
            for (int i = 0; i < ch.length; i++) {
                char c = ch[i];
                if (!Character.isLetterOrDigit(c)) {
                    if (!String.valueOf(c).matches("[\u4e00-\u9fa5]+")) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void save(String key, String jsonKey, String jsonVaule) throws Exception {
        if(encryptSecret == null) throw new RuntimeException("SecurityStorage module is not inited");

        // A null value is logged and skipped, so any value stored earlier stays in place.
        if(jsonVaule == null){
            Logger.info(TAG,"value is null");
            return;
        }

        String encryptResult = DES.encryptDES(jsonVaule, encryptSecret, iv);
        KeyValueStorageUtil.save(key, jsonKey, encryptResult);
    }

    public static void remove(String key) {
        KeyValueStorageUtil.remove(key);
    }

    public static void remove(String key, String jsonKey) {
        KeyValueStorageUtil.remove(key, jsonKey);
    }


    public static String getString(String jsonKey) throws Exception {
       return getString(file,jsonKey);
    }

    public static String getString(String key, String jsonKey) throws Exception {
        return getString(key,jsonKey,true);
    }

    public static String getString(String key, String jsonKey,boolean checkStorageValid) throws Exception {
        if(encryptSecret == null) throw new RuntimeException("SecurityStorage module is not inited");

        String encryptResult = KeyValueStorageUtil.getResult(key, jsonKey);
        if (encryptResult == null) {
            return null;
        }
        String jsonData = DES.decryptDES(encryptResult, encryptSecret, iv);
        // Passing false skips the garbled-text check and returns the decrypted text as it is.
        if(checkStorageValid && isMessyCode(jsonData)) return null;
        return jsonData;
    }

    /**
     * Returns the stored ciphertext without decrypting it, or null when the entry is absent; it
     * still needs init.
     */
    public static String getEncryptString(String key, String jsonKey) throws Exception {
        if(encryptSecret == null) throw new RuntimeException("SecurityStorage module is not inited");

        String encryptResult = KeyValueStorageUtil.getResult(key, jsonKey);
        if (encryptResult == null) {
            return null;
        }
        return encryptResult;
    }



}
