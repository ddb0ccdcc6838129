// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat (see README: stubs/).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();
}
