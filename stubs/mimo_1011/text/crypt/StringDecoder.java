// Stand-in for the obfuscator's string runtime, which cannot be had.
// It is not a decoder: every hidden string comes back empty.
package mimo_1011.text.crypt;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return "";
    }
}
