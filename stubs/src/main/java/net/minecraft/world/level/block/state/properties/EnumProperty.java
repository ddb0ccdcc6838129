// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty (see README: stubs/).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        // The game throws when two values share a serialized name; this stub accepts such
        // duplicates.
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));
    }

    @Override public Collection<T> getPossibleValues() { return values; }

    @Override public String getName(T value) { return value.getSerializedName(); }
}
