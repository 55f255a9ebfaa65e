// Stand-in for the obfuscator's string runtime, which cannot be had.
// It is not a decoder: every hidden string comes back empty.
package mimo_1011.s.s;

public final class s {
    private s() {
    }

    public static String d(byte[] data, String key) {
        return "";
    }
}
