// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateHolder (see README: stubs/).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

/** One combination of property values; setValue answers the one shared holder of the changed combination. */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException(owner + " has no property " + property);
        return property.getValueClass().cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) throw new IllegalArgumentException(owner + " has no property " + property);
        if (current.equals(value)) return (S) this;
        S state = neighbours.get(property).get(value);
        if (state == null) throw new IllegalArgumentException(value + " is not a value of " + property + " on " + owner);
        return state;
    }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /** Links each state to the states one property change away. */
    void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> states) {
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Property<?> property : values.keySet()) {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> value : property.getPossibleValues()) {
                Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
                changed.put(property, value);
                row.put(value, states.get(changed));
            }
            table.put(property, row);
        }
        // Each call swaps in a fresh table, while the game throws IllegalStateException once
        // neighbours were already populated.
        neighbours = table;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        return owner + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }
}
