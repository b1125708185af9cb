/*
 * Writes a Clojure PersistentList as a count followed by each class-tagged element in order, and
 * reads it back into a list with that same order.
 */
package codex.serializers;

import clojure.lang.IPersistentList;
import clojure.lang.PersistentList;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class PersistentListSerde extends Serializer<PersistentList> {
    @Override
    public void write(Kryo kryo, Output output, PersistentList object) {
        int count = object.count();
        output.writeInt(count);
        // Each element is fetched by index, in order from the head, so the stream holds the
        // elements first to last.
        for (int i = 0; i < count; i++)
                kryo.writeClassAndObject(output, object.get(i));
    }

    @Override
    public PersistentList read(Kryo kryo, Input input, Class type) {
        int length = input.readInt();
        // Elements are buffered first because the list is built back to front below.
        Object[] a = new Object[length];
        for (int i = 0; i < length; i++)
            a[i] = kryo.readClassAndObject(input);
        // cons prepends, so build from the last element to keep the written order
        IPersistentList ret = PersistentList.EMPTY;
        // For written elements a, b, c, cons adds c, then b, then a, leaving (a b c).
        for (int i = length - 1; i >= 0; i--)
            ret = (IPersistentList) ret.cons(a[i]);
        return (PersistentList) ret;
    }

    @Override
    public boolean isImmutable() {
        return true;
    }
}
