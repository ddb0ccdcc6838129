/*
 * Infuser states. A state with a translation key counts as a warning to show, while IDLE and
 * RUNNING have none. byOrdinal turns a numeric state back into the enum and falls back to IDLE
 * when the number is out of range.
 */
package com.example.tensuramagiculeengineering.block;

public enum InfuserStatus {
    IDLE(null),
    NO_RECIPE("gui.tensura_magicule_engineering.status.no_recipe"),
    NEED_MORE_INPUT("gui.tensura_magicule_engineering.status.need_more_input"),
    NOT_ENOUGH_MAGICULE("gui.tensura_magicule_engineering.status.not_enough_magicule"),
    OUTPUT_BLOCKED("gui.tensura_magicule_engineering.status.output_blocked"),
    RUNNING(null),
    BUFFER_FULL("gui.tensura_magicule_engineering.status.buffer_full"),
    INFUSED_ONLY_IN_REACTOR("gui.tensura_magicule_engineering.status.infused_only_in_reactor");

    /**
     * The values() array is cached here because values() returns a fresh copy on every call.
     */
    private static final InfuserStatus[] VALUES = values();

    private final String translationKey;

    InfuserStatus(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }

    public boolean isWarning() {
        return translationKey != null;
    }

    public static InfuserStatus byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : IDLE;
    }
}
