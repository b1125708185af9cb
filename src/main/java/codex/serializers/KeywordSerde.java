/*
 * Serializes a Clojure Keyword as two strings, namespace then name, and rebuilds it with
 * Keyword.intern.
 */
package codex.serializers;

import clojure.lang.Keyword;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class KeywordSerde extends Serializer<Keyword> {
    @Override
    public void write(Kryo kryo, Output output, Keyword object) {
        // A keyword without a namespace passes null here, and Kryo's string encoding carries that
        // null back to intern.
        output.writeString(object.getNamespace());
        output.writeString(object.getName());
    }

    @Override
    public Keyword read(Kryo kryo, Input input, Class type) {
        // Java evaluates arguments left to right, so namespace is read before name, in write
        // order.
        return Keyword.intern(input.readString(), input.readString());
    }

    @Override
    public boolean isImmutable() {
        return true;
    }
}
