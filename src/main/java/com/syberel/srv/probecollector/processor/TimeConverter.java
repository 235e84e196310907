/*
 * Converts time values reported in milliseconds, microseconds or tens of nanoseconds into
 * milliseconds or microseconds. A caller gets one converter for a unit code from getTimeConverter
 * and then calls toMillis or toMicros on each value. Negative inputs are returned as they are, so
 * a negative value keeps its sign and size in either unit.
 */
package com.syberel.srv.probecollector.processor;

abstract class TimeConverter
{
    public static final int TIME_TYPE_MILLISECONDS = 0;
    
    public static final int TIME_TYPE_MICROSECONDS = 1;
    
    public static final int TIME_TYPE_TEN_NANOSECONDS = 2;
    
    public static final int TEN_NANOS_PER_MICROSECOND = 100;
    
    public static final int MICROS_PER_MILLISECOND = 1000;
    
    /**
     * Each call builds a new converter. Only the codes 0, 1 and 2 are accepted; any other code
     * throws IllegalArgumentException, and the code is included in the message.
     */
    static TimeConverter getTimeConverter(int timeType)
    {
        switch (timeType)
        {
            case TIME_TYPE_MILLISECONDS:
                return new MillisConverter();
            case TIME_TYPE_MICROSECONDS:
                return new MicrosConverter();
            case TIME_TYPE_TEN_NANOSECONDS:
                return new TenNanosConverter();
            default:
                throw new IllegalArgumentException("timeType is invalid." + "timeType=" + timeType);
        }
    }
    
    // negative values are passed through unchanged
    abstract double toMillis(double value);
    
    // negative values are passed through unchanged
    abstract double toMicros(double value);
    
    private static class MillisConverter extends TimeConverter
    {
        @Override
        double toMillis(double value)
        {
            return value;
        }
        
        @Override
        double toMicros(double value)
        {
            // Example: 1.5 ms becomes 1500 µs, while -1 stays -1 because the sign test comes
            // before the multiplication.
            return value < 0 ? value : value * MICROS_PER_MILLISECOND;
        }
    }
    
    private static class MicrosConverter extends TimeConverter
    {
        @Override
        double toMillis(double value)
        {
            return value < 0 ? value : value / MICROS_PER_MILLISECOND;
        }
        
        @Override
        double toMicros(double value)
        {
            return value;
        }
    }
    
    private static class TenNanosConverter extends TimeConverter
    {
        @Override
        double toMillis(double value)
        {
            // Divides twice, first to microseconds and then to milliseconds. Example: 250000 tens
            // of nanoseconds is 2500 µs, which is 2.5 ms.
            return value < 0 ? value : value / TEN_NANOS_PER_MICROSECOND / MICROS_PER_MILLISECOND;
        }
        
        @Override
        double toMicros(double value)
        {
            return value < 0 ? value : value / TEN_NANOS_PER_MICROSECOND;
        }
    }
}
