/*
 * Writes a Clojure PersistentVector as its element count followed by each class-tagged element in
 * index order, and reads them into an array that becomes a new vector.
 */
package codex.serializers;

import clojure.lang.AFn;
import clojure.lang.PersistentVector;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class PersistentVectorSerde extends Serializer<PersistentVector> {

    @Override
    public void write(Kryo kryo, Output output, PersistentVector object) {
        output.writeInt(object.count());
        // reduce visits elements from index 0 upward; the null accumulator is only a placeholder
        // and its result is ignored.
        object.reduce(new AFn() {
            public Object invoke(Object init, Object n) {
                kryo.writeClassAndObject(output, n);
                return null;
            }
        }, null);
    }

    @Override
    public PersistentVector read(Kryo kryo, Input input, Class type) {
        // The count read first sizes the array, so it must equal the number of elements written.
        Object[] a = new Object[input.readInt()];
        for (int i = 0; i < a.length; i++)
           a[i] = kryo.readClassAndObject(input);
        // create builds a vector from the array in array order, so a written [x y] comes back as
        // [x y].
        return PersistentVector.create(a);
    }

    @Override
    public boolean isImmutable() {
        return true;
    }
}
