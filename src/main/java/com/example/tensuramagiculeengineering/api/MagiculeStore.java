/*
 * Contract for anything that holds magicule: the stored amount, the capacity, and receive/extract
 * calls with a simulate flag. By default a store accepts input and refuses extraction, and its
 * free space never goes below zero.
 */
package com.example.tensuramagiculeengineering.api;

public interface MagiculeStore {
    double getMagicule();

    double getCapacity();

    default boolean canReceive() {
        return true;
    }

    default boolean canExtract() {
        return false;
    }

    double receive(double amount, boolean simulate);

    double extract(double amount, boolean simulate);

    default double getSpace() {
        return Math.max(0.0, getCapacity() - getMagicule());
    }
}
