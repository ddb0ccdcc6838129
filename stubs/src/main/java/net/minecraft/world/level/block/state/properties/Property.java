// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property (see README: stubs/).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Objects;

/** A named block state property; two properties are equal when their kind, name and values are. */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && p.getClass() == getClass() && clazz.equals(p.clazz)
                && name.equals(p.name) && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override public int hashCode() { return Objects.hash(clazz, name, getPossibleValues()); }

    @Override public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}";
    }
}
