/*
 * Writes a Clojure array map as its entry count followed by each key and then its value, each with
 * a class tag, and reads them back into a PersistentArrayMap in the same entry order.
 */
package codex.serializers;

import clojure.lang.AFn;
import clojure.lang.PersistentArrayMap;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class PersistentArrayMapSerde extends Serializer<PersistentArrayMap> {

    @Override
    public void write(Kryo kryo, Output output, PersistentArrayMap object) {
        output.writeInt(object.count());
        // kvreduce calls the callback once per entry in the map's order; the null accumulator and
        // return value carry nothing.
        object.kvreduce(new AFn() {
            public Object invoke(Object init, Object k, Object v) {
                kryo.writeClassAndObject(output, k);
                kryo.writeClassAndObject(output, v);
                return null;
            }
        }, null);
    }

    @Override
    public PersistentArrayMap read(Kryo kryo, Input input, Class type) {
        // keys and values in written order; a transient array map would turn into a hash map past 8 entries
        Object[] a = new Object[2 * input.readInt()];
        for (int i = 0; i < a.length; i++)
            a[i] = kryo.readClassAndObject(input);
        return new PersistentArrayMap(a);
    }
    @Override
    public boolean isImmutable() {
        return true;
    }
}
