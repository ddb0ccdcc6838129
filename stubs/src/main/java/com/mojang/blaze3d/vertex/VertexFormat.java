// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat (see README: stubs/).
package com.mojang.blaze3d.vertex;

/** A vertex layout; with no GPU here, it holds nothing. */
public class VertexFormat {
    VertexFormat() {
    }

    public enum Mode {
        QUADS
    }
}
