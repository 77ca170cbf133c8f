// Pairs a short integer code with a string label
public final class ShortLabel {
    /**
     * Kept as a 16-bit value, so codes outside -32768 to 32767 must be narrowed by the caller.
     */
    public short code;  // The 16-bit code identifying this entry
    public String label; // The string associated with the code

    // Constructor that sets the code and label
    public ShortLabel(short shortValue, String labelText) {
        this.code = shortValue;
        this.label = labelText;
    }
}
