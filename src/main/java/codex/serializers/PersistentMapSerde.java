/*
 * Writes a Clojure PersistentHashMap as its entry count followed by each class-tagged key and
 * value, and reads the pairs back into a new hash map built through a transient.
 */
package codex.serializers;

import clojure.lang.AFn;
import clojure.lang.ITransientMap;
import clojure.lang.PersistentHashMap;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class PersistentMapSerde extends Serializer<PersistentHashMap> {

    @Override
    public void write(Kryo kryo, Output output, PersistentHashMap object) {
        output.writeInt(object.count());
        object.kvreduce(new AFn() {
            public Object invoke(Object init, Object k, Object v) {
                kryo.writeClassAndObject(output, k);
                kryo.writeClassAndObject(output, v);
                return null;
            }
        }, null);
    }

    @Override
    public PersistentHashMap read(Kryo kryo, Input input, Class type) {
        int length = input.readInt();
        // A transient lets each assoc update in place; persistent() freezes it once at the end.
        ITransientMap ret = PersistentHashMap.EMPTY.asTransient();
        for (int i = 0; i < length; i++) {
            // The key argument is evaluated before the value, matching write's key-then-value
            // order; a repeated key keeps the later value.
            ret = ret.assoc(kryo.readClassAndObject(input),kryo.readClassAndObject(input));
        }
        // Keeping the returned ret matters because a transient's assoc may return a different
        // object than the one it was called on.
        return (PersistentHashMap) ret.persistent();
    }
    @Override
    public boolean isImmutable() {
        return true;
    }
}
