package com.syberel.srv.probecollector.processor;

/**
 * Converts durations from one of three source units, chosen by a TIME_TYPE_ constant, into
 * milliseconds or microseconds.
 */
abstract class TimeConverter
{
    public static final int TIME_TYPE_MILLISECONDS = 0;
    
    public static final int TIME_TYPE_MICROSECONDS = 1;
    
    public static final int TIME_TYPE_TEN_NANOSECONDS = 2;
    
    public static final int NUM100 = 100;
    
    public static final int NUM1000 = 1000;
    
    /**
     * Each call returns a new converter; any timeType other than 0, 1 or 2 throws
     * IllegalArgumentException.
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
            // A negative value such as -1 stays -1 instead of becoming -1000.
            return value < 0 ? value : value * NUM1000;
        }
    }
    
    private static class MicrosConverter extends TimeConverter
    {
        @Override
        double toMillis(double value)
        {
            return value < 0 ? value : value / NUM1000;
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
            // Example: 150000 ten-nanosecond units / 100 / 1000 = 1.5 ms.
            return value < 0 ? value : value / NUM100 / NUM1000;
        }
        
        @Override
        double toMicros(double value)
        {
            return value < 0 ? value : value / NUM100;
        }
    }
}
