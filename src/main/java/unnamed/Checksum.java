package unnamed;

/**
 * Checksum of a request body, sent as the 4-byte trailer of every request.
 */
final class Checksum {

    /** The sum of the bytes, each taken as 0..255. */
    static int calculate(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }
}
