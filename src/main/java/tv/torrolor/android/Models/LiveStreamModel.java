package tv.torrolor.android.Models;

/**
 * Response of LiveStream: the live stream address.
 */
public class LiveStreamModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String livestreamUrl;

        public String getLivestreamUrl() {
            return livestreamUrl;
        }
    }
}
