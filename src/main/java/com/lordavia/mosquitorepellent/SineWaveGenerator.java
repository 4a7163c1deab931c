package com.lordavia.mosquitorepellent;

public class SineWaveGenerator {
    /**
     * Approximation of PI*2
     */
    public static final double TWO_PI_APPROX = 6.283;
    /**
     * This is the Amplitude of the waveform (Volume)
     */
    public static final int AMPLITUDE = 127;

    /**
     * This method inserts a sine wave into the supplied buffer.
     *
     * @param buffer
     *            This will be filled with a sine wave.
     * @param increaseSinEvery
     *            This is how often we change the frequency (i.e every 10 bytes
     *            etc)
     * @param count
     *            The number of bytes to fill.
     * @return a reference to buffer.
     */
    public static byte[] fillSineWave(byte[] buffer, int increaseSinEvery, int count) {
        // Process Buffer Ready To Play
        for (int i = 0; i < count; i++) {
            // The buffer must hold at least count bytes.
            buffer[i] = fillSineAtIndex(i, increaseSinEvery);

        }
        return buffer;
    }

    /**
     * Leaves the buffer untouched.
     *
     * @return always null.
     */
    public static byte[] fillSineWaveWithOffset(byte[] buffer, int increaseSinEvery, int count, int frequencyDifference, int fadeBytes) {
        return null;
    }

    /**
     * increaseSinEvery is the period in samples and must not be zero, since the int modulo would
     * throw. With a period of 4, index 0 gives 127 and index 1 gives about 0.
     */
    private static byte fillSineAtIndex(int i, int increaseSinEvery) {
        // You must limit angle between 0 and (2*PI)
        double angle = i % increaseSinEvery * 1.0 / increaseSinEvery * TWO_PI_APPROX;
        // This multiplies sin with amplitude to set the volume of the
        // sine-wave after calculating the sine of the angle.
        double sine = Math.sin(angle) * -1.0 ;
        // Convert scaled sine to byte: -128 to 127
        return (byte) (AMPLITUDE * (sine+1.0));
    }
}
