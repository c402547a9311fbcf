/*
 * Holds two base URL strings as public static fields that any code can reassign.
 */
package tv.torrolor.android.REST;

public class Constant {
    public static String BASE_URL = "https://webservice.broadcaster.example/tvservice/";
    public static String VERSION_CODE_URL = "https://www.newspaper.example/mobil/yenimobil/v1/";
}
