// Stand-in for Mojang's DataFixerUpper com.mojang.datafixers.types.Type (see README: stubs/).
package com.mojang.datafixers.types;

/** Only named: block entity types are built with a null data-fixer type. */
public interface Type<A> {
}
