package tv.torrolor.android.Auth;

/**
 * Calling codes (without "+") and country names for the country picker, in the same order.
 */
public class CountryDetails {

    private static final String[] CODES = {"90", "994", "49", "31", "33", "44", "1", "7"};
    private static final String[] COUNTRIES = {"Türkiye", "Azerbaycan", "Almanya", "Hollanda", "Fransa",
            "Birleşik Krallık", "Amerika Birleşik Devletleri", "Rusya"};

    public static String[] getCode() {
        return CODES;
    }

    public static String[] getCountry() {
        return COUNTRIES;
    }
}
