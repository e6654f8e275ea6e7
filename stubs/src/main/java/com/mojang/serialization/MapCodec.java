// Stand-in for DataFixerUpper's MapCodec: names the particle type it serialises.
package com.mojang.serialization;

public class MapCodec<A> {
    public final Object type;

    public MapCodec(Object type) {
        this.type = type;
    }
}
