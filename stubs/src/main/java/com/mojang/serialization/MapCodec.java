// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.MapCodec (see README: stubs/).
package com.mojang.serialization;

/** The stand-in never (de)serialises blocks through codecs; a codec only exists as the code declares one. */
public abstract class MapCodec<A> {
}
