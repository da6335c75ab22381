// Stand-in for DataFixerUpper's Codec: this project only names a codec when it declares a
// persistent data component, so the stand-in keeps just the value type it stands for.
package com.mojang.serialization;

public interface Codec<A> {
    Class<A> valueType();

    static <A> Codec<A> of(Class<A> type) {
        return () -> type;
    }
}
