/*
 * The capacitor's two modes. The lowercase name serves both as the serialized value and as the
 * suffix of the translation key, and opposite switches between the modes.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.util.StringRepresentable;

public enum CapacitorMode implements StringRepresentable {
    INPUT("input"),
    OUTPUT("output");

    private final String name;

    CapacitorMode(String name) {
        this.name = name;
    }

    public CapacitorMode opposite() {
        return this == INPUT ? OUTPUT : INPUT;
    }

    public String translationKey() {
        return "gui.tensura_magicule_engineering.capacitor.mode." + name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
