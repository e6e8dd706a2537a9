/*
 * Shared string constants and mutable statics, mainly the preferences file name and the boolean
 * keys that the splash and registration screens read and write.
 */
package com.soltavio.CprEmergencyLite;

public class GlobalData {

    public static String STARTSCREEN = "STARTSCREEN";
    public static String DISCLAIMERS = "DISCLAIMERS";
    public static String SHARED = "SHARED";

    public static String SHOWMESSAGE = "one";
    public static String period_length = "12 days";
    public static String default_period_cycle = "28 days";
    public static String ovulation_cycle = "14 days";

    public static String clickdate = "";
    public static String call = "";

    /**
     * Holds the same text as SHARED, and serves as the key of the registered flag inside that
     * preferences file.
     */
    public static String REGISTER = "SHARED";
    public static String EMERGENCY = "EMERGENCY";

}
