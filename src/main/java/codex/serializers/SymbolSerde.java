/*
 * Serializes a Clojure Symbol as its namespace and name strings and rebuilds it through
 * Symbol.intern.
 */
package codex.serializers;

import clojure.lang.Symbol;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class SymbolSerde extends Serializer<Symbol> {
    @Override
        public void write(Kryo kryo, Output output, Symbol object) {
            // A symbol with no namespace writes null here, and reading passes that null back to
            // intern.
            output.writeString(object.getNamespace());
            output.writeString(object.getName());
        }

    @Override
        public Symbol read(Kryo kryo, Input input, Class type) {
            // Arguments evaluate left to right, so namespace is read before name, in write order.
            return Symbol.intern(input.readString(),input.readString());
        }
    @Override
        public boolean isImmutable() {
            return true;
        }
}
