// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat (see README: stubs/).
package com.mojang.blaze3d.vertex;

/** A vertex layout, kept by name only. */
public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS
    }
}
