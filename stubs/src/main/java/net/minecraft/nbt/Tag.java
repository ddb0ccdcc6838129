// Stand-in for Minecraft's net.minecraft.nbt.Tag (see README: stubs/).
package net.minecraft.nbt;

/** A piece of saved data; toString gives the game's SNBT text. */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    int TAG_ANY_NUMERIC = 99;

    byte getId();
}
