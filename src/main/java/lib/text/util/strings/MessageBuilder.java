package lib.text.util.strings;

public class MessageBuilder {
    /** Joins the two strings, for example concat("name", " must not be null"). */
    public static String concat(String first, String second) {
        return first + second;
    }
}
