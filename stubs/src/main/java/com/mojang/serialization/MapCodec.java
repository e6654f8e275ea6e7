// Stand-in for DataFixerUpper's MapCodec; only named in codec types.
package com.mojang.serialization;

/**
 * Empty here; DataFixerUpper's MapCodec is abstract.
 */
public class MapCodec<A> {
}
