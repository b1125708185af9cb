/*
 * Serializes any Clojure ISeq as a count followed by each class-tagged element, and reads it back
 * as the empty list or a seq over a new vector, so the concrete seq type may differ after a round
 * trip.
 */
package codex.serializers;

import clojure.lang.ISeq;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class SeqSerde extends Serializer<ISeq> {
    @Override
    public void write(Kryo kryo, Output output, ISeq object) {
        // count() walks the whole seq, so a lazy seq is fully realized before anything is written.
        int length = object.count();
        output.writeInt(length);
        // walk by count so nil elements are written too
        ISeq s = object;
        for (int i = 0; i < length; i++, s = s.more())
            kryo.writeClassAndObject(output, s.first());
    }
    @Override
    public ISeq read(Kryo kryo, Input input, Class type) {
        int length = input.readInt();
        Object[] a = new Object[length];
        for (int i = 0; i < length; i++)
            a[i] = kryo.readClassAndObject(input);
        // With zero elements the empty list is returned; otherwise, e.g. three elements give a seq
        // over a three-element vector.
        return length == 0 ? PersistentList.EMPTY : PersistentVector.create(a).seq();
    }
    @Override
    public boolean isImmutable() {
        return true;
    }
}
