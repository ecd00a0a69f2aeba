package com.landalia.connectivity.encoding.model.resource.definition;

public enum Unit {

    /**
     * Unknown unit.
     */
    UNKNOWN,

    /**
     * No unit specified.
     * May be parsed as a raw string.
     */
    NONE,

    /**
     * Electrical current unit.
     * SI Unit name: A
     */
    AMPERE,

    /**
     * Bandwidth unit.
     */
    BITS_PER_SECOND,

    /**
     * Electric charge unit.
     * SI Unit name: C
     */
    COULOMB,

    /**
     * Celsius units of temperature.
     * SI Unit name: °C
     */
    DEGREE_CELSIUS,

    /**
     * Inductance electrical unit.
     * SI Unit name: H
     */
    HENRY,

    /**
     * Frequency unit.
     * SI Unit name: Hz
     */
    HERTZ,

    /**
     * Length unit.
     * SI Unit name: m
     */
    METER,

    /**
     * Torque unit.
     * SI Unit name: N·m
     */
    NEWTON_METER,

    /**
     * Resistance unit.
     * SI Unit name: Ω
     */
    OHM,

    /**
     * Rotation speed unit.
     */
    ROTATIONS_PER_MINUTE,

    /**
     * Milliseconds unit of time.
     */
    MILLISECONDS,

    /**
     * Seconds unit of time.
     */
    SECONDS,

    /**
     * String unit.
     * May be parsed as a raw string.
     */
    STRING,

    /**
     * Voltage unit.
     */
    VOLT,

    /**
     * DBM power ratio unit.
     */
    DBM;

    /**
     * These are the spellings used in the resource file. They differ from the constant names, for
     * example "ms" for MILLISECONDS and "dBm" for DBM.
     */
    private static final String TEXT_NONE = "none";
    private static final String TEXT_AMPERE = "ampere";
    private static final String TEXT_BITS_PER_SECOND = "bits_per_second";
    private static final String TEXT_COULOMB = "coulomb";
    private static final String TEXT_DEGREE_CELSIUS = "degree_celsius";
    private static final String TEXT_HENRY = "henry";
    private static final String TEXT_HERTZ = "hertz";
    private static final String TEXT_METER = "meter";
    private static final String TEXT_NEWTON_METER = "newton_meter";
    private static final String TEXT_OHM = "ohm";
    private static final String TEXT_ROTATIONS_PER_MINUTE = "rotations_per_minute";
    private static final String TEXT_MILLISECONDS = "ms";
    private static final String TEXT_SECONDS = "seconds";
    private static final String TEXT_STRING = "string";
    private static final String TEXT_VOLT = "volt";
    private static final String TEXT_DBM = "dBm";

    /**
     * Matching is exact and case-sensitive, so "DBM" or "Meter" map to UNKNOWN. A null text
     * throws, because switch on a String dereferences it. The parser passes the unit attribute
     * straight through, so a properties node with no unit attribute fails here.
     */
    public static Unit create(String unitText) {
        switch (unitText) {
            case TEXT_NONE:
                return NONE;
            case TEXT_AMPERE:
                return AMPERE;
            case TEXT_BITS_PER_SECOND:
                return BITS_PER_SECOND;
            case TEXT_COULOMB:
                return COULOMB;
            case TEXT_DEGREE_CELSIUS:
                return DEGREE_CELSIUS;
            case TEXT_HENRY:
                return HENRY;
            case TEXT_HERTZ:
                return HERTZ;
            case TEXT_METER:
                return METER;
            case TEXT_NEWTON_METER:
                return NEWTON_METER;
            case TEXT_OHM:
                return OHM;
            case TEXT_ROTATIONS_PER_MINUTE:
                return ROTATIONS_PER_MINUTE;
            case TEXT_MILLISECONDS:
                return MILLISECONDS;
            case TEXT_SECONDS:
                return SECONDS;
            case TEXT_STRING:
                return STRING;
            case TEXT_VOLT:
                return VOLT;
            case TEXT_DBM:
                return DBM;
            default:
                return UNKNOWN;
        }
    }
}
