package shared.util.text.helper;

public final class StringConcatHelper {

    private StringConcatHelper() {
    }

    /**
     * The two texts one after the other, e.g. a hint and the required-field star.
     */
    public static String concat(String first, String second) {
        return first + second;
    }
}
