/*
 * Mutable holder for one comment: user, text, date, phone, image address and an active flag,
 * filled through its public fields.
 */
package tv.torrolor.android.HomePage;

public class CommentModel {

    public String userName, comment, date, phone,  imageURL;
    public boolean isActive;

    public CommentModel() {
    }
}
