/*
 * Writes a Clojure hash set as its element count followed by each class-tagged element, and
 * rebuilds a PersistentHashSet from them.
 */
package codex.serializers;

import clojure.lang.PersistentHashSet;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class PersistentHashSetSerde extends Serializer<PersistentHashSet> {

    @Override
    public void write(Kryo kryo, Output output, PersistentHashSet object) {
        output.writeInt(object.count());
        for (Object x : object)
            kryo.writeClassAndObject(output, x);
    }

    @Override
    public PersistentHashSet read(Kryo kryo, Input input, Class type) {
        // The leading count sizes the array before any element is read, so it must match the
        // number written.
        Object[] a = new Object[input.readInt()];
        for (int i = 0; i < a.length; i++)
           a[i] = kryo.readClassAndObject(input);
        // create adds each element in turn, so equal elements collapse into one.
        return PersistentHashSet.create(a);
    }

    @Override
    public boolean isImmutable() {
        return true;
    }
}
